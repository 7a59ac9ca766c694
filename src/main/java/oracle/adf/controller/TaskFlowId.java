package oracle.adf.controller;

import java.io.Serializable;

/**
 * Identifies a task flow by the document that defines it and its id inside that document.
 */
public class TaskFlowId implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final String mDocumentName;
  private final String mLocalTaskFlowId;

  /**
   * @param documentName the name of the task flow document, e.g. "/WEB-INF/flow.xml"
   * @param localTaskFlowId the id of the task flow inside the document
   */
  public TaskFlowId(String documentName, String localTaskFlowId)
  {
    mDocumentName = documentName;
    mLocalTaskFlowId = localTaskFlowId;
  }

  /**
   * Parses a fully qualified name of the form "document#id".
   * @return the task flow id, or null for a null or blank name
   */
  public static TaskFlowId parse(String fullyQualifiedName)
  {
    if (fullyQualifiedName == null || fullyQualifiedName.trim().length() == 0)
    {
      return null;
    }
    String name = fullyQualifiedName.trim();
    int index = name.indexOf('#');
    if (index < 0)
    {
      return new TaskFlowId(null, name);
    }
    return new TaskFlowId(name.substring(0, index), name.substring(index + 1));
  }

  /**
   * @return the name of the document that defines the task flow
   */
  public String getDocumentName()
  {
    return mDocumentName;
  }

  /**
   * @return the id of the task flow inside its document
   */
  public String getLocalTaskFlowId()
  {
    return mLocalTaskFlowId;
  }

  /**
   * @return "document#id"
   */
  public String getFullyQualifiedName()
  {
    return mDocumentName + "#" + mLocalTaskFlowId;
  }

  @Override
  public boolean equals(Object other)
  {
    if (!(other instanceof TaskFlowId))
    {
      return false;
    }
    return getFullyQualifiedName().equals(((TaskFlowId)other).getFullyQualifiedName());
  }

  @Override
  public int hashCode()
  {
    return getFullyQualifiedName().hashCode();
  }

  @Override
  public String toString()
  {
    return getFullyQualifiedName();
  }
}
