package oracle.adf.controller.internal.metadata;

/**
 * An object with an id.
 */
public interface IdHolder
{
  /**
   * Gets the id.
   * @return the id, null when there is none
   */
  public String getId();
}
