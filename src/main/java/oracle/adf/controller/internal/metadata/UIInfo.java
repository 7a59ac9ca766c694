package oracle.adf.controller.internal.metadata;

/**
 * Display information of a metadata object.
 */
public interface UIInfo
{
  /**
   * Gets the display name, possibly an EL expression.
   * @return the display name, null when there is none
   */
  public String getDisplayName();
}
