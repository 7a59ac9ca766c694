package oracle.adf.controller.internal.metadata.update;

import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.ControlFlowRule;

/**
 * Public interface for mutable ControlFlowRule objects.
 *
 * @see ControlFlowRule
 *
 * @oracle-internal
 */
public interface MControlFlowRule
  extends MIdHolder, ControlFlowRule
{
  /**
   * Sets the from activity id.
   * @param fromActivityId the from activity id
   * @return true if set was successful
   * @deprecated
   */
  @Deprecated
  public boolean setFromActivityId(ActivityId fromActivityId);

  /**
   * Sets the from activity id.
   * @param fromActivityId the from activity id to be set
   * @return true if set was successful
   */
  public boolean setFromActivityId(String fromActivityId);

  /**
   * Gets the named mutable control flow case.
   * @param fromAction the action
   * @param fromOutcome the outcome
   * @return the mutable control flow case
   */
  public MControlFlowCase getMutableControlFlowCase(String fromAction, String fromOutcome);

  /**
   * Add the specified {@link MControlFlowCase} to this {@code MControlFlowRule}.
   * @param cfCase the ControlFlowCase to be added
   * @return true if successful
   */
  public boolean addControlFlowCase(MControlFlowCase cfCase);

  /**
   * Remove the specified {@link MControlFlowCase} from this {@code MControlFlowRule}.
   * @param cfCase the ControlFlowCase to be removed
   * @return true if successful
   */
  public boolean removeControlFlowCase(MControlFlowCase cfCase);
}
