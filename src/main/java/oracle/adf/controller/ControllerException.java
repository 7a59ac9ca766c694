package oracle.adf.controller;

import java.text.MessageFormat;

import oracle.adf.controller.resource.AdfcExceptionsArb;
import oracle.adf.controller.resource.ExceptionKey;

/**
 * Unchecked exception of the controller, with a message built from an {@link ExceptionKey}.
 */
public class ControllerException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  /**
   * @param key the key of the message
   * @param cause the cause, may be null
   * @param params the parameters of the message
   */
  public ControllerException(ExceptionKey key, Throwable cause, Object[] params)
  {
    super(format(key, params), cause);
  }

  /**
   * @return the text of the key formatted with the parameters
   */
  static String format(ExceptionKey key, Object[] params)
  {
    return MessageFormat.format(AdfcExceptionsArb.get(key.name()), params);
  }
}
