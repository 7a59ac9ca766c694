package oracle.adf.controller.internal.metadata;

import java.io.Serializable;

import oracle.adf.controller.TaskFlowId;

/**
 * The task flow a document is being read for; named in log entries.
 */
public class ParsingContext
  implements Serializable
{
  /**
   * Creates a parsing context.
   * @param taskFlowId the task flow being read
   */
  public ParsingContext(TaskFlowId taskFlowId)
  {
    mTaskFlowId = taskFlowId;
  }

  /**
   * Gets the task flow being read.
   * @return the task flow id
   */
  public TaskFlowId getTaskFlowId()
  {
    return mTaskFlowId;
  }

  /**
   * Names the document and the task flow.
   */
  @Override
  public String toString()
  {
    if (mTaskFlowId == null)
      return "document: unknown";
    return "document: " + mTaskFlowId.getDocumentName() + ", task flow: " + mTaskFlowId.getLocalTaskFlowId();
  }

  private final TaskFlowId mTaskFlowId;

  private static final long serialVersionUID = 1L;
}
