package oracle.adf.controller.internal.metadata;

import java.util.Collection;
import java.util.Map;

/**
 * The control flow cases leaving one activity (or every activity, for the "*" rule).
 */
public interface ControlFlowRule
{
  /**
   * Gets the activity the rule leaves from.
   * @return the from activity id
   */
  public ActivityId getFromActivityId();

  /**
   * Finds the case for an action and outcome: action plus outcome, then outcome only, then action
   * only, then the default case.
   * @param fromAction the action, may be null
   * @param outcome the outcome, may be null
   * @return the matching case, null when none
   */
  public ControlFlowCase getControlFlowCase(String fromAction, String outcome);

  /**
   * Gets the targets of all the cases.
   * @return the target activity ids, without duplicates
   */
  public Collection<ActivityId> getTargetActivityIds();

  /**
   * Gets the cases with both action and outcome.
   * @return the cases keyed by action and outcome
   */
  public Map<String, ? extends ControlFlowCase> getActionAndOutcomeCases();

  /**
   * Gets the cases with an action only.
   * @return the cases keyed by action
   */
  public Map<String, ? extends ControlFlowCase> getActionOnlyCases();

  /**
   * Gets the cases with an outcome only, in document order.
   * @return the cases keyed by outcome
   */
  public Map<String, ? extends ControlFlowCase> getOutcomeOnlyCases();

  /**
   * Gets the case with neither action nor outcome.
   * @return the default case, null when none
   */
  public ControlFlowCase getDefaultCase();
}
