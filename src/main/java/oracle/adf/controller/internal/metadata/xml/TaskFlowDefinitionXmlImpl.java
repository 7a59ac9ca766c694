package oracle.adf.controller.internal.metadata.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.ParentActionEvent;
import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.ControlFlowRule;
import oracle.adf.controller.internal.metadata.PageParameter;
import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.TaskFlowDefinition;
import oracle.adf.controller.internal.metadata.update.MControlFlowRule;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*
 * Implementation of a TaskFlowDefinition read from a task-flow-definition element. Only views,
 * parent actions and control flow rules are read; any other activity is just a target.
 */
public class TaskFlowDefinitionXmlImpl
  implements TaskFlowDefinition
{
  private TaskFlowDefinitionXmlImpl(ParsingContext pc, Node tfNode)
  {
    mTaskFlowId = pc.getTaskFlowId();
    String defaultActivity = getChildText(tfNode, "default-activity");
    mDefaultActivityId = (defaultActivity == null) ? null : new ActivityId(mTaskFlowId, defaultActivity);

    for (Node view : XmlUtil.getChildrenByName(tfNode, "view"))
    {
      List<PageParameter> parameters = new ArrayList<PageParameter>();
      for (Node parameter : XmlUtil.getChildrenByName(view, "input-page-parameter"))
        parameters.add(new PageParameterImpl(getChildText(parameter, "from-value"),
                                             getChildText(parameter, "to-value")));
      mViewPages.put(getIdAttribute(view), getChildText(view, "page"));
      mPageParameters.put(getIdAttribute(view), parameters);
    }

    for (Node action : XmlUtil.getChildrenByName(tfNode, "parent-action"))
    {
      // A parent-outcome wins over a root-outcome; an action with neither raises nothing.
      String parentOutcome = getChildText(action, "parent-outcome");
      String outcome = (parentOutcome != null) ? parentOutcome : getChildText(action, "root-outcome");
      if (outcome != null)
        mParentActions.put(getIdAttribute(action), new ParentActionEvent(outcome, parentOutcome == null));
    }

    ControlFlowRuleXmlImpl.parseAndCombineControlFlowRules(pc, mControlFlowRules,
      XmlUtil.getChildrenByName(tfNode, "control-flow-rule"));
  }

  /**
   * Parses one task flow of a document.
   * @param id the task flow; its local id selects the task-flow-definition element
   * @param doc the task flow document
   * @return the definition, null when the document's root has no task-flow-definition with that id
   */
  public static TaskFlowDefinitionXmlImpl parse(TaskFlowId id, Document doc)
  {
    Node root = (doc == null) ? null : doc.getDocumentElement();
    for (Node tfNode : XmlUtil.getChildrenByName(root, "task-flow-definition"))
    {
      if (id.getLocalTaskFlowId().equals(getIdAttribute(tfNode)))
        return new TaskFlowDefinitionXmlImpl(new ParsingContext(id), tfNode);
    }
    return null;
  }

  /** Gets the id of the task flow. */
  public TaskFlowId getTaskFlowId()
  {
    return mTaskFlowId;
  }

  /** Gets the default-activity, null when none. */
  public ActivityId getDefaultActivityId()
  {
    return mDefaultActivityId;
  }

  /** Gets the page of a view activity, null for any other activity. */
  public String getViewPage(String localActivityId)
  {
    return mViewPages.get(localActivityId);
  }

  /** Gets the input page parameters of a view, empty when none. */
  public List<PageParameter> getInputPageParameters(String localActivityId)
  {
    List<PageParameter> parameters = mPageParameters.get(localActivityId);
    return (parameters == null) ? Collections.<PageParameter>emptyList() : parameters;
  }

  /** Gets the event of a parent-action activity, null for any other activity. */
  public ParentActionEvent getParentAction(String localActivityId)
  {
    return mParentActions.get(localActivityId);
  }

  /** Gets the combined rule leaving an activity ("*" for the wildcard rule), null when none. */
  public ControlFlowRule getControlFlowRule(String localActivityId)
  {
    if (XmlUtil.nullifyAndTrim(localActivityId) == null)
      return null;
    return mControlFlowRules.get(new ActivityId(mTaskFlowId, localActivityId));
  }

  private static String getChildText(Node parent, String name)
  {
    return XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(parent, name));
  }

  private static String getIdAttribute(Node element)
  {
    return XmlUtil.nullifyAndTrim(((Element)element).getAttribute("id"));
  }

  /*
   * An input page parameter: the two expressions.
   */
  private static class PageParameterImpl
    implements PageParameter
  {
    PageParameterImpl(String fromValue, String toValue)
    {
      mFromValue = fromValue;
      mToValue = toValue;
    }

    public String getFromValue()
    {
      return mFromValue;
    }

    public String getToValue()
    {
      return mToValue;
    }

    private final String mFromValue;
    private final String mToValue;
  }

  private final TaskFlowId mTaskFlowId;
  private final ActivityId mDefaultActivityId;
  private final Map<String, String> mViewPages = new HashMap<String, String>();
  private final Map<String, List<PageParameter>> mPageParameters =
    new HashMap<String, List<PageParameter>>();
  private final Map<String, ParentActionEvent> mParentActions = new HashMap<String, ParentActionEvent>();
  private final Map<ActivityId, MControlFlowRule> mControlFlowRules =
    new HashMap<ActivityId, MControlFlowRule>();
}
