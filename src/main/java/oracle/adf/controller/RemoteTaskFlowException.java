package oracle.adf.controller;

/**
 * Wraps a checked exception raised by a remote task flow at its producer.
 */
public class RemoteTaskFlowException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  /**
   * @param cause the exception returned by the producer
   */
  public RemoteTaskFlowException(Exception cause)
  {
    super(cause);
  }
}
