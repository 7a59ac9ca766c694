package oracle.adf.controller.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.ControlFlowCase;
import oracle.adf.controller.internal.metadata.ControlFlowRule;
import oracle.adf.controller.internal.metadata.TaskFlowDefinition;

/**
 * The state of a task flow running in a region (or, for the root view port, of the page): its
 * current view activity and what its navigation queued for the parent.
 */
public class ViewPortContextFwk
{
  private final ControllerContextFwk mControllerContext;
  private final String mViewPortId;
  private final String mClientId;
  private final ViewPortContextFwk mParentViewPort;
  private final TaskFlowDefinition mTaskFlowDefinition;
  private final Map<String, Object> mInputParameters;
  private final List<ParentActionEvent> mParentActionEvents = new ArrayList<ParentActionEvent>();
  private final List<NavigationListener> mNavigationListeners = new ArrayList<NavigationListener>();
  private ActivityId mViewActivityId;
  private boolean mQueuedForRelease = false;
  private boolean mDataDirty = false;

  ViewPortContextFwk(ControllerContextFwk controllerContext, String viewPortId, String clientId,
                     ViewPortContextFwk parentViewPort, TaskFlowDefinition definition,
                     Map<String, Object> inputParameters)
  {
    mControllerContext = controllerContext;
    mViewPortId = viewPortId;
    mClientId = clientId;
    mParentViewPort = parentViewPort;
    mTaskFlowDefinition = definition;
    mInputParameters = inputParameters;
    mViewActivityId = (definition == null) ? null : definition.getDefaultActivityId();
  }

  /**
   * @return the generated id of this view port
   */
  public String getViewPortId()
  {
    return mViewPortId;
  }

  /**
   * @return the client id of the region, null for the root view port
   */
  public String getClientId()
  {
    return mClientId;
  }

  /**
   * @return the task flow this view port was started with, null for the root view port
   */
  public TaskFlowId getInitialTaskFlowId()
  {
    return (mTaskFlowDefinition == null) ? null : mTaskFlowDefinition.getTaskFlowId();
  }

  /**
   * @return the definition of the task flow, null for the root view port
   */
  public TaskFlowDefinition getTaskFlowDefinition()
  {
    return mTaskFlowDefinition;
  }

  /**
   * @return the input parameters the task flow was started with
   */
  public Map<String, Object> getInputParameters()
  {
    return mInputParameters;
  }

  /**
   * @return the parent view port, null for the root view port
   */
  public ViewPortContextFwk getParentViewPort()
  {
    return mParentViewPort;
  }

  /**
   * @return the current view activity, null when the view port is empty
   */
  public ActivityId getViewActivityId()
  {
    return mViewActivityId;
  }

  /**
   * @return the page of the current view activity; for the root view port the view root's id
   */
  public String getViewId()
  {
    if (mTaskFlowDefinition == null)
    {
      return FacesContext.getCurrentInstance().getViewRoot().getViewId();
    }
    return (mViewActivityId == null) ? null : mTaskFlowDefinition.getViewPage(mViewActivityId.getLocalActivityId());
  }

  /**
   * @return the physical URI of a view id, which is the view id itself
   */
  public String getPhysicalURI(String viewId)
  {
    return viewId;
  }

  /**
   * @return true when there is no current view activity
   */
  public boolean isEmpty()
  {
    return mViewActivityId == null;
  }

  /**
   * @return true once the view port was released
   */
  public boolean isQueuedForRelease()
  {
    return mQueuedForRelease;
  }

  void setQueuedForRelease()
  {
    mQueuedForRelease = true;
  }

  /**
   * @return the parent actions queued by navigation and not yet cleared
   */
  public List<ParentActionEvent> getParentActionEvents()
  {
    return mParentActionEvents;
  }

  /**
   * Clears the queued parent actions.
   */
  public void clearParentActionEvents()
  {
    mParentActionEvents.clear();
  }

  /**
   * @return the control flow cases leaving the current activity by outcome, from its own rule and
   * the "*" rule; the activity's own rule wins
   */
  public Map<String, ControlFlowCase> getActionCases()
  {
    Map<String, ControlFlowCase> cases = new LinkedHashMap<String, ControlFlowCase>();
    if (mViewActivityId != null)
    {
      addActionCases(cases, mTaskFlowDefinition.getControlFlowRule("*"));
      addActionCases(cases, mTaskFlowDefinition.getControlFlowRule(mViewActivityId.getLocalActivityId()));
    }
    return cases;
  }

  private static void addActionCases(Map<String, ControlFlowCase> cases, ControlFlowRule rule)
  {
    if (rule != null)
    {
      for (ControlFlowCase cfCase : rule.getActionAndOutcomeCases().values())
      {
        cases.put(cfCase.getFromOutcome(), cfCase);
      }
      for (ControlFlowCase cfCase : rule.getOutcomeOnlyCases().values())
      {
        cases.put(cfCase.getFromOutcome(), cfCase);
      }
    }
  }

  /**
   * @return the client ids of all descendant view ports
   */
  public Collection<String> getChildViewPortClientIds()
  {
    List<String> clientIds = new ArrayList<String>();
    for (ViewPortContextFwk child : mControllerContext.getChildViewPorts(this))
    {
      clientIds.add(child.getClientId());
      clientIds.addAll(child.getChildViewPortClientIds());
    }
    return clientIds;
  }

  /**
   * @return true when the model layer marked the data of the current view dirty
   */
  public boolean isDataDirty()
  {
    return mDataDirty;
  }

  /**
   * Marks the data of the current view dirty or clean.
   */
  public void setDataDirty(boolean dataDirty)
  {
    mDataDirty = dataDirty;
  }

  /**
   * Adds a listener that is notified after every navigation.
   */
  public void addNavigationListener(NavigationListener listener)
  {
    mNavigationListeners.add(listener);
  }

  /**
   * Navigates by the case of the current activity's rule, else of the "*" rule. A view activity
   * becomes current; a parent action queues its outcome and the view stays; any other target
   * leaves the task flow and empties the view port. Without a case nothing happens.
   * @param fromAction the action, may be null
   * @param outcome the outcome, may be null
   */
  public void navigate(String fromAction, String outcome)
  {
    if (mViewActivityId == null)
    {
      return;
    }
    ControlFlowCase cfCase = findCase(mViewActivityId.getLocalActivityId(), fromAction, outcome);
    if (cfCase == null)
    {
      cfCase = findCase("*", fromAction, outcome);
    }
    if (cfCase == null)
    {
      return;
    }
    String target = cfCase.getTargetActivityId().getLocalActivityId();
    ParentActionEvent parentAction = mTaskFlowDefinition.getParentAction(target);
    if (mTaskFlowDefinition.getViewPage(target) != null)
    {
      mViewActivityId = cfCase.getTargetActivityId();
    }
    else if (parentAction != null)
    {
      mParentActionEvents.add(parentAction);
    }
    else
    {
      mViewActivityId = null;
    }
    for (NavigationListener listener : new ArrayList<NavigationListener>(mNavigationListeners))
    {
      listener.notify(new NavigationEvent(mViewActivityId));
    }
  }

  private ControlFlowCase findCase(String activityId, String fromAction, String outcome)
  {
    ControlFlowRule rule = mTaskFlowDefinition.getControlFlowRule(activityId);
    return (rule == null) ? null : rule.getControlFlowCase(fromAction, outcome);
  }
}
