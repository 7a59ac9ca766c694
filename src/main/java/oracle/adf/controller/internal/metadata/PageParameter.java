package oracle.adf.controller.internal.metadata;

/**
 * An input page parameter of a view activity: a value copied from one expression to another.
 */
public interface PageParameter
{
  /**
   * Gets the expression the value is read from.
   * @return the from value
   */
  public String getFromValue();

  /**
   * Gets the expression the value is written to.
   * @return the to value
   */
  public String getToValue();
}
