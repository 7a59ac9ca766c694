package oracle.adf.controller.internal.metadata;

/**
 * A case of a control flow rule: the action and outcome it matches and the activity it leads to.
 */
public interface ControlFlowCase
  extends UIInfo, NodeHolder
{
  /**
   * Gets the action the case matches.
   * @return the from action, null when the case matches any action
   */
  public String getFromAction();

  /**
   * Gets the outcome the case matches.
   * @return the from outcome, null when the case matches any outcome
   */
  public String getFromOutcome();

  /**
   * Gets the activity the case leads to.
   * @return the target activity id
   */
  public ActivityId getTargetActivityId();
}
