package oracle.adf.controller.internal.metadata.update;

import oracle.adf.controller.internal.metadata.UrlParameter;

/**
 * Public interface for mutable UrlParameter objects.
 *
 * @see UrlParameter
 *
 * @oracle-internal
 */
public interface MUrlParameter
  extends MIdHolder, UrlParameter
{
  /**
   * Sets the name.
   * @param name the name
   * @return true if set was successful
   */
  public boolean setName(String name);

  /**
   * Sets the value expression.
   * @param valueExpression the value expression
   * @return true if set was successful
   */
  public boolean setValueExpression(String valueExpression);

  /**
   * Sets the converter method.
   * @param converterMethod the converter method
   * @return true if set was successful
   */
  public boolean setConvertedMethod(String converterMethod);
}
