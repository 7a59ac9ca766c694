/*
 * Turns a control-flow-rule XML node into a rule whose cases are sorted into four buckets, by
 * whether each case names an action, an outcome, both, or neither. parse reads the
 * from-activity-id and the case nodes and fills the buckets, parseAndCombineControlFlowRules
 * merges parsed rules that share a from activity, and getControlFlowCase resolves navigation by
 * falling through the buckets. Lookups and duplicate checks read the maps built at parse time. The
 * add, remove and set methods edit only the backing DOM node and leave those maps unchanged.
 */
package oracle.adf.controller.internal.metadata.xml;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.ControlFlowCase;
import oracle.adf.controller.internal.metadata.ParsingContext;
import oracle.adf.controller.internal.metadata.update.MControlFlowCase;
import oracle.adf.controller.internal.metadata.update.MControlFlowRule;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/*
 * Implementation of a ControlFlowRule.
 */
public class ControlFlowRuleXmlImpl extends UIInfoXmlImpl
  implements MControlFlowRule
{
  /**
   * The maps are stored as given, not copied, so the rule shares them with whoever built them;
   * combineControlFlowRules relies on this.
   */
  protected ControlFlowRuleXmlImpl(ParsingContext pc, Node node,
                                    ActivityId fromActivityId,
                                    Map<String, MControlFlowCase> cfCasesActionAndOutcome,
                                    Map<String, MControlFlowCase> cfCasesActionOnly,
                                    LinkedHashMap<String, MControlFlowCase> cfCasesOutcomeOnly,
                                    MControlFlowCase defaultCase)
  {
    super(pc, node, null);
    mFromActivityId = fromActivityId;
    mCfCasesActionAndOutcome = cfCasesActionAndOutcome;
    mCfCasesActionOnly = cfCasesActionOnly;
    mCfCasesOutcomeOnly = cfCasesOutcomeOnly;
    mDefaultCase = defaultCase;
  }

  //-------------------------------------------------------------------------
  // Methods
  //-------------------------------------------------------------------------

  public ActivityId getFromActivityId()
  {
    return mFromActivityId;
  }


  /**
   * Resolution order is action+outcome, then outcome-only, then action-only, then the default
   * case. For action "save" and outcome "done", the key "save--$$--done" is tried first, then
   * "done", then "save". A null argument skips every bucket that needs it, so with both null the
   * default case is returned, and that may itself be null.
   */
  public ControlFlowCase getControlFlowCase(String fromAction,
                                            String outcome)
  {
    ControlFlowCase result = null;

    if ((fromAction != null) && (outcome != null))
      result = mCfCasesActionAndOutcome.get(generateActionOutcomeKey(fromAction, outcome));
    if ((result == null) && (outcome != null))
      result = mCfCasesOutcomeOnly.get(outcome);
    if ((result == null) && (fromAction != null))
      result = mCfCasesActionOnly.get(fromAction);
    if (result == null)
      result = mDefaultCase;

    return result;
  }

  /**
   * Return all the target activityIds
   * @return the target activity ids of all cases
   */
  public Collection<ActivityId> getTargetActivityIds()
  {
    // A HashSet is used so that a target reached by several cases is reported once.
    HashSet<ActivityId> targets = new HashSet<ActivityId>();
    
    Iterator<MControlFlowCase> iterator = mCfCasesActionAndOutcome.values().iterator();
    while (iterator.hasNext())
    {
      ControlFlowCase cfCase = iterator.next();
      targets.add(cfCase.getTargetActivityId());
    }
    iterator = mCfCasesActionOnly.values().iterator();
    while (iterator.hasNext())
    {
      ControlFlowCase cfCase = iterator.next();
      targets.add(cfCase.getTargetActivityId());
    }
    iterator = mCfCasesOutcomeOnly.values().iterator();
    while (iterator.hasNext())
    {
      ControlFlowCase cfCase = iterator.next();
      targets.add(cfCase.getTargetActivityId());
    }
    // The default case is optional, so it is added only when present.
    if(mDefaultCase!=null)
    {
      targets.add(mDefaultCase.getTargetActivityId());
    }
    return targets;
  }
  
  /**
   * The live map is returned, not a copy; combineControlFlowRules casts it back and writes into
   * it.
   */
  public Map<String, ? extends ControlFlowCase> getActionAndOutcomeCases()
  {
    return mCfCasesActionAndOutcome;
  }


  public Map<String, ? extends ControlFlowCase> getActionOnlyCases()
  {
    return mCfCasesActionOnly;
  }


  public Map<String, ? extends ControlFlowCase> getOutcomeOnlyCases()
  {
    return mCfCasesOutcomeOnly;
  }


  public ControlFlowCase getDefaultCase()
  {
    return mDefaultCase;
  }  



  //-------------------------------------------------------------------------
  // Static Parsing
  //-------------------------------------------------------------------------

  /**
   * Parses a control-flow-rule node, returns a ControlFlowRule if successful
   */
  public static ControlFlowRuleXmlImpl parse(ParsingContext pc,
                                                   Node ruleNode)
  {
    // Before we can create the ControlFlowCase objects, we need the fromActivityId

    ActivityId fromActivityId = null;

    // A missing or blank from-activity-id becomes the wildcard "*", which matches a rule that
    // applies to any activity.
    Node fromActivityIdNode = XmlUtil.getChildByName(ruleNode, "from-activity-id");
    String fromActivityIdStr = XmlUtil.getNullifiedAndTrimmedNodeText(fromActivityIdNode);
    if (null == fromActivityIdStr)
      fromActivityIdStr = "*";

    // The ActivityId constructor signals a bad id with IllegalArgumentException; the rule is then
    // logged and dropped by returning null instead of failing the whole parse.
    try {
      // create a fully configured ActivityId
      fromActivityId = new ActivityId(pc.getTaskFlowId(), fromActivityIdStr.trim());
    }
    catch (IllegalArgumentException e) {
      XmlUtil.log(LOG, Level.WARNING, pc, "CANNOT_CREATE_CONTROL_RULE", fromActivityIdStr);
      return null;
    }

    Map<String, MControlFlowCase> cfCasesActionAndOutcome = new HashMap<String, MControlFlowCase>();
    Map<String, MControlFlowCase> cfCasesActionOnly = new HashMap<String, MControlFlowCase>();
    // Only the outcome-only bucket is a LinkedHashMap, so its cases keep document order; the other
    // buckets are unordered.
    LinkedHashMap<String, MControlFlowCase> cfCasesOutcomeOnly = new LinkedHashMap<String, MControlFlowCase>();
    MControlFlowCase defaultCase = null;

    List<Node> cfCaseNodes = XmlUtil.getChildrenByName(ruleNode, "control-flow-case");

    // A rule with no control-flow-case children is discarded.
    if (!(cfCaseNodes.size() > 0))
      return null;
    
    MControlFlowCase cfCase;
    for (Node cfCaseNode : cfCaseNodes)
    {
      // Case nodes that fail to parse return null and are skipped.
      cfCase = ControlFlowCaseXmlImpl.parse(pc, cfCaseNode);
      if (cfCase != null)
      {
        // A case with both action and outcome goes to the combined bucket, otherwise outcome-only
        // wins over action-only, and a case with neither becomes the default. A repeated key, or a
        // second default case, replaces the earlier one, so the last case in the document wins.
        if ((cfCase.getFromAction() != null) && (cfCase.getFromOutcome() != null))
          cfCasesActionAndOutcome.put(generateActionOutcomeKey(cfCase.getFromAction(), cfCase.getFromOutcome()), cfCase);
        else
        {
          if (cfCase.getFromOutcome() != null)
            cfCasesOutcomeOnly.put(cfCase.getFromOutcome(), cfCase);
          else
          {
            if (cfCase.getFromAction() != null)
              cfCasesActionOnly.put(cfCase.getFromAction(), cfCase);
            else
              defaultCase = cfCase;
          }
        }
      }
    }

    return new ControlFlowRuleXmlImpl(pc, ruleNode, fromActivityId, cfCasesActionAndOutcome, cfCasesActionOnly, cfCasesOutcomeOnly, defaultCase);
  }


  /**
   * Builds a fresh DOM node for a rule; the ParsingContext is passed to XmlUtil when child nodes
   * are inserted.
   */
  protected static Node createControlFlowRuleNode(ParsingContext pc,
                                                  Document document,
                                                  String fromActivityId, 
                                                  List<MControlFlowCase> cases)
  {
    Node ruleNode =
      XmlUtil.createNode(document, "control-flow-rule");
    
    if(ruleNode == null) return null;
    
    // if the activity id is a wildcard, there should
    // not be a <from-activity-id> element. instead the rule represents
    // a rule like the rule at global level
    if (fromActivityId != null && fromActivityId.equals("*"))
    {
      fromActivityId = null;
    }
    if (fromActivityId != null)
    {
      XmlUtil.createAndInsertNode(pc, ruleNode, 
        "from-activity-id", fromActivityId);       
    }

    // Case nodes are appended in list order, so the order of the list becomes document order.
    for (MControlFlowCase cfCase: cases)
    {
      XmlUtil.insertNode(pc, ruleNode, cfCase.getNode());
    }

    return ruleNode;
  }

  /**
   * Parses and combines control flow rules into the passed in cfRules map.
   * Control flow rules on the same activity will be combined.
   * @param pc Current parsing context
   * @param cfRules Map of ControlFlowRules
   * @param cfRuleNodes List of ControlFlowRule nodes to add
   */
  protected static void parseAndCombineControlFlowRules(final ParsingContext pc,
                                                        final Map<ActivityId, MControlFlowRule> cfRules,
                                                        final List<Node> cfRuleNodes)
  {
    // Rules that fail to parse are skipped; the map ends up with one rule per from-activity id.
    for (Node ruleNode : cfRuleNodes)
    {
      MControlFlowRule cfRule = parse(pc, ruleNode);
      if (null != cfRule)
      {
        MControlFlowRule existingRule = cfRules.get(cfRule.getFromActivityId());
        if (null == existingRule)
        {
          cfRules.put(cfRule.getFromActivityId(), cfRule);
        }
        else
        {
          // The merged rule replaces the stored one under the same key.
          existingRule = combineControlFlowRules(pc, existingRule, cfRule);
          cfRules.put(cfRule.getFromActivityId(), existingRule);
        }
      }
    }
  }

  /**
   * Combines 2 control flow rules. Results in a new control flow rule with the
   * combined results.
   * @param pc Current parsing context
   * @param existingRule First rule to combine
   * @param newRule Second rule to combine
   * @return The new combined control flow rule.
   */
  public static MControlFlowRule combineControlFlowRules (final ParsingContext pc,
                                                          final MControlFlowRule existingRule,
                                                          final MControlFlowRule newRule)
  {
    // Both rules must have equal from-activity ids; otherwise null is returned after a FINE log.
    ActivityId fromActivityId = existingRule.getFromActivityId();
    if (!fromActivityId.equals(newRule.getFromActivityId()))
    {
      XmlUtil.log(LOG, Level.FINE, pc, "ADFc: control flow rules to combine do not have the same activity id.");
      return null;
    }
    
    // The existing rule's maps are merged in place and reused by the returned rule, so the
    // existing rule sees the merged cases too. The casts require getOutcomeOnlyCases to return a
    // LinkedHashMap; another map type there throws ClassCastException.
    Map<String, MControlFlowCase> cfCasesActionAndOutcome = 
      (Map<String, MControlFlowCase>)existingRule.getActionAndOutcomeCases();
    Map<String, MControlFlowCase> cfCasesActionOnly = 
      (Map<String, MControlFlowCase>)existingRule.getActionOnlyCases();
    LinkedHashMap<String, MControlFlowCase> cfCasesOutcomeOnly = 
      (LinkedHashMap<String, MControlFlowCase>)existingRule.getOutcomeOnlyCases();
    MControlFlowCase defaultCase = (MControlFlowCase)existingRule.getDefaultCase();

    // On a key present in both rules, the new rule's case overwrites the existing one, as with
    // duplicates inside a single rule.
    cfCasesActionAndOutcome.putAll((Map<String, MControlFlowCase>)newRule.getActionAndOutcomeCases());
    cfCasesActionOnly.putAll((Map<String, MControlFlowCase>)newRule.getActionOnlyCases());
    cfCasesOutcomeOnly.putAll((Map<String, MControlFlowCase>)newRule.getOutcomeOnlyCases());

    // The new rule's default wins when it has one; otherwise the existing default is kept.
    // Example: existing default A and new default null leaves A; existing A and new B gives B.
    if (defaultCase == null || newRule.getDefaultCase() != null)
      defaultCase = (MControlFlowCase)newRule.getDefaultCase();
    
    // The combined rule is given a null node, so it has no backing DOM element of its own.
    return new ControlFlowRuleXmlImpl(pc, null, fromActivityId, cfCasesActionAndOutcome, 
      cfCasesActionOnly, cfCasesOutcomeOnly, defaultCase);
  }

  /**
   * Builds the map key for the combined bucket; for example, action "save" and outcome "done" give
   * "save--$$--done". A null argument would appear as the text "null".
   */
  public static String generateActionOutcomeKey(String action, String outcome)
  {
    return action + "--$$--" + outcome;
  }

  /**
   * Rejects a null case and any case whose action/outcome slot is already taken, logging SEVERE,
   * then inserts the case's node under this rule's node.
   */
  public boolean addControlFlowCase(MControlFlowCase cfCase)
  {
    ParsingContext pc = getParsingContext();

    if(cfCase == null)
    {
      XmlUtil.log(LOG, Level.SEVERE, pc,
                      "DTRT_CASE_NOT_SPECIFIED");
      return false;
    }

    String outcome = cfCase.getFromOutcome();
    String action = cfCase.getFromAction();

    // The duplicate check uses the same bucket choice as parse, so a new default case is refused
    // when a default already exists.
    boolean found = containsControlFlowCase(action, outcome);

    if(found)
    {
      XmlUtil.log(LOG, Level.SEVERE, pc,
                      "DTRT_CASE_ALREADY_DEFINED",
                      new String[] {action, outcome });
      return false;
    }

    return XmlUtil.insertNode(pc, getNode(), cfCase.getNode());
  }


  /**
   * A null or blank id is refused; otherwise the trimmed id is written to the from-activity-id
   * child through XmlUtil.setOrRemoveNode.
   */
  @Override
  public boolean setFromActivityId(String fromActivityId)
  {
    ParsingContext pc = getParsingContext();

    String trimmed = XmlUtil.nullifyAndTrim(fromActivityId);

    if (trimmed == null)
    {
      XmlUtil.log(LOG, Level.SEVERE, pc, "DTRT_NULL_FROM_ACTIVITY_ID");
      return false;
    }

    return XmlUtil.setOrRemoveNode(pc, getNode(), "from-activity-id", trimmed);
  }
  
  @Deprecated
  public boolean setFromActivityId(ActivityId fromActivityId)
  {
    // Only the local part of the ActivityId is written.
    return setFromActivityId(fromActivityId.getLocalActivityId());
  }

  /**
   * Removal is allowed only when a case with the same action/outcome is known to this rule; the
   * node that is then removed is the argument's own node.
   */
  public boolean removeControlFlowCase(MControlFlowCase cfCase)
  {
      ParsingContext pc = getParsingContext();
      
      if (cfCase == null)
      {
        XmlUtil.log(LOG, Level.SEVERE, pc,
                    "DTRT_CASE_NOT_SPECIFIED");
        return false;
      }
      
      String outcome = cfCase.getFromOutcome();
      String action = cfCase.getFromAction();

      boolean found = containsControlFlowCase(action, outcome);

      if (!found)
      {
        XmlUtil.log(LOG, Level.SEVERE, pc,
                    "DTRT_CASE_NOT_FOUND",
                    new String[] {action, outcome});
        return false;
      }
      
      return XmlUtil.removeNode(getNode(), cfCase.getNode());
  }
  
  /**
   * Unlike getControlFlowCase, there is no fallback: only the bucket that matches exactly which
   * arguments are non-null is searched. Null is returned when nothing is found or when the stored
   * case is not mutable.
   */
  public MControlFlowCase getMutableControlFlowCase(String fromAction, String fromOutcome)
  {
    ControlFlowCase cfCase = null;
    
    if (fromAction == null && fromOutcome == null)
    {
      cfCase = getDefaultCase();
    }
    else if (fromAction != null && fromOutcome != null)
    {
      String key = generateActionOutcomeKey(fromAction, fromOutcome);
      cfCase = getActionAndOutcomeCases().get(key);
    }
    else if (fromOutcome != null)
    {
      cfCase = getOutcomeOnlyCases().get(fromOutcome);
    }
    else
    {
      cfCase = getActionOnlyCases().get(fromAction);
    }
    
    if (cfCase == null)
       return null;

    if (cfCase instanceof MControlFlowCase)
      return (MControlFlowCase)cfCase;
    else
      return null;
  }
  
  /**
   * Uses the same bucket choice as parse: both values select the combined bucket, then outcome
   * alone, then action alone, and neither selects the default case.
   */
  private boolean containsControlFlowCase(String action, String outcome)
  {
    boolean found = false;
    if(outcome != null && action != null )
    {
      String key = generateActionOutcomeKey(action, outcome);
      if (mCfCasesActionAndOutcome.get(key) != null)
        found = true;
    }
    else 
    if(outcome != null)
    {
      if (mCfCasesOutcomeOnly.get(outcome) != null)
        found = true;
    }
    else 
    if(action != null)
    {
      if (mCfCasesActionOnly.get(action) != null)
        found = true;
    }
    else
    {
      // neither action nor outcome: the default case
      if (mDefaultCase != null)
        found = true;
    }
    
    return found;
  }
  

  //-------------------------------------------------------------------------
  // Instance Variables
  //-------------------------------------------------------------------------

  private ActivityId mFromActivityId;
  /**
   * Keyed by generateActionOutcomeKey; these hold cases that give both an action and an outcome.
   */
  private Map<String, MControlFlowCase> mCfCasesActionAndOutcome;
  /**
   * Keyed by action, for cases without an outcome.
   */
  private Map<String, MControlFlowCase> mCfCasesActionOnly;
  /**
   * Keyed by outcome, for cases without an action; insertion order is kept.
   */
  private LinkedHashMap<String, MControlFlowCase>  mCfCasesOutcomeOnly;
  /**
   * The case with neither action nor outcome; it may be null.
   */
  private MControlFlowCase mDefaultCase;

  //-------------------------------------------------------------------------
  // Constants and Variables
  //-------------------------------------------------------------------------

  private static final long serialVersionUID = 1L;
  
  private static final ADFLogger LOG = LogUtils.createADFLogger(ControlFlowRuleXmlImpl.class);
}
