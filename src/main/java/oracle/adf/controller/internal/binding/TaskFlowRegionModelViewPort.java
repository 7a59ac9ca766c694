package oracle.adf.controller.internal.binding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.context.FacesContext;

import oracle.adf.controller.ControllerException;
import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.ControllerContextFwk;
import oracle.adf.controller.internal.NavigationEvent;
import oracle.adf.controller.internal.NavigationListener;
import oracle.adf.controller.internal.ParentActionEvent;
import oracle.adf.controller.internal.ViewPortContextFwk;
import oracle.adf.controller.internal.debug.ActivityBreakpointFacadeFwk;
import oracle.adf.controller.internal.util.ELInterface;
import oracle.adf.controller.internal.metadata.ActivityId;
import oracle.adf.controller.internal.metadata.ControlFlowCase;
import oracle.adf.controller.resource.AdfcExceptionsArb;
import oracle.adf.controller.resource.ExceptionKey;
import oracle.adf.model.RegionBinding;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.share.perf.StateTracker;
import oracle.adf.share.perf.Timer;
import oracle.adf.view.rich.component.fragment.RegionSite;
import oracle.adf.view.rich.context.ApplicationContextChange;
import oracle.adf.view.rich.model.RegionModel;
import oracle.adfinternal.controller.faces.lifecycle.JSFLifecycle;
import oracle.adfinternal.controller.metrics.ControllerMetricDef;
import oracle.adfinternal.controller.metrics.ControllerTimerDef;
import oracle.adfinternal.controller.util.LogUtils;
import oracle.adfinternal.controller.util.TimedEvent;
import oracle.adfinternal.controller.util.TimedEventKey;

/**
 * RegionModel implementation for bounded task flow execution.
 */
abstract class TaskFlowRegionModelViewPort
  extends RegionModel
  implements TaskFlowRegionModelBase
{
  // logger
  private static final ADFLogger LOG = LogUtils.createADFLogger(TaskFlowRegionModelViewPort.class);
  /**
   * Shared by all instances; it is updated with the binding name on both region begin and region
   * end.
   */
  private static StateTracker TaskFlowStateTracker = LogUtils.getStateTracker(ControllerMetricDef.REGION,
                                                                              new String[0]);

  private boolean mRegionIsEmpty = false;
  private String mTaskFlowBindingFullName = null;
  private DCTaskFlowBinding mBinding;
  private TaskFlowId mFailedTaskFlowId = null;
  private boolean mCreatingViewPort = false;
  private boolean mViewPortCreated = false;

  /**
   * Set when release() is called, so that a released region model
   * cannot be used any more.
   */
  private boolean mReleased = false;

  /**
   * Captures the binding's full name once, so getClientId() stays stable even after the binding is
   * released.
   */
  public TaskFlowRegionModelViewPort(DCTaskFlowBinding binding)
  {
    mRegionIsEmpty = false;
    mBinding = binding;
    mTaskFlowBindingFullName = binding.getFullName();
  }

  /**
   * This method sets the viewPortId in the ControllerContextFwk. It
   * pushes a ViewPortRegionData onto the data stack so it knows which
   * ViewPort to clear at the end of the region.
   * @param context current FacesContext
   * @see DCTaskFlowBinding#pushRegionData
   */
  public void processBeginRegion(FacesContext context,
                                 RegionSite regionSite)
  {
    // Every public entry point checks this first, so any use after release() is logged and fails
    // with IllegalStateException.
    verifyState();
    logBegin();
    ControllerContextFwk ctrlContext = ControllerContextFwk.getInstanceFwk();
    
    DCTaskFlowBinding binding = getTaskFlowBinding();
    boolean isActive = binding.isActive();
    boolean isActivatedNow = false;
    // An inactive binding gets one chance to activate here. A binding that is still inactive, or a
    // session invalidated in this request, skips region setup altogether.
    if (!isActive)
    {
      // The binding may not have been activated yet; activate it now
      // so the task flow can be loaded in doProcessBeginRegion().
      isActivatedNow = binding.deferredActivate();
      isActive = isActivatedNow;
    }
    boolean isSessionGood = !ctrlContext.isSessionInvalidatedDuringRequest();
    // Ok not to run the rest of the body of this method if bounded task
    // is disabled
    if (isSessionGood && isActive)
    {
      // Without a region site there is no component to carry the context change, so the context
      // manager is notified explicitly.
      doProcessBeginRegion(context, (regionSite == null));
      // Refresh the region if it was just activated after prepare render
      if (isActivatedNow && ctrlContext.isPrepareRenderCompleted())
      {
        TaskFlowRegionController.doRegionRefresh(binding,
                                                 1,
                                                 true);
      }
    }
  }

  /**
   * Do non-debug code for processBeginRegion.
   * @param context well, the FacesContext
   * @param notifyCtxManager indicates whether the context change is explicitly notified as well.
   **/
  private void doProcessBeginRegion(FacesContext context,
                                    boolean notifyCtxManager)
  {
    Timer timer = LogUtils.getTimer(ControllerTimerDef.REGION_BEGIN, 
                                    new String[]{getTaskFlowBinding().getName()});
    try 
    {
      timer.start();

      // For Performance profiling only
      TaskFlowStateTracker.update(getTaskFlowBinding().getName());


      if(LOG.isFine()) 
      {
        LOG.fine("ADFc: processBeginRegion for taskflow binding '"+
                 getTaskFlowBinding().getName()+"'.");
      }

      ControllerContextFwk controllerContext = 
        ControllerContextFwk.getInstanceFwk();

      // The same task flow binding rendered under more than one region component client id is
      // reported but not stopped.
      if ((controllerContext.isRenderResponsePhase()) && 
          (getRegionComponentClientIds().size() > 1)) 
      {
        // If render occurred on a view, we know starting viewport at
        // start of render.
        String[] params = new String[]{controllerContext.getCurrentViewPortFwk().getPhysicalURI(controllerContext.getCurrentViewPortFwk().getViewId()), // viewId
                                       mBinding.getDef().getName()}; // task flow name
        LOG.severe("MULTIPLE_TASK_FLOW_BINDING_USE", params);
      }

      // Create region-specific context change
      ViewPortRegionData rd = 
        new ViewPortRegionData(getTaskFlowBinding(), 
                               new ViewPortRegionContextChange(this), 
                               // remember the view port that was
                               // current when the region was entered
                               controllerContext.getCurrentViewPortFwk().getViewPortId());
      rd.setNotifyContextManager(notifyCtxManager);
      DCTaskFlowBinding.pushRegionData(rd);

      ViewPortContextFwk viewPort = getViewPort();
      // A view port already queued for release counts as empty, just like a missing one.
      if (viewPort == null || viewPort.isQueuedForRelease()) 
      {
        // No viewPort, have refresh add region content
        mRegionIsEmpty = true;
        if(LOG.isFine()) 
        {
          LOG.fine("ADFc: Taskflow binding '"+getTaskFlowBinding().getName()+"' is empty.");
        }
      } 
      else 
      {
        // Enter the view port
        mRegionIsEmpty = false;

        String newViewPortId = viewPort.getViewPortId();
        // Only an entered region sets a view port id on the region data. End region restores the
        // previous view port only when this is non-null.
        rd.setViewPortId(newViewPortId);
        controllerContext.setCurrentViewPort(newViewPortId);

        // Paired with endBackingBeanScope() in doProcessEndRegion. The pair is balanced only while
        // the view port id above is set.
        beginBackingBeanScope();

        // Let the region view port have access to its current
        // iterator bindings.
        RegionBinding bindings = getCurrentBindingContainer();
        if (bindings != null) 
        {
          if(LOG.isFine()) 
          {
            LOG.fine("ADFc: Taskflow binding '"+getTaskFlowBinding().getName()+"', binding container is '"+
                     ((DCBindingContainer)bindings).getFullName()+"'.");
          }
          
          // The EL variable now points at this region's bindings. The previous value is kept on
          // the region data so end region can put it back.
          RegionBinding previousBindings = 
            fixBindingELVariable(context, bindings);
          rd.setRegionBinding(previousBindings);
        }
        
        if(LOG.isFine()) 
        {
          LOG.fine("ADFc: Taskflow binding '"+getTaskFlowBinding().getName()+"', viewPortId has been set to '"+
                   getViewPortIdHierarchy(viewPort)+"'.");
        }
      }
      // Stopped only on the normal path. An exception leaves the timer to cleanup() alone.
      timer.stop();
    } 
    finally 
    {
      timer.cleanup();
    }
  }

  /**
   * This method restores the previous viewPortId in the
   * ControllerContextFwk.  It pops a ViewPortRegionData from the data
   * stack so it knows the ViewPort to restore at the end of region.
   * @param facesContext well, the FacesContext
   * @see DCTaskFlowBinding#popRegionData
   */
  public void processEndRegion(FacesContext facesContext,
                               RegionSite regionSite)
  {
    verifyState();
    if (isActive()) 
    {
      doProcessEndRegion(facesContext, regionSite, (regionSite == null));
    }
    logEnd();
  }

  /**
   * Do non-debug code for processEndRegion.
   * @param facesContext well, the FacesContext
   * @param regionSite The current site context of the Region
   * @param notifyCtxManager indicates whether the context change is explicitly notified as well.
   * @see DCTaskFlowBinding#popRegionData
   */
  private void doProcessEndRegion(FacesContext facesContext,
                                  RegionSite regionSite,
                                  boolean notifyCtxManager)
  {
    Timer timer = LogUtils.getTimer(ControllerTimerDef.REGION_END,
                                    new String[]{getTaskFlowBinding().getName()});
    try 
    {
      timer.start();

      ControllerContextFwk controllerContext = 
        ControllerContextFwk.getInstanceFwk();

      ViewPortContextFwk viewPortContext = 
        controllerContext.getCurrentViewPortFwk();

      String viewPortId = null;

      // There may be no current view port. In that case viewPortId stays null and any entered
      // region data is logged as unmatched.
      if (viewPortContext != null) 
      {
        viewPortId = viewPortContext.getViewPortId();
        
        // Parent actions are queued only when a region site exists. Calls from
        // ViewPortRegionContextChange.suspend() pass null and leave the events pending for a later
        // end region.
        if ((regionSite != null) &&
            (viewPortContext.getParentActionEvents().size() > 0)) 
        {
          // This region need to queue a parent action during this end region.
          queueParentActions(facesContext, regionSite, viewPortContext.getParentActionEvents());
          viewPortContext.clearParentActionEvents();
        }
        // Signal the debugger for the render response phase.
        ActivityBreakpointFacadeFwk.signalDebugger(viewPortId, 
                                                   JSFLifecycle.getPhaseName(JSFLifecycle.JSF_RENDER_RESPONSE_ID));
      }

      ViewPortRegionData rd = 
        (ViewPortRegionData)DCTaskFlowBinding.popRegionData(notifyCtxManager);
      // A null id means the region was empty on entry, so there is no view port or backing bean
      // scope to undo.
      if (rd.getViewPortId() != null) 
      {
        // A mismatch is logged, but the previous view port is still restored so the stack keeps
        // unwinding.
        if ((!rd.getViewPortId().equals(viewPortId))) 
        {
          LOG.severe("UNMATCHED_STATE_ON_STACK", viewPortId, 
                     rd.getViewPortId());
        }
        // Exit the view port
        controllerContext.setCurrentViewPort(rd.getPreviousViewPortId());

        endBackingBeanScope();

        if(LOG.isFine()) 
        {
          LOG.fine("ADFc: Taskflow binding '"+getTaskFlowBinding().getName()+"', viewPortId has been restored to '"+
                   getViewPortIdHierarchy(controllerContext.getCurrentViewPortFwk())+"'.");
        }
      }

      // Puts back the EL binding variable that was replaced in doProcessBeginRegion.
      if (rd.getRegionBinding() != null) 
      {
        fixBindingELVariable(facesContext, rd.getRegionBinding());
      }

      // For Performance profiling only
      TaskFlowStateTracker.update(getTaskFlowBinding().getName());


      if(LOG.isFine()) 
      {
        LOG.fine("ADFc: processEndRegion for taskflow binding '"+
                 getTaskFlowBinding().getName()+"'.");
      }
      timer.stop();
    } 
    finally 
    {
      timer.cleanup();
    }
  }


  /** 
   * Queues the given parent action events on the region site.
   */
  protected abstract void queueParentActions(FacesContext facesContext, 
                                             RegionSite regionSite, 
                                             List<ParentActionEvent> parentActionEvents);

  /**
   * Return true if this RegionModel points to the current view port.
   */
  public boolean isCurrent() 
  {
    verifyState();
    // we are current as long as we are the current viewPort 
    String currentViewPortId = 
      ControllerContextFwk.getInstanceFwk().getCurrentViewPortFwk().getViewPortId();
    return getViewPortId().equals(currentViewPortId);
  }

  /**
   * Called by framework when the page fragment instance associated
   * with this region is released.  This method will cause the
   * viewPort to be released.
   */
  public void release() 
  {
    // The outer finally marks the model released even if releasing the view port throws. A second
    // call fails in verifyState().
    try
    {
      verifyState();
      ControllerContextFwk controllerContext =
        ControllerContextFwk.getInstanceFwk();
  
      ViewPortContextFwk viewPortContext =
        controllerContext.getViewPortByClientId(getClientId());
      if (viewPortContext != null) 
      {
        try 
        {
          // The view port is released inside this binding's backing bean scope, and the scope is
          // always ended.
          beginBackingBeanScope();
          
          // Release the view port
          controllerContext.releaseViewPort(viewPortContext.getViewPortId());
        } 
        finally 
        {
          endBackingBeanScope();
        }
      }
    }
    finally
    {
      // always mark as released, even if releasing the view port fails
      mReleased = true;
    }
  }
  
  /**
   * Verify if the region model is in the correct state to perform a requested operation.
   */
  private void verifyState()
  {
    if (mReleased)
    {
      IllegalStateException exp = new IllegalStateException("Attempt to access an already " +
                                                            "released region model.");
      LOG.severe(exp);
      LOG.severe("REGION_HIERARCHY", RegionUtils.getRegionHierarchyString(mBinding, false, false));
      throw exp;
    }
  }

  /**
   * Return true if the task flow should not Refresh.  This is the
   * case while the view port for the task flow is being created.
   * @return true if the task flow is initializing
   */
  public boolean isInitializingDoNotRefresh()
  {
    verifyState();
    return mCreatingViewPort;
  }

  /**
   * Returns the client id for the region model.  This is the fully
   * qualified task flow binding name.
   * @return client id for the region model
   */
  public String getClientId() 
  {
    verifyState();
    return mTaskFlowBindingFullName;
  }

  /**
   * Obtain a collection of the client id of this region and the
   * client ids of all child view ports of its view port.
   * @return collection of client ids
   */
  public Collection<String> getAllClientIds() 
  {
    verifyState();
    // get client ids for self viewPort and all child viewPorts.
    Set<String> result = new HashSet<String>();
    result.add(getClientId());
    ControllerContextFwk controllerContext = 
      ControllerContextFwk.getInstanceFwk();
    ViewPortContextFwk viewPortContext = 
      controllerContext.getViewPortByClientId(getClientId());
    if (viewPortContext != null) 
    {
      result.addAll(viewPortContext.getChildViewPortClientIds());
    }
    return result;
  }

  /**
   * Releases the region model of this task flow binding so that it is
   * refreshed.
   * @param context the current faces context
   */
  public void refresh(FacesContext context) 
  {
    verifyState();
    // An empty region is released too, so that the next model adds its content.
    if (isActive()) 
    {
      // Release this taskflow's models so that they're refreshed
      // later on when they are accessed again.
      getTaskFlowBinding().releaseRegionModel();
    }
  }

  /**
   * Return the view id for the view displayed in the region.
   * @param context the current faces context
   * @return view id
   */
  public String getViewId(FacesContext context)
  {
    verifyState();
    if (!mRegionIsEmpty && isActive()) 
    {
      return RegionUtils.getViewId();
    } 
    else 
    {
      return null;
    }
  }
  
  /**
   * Return the view port id for this workflow region.
   */
  public String getViewPortId()
  {
    verifyState();
    String id = null;
    ViewPortContextFwk viewPort = getViewPort();
    if (viewPort != null)
    {
      id = viewPort.getViewPortId();
    }
    return id;
  }
  
  /**
   * Return the view port context associated with getClientId(),
   * creating it if it has not been created yet.
   */
  private ViewPortContextFwk getViewPort() 
  {
    Timer timer = LogUtils.getTimer(ControllerTimerDef.REGION_GET_VIEWPORT);
    try
    {
      timer.start();
  
      // Guards against re-entry from code that runs during createChildViewPort().
      if (mCreatingViewPort)
      {
        return null;
      }
  
      
      ControllerContextFwk controllerContext =
        ControllerContextFwk.getInstanceFwk();
      ViewPortContextFwk childViewPortContext =
        controllerContext.getViewPortByClientId(getClientId());
  
  
      // Create the view port upon request 
      if (childViewPortContext == null && !mViewPortCreated)
      {
        childViewPortContext = createRegionViewPortContext();
      }
      timer.stop();
      return childViewPortContext;
    }
    finally 
    {
      timer.cleanup();
    }
  }

  /**
   * Creates the view port context. This is called lazily, when the
   * view port is first requested.
   */
  protected ViewPortContextFwk createRegionViewPortContext() 
  {    
    ViewPortContextFwk childViewPortContext = null;
    TaskFlowId taskFlowId = getTaskFlowId();

    // If the task flow is not viewable, TaskFlowId will be null. We don't
    // return yet since we still want to save the initial conditions.
    if (getTaskFlowBinding().isParentViewable() && 
        taskFlowId != null && 
        !getTaskFlowBinding().isViewableInternal(taskFlowId)) {
      taskFlowId = null;
    }

    // A task flow id that failed before is not created again and yields null. A different id
    // clears the memo and proceeds.
    if(getFailedTaskFlowId() != null)
    {
      if(getFailedTaskFlowId().equals(taskFlowId))
      {
        return null;
      }
      else
      {
        // Do NOT call release viewport here
        // This method is called mid begin render region !
        setFailedTaskFlowId(null);
      }
    }

    if (isActive()) 
    {
      // Now time how long it takes to create a viewport
      TimedEvent te = 
        LogUtils.createTimedEvent(TimedEventKey.CREATE_REGION_VIEWPORT,
                                  LOG);
      try 
      {
        Map<String, Object> inParams = null;
        
        // With a null task flow id no view port is created. inParams stays null and the saved
        // initial conditions carry a null id.
        if ( taskFlowId != null )
        {
          te.addContext(taskFlowId);
          te.start();
    
          // Set before evaluating input parameters and creating the view port, because either may
          // call back into getViewPort() or isInitializingDoNotRefresh().
          mCreatingViewPort = true;
    
          inParams = getInputParameterValues();
    
          try
          {
            if (LOG.isFine())
            {
              LOG.fine(String.format("ADFc: Taskflow binding '%s', creating new viewportcontext for TaskFlowId '%s'.",
                                     getTaskFlowBinding().getName(),
                                     taskFlowId));
            }
  
            beginBackingBeanScope();
            ControllerContextFwk controllerContext = ControllerContextFwk.getInstanceFwk();
            childViewPortContext = 
                controllerContext.createChildViewPort(getClientId(),
                                                      taskFlowId,
                                                      inParams);
            if (LOG.isFine())
            {
              LOG.fine(String.format("ADFc: Taskflow binding '%s', TaskFlowId '%s' has viewPortId '%s'.",
                                      getTaskFlowBinding().getName(),
                                      taskFlowId,
                                      childViewPortContext.getViewPortId()));
            }
          }
          finally
          {
            endBackingBeanScope();
          }
  
          // Explicitly set enable token validation to true for the TaskFlowBinding when
          // we create the viewport for the first time if they have not set it to true already.
          if(!getTaskFlowBinding().isTokenValidationEnabled())
          {
            getTaskFlowBinding().setEnableTokenValidation(true);
          }
  
          // When navigation leaves the child taskflow, cleanup
          // related context.
          TaskFlowExitListener exitListener =
            new TaskFlowExitListener(childViewPortContext.getViewPortId(),
                                     getClientId());
          childViewPortContext.addNavigationListener(exitListener);
        }       
        
        TaskFlowRegionInitialConditions initConditions = new TaskFlowRegionInitialConditions(taskFlowId,inParams);
        getTaskFlowBinding().saveInitialConditions(initConditions);
      } 
      catch (RuntimeException exp) 
      {
        // Remember the failed task flow so it is not created again.
        setFailedTaskFlowId(taskFlowId);
        getTaskFlowBinding().releaseBindingContainers();
        LOG.severe(exp);
        throw exp;
      } 
      finally 
      {
        mCreatingViewPort = false;
        mViewPortCreated = true;
        te.stop();
      }
    }

    return childViewPortContext;
  }

  /**
   * Obtain a list of the capabilities supported by this region. The capabilities
   * help a caller determine which functionality of the controller is supported 
   * by the backing implementation
   * @return list capability ids
   */
  public Set<String> getCapabilities() 
  {
    verifyState();
    
    if (!mRegionIsEmpty && isActive()) 
    {
      String viewPortId = getViewPortId();
      ViewPortContextFwk vpc = 
        ControllerContextFwk.getInstanceFwk().getViewPortFwk(viewPortId);
      if (vpc != null) 
      {
        // The outcome names of the view port's action cases; empty when the region is empty,
        // inactive or has no view port.
        return vpc.getActionCases().keySet();
      } 
      else
      {
        return Collections.emptySet();
      }
    } else {
      return Collections.emptySet();
    }
  }

  /**
   * One action per control flow case, with its from-outcome and a display name resolved from EL
   * when needed.
   */
  public List<RegionAction> getActions() 
  {
    if (!mRegionIsEmpty && isActive()) 
    {
      String viewPortId = getViewPortId();
      ViewPortContextFwk vpc = 
        ControllerContextFwk.getInstanceFwk().getViewPortFwk(viewPortId);
      if (vpc != null) 
      {
        Collection<ControlFlowCase> cases = vpc.getActionCases().values();
        List<RegionAction> actions = 
          new ArrayList<RegionAction>(cases.size());
        ELInterface el=ELInterface.getInstance();
        for (ControlFlowCase c : cases) 
        {
          // resolve display name EL
          String displayName=c.getDisplayName();
          // A display name given as EL must evaluate to a String. Any other value, including null,
          // throws a ControllerException.
          if(displayName!=null && el.isExpression(displayName))
          {
            Timer timer=LogUtils.getTimer(ControllerTimerDef.REGION_ACTION_EL); 
            
            String msg = null;
            // The location text for EL logging is built only at finest level; otherwise null is
            // passed.
            if (LOG.isFinest())
            {  
              StringBuilder sb=new StringBuilder("display name in control flow case defined in ");
              sb.append(c.getParsingContext().toString());
              msg=sb.toString();
            }
            Object value=el.getExpression(displayName, msg, timer); // EL resolution contains logging too
            if(!(value instanceof String))
            {
              throw new ControllerException(ExceptionKey.NON_STRING_DISPLAY_NAME,
                                            null, new Object[]{displayName});
            }            
            displayName=(String)value;
          }

          RegionAction ra = 
            new TaskFlowRegionAction(c.getFromOutcome(), 
                                     displayName);
          actions.add(ra);
        }
        return actions;
      } 
      else
      {
        return Collections.emptyList();
      }
    } 
    else
    {
      return Collections.emptyList();
    }
  }

  /**
   * Get this region model's associated DCTaskFlowBinding.
   * @return DCTaskFlowBinding associated with the model
  */
  protected DCTaskFlowBinding getTaskFlowBinding() 
  {
    return mBinding;
  }
  
  /**
   * Called by rendering component to determine if viewPort for
   * auto-selected region is empty.
   */
  public boolean isEmptyRegion()
  {
    verifyState();
    return mRegionIsEmpty;
  }

   
  /**
   * This method returns true if the data on the current view is dirty
   * and needs to be flushed before control leaves the current view.
   */
  public boolean isDataDirty() 
  {
    verifyState();
    boolean result = false;
    ViewPortContextFwk viewPort = getViewPort();
    if (viewPort != null) 
    {
      result = viewPort.isDataDirty();
    }
    return result;
  }

  /*
   * Marks this region dirty so that its rendering is refreshed.
   */
  @Override
  public void dirtyRegion()
  {
    verifyState();
    markRegionDirty();
  }
  
  /**
   * Sets the region binding EL variable to the given bindings so that
   * EL expressions in nested regions evaluate correctly.
   * @return the previous region binding
   */
  private RegionBinding fixBindingELVariable(FacesContext fc,
                                             RegionBinding bindings) 
  {
    return RegionUtils.setBindingELVariable(fc.getExternalContext().getRequestMap(),
                                            bindings);
  }

  /**
   * @return true if this RegionModel is still active, otherwise false
   */
  protected boolean isActive()
  {
    return getTaskFlowBinding().isActive();
  }

  /**
   * @return true if this RegionModel instance's release method has been called
   */
  public boolean isReleased()
  {
    return mReleased;
  }

  /**
   * Null clears the memo so createRegionViewPortContext() will try again.
   */
  protected void setFailedTaskFlowId(TaskFlowId taskFlowId)
  {
    mFailedTaskFlowId = taskFlowId;
  }

  protected TaskFlowId getFailedTaskFlowId()
  {
    return mFailedTaskFlowId;
  }

  /**
   * One entry per entered region on the binding's region data stack. It records the view port
   * current before entry, plus the entered view port id, which stays null for an empty region.
   */
  static final class ViewPortRegionData
    extends DCTaskFlowBinding.RegionData
  {
    private String mPreviousViewPortId;
    private String mViewPortId;
    ViewPortRegionData(DCTaskFlowBinding taskFlowBinding, 
                       ApplicationContextChange contextChange, 
                       String viewPortId) 
    {
      super(taskFlowBinding, contextChange);
      mPreviousViewPortId = viewPortId;
    }

    String getPreviousViewPortId() 
    {
      return mPreviousViewPortId;
    }

    void setViewPortId(String viewPortId) 
    {
      mViewPortId = viewPortId;
    }

    String getViewPortId() 
    {
      return mViewPortId;
    }
  }

  /**
   * Returns the binding only if the top of the stack is a view port region with the same full name
   * and was entered from the given parent view port. Entries lower in the stack are not searched.
   * A null name gives null.
   */
  public static DCTaskFlowBinding getCurrentTaskFlowBinding(String parentViewPortId,
                                                            String fullName) 
  {
    if (fullName == null) 
    {
      return null;
    }
    
    // Only the region data on top of the stack is considered
    DCTaskFlowBinding.RegionData rd = DCTaskFlowBinding.peekRegionData();
    if ((rd != null) && (rd instanceof ViewPortRegionData)) 
    {
      DCTaskFlowBinding taskFlowBinding = rd.getTaskFlowBinding();
      ViewPortRegionData vprd = (ViewPortRegionData)rd;
      if ((taskFlowBinding != null) && 
          taskFlowBinding.getFullName().equals(fullName) && 
          (vprd.getPreviousViewPortId() != null) && 
          (vprd.getPreviousViewPortId().equals(parentViewPortId))) 
      {
        return taskFlowBinding;
      } 
      else 
      {
        return null;
      }
    } 
    else 
    {
      return null;
    }
  }

  //for debug

  private String getViewPortIdHierarchy(ViewPortContextFwk vpCtx)
  {
    StringBuffer buf = new StringBuffer();
    while (vpCtx != null)
    {
      buf.insert(0,vpCtx.getViewPortId());
      buf.insert(0,":");
      vpCtx=vpCtx.getParentViewPort();
    }
    return buf.toString();
  }
    
  /**
   * Returns the binding container for the current view activity of the
   * current view port. The container is cached per request and view port
   * and is looked up again when the view activity changes or the cached
   * container has been released or its definition updated.
   * 
   * @return a current binding container or null
   */
  public DCBindingContainer getCurrentBindingContainer() 
  {    
    ViewPortContextFwk viewPort = 
           ControllerContextFwk.getInstanceFwk().getCurrentViewPortFwk();
    // Requires a current view port; with assertions off a null one fails on the next line.
    assert viewPort != null;
    RegionRequestData regionData = getRegionRequestData(viewPort.getViewPortId());
    ActivityId viewActivityId = viewPort.getViewActivityId();
    DCBindingContainer bindingContainer = null;

    // The cache is reused only for the same non-null view activity. A null activity id always
    // causes a fresh lookup.
    if (viewActivityId != null && viewActivityId.equals(regionData.getViewActivityId()))
    {
      // A cached null container is returned as is, with no new lookup, for as long as the activity
      // is unchanged.
      bindingContainer = regionData.getBindingContainer();
      // Make sure binding container has not been released or its
      // definition updated; otherwise look it up again
      if(bindingContainer != null && (bindingContainer.isReleased() || bindingContainer.hasDefinitionBeenUpdated()))
      {
        bindingContainer = RegionUtils.getCurrentBindingContainer(getTaskFlowBinding());
        // Cache this container for the activity
        regionData.setBindingContainer(bindingContainer);
      }
    }
    else
    {
      bindingContainer = RegionUtils.getCurrentBindingContainer(getTaskFlowBinding());
      regionData.setViewActivityId(viewActivityId);
      regionData.setBindingContainer(bindingContainer);
    }

    return bindingContainer;
  }

  /**
   * One map per request, kept in request scope and created on first use, holding one entry per
   * view port id.
   */
  private RegionRequestData getRegionRequestData(String viewPortId)
  {
    Map requestScope = ADFContext.findCurrent().getRequestScope();
    Map<String, RegionRequestData> dataMap = 
        (Map)requestScope.get("oracle.adf.controller.regionRequestData");
    if (dataMap == null)
    {
      dataMap = new HashMap<String, RegionRequestData> ();
      requestScope.put("oracle.adf.controller.regionRequestData", dataMap);
    }
    RegionRequestData data = dataMap.get(viewPortId);
    if (data == null)
    {
      data = new RegionRequestData(viewPortId);
      dataMap.put(viewPortId, data);
    }
    return data;
  }

  /**
   * Push this backing bean scope onto the stack
   */
  public void beginBackingBeanScope()
  {
    // Scopes are keyed by the binding's full name. Each begin must be matched by one
    // endBackingBeanScope().
    ControllerContextFwk.getInstanceFwk().getBackingBeanScopeProvider().begin(getTaskFlowBinding().getFullName());
  }
  
  /**
   * Pop this backing bean scope.
   */
  public void endBackingBeanScope()
  {
    ControllerContextFwk.getInstanceFwk().getBackingBeanScopeProvider().end();
  }
  
  /**
   * Starts the PROCESS_REGION timed event that logEnd() stops. processEndRegion calls logEnd()
   * even when the binding is inactive, so each begin is closed.
   */
  private void logBegin()
  {
    Timer timer = 
      LogUtils.getTimer(ControllerTimerDef.REGION_BEGIN,
                        new String[]{getTaskFlowBinding().getName()});
    TimedEvent te = 
    LogUtils.createTimedEvent(TimedEventKey.PROCESS_REGION, 
                              LOG, 
                              timer,
                              new Object[0]);
    DCTaskFlowBinding taskFlowBinding = 
      getTaskFlowBinding();
    String bindingName = taskFlowBinding.getName();
    String bindingExpression = taskFlowBinding.getDebugValue();
    te.addContext(TimedEvent.CONTEXT.REGION_NAME, bindingName);
    te.addContext(TimedEvent.CONTEXT.REGION_EXPRESSION, bindingExpression);
    te.start();
  }
  
  private void logEnd()
  {
    LogUtils.stopCurrentEvent(TimedEventKey.PROCESS_REGION);
  }
  
  private static class RegionRequestData
  {
    private String mViewPortId;
    private ActivityId mViewActivityId;
    private DCBindingContainer mBindingContainer; 
    
    RegionRequestData() {
        super();
    }

    /**
     * Create a new data object
     * @param viewPortId identifier of the enclosing viewport
     */
    public RegionRequestData(String viewPortId) {
        super();
        mViewPortId = viewPortId;
    }

    public void setViewActivityId(ActivityId currentViewActivityId) {
      mViewActivityId = currentViewActivityId;
    }

    public ActivityId getViewActivityId() {
      return mViewActivityId;
    }
    
    public void setBindingContainer(DCBindingContainer currentBindingContainer) {
      mBindingContainer = currentBindingContainer;
    }

    public DCBindingContainer getBindingContainer() {
      return mBindingContainer;
    }

    public String getViewPortId() {
        return mViewPortId;
    }    
  
  }
  
  private static class TaskFlowRegionAction 
      extends RegionAction 
  {
    private String mOutcome;
    private String mDisplayName;
    
    public TaskFlowRegionAction(String outcome,
                                String displayName) 
    {
      mOutcome = outcome;
      mDisplayName = displayName;
    }

    public String getOutcome() 
    {
      return mOutcome;
    }

    public String getDisplayName() 
    {
      return mDisplayName;
    }
  }


  /**
   * Lets the framework leave and re-enter the region's context mid-request. Calls must alternate
   * strictly, starting with suspend.
   */
  private static class ViewPortRegionContextChange
    extends ApplicationContextChange
  {
    private TaskFlowRegionModelViewPort mRegionModel;
    private boolean mActive = true;

    ViewPortRegionContextChange(TaskFlowRegionModelViewPort regionModel) 
    {
      mRegionModel = regionModel;
    }
    
    public void suspend(FacesContext context) 
    {
      if (mActive) 
      {
        // suspend - disable context but don't call logging
        mRegionModel.doProcessEndRegion(context, null, false);
        mActive = false;
      } 
      else
      {
        String msg = AdfcExceptionsArb.get("TASK_FLOW_CONTEXT_ALREADY_SUSPENDED");
        throw new IllegalStateException(msg);
      }
    }

    public void resume(FacesContext context) 
    {
      if (!mActive) 
      {
        // resume - reenable context but don't call logging
        mRegionModel.doProcessBeginRegion(context, false);
        mActive = true;
      } 
      else 
      {
        String msg = AdfcExceptionsArb.get("TASK_FLOW_CONTEXT_NOT_SUSPENDED");
        throw new IllegalStateException(msg);
      }
    }
  }
  
  static class TaskFlowExitListener
  implements NavigationListener
  {
    // snapshot of view port id
    private String mChildViewPortId;
    private String mTaskFlowBindingFullName;
    private static final long serialVersionUID = 1L;

    public TaskFlowExitListener(String childViewPortId,
                                String fullName) 
    {
      mChildViewPortId = childViewPortId;
      mTaskFlowBindingFullName = fullName;
    }

    public void notify(NavigationEvent event) 
    {
      ActivityId newViewActivityId = event.getNewViewActivityId();
      // A null new view activity means navigation has left the child task flow. Cleanup runs only
      // if its view port is then empty.
      if (newViewActivityId == null) 
      {
        ViewPortContextFwk viewPort = 
          ControllerContextFwk.getInstanceFwk().getViewPortFwk(mChildViewPortId);
        if ((viewPort != null) && 
            viewPort.isEmpty()) 
        {
          // The binding is looked up by name at notification time, and nothing is done if it can
          // no longer be found.
          DCTaskFlowBinding taskFlowBinding = 
            RegionUtils.getTaskFlowBindingFromName(mTaskFlowBindingFullName);
          if (taskFlowBinding != null) 
          {
            taskFlowBinding.cleanupBeforeRelease();
          }
        }
      }
    }
  }
}
