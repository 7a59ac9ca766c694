package oracle.adf.controller.internal.metadata.update;

import oracle.adf.controller.internal.metadata.PageParameter;

/**
 * Public interface for mutable PageParameter objects.
 *
 * @see PageParameter
 *
 * @oracle-internal
 */
public interface MPageParameter
  extends MIdHolder, PageParameter
{
  /**
   * Sets the from value.
   * @param fromValue the from value
   * @return true if set was successful
   */
  public boolean setFromValue(String fromValue);

  /**
   * Sets the to value.
   * @param toValue the to value
   * @return true if set was successful
   */
  public boolean setToValue(String toValue);
}
