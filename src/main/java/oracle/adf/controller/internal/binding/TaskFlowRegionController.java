/*
 * Runs the region controller callbacks for task flow regions: refresh, validation and the viewable
 * check. Each callback times its work, enters the region model with processBeginRegion, works on
 * the model's current binding container, and leaves with processEndRegion in a finally block.
 * Refresh first applies conditional activation, then doRegionRefresh either refreshes the nested
 * binding container directly or passes it to that container's own region controller. Before that
 * refresh, view input parameters are evaluated again only when the view port id or view id has
 * changed. The last seen state is kept per client id in a view scope map.
 */
package oracle.adf.controller.internal.binding;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.ControllerContextFwk;
import oracle.adf.controller.internal.ViewPortContextFwk;
import oracle.adf.model.RegionContext;
import oracle.adf.model.RegionController;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adfinternal.controller.util.LogUtils;
import oracle.adfinternal.controller.util.TimedEvent;
import oracle.adfinternal.controller.util.TimedEventKey;

/**
 * ADF defined {@link RegionController} implementation to handle the executables and iterators
 * within currently active region.
 * <p>
 * This class coordinates between {@link DCTaskFlowBinding} and {@link TaskFlowRegionModelBase} classes.
 */
public class TaskFlowRegionController implements RegionController {
    
    /**
     * View scope key of the map from client id to the last seen ViewPortState, which
     * storeViewPortState and getViewPortState share.
     */
    private static final String VIEWSTATE_STORAGE_KEY = "__" + TaskFlowRegionController.class.getName() + ".viewStateMap";// NOTRANS
    
    private static final ADFLogger LOG = LogUtils.createADFLogger(TaskFlowRegionController.class);
    
    /**
     * Activates or deactivates a conditionally activated task flow binding and refreshes
     * the region while it is active.
     */
    @Override
    public boolean refreshRegion(RegionContext regionContext) {
        // The event is created before the try so that the finally block stops and cleans it up on
        // every exit, including both early returns.
        TimedEvent event = createTimedEvent(TimedEventKey.REGION_REFRESH, regionContext);
        try {
            event.start();
            DCTaskFlowBinding taskFlowBinding = (DCTaskFlowBinding)regionContext.getRegionBinding();
            int refreshFlag = regionContext.getRefreshFlag();
            // While the region model is initializing, neither activation nor refresh takes place.
            if (taskFlowBinding.getRegionModel().isInitializingDoNotRefresh()) {
                return false;
            }
            // Activation changes only for refresh flag 2 on a conditionally activated binding. An
            // active binding whose value is false is deactivated, and an inactive binding whose
            // value is true is activated. The other two cases are left unchanged.
            if (refreshFlag == 2 &&            
                taskFlowBinding.isConditionalActivation()) {
                boolean activationValue = taskFlowBinding.getConditionalActivationValue();
                // If the binding is active and activationValue is
                // false
                if (taskFlowBinding.isActive()) {
                    if (!activationValue) {
                        taskFlowBinding.deactivate();
                    }
                } else // If the binding is not active and activationValue is true
                if (activationValue) {
                    taskFlowBinding.activate();
                }
            }
            // Only an active task flow gets refreshed
            if (!taskFlowBinding.isActive()) {
                return false;
            }
            // Passing false makes doRegionRefresh enter and leave the region itself. Every path of
            // this method returns false.
            doRegionRefresh(taskFlowBinding, refreshFlag,false);
            return false;
        }
        finally {
            event.stop();
            event.cleanup();
        }
    }
    
    /**
     * Context lookups happen only when logging is enabled; otherwise the bare event is returned.
     * The task flow id stays "unresolved" and the view port id stays empty when no view port is
     * found for the binding's full name. The task flow id also stays "unresolved" when that view
     * port has no initial task flow id.
     */
    private TimedEvent createTimedEvent(TimedEventKey key, RegionContext regionContext) {
        TimedEvent event = LogUtils.createTimedEvent(key, LOG);       
        if ( !event.isLogEnabled() ) {
            return event;
        }
        DCTaskFlowBinding taskFlowBinding = (DCTaskFlowBinding) regionContext.getRegionBinding();
        ControllerContextFwk controllerContext = ControllerContextFwk.getInstanceFwk();
        ViewPortContextFwk childViewPortContext = controllerContext.getViewPortByClientId(taskFlowBinding.getFullName());
        String bindingName = taskFlowBinding.getName();
        String bindingExpression = taskFlowBinding.getDebugValue();
        TaskFlowId taskFlowId = null;
        String tfid = "unresolved";
        String viewPortId = "";
        if ( childViewPortContext != null ) {
            taskFlowId = childViewPortContext.getInitialTaskFlowId();
            viewPortId = childViewPortContext.getViewPortId();
        }
        if ( taskFlowId != null ) {
            tfid = taskFlowId.getFullyQualifiedName();
        }
        event.addContext(TimedEvent.CONTEXT.REGION_NAME, bindingName);
        event.addContext(TimedEvent.CONTEXT.REGION_EXPRESSION, bindingExpression);
        event.addContext(TimedEvent.CONTEXT.TASKFLOW_ID, tfid);
        event.addContext(TimedEvent.CONTEXT.VIEWPORT, viewPortId);
        return event;
    }
    
    /**
     * Refreshes the current binding container of the task flow region, entering the region
     * first unless it is already current.
     */
    static void doRegionRefresh(DCTaskFlowBinding taskFlowBinding, int refreshFlag,boolean isRegionCurrent) {
        // The binding is marked refreshed for every refresh flag, before any other step.
        taskFlowBinding.setRefreshed(true);
        if (refreshFlag == 2) {
            if (taskFlowBinding.shouldRefreshRegion()) {
                // With flag 2 and shouldRefreshRegion, the model is released, and the model that
                // getRegionModel returns afterwards is marked dirty.
                taskFlowBinding.releaseRegionModel();
                taskFlowBinding.getRegionModel().dirtyRegion();
                if ( LOG.isFine() ) {
                    LOG.fine("ADFc: Taskflow binding '"+taskFlowBinding.getName()+"' is being refreshed.");// NOTRANS
                }        
            }
        }
        FacesContext context = FacesContext.getCurrentInstance();
        // The model is read only after the possible release, so begin, end and refresh all act on
        // the model returned after it.
        TaskFlowRegionModelBase model = taskFlowBinding.getRegionModel();
        try {
            if (refreshFlag == 2) {
                // The prepare-render flag is set only for flag 2, but the finally block clears it
                // for every flag.
                taskFlowBinding.setInPrepareRenderPhase(true);
            }
                // A caller that has already made the region current passes true. In that case
                // begin here and end in the finally block are both skipped, so they stay paired.
                if (!isRegionCurrent) {
                    taskFlowBinding.debugBeforeBegin();
                    model.processBeginRegion(context, null);
                    taskFlowBinding.debugAfterBegin();
                }
                if (!model.isEmptyRegion()) {
                    // This runs after processBeginRegion, so the current view port it reads is the
                    // region's own.
                    evaluateViewInputParameters();
                    DCBindingContainer regionBC = model.getCurrentBindingContainer();
                    // This runs even when regionBC is null; every binding container of the region
                    // is then marked not viewable.
                    resetViewableFlag(taskFlowBinding,regionBC);

                    if (regionBC != null) {
                        // A nested container without a region controller is refreshed directly.
                        // Otherwise its controller receives a new context with the same refresh
                        // flag.
                        if (regionBC.getRegionController() == null) {
                            regionBC.refresh(refreshFlag);
                        }
                        else {
                            regionBC.getRegionController().refreshRegion(
                                                        new TaskFlowRegionContext(regionBC, refreshFlag));
                        }
                    }
                }
        }
        finally {
                if (!isRegionCurrent) {
                    taskFlowBinding.debugBeforeEnd();
                    model.processEndRegion(context, null);
                    taskFlowBinding.debugAfterEnd();
                }
                taskFlowBinding.setInPrepareRenderPhase(false);
        }
    }

    /**
     * Validates the current binding container of an active task flow region.
     */
    @Override
    public boolean validateRegion(RegionContext regionContext) {
      // An inactive binding skips validation entirely, and the method always returns false.
      TimedEvent timer = createTimedEvent(TimedEventKey.REGION_VALIDATE,regionContext);
      try {
          timer.start();
          DCTaskFlowBinding taskFlowBinding = (DCTaskFlowBinding)regionContext.getRegionBinding();
          if (taskFlowBinding.isActive()) {
              TaskFlowRegionModelBase model = taskFlowBinding.getRegionModel();
              FacesContext context = FacesContext.getCurrentInstance();
              try {
                  // The inner finally pairs processEndRegion with this begin, even when validation
                  // throws.
                  model.processBeginRegion(context, null);
                  if (!model.isEmptyRegion()) {
                      DCBindingContainer regionBC = model.getCurrentBindingContainer();
                      if (regionBC != null) {
                          // The caller's refresh flag is passed on in the nested context.
                          int refreshFlag = regionContext.getRefreshFlag();
                          if (regionBC.getRegionController() == null) {
                              // Without its own region controller the binding container is validated directly
                              regionBC.validate();
                          }
                          else {
                              regionBC.getRegionController().validateRegion(
                                                          new TaskFlowRegionContext(regionBC, refreshFlag));
                          }
                          
                      }
                  }
              }
              finally {
                  model.processEndRegion(context, null);
              }
          }
          timer.stop();
          return false;
      } 
      finally {
        timer.cleanup();
      }
    }

    /**
     * {@inheritDoc}
     * <p>
     * A region is viewable when its task flow binding is active and the region has a view id.
     * @see oracle.adf.model.RegionController#isRegionViewable(RegionContext)
     */
    public boolean isRegionViewable(RegionContext regionContext) {
      // The result is false when the binding is inactive, when the region is empty, or when it has
      // no view id. The region is entered so that getViewId reads the region's view.
      TimedEvent timer =  createTimedEvent(TimedEventKey.REGION_VIEWABLE, regionContext);
      try {
        timer.start();
        boolean isViewable = false;
        if (((DCTaskFlowBinding)regionContext.getRegionBinding()).isActive()) {
            TaskFlowRegionModelBase model =
                ((DCTaskFlowBinding)regionContext.getRegionBinding()).getRegionModel();
            FacesContext context = FacesContext.getCurrentInstance();
            try {
                model.processBeginRegion(context, null);
                isViewable = !model.isEmptyRegion() && (model.getViewId(context) != null);
            }
            finally {
                model.processEndRegion(context, null);
            }
        }
        timer.stop();
        return isViewable;
      }
      finally {
        timer.cleanup();
      }
    }

    // Marks all other region binding containers as not viewable and restores the
    // viewable flag of the current one from its definition.
    private static void resetViewableFlag(
                                         DCTaskFlowBinding taskFlowBinding, DCBindingContainer regionBC) {
                // Containers are compared by identity. When getRegionBindings returns null, only
                // regionBC is handled.
                List allBindingContainers = taskFlowBinding.getRegionBindings();
                if (allBindingContainers != null) {
                    for (Object ctr : allBindingContainers) {
                        if (ctr != regionBC) {
                            if (ctr instanceof DCBindingContainer) {
                                ((DCBindingContainer)ctr).setViewable(false);
                            }
                        }
                    }
                }
                // A container that is already viewable keeps that state, while a non-viewable one
                // takes the value from its definition.
                if (regionBC != null && !regionBC.isViewable()) {
                    regionBC.setViewable(regionBC.getDef().isViewable());
                }
        }

    /**
     * The name of this region class, returns the class name associated with this implementation.
     * @see oracle.adf.model.RegionController#getName()
     */
    public String getName() {
        // The runtime class is used, so a subclass reports its own name.
        return getClass().getName();
    }
    
    private static void evaluateViewInputParameters() {
        
        // This relies on the caller having entered the region, which makes the current view port
        // the region's.
        ViewPortContextFwk viewPortContext = ControllerContextFwk.getInstanceFwk().getCurrentViewPortFwk();
        String clientId = viewPortContext.getClientId();
        ViewPortState currentViewPortState = new ViewPortState(viewPortContext);
        ViewPortState vpState = getViewPortState(clientId);
        // For example, the first call for a client id finds no stored state, so it stores the
        // state and evaluates. A later call with the same view port id and view id skips
        // evaluation. A change of view id stores the new state and evaluates again.
        if ( vpState == null || !vpState.equals(currentViewPortState) ) {
            storeViewPortState(clientId,currentViewPortState);
            // Input parameters are only evaluated again when the view port state has changed
            RegionUtils.evaluateInputParameter(viewPortContext);
        }
    }
    
    private static void storeViewPortState(String key, ViewPortState vpState) {
        // The map is created on the first store and placed in view scope, where every region of
        // the view shares it, keyed by client id.
        Map viewScope = ADFContext.findCurrent().getViewScope();
        Map<String,ViewPortState> allViewIdsMap = (Map<String,ViewPortState>)viewScope.get(VIEWSTATE_STORAGE_KEY);
        if( allViewIdsMap == null) {
            allViewIdsMap = new HashMap<String,ViewPortState>();
            viewScope.put(VIEWSTATE_STORAGE_KEY, allViewIdsMap);
        }
        allViewIdsMap.put(key, vpState);        
    }
    
    private static ViewPortState getViewPortState(String key) {
        Map viewScope = ADFContext.findCurrent().getViewScope();
        Map<String,ViewPortState> allViewIdsMap = (Map<String,ViewPortState>)viewScope.get(VIEWSTATE_STORAGE_KEY);
        if( allViewIdsMap == null) {
            return null;
        }
        // The result is null when no map exists yet or the client id has no entry.
        return allViewIdsMap.get(key);
        
    }
    
    /**
     * A snapshot of a view port id and view id, compared against the stored snapshot to detect
     * navigation within a region.
     */
    static final class ViewPortState implements Serializable {
        private static final long serialVersionUID = 1L;
        private String mViewPortId;
        private String mViewId;
        
        ViewPortState(ViewPortContextFwk viewPortContext) {
            this(viewPortContext.getViewPortId(), viewPortContext.getViewId());
        }
        
        ViewPortState(String viewPortId, String viewId) {
            mViewPortId = viewPortId;
            mViewId = viewId;
        }
        
        //
        // The view id may be null, so it is compared null-safely
        // before the view port ids are compared.
        //
        boolean equals(ViewPortState vpState) {
            // This overloads rather than overrides Object.equals, so only the explicit call in
            // evaluateViewInputParameters uses it. Two null view ids count as a match.
            if( vpState == null ) {
                return false;
            }
            if( mViewId == null ) {
                if( vpState.mViewId != null ) {
                    return false;
                }
            }
            else {
                if( !(mViewId.equals(vpState.mViewId))) {
                    return false;
                }
            }
            // The states are equal only when both the view ids and the view port ids match.
            return mViewPortId.equals(vpState.mViewPortId);            
        }
    }
}
