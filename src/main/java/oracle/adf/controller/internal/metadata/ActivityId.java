package oracle.adf.controller.internal.metadata;

import java.io.Serializable;

import oracle.adf.controller.TaskFlowId;

/**
 * Identifies an activity: the task flow it belongs to and its id within that task flow.
 */
public class ActivityId
  implements Serializable
{
  /**
   * Creates an activity id.
   * @param taskFlowId the task flow of the activity
   * @param localActivityId the id within the task flow
   * @throws IllegalArgumentException for a null or blank local id
   */
  public ActivityId(TaskFlowId taskFlowId, String localActivityId)
  {
    if ((localActivityId == null) || (localActivityId.trim().length() == 0))
      throw new IllegalArgumentException("blank activity id: " + localActivityId);
    mTaskFlowId = taskFlowId;
    mLocalActivityId = localActivityId;
  }

  /**
   * Gets the task flow of the activity.
   * @return the task flow id
   */
  public TaskFlowId getTaskFlowId()
  {
    return mTaskFlowId;
  }

  /**
   * Gets the id within the task flow.
   * @return the local activity id
   */
  public String getLocalActivityId()
  {
    return mLocalActivityId;
  }

  /**
   * Two activity ids are equal when their task flows and local ids are.
   */
  @Override
  public boolean equals(Object other)
  {
    if (!(other instanceof ActivityId))
      return false;
    ActivityId id = (ActivityId)other;
    return mLocalActivityId.equals(id.mLocalActivityId) &&
      ((mTaskFlowId == null) ? (id.mTaskFlowId == null) : mTaskFlowId.equals(id.mTaskFlowId));
  }

  /**
   * Hash code from the task flow and the local id.
   */
  @Override
  public int hashCode()
  {
    return 31 * ((mTaskFlowId == null) ? 0 : mTaskFlowId.hashCode()) + mLocalActivityId.hashCode();
  }

  /**
   * The task flow's fully qualified name, a slash and the local id.
   */
  @Override
  public String toString()
  {
    return ((mTaskFlowId == null) ? "" : mTaskFlowId.getFullyQualifiedName()) + "/" + mLocalActivityId;
  }

  private final TaskFlowId mTaskFlowId;
  private final String mLocalActivityId;

  private static final long serialVersionUID = 1L;
}
