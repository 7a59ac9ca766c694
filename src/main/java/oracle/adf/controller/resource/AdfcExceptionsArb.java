/*
 * Holds the controller's exception message templates as a list resource bundle keyed by constant
 * names. get resolves the bundle by this class's name through ResourceBundle.getBundle, which uses
 * the default locale, and returns the template unformatted, so the caller fills the numbered
 * placeholders.
 */
package oracle.adf.controller.resource;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Messages of the controller's exceptions.
 */
public class AdfcExceptionsArb extends ListResourceBundle
{
  /**
   * Each row is a key and a template whose numbered placeholders index the caller's arguments; for
   * example REMOTE_TASK_FLOW_PRODUCER_CONNECTION_NOT_FOUND with the argument unknown reads "The
   * remote task flow connection unknown was not found."
   */
  private static final Object[][] CONTENTS = {
    { "NON_STRING_DISPLAY_NAME", "The display name expression {0} does not evaluate to a String." },
    { "REMOTE_TASK_FLOW_PARAM_NOT_SERIALIZABLE",
      "Task flow binding {0}: the value of type {1} of input parameter {2} of task flow {3} is not serializable and cannot be sent to {4}." },
    { "REMOTE_TASK_FLOW_PRODUCER_CONNECTION_NOT_SPECIFIED", "No remote task flow connection is specified by {0}." },
    { "REMOTE_TASK_FLOW_PRODUCER_CONNECTION_NOT_FOUND", "The remote task flow connection {0} was not found." },
    { "REMOTE_TASK_FLOW_PRODUCER_CONNECTION_WRONG_TYPE", "The connection {0} is not a {1}." },
    { "REMOTE_TASK_FLOW_PRODUCER_CONNECTION_MISSING_INVOKE_URL", "The remote task flow connection {0} has no invoke URL." },
    { "TASK_FLOW_DEFINITION_NOT_FOUND", "The task flow definition {0} was not found." },
    { "TASK_FLOW_CONTEXT_ALREADY_SUSPENDED", "The task flow context is already suspended." },
    { "TASK_FLOW_CONTEXT_NOT_SUSPENDED", "The task flow context is not suspended." }
  };

  @Override
  protected Object[][] getContents()
  {
    return CONTENTS;
  }

  /**
   * @param key the key of a message
   * @return the message of the key
   */
  public static String get(String key)
  {
    // getString throws MissingResourceException for a key with no row instead of returning null.
    return ResourceBundle.getBundle(AdfcExceptionsArb.class.getName()).getString(key);
  }
}
