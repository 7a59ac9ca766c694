package oracle.adf.controller;

import oracle.adf.controller.resource.ExceptionKey;

/**
 * Illegal argument exception of the controller, with a message built from an {@link ExceptionKey}.
 */
public class AdfcIllegalArgumentException extends IllegalArgumentException
{
  private static final long serialVersionUID = 1L;

  /**
   * @param key the key of the message
   * @param cause the cause, may be null
   * @param params the parameters of the message
   */
  public AdfcIllegalArgumentException(ExceptionKey key, Throwable cause, Object[] params)
  {
    super(ControllerException.format(key, params), cause);
  }
}
