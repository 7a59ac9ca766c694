package oracle.adf.controller.internal.metadata;

import java.util.List;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.ParentActionEvent;

/**
 * The definition of a task flow: its activities and the control flow rules between them.
 */
public interface TaskFlowDefinition
{
  /**
   * Gets the id of the task flow.
   * @return the task flow id
   */
  public TaskFlowId getTaskFlowId();

  /**
   * Gets the activity the task flow starts at.
   * @return the default activity id, null when none is given
   */
  public ActivityId getDefaultActivityId();

  /**
   * Gets the page of a view activity.
   * @param localActivityId the activity id within the task flow
   * @return the page, null when the activity is not a view activity
   */
  public String getViewPage(String localActivityId);

  /**
   * Gets the input page parameters of a view activity.
   * @param localActivityId the activity id within the task flow
   * @return the parameters in document order, empty when none
   */
  public List<PageParameter> getInputPageParameters(String localActivityId);

  /**
   * Gets the event a parent action activity raises.
   * @param localActivityId the activity id within the task flow
   * @return the event, null when the activity is not a parent action activity
   */
  public ParentActionEvent getParentAction(String localActivityId);

  /**
   * Gets the control flow rule leaving an activity; "*" gives the wildcard rule.
   * @param localActivityId the activity id within the task flow
   * @return the rule, null when none
   */
  public ControlFlowRule getControlFlowRule(String localActivityId);
}
