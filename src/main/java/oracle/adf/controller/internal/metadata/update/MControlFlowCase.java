package oracle.adf.controller.internal.metadata.update;

import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.ControlFlowCase;

/**
 * Public interface for mutable ControlFlowCase objects.
 *
 * @see ControlFlowCase
 *
 * @oracle-internal
 */
public interface MControlFlowCase
  extends MIdHolder, ControlFlowCase
{
  /**
   * Sets the from outcome.
   * @param fromOutcome the from outcome
   * @return true if set was successful
   */
  public boolean setFromOutcome(String fromOutcome);

  /**
   * Sets the from action.
   * @param fromAction the from action
   * @return true if set was successful
   */
  public boolean setFromAction(String fromAction);

  /**
   * Sets the target activity id.
   * @param targetActivityId the target activity id
   * @return true if set was successful
   * @deprecated
   */
  @Deprecated
  public boolean setTargetActivityId(ActivityId targetActivityId);

  /**
   * Sets the target activity id.
   * @param targetActivityId the target activity id to be set
   * @return true if set was successful
   */
  public boolean setTargetActivityId(String targetActivityId);
}
