package oracle.adf.controller.internal.metadata.xml;

import java.util.logging.Level;

import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.update.MControlFlowCase;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;

import org.w3c.dom.Node;

/*
 * Implementation of a ControlFlowCase backed by a control-flow-case element.
 */
public class ControlFlowCaseXmlImpl extends UIInfoXmlImpl
  implements MControlFlowCase
{
  protected ControlFlowCaseXmlImpl(ParsingContext pc, Node node, String fromAction,
                                   String fromOutcome, String targetActivityId)
  {
    super(pc, node, null);
    mFromAction = fromAction;
    mFromOutcome = fromOutcome;
    mTargetActivityId = targetActivityId;
  }

  /**
   * Parses a control-flow-case node.
   * @param pc the current parsing context
   * @param caseNode the control-flow-case node
   * @return the case, null (logged) when it has no to-activity-id
   */
  public static ControlFlowCaseXmlImpl parse(ParsingContext pc, Node caseNode)
  {
    String target = XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(caseNode, "to-activity-id"));
    if (target == null)
    {
      XmlUtil.log(LOG, Level.WARNING, pc, "CANNOT_CREATE_CONTROL_CASE");
      return null;
    }
    return new ControlFlowCaseXmlImpl(pc, caseNode,
      XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(caseNode, "from-action")),
      XmlUtil.getNullifiedAndTrimmedNodeText(XmlUtil.getChildByName(caseNode, "from-outcome")),
      target);
  }

  /** Gets the from-action text, null when none. */
  public String getFromAction()
  {
    return mFromAction;
  }

  /** Gets the from-outcome text, null when none. */
  public String getFromOutcome()
  {
    return mFromOutcome;
  }

  /**
   * Gets the target activity, in the task flow being parsed.
   * @return the target activity id
   */
  public ActivityId getTargetActivityId()
  {
    return new ActivityId(getParsingContext().getTaskFlowId(), mTargetActivityId);
  }

  /** Sets the from-action element; a null or blank action removes it. */
  public boolean setFromAction(String fromAction)
  {
    String trimmed = XmlUtil.nullifyAndTrim(fromAction);
    if (!XmlUtil.setOrRemoveNode(getParsingContext(), getNode(), "from-action", trimmed))
      return false;
    mFromAction = trimmed;
    return true;
  }

  /** Sets the from-outcome element; a null or blank outcome removes it. */
  public boolean setFromOutcome(String fromOutcome)
  {
    String trimmed = XmlUtil.nullifyAndTrim(fromOutcome);
    if (!XmlUtil.setOrRemoveNode(getParsingContext(), getNode(), "from-outcome", trimmed))
      return false;
    mFromOutcome = trimmed;
    return true;
  }

  /**
   * Sets the target; a null or blank id is logged and refused.
   */
  public boolean setTargetActivityId(String targetActivityId)
  {
    String trimmed = XmlUtil.nullifyAndTrim(targetActivityId);
    if (trimmed == null)
    {
      XmlUtil.log(LOG, Level.SEVERE, getParsingContext(), "DTRT_NULL_TO_ACTIVITY_ID");
      return false;
    }
    if (!XmlUtil.setOrRemoveNode(getParsingContext(), getNode(), "to-activity-id", trimmed))
      return false;
    mTargetActivityId = trimmed;
    return true;
  }

  /** Sets the target to the local id of the given activity. */
  @Deprecated
  public boolean setTargetActivityId(ActivityId targetActivityId)
  {
    return setTargetActivityId((targetActivityId == null) ? null : targetActivityId.getLocalActivityId());
  }

  private String mFromAction;
  private String mFromOutcome;
  private String mTargetActivityId;

  private static final long serialVersionUID = 1L;

  private static final ADFLogger LOG = LogUtils.createADFLogger(ControlFlowCaseXmlImpl.class);
}
