package oracle.adf.controller.internal.binding;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.faces.context.FacesContext;
import javax.naming.NamingException;

import oracle.adf.controller.AdfcIllegalArgumentException;
import oracle.adf.controller.ControllerException;
import oracle.adf.controller.RemoteTaskFlowException;
import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.ControllerContextFwk;
import oracle.adf.controller.internal.ParentActionEvent;
import oracle.adf.controller.internal.ViewPortContextFwk;
import oracle.adf.controller.rc.remote.RemoteTaskFlowConnection;
import oracle.adf.controller.resource.AdfcExceptionsArb;
import oracle.adf.controller.resource.ExceptionKey;
import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCBindingContainerDef;
import oracle.adf.model.binding.events.EventDispatcherImpl;
import oracle.adf.model.events.Event;
import oracle.adf.model.events.EventDispatcher;
import oracle.adf.model.events.EventProducer;
import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.rich.component.fragment.RegionSite;
import oracle.adf.view.rich.context.AdfFacesContext;
import oracle.adf.view.rich.context.ApplicationContextChange;
import oracle.adf.view.rich.model.RemoteRegionModel;
import oracle.adf.view.rich.remote.RemoteApplicationInstance;
import oracle.adf.view.rich.remote.RemoteApplicationRequest;
import oracle.adf.view.rich.remote.RemoteApplicationResponse;
import oracle.adfinternal.controller.util.LogUtils;

/**
 * TaskFlowRegionModel abstracts the management of task flow, binding, and view state in ADFc
 * regions:
 * <ul>
 * <li> Navigation requests and associated binding pool management in ADFc html pages and ADFc
 * parent pages.
 * <li> Activation, execution, and deactivation of task flows
 * <li> Dynamic binding pool changes
 * <li> Initial Conditions (Current view state in a task flow)
 * <li> Task Flow return value
 * </ul>
 * Some of the features apply to boundary regions, those that have a view and binding pool of the
 * immediate parent:<br> The initial conditions of a task flow will be remembered and restored while
 * the boundary page is current Requests for view changes will only be respected from the boundary
 * page and its current initial conditions
 * <br><br>
 * This implementation runs the task flow at a remote producer application.
 * <br><br>
 * An instance of TaskFlowRegionModel is owned by each DCTaskFlowBinding
 */
final class TaskFlowRegionModelRemoteConsumer extends RemoteRegionModel
                                              implements TaskFlowRegionModelBase {
    private static final ADFLogger LOG = LogUtils.createADFLogger(
      TaskFlowRegionModelRemoteConsumer.class);
      
    private DCTaskFlowBinding mBinding;
    private String mClientId = null;

    private String               mTaskId = null;
    private boolean              mConnectionLoaded = false;
    private URI                  mUri = null;
    private boolean              mSendUserIdentity = false;
    /** Last response from the server. */
    private RemoteTaskFlowResponse  mLastResponse = null;
    private boolean              mIsCurrent = false;
    private boolean              mRefreshQueued = false;
    private boolean              mReleased = false;
    private LinkedList<RemoteContextualEvent>    mQueuedCtxEvents = null;

    private static final String CHILD_PROXY_NAME = "_ChildBCProxy";

    /** 
     * Binding Container definition for our child proxy.  The proxy is an empty binding container
     * that get events forwarded to it to emulate consumption logic that occurs for a real
     * in-process TaskFLow.
     */
    private static final ProducerPageProxyBindingContainerDef CHILD_PROXY_BINDING_DEF =
                                           new ProducerPageProxyBindingContainerDef();

    /**
     * The client id is fixed at construction. Installing the consumer dispatcher here replaces the
     * binding's dispatcher, so events start being queued for the producer right away.
     */
    public TaskFlowRegionModelRemoteConsumer(DCTaskFlowBinding binding) {
        // The client id is the task flow binding's full name.
        mBinding = binding;
        mClientId = binding.getFullName();
        mBinding.setEventDispatcher(new RemoteTaskFlowConsumerEventDispatcherImpl(mBinding));
     }

     /**
      * If deferred activation fails, or the session was invalidated during this request, nothing
      * is pushed and the region does not become current.
      */
     public void processBeginRegion(FacesContext facesContext, RegionSite regionSite) 
     {
        boolean isActive = isActive();
        boolean isActivatedNow = false;

        // Go through deferred activation tasks first if necessary.
        if(!isActive) {
          isActivatedNow = mBinding.deferredActivate();
          // If deferred activation did not succeed then bypass all activity.
          isActive = isActivatedNow;
        }

        // If the session was invalidated during this request avoid complex
        // operations that could produce unexpected results.
        ControllerContextFwk ctrlContext = ControllerContextFwk.getInstanceFwk();
        boolean isSessionGood = !ctrlContext.isSessionInvalidatedDuringRequest();
        
        if(isSessionGood && isActive) {
          doProcessBeginRegion(true);
          mIsCurrent = true;

          // Force a refresh of a region activated after prepare render has completed.
          if(isActivatedNow && ctrlContext.isPrepareRenderCompleted()) {
            TaskFlowRegionController.doRegionRefresh(mBinding, 
                                                     1, 
                                                     true);
          }
        }
    }
        /**
         * The RegionData carries a context change, so suspend and resume can pop and push this
         * region without notifying the context manager.
         */
        private void doProcessBeginRegion(boolean notifyCtxManager) {
          // Warn if the render response phase is placing a task flow binding multiple times.
          // This is only logged rather than thrown.
          ControllerContextFwk controllerContext = ControllerContextFwk.getInstanceFwk();
          // Placing the binding more than once is only logged as severe during render response;
          // processing continues.
          if(controllerContext.isRenderResponsePhase() && 
             (getRegionComponentClientIds().size() > 1)) {
               
            // WARNING: Multiple use of task flow binding in page...
            ViewPortContextFwk viewPort = controllerContext.getCurrentViewPortFwk();
            Object[] logParams = {viewPort.getPhysicalURI(viewPort.getViewId()), 
                                  mBinding.getDef().getName()};
            LOG.severe("MULTIPLE_TASK_FLOW_BINDING_USE", logParams);
          }
        
          DCTaskFlowBinding.RegionData rd = 
            new DCTaskFlowBinding.RegionData(mBinding, 
                                             new RemoteConsumerRegionContextChange(this));
          rd.setNotifyContextManager(notifyCtxManager);
          DCTaskFlowBinding.pushRegionData(rd);
        }

     /**
      * mIsCurrent is cleared even when the region is inactive and nothing is popped.
      */
     public void processEndRegion(FacesContext facesContext, RegionSite regionSite) {
       if(isActive()) {
         doProcessEndRegion(facesContext, regionSite, true);
       }
       
       // The region is no longer current, whether or not it is active.
       mIsCurrent = false;
     }
         /**
          * Parent actions from the last response are queued as root or parent outcomes only when a
          * region site is given. The suspend path passes null, so it pops without queuing
          * outcomes.
          */
         private void doProcessEndRegion(FacesContext facesContext, 
                                         RegionSite regionSite,
                                         boolean notifyCtxManager) {
           if(regionSite != null && mLastResponse != null && mLastResponse.getParentActions() != null) {
             for(ParentActionEvent evt: mLastResponse.getParentActions()) {
               if(evt.isRootOutcome())
                 regionSite.queueRootOutcome(facesContext, evt.getOutcome());
               else
                 regionSite.queueParentOutcome(facesContext, evt.getOutcome());
             }
           }
           // The pop runs whether or not outcomes were queued, so every begin push is matched.
           DCTaskFlowBinding.popRegionData(notifyCtxManager);  
          }

      /**
       * Begins accumulating input for a remote request.
       */
      public void beforeRequest(RemoteApplicationRequest req, Map<String, Object> storage)
       {
         // Only the first request after activation builds the initial conditions from the current
         // input parameters and saves them on the binding. Later requests reuse the saved
         // conditions, so parameter changes are not sent until mLastResponse is cleared again,
         // which happens when a response arrives while inactive.
         if(isActive()) {
           TaskFlowRegionInitialConditions initConditions;
           if(mLastResponse == null) {
             // Initial request.
             TaskFlowId taskFlowId = getTaskFlowId();
             Map<String, Serializable> params = 
               validateInputParams(taskFlowId, getInputParameterValues());
               
             initConditions = 
               new TaskFlowRegionInitialConditions(taskFlowId, params);
             mBinding.saveInitialConditions(initConditions);
           } else {
             initConditions = mBinding.getInitialConditions();
           }
           
           RemoteTaskFlowRequest remoteRequest = 
             new RemoteTaskFlowRequest(initConditions.getTaskFlowId(), 
                                       (Map) initConditions.getInputParameters(),
                                       mQueuedCtxEvents);
           // The task id is kept so afterRequest can find this task's result in the response.
           mTaskId = req.addTask(RemoteTaskFlowTaskHandler.class, new Serializable[]{remoteRequest});
           // The list now belongs to the outgoing request. Clearing the field makes the next
           // queued event start a new list. Clearing the flag lets that event queue another
           // refresh.
           mQueuedCtxEvents = null;
           mRefreshQueued = false;
         }
         else
         {
           // An inactive region still adds a task, with no task flow id, parameters or events.
           // mTaskId is not updated, and afterRequest discards any result while inactive.
           RemoteTaskFlowRequest remoteRequest = 
             new RemoteTaskFlowRequest(null, null, null);
           req.addTask(RemoteTaskFlowTaskHandler.class, new Serializable[]{remoteRequest});
         }
       }
      
       public void afterRequest(RemoteApplicationResponse resp, Map<String, Object> storage)
       {
         // An inactive region drops its last response, so its view id reads null, its data is not
         // dirty, and the next active request starts over with new initial conditions.
         if(isActive()) {
           mLastResponse = (RemoteTaskFlowResponse) resp.getTaskResult(mTaskId);
           if(mLastResponse != null) {
             // mLastResponse already holds the failed response when this throws. Runtime
             // exceptions are rethrown as they are; checked ones are wrapped in
             // RemoteTaskFlowException.
             if(mLastResponse.getRemoteException() != null) {
               Exception exp = mLastResponse.getRemoteException();
               Object[] logParams = {getURI().toString(), exp.getClass().getName(), exp.getMessage()};
               LOG.warning("REMOTE_EXCEPTION_RETURNED", logParams);
               LOG.warning("REGION_HIERARCHY", RegionUtils.getRegionHierarchyString(mBinding, true, true));
        
               // Cause request to fail if the remote task flow request resulted in an exception.
               if(exp instanceof RuntimeException)
                 throw (RuntimeException)exp;
               else
                 throw new RemoteTaskFlowException(exp);
             } 
             else
             {
               // Determine if we need a child binding container proxy to further
               // capture the cross page state much the same as UNBOUNDED mode task
               // flows.
               if(mLastResponse.needsCtxEvents() || (mLastResponse.getCtxEvents() != null))
                 addChildProxy();
               else
                 removeChildProxy();
                 
               // Queue any contextual events received.
               LinkedList<RemoteContextualEvent> ctxEvents = 
                 mLastResponse.getCtxEvents();
               // The child proxy is non-null here, because non-null ctxEvents made addChildProxy
               // run just above.
               if(ctxEvents != null) {
                 EventDispatcher dispatcher = getChildProxy().getEventDispatcher();
                 String remoteRegionId = getRemoteRegionId();
                 for(RemoteContextualEvent event:ctxEvents) {
                   // Each event is wrapped in a producer that carries this region's remote id, so
                   // the consumer dispatcher below sees it as coming from our own producer and
                   // does not queue it back to the producer.
                   RemoteContextualEvent.RemoteEventProducer producer = 
                     new RemoteContextualEvent.RemoteEventProducer(event, remoteRegionId);
                   dispatcher.queueEvent(producer, event.getPayload());
                 }
               }
             }
          }
         }
         else
         {
           mLastResponse = null;
         }
       }
      /**
       * Adding is idempotent: a proxy already present under the name is reused.
       */
      private void addChildProxy() {
        if(getChildProxy() == null) {
          BindingContext bindingContext = mBinding.getBindingContext();
          String name = getChildProxyName();
          DCBindingContainer bindings = 
            CHILD_PROXY_BINDING_DEF.createBindingContainer(bindingContext, mBinding, name);
          bindings.setEventDispatcher(new RemoteTaskFlowConsumerProxyEventDispatcherImpl(bindings));
          mBinding.addNestedBindingContainer(bindings);
        }
      }
      

      /**
       * Does nothing when no proxy exists.
       */
      private void removeChildProxy() {
        DCBindingContainer bindings = getChildProxy();
        if(bindings != null)
          bindings.release(-1);
      }
    
    /**
     * For example, a full name "r1" becomes "r1_ChildBCProxy" before sanitizing. addChildProxy and
     * getChildProxy both use this name, so they always find the same container.
     */
    private String getChildProxyName() {
      StringBuffer name = new StringBuffer(mBinding.getFullName());
      name.append(CHILD_PROXY_NAME);
      RegionUtils.sanitizeBindingName(name);
      return name.toString();
    }
    
    private DCBindingContainer getChildProxy() {
      String name = getChildProxyName();
      return mBinding.findExecutableBinding(name);
    }
    
     /**
      * URI to the destination task flow
      */
     public URI getURI() {
       loadConnectionInfo();
       return mUri;
     }
     
  
       /**
        * mConnectionLoaded is set only after the whole lookup succeeds. A failed lookup throws
        * before the flag is set, so the next call tries again.
        */
       private void loadConnectionInfo() {
         // Only load this data, if necessary.
         if(!mConnectionLoaded) {
           String connectionName = RegionUtils.getRemoteConnectionName(mBinding, (DCTaskFlowBindingDef)mBinding.getDef());
           if(connectionName == null) {
             ControllerException exp =
               new ControllerException(ExceptionKey.REMOTE_TASK_FLOW_PRODUCER_CONNECTION_NOT_SPECIFIED,
                                       null,
                                       new Object[] {mBinding.getDef()});
             LOG.severe(exp);
             LOG.severe("REGION_HIERARCHY", RegionUtils.getRegionHierarchyString(mBinding, true, true));
         
             throw exp;
           }
            
           // Look up the remote task flow connection.
           Object connection;
           try {
              connection = ADFContext.findCurrent().getConnectionsContext().lookup(connectionName);
              if(connection == null) {
                 ControllerException exp =
                  new ControllerException(ExceptionKey.REMOTE_TASK_FLOW_PRODUCER_CONNECTION_NOT_FOUND,
                                          null,
                                          new Object[] {connectionName});
                                      LOG.severe(exp);
                                      LOG.severe("REGION_HIERARCHY", RegionUtils.getRegionHierarchyString(mBinding, true, true));

                 throw exp;
              } else if(!(connection instanceof RemoteTaskFlowConnection)) {
                 ControllerException exp =
                   new ControllerException(ExceptionKey.REMOTE_TASK_FLOW_PRODUCER_CONNECTION_WRONG_TYPE,
                    null,
                    new Object[] {connectionName, 
                                  RemoteTaskFlowConnection.class.getName()});
                                      LOG.severe(exp);
                                      LOG.severe("REGION_HIERARCHY", RegionUtils.getRegionHierarchyString(mBinding, true, true));
                   

                 throw exp;
              } else {
                 RemoteTaskFlowConnection rtfConnection =
             (RemoteTaskFlowConnection)connection;
                 URL url = rtfConnection.getInvokeURL();
                 if(url == null) {
                   ControllerException exp =
               new ControllerException(ExceptionKey.REMOTE_TASK_FLOW_PRODUCER_CONNECTION_MISSING_INVOKE_URL,
                 null,
                 new Object[] {connectionName});
                    LOG.severe(exp);
                    LOG.severe("REGION_HIERARCHY", RegionUtils.getRegionHierarchyString(mBinding, true, true));
             
           throw exp;
                  } else {
                    String urlString = url.toString();
                    
                    // Make sure a non-empty connection URL has a trailing slash.
                    if( (urlString.length() > 0) && (urlString.charAt(urlString.length()-1) != '/') )
                      urlString = urlString + '/';
                    // mUri and mSendUserIdentity are assigned only on this path. A URL ending in
                    // "app" becomes "app/", one already ending in '/' is kept, and an empty URL
                    // stays empty.
                    mUri = new URI(urlString);
                    mSendUserIdentity = 
                      rtfConnection.isInvokeAlwaysSendUserIdentity();
             }
             }
          } catch (NamingException e) {
             RuntimeException exp = new RuntimeException(e);
                 LOG.severe(exp);
                 LOG.severe("REGION_HIERARCHY", RegionUtils.getRegionHierarchyString(mBinding, true, true));
         
           throw exp;        
          } catch (URISyntaxException e) {
             RuntimeException exp = new RuntimeException(e);
                 LOG.severe(exp);
                 LOG.severe("REGION_HIERARCHY", RegionUtils.getRegionHierarchyString(mBinding, true, true));
         
           throw exp;        
          }                 
       }

       // Completed
       mConnectionLoaded = true;
     }




    /**
     * @see TaskFlowRegionModelBase#getViewId
     */
    public String getViewId(FacesContext context) {
      // Null until the first response from an active region.
      String viewId = null;
      if(mLastResponse != null)
        viewId = mLastResponse.getViewId();
      return viewId;
    }

    ////////////////////////////////////////////////////////////////
    // TaskFlowRegionModelBase methods
    
    /**
     * @see TaskFlowRegionModelBase#beginBackingBeanScope
     */
    public void beginBackingBeanScope() {
    }

    
    /**
     * @see TaskFlowRegionModelBase#endBackingBeanScope
     */
    public void endBackingBeanScope() {
    }

    public DCBindingContainer getCurrentBindingContainer() {
    	return null;
    }
    
    /**
     * @see TaskFlowRegionModelBase#dirtyRegion
     */
    public void dirtyRegion() {
       markRegionDirty();
    }
    
    /**
     * @see TaskFlowRegionModelBase#isEmptyRegion
     */
    public boolean isEmptyRegion() {
       boolean result = true;
       
       if(mLastResponse != null &&
          mLastResponse.getViewId() != null)
        result = false;
       
       // Disabled for now.
       return true;
    }
    
    /**
      * @return TRUE if the task flow is active
      */
    public boolean isActive() {
      // NO processing should occur for an inactive region.
      return mBinding.isActive();
    }


    /**
     * Loads connection info on first use, so it can throw the same connection errors as getURI.
     */
    public boolean isAuthorizationRequired(){
       loadConnectionInfo();
       return mSendUserIdentity;
    }
    
    /**
     * @see TaskFlowRegionModelBase#release
     */
    @SuppressWarnings("oracle.jdeveloper.java.send-super")
    public void release() {
      // The finally block marks the model released even if invalidating the remote instance or
      // removing its attributes throws.
      try {
        // Release and de-register the remote application from the window's session scope.
        RemoteApplicationInstance remoteAppInstance = getRemoteApplicationInstance();
        if(remoteAppInstance != null)
          remoteAppInstance.invalidate();
        
        // This removes only this region's attribute map from the session-wide map, using the same
        // key as getRemoteAttributeMap.
        String key = getRemoteRegionId();
        getRemoteAttrMaps().remove(key);
      } finally {
        mReleased = true;
      }
    }

    public boolean isReleased() {
       return mReleased;
    }
    
    /**
     * The first call for a window and region stores an empty map under that key.
     */
    public ConcurrentHashMap<String, Serializable> getRemoteAttributeMap() {
       Map<String, ConcurrentHashMap<String, Serializable>> attrsMap = getRemoteAttrMaps();
       String key = getRemoteRegionId();
       ConcurrentHashMap<String, Serializable> result = attrsMap.get(key);
       if(result == null) {
         result = new ConcurrentHashMap<String, Serializable>();
         attrsMap.put(key, result);
       }
       
       return result;
    }   

    /**
     * Needs a current FacesContext. The shared map is created on first use and stored in the
     * session under a fixed key.
     */
    private synchronized Map<String, ConcurrentHashMap<String, Serializable>> getRemoteAttrMaps() {
       FacesContext facesContext = FacesContext.getCurrentInstance();
       Map<String, Object> sessionMap =
          facesContext.getExternalContext().getSessionMap();
       @SuppressWarnings("unchecked")
       Map<String, ConcurrentHashMap<String, Serializable>> result = 
        (Map<String, ConcurrentHashMap<String, Serializable>>) sessionMap.get("oracle.adf.controller.remoteAppInstances");
       if(result == null) {
         result = new ConcurrentHashMap<String, ConcurrentHashMap<String, Serializable>>();
         sessionMap.put("oracle.adf.controller.remoteAppInstances", result);
       }
       
       return result;
    }

    private String getRemoteRegionId() {
      FacesContext facesContext = FacesContext.getCurrentInstance();
                String windowId =
                    AdfFacesContext.getCurrentInstance().getWindowIdProvider().getCurrentWindowId(facesContext);
                // Keys are per window and per binding. For example, window "w0" and client id "r1"
                // give "w0_r1".
                String key = windowId + '_' + getClientId();
                return key;
    }
    
    
    /**
     * @return Input parameters for this task flow invocation
     *
     * @see TaskFlowRegionModelBase#getInputParameterValues
     */
    public Map<String, Object> getInputParameterValues() {
      return RegionUtils.getInputParameterValues(mBinding);
    }
    
    /**
     * @return The task flow id for this region
     *
     * @see TaskFlowRegionModelBase#getTaskFlowId()
     */
    public TaskFlowId getTaskFlowId() {
      return RegionUtils.getTaskFlowId(mBinding);
    }

    /**
     * @return indicates if this region is the current region.
     */
    public boolean isCurrent() {
      return mIsCurrent;
    }

    /**
     * @return true if the request is dirty meaning that a prepareModel and begin
     * refresh are necessary.
     */
    public boolean isDataDirty() {
      // False until a response has been received.
      boolean result = false;
      
      // Delegate to the last response if we have one.
      if(mLastResponse != null)
        result = mLastResponse.isDataDirty();
        
      return result;
    }
    
    /**
     * A null event is ignored. Only the first event queued since the last request marks the region
     * dirty and queues a refresh; later events are only appended.
     */
    private void queueCtxEventForProducer(RemoteContextualEvent event) {
      if(event != null) {
        if(mQueuedCtxEvents == null)
          mQueuedCtxEvents = new LinkedList<RemoteContextualEvent>();
          
        mQueuedCtxEvents.add(event);
      
        if(!mRefreshQueued) {
          dirtyRegion();
          queueRefreshEvent();
          mRefreshQueued = true;
        }  
      }
    }
    
    public String getClientId() {
      return mClientId;
    }
    
    @SuppressWarnings("oracle.jdeveloper.java.unsupported-jdk")
    public Collection<String> getAllClientIds() {
      // Always holds exactly one id, this binding's client id.
      Set<String> result = new HashSet<String>();
      result.add(getClientId());
      return result;
    }
    
    // A remote region never reports itself as initializing.
    public boolean isInitializingDoNotRefresh() {
      return false;
    }

    /**
     * Validates that all non-null input parameter values are serializable.
     * @param taskFlowId task flow id to associate with possible error messages
     * @param params input parameters map to verify for correctness
     * @return valid map of parameter input values, or null if there are no parameters.
     */  
        private Map<String, Serializable> validateInputParams(TaskFlowId taskFlowId, Map<String, Object> params) {
          // A null or empty parameter map gives null, not an empty map. Null values pass through
          // as nulls.
          Map<String, Serializable> validParams = null;
          if(params != null && params.size() > 0) {
            validParams = new HashMap<String, Serializable>();
            
            for(Map.Entry<String, Object> entry:params.entrySet()) {
              String name = entry.getKey(); 
              Object value = entry.getValue();
              
              // If the value is not serializable then we must disallow the 
              // request.
              if(value != null && !(value instanceof Serializable)) {
               // The message includes getURI(), which loads connection info and can itself throw
               // if the connection is missing or invalid.
               RuntimeException exp = 
                 new AdfcIllegalArgumentException(ExceptionKey.REMOTE_TASK_FLOW_PARAM_NOT_SERIALIZABLE,
                                                  null,
                                                  new Object[] {mBinding.getFullName(),
                                                                value.getClass().getName(),
                                                                name,
                                                                taskFlowId,
                                                                getURI()});
                 LOG.severe(exp);
                 LOG.severe("REGION_HIERARCHY", RegionUtils.getRegionHierarchyString(mBinding, false, true));

               throw exp;
              }
             
              // The value is null or serializable, so the cast is safe.
              validParams.put(name, (Serializable)value);
            }  
         }
          
          return validParams;
        }

       /**
       * Binding container used as the child proxy of a remote task flow binding.
       * It is always viewable.
       */
      public static class ProducerPageProxyBindingContainer extends DCBindingContainer {
        public boolean isViewable(){return true;}
      }   

      /**
       * Specific element definition for the producer proxy binding container.
       */
      public static class ProducerPageProxyBindingContainerDef extends DCBindingContainerDef {
        public ProducerPageProxyBindingContainerDef() {
          super();
          mBindingContainerClassName =
            ProducerPageProxyBindingContainer.class.getName();
        }
    
        @SuppressWarnings("rawtypes")
        @Override
        public void init(HashMap initValues) {
          super.init(initValues);
          // The class name is set again after super.init, so the proxy stays a
          // ProducerPageProxyBindingContainer after init.
          mBindingContainerClassName =
            ProducerPageProxyBindingContainer.class.getName();        
        }

        @SuppressWarnings("oracle.jdeveloper.java.send-super")
        public boolean hasEventMapWithDynamicEventSubscriber() {
          // Force the event routing logic to call us back so that we can block the
          // ones from our producer from being dispatched.
          return true;
        }
      }
      
      /**
       * Event dispatcher for the remote task flow binding.
       * Events that did not come from the remote producer are queued for
       * delivery to it.
    */
      private static class RemoteTaskFlowConsumerEventDispatcherImpl extends TaskFlowEventDispatcherImpl {
        public RemoteTaskFlowConsumerEventDispatcherImpl(DCBindingContainer bindingContainer) {
          super(bindingContainer);
        }

        @SuppressWarnings("rawtypes")
        protected void dispatchEventToChildForWildCards(DCBindingContainer regBnd, 
                                                        ArrayList eventsDefsToHandle, 
                                                        Event eventObject) {
          // A null event is ignored.
          if(eventObject != null) {
            // From the region binding container walk to the region model
            // so that we can detect if the event came from our remote
            // producer.
            DCTaskFlowBinding taskFlowBinding =
                   (DCTaskFlowBinding) regBnd.getRegionContainer();
            // This cast assumes every binding using this dispatcher has a remote consumer region
            // model; any other model throws ClassCastException.
            TaskFlowRegionModelRemoteConsumer regionModel =
              (TaskFlowRegionModelRemoteConsumer) taskFlowBinding.getRegionModel();
            
            // Test for remote mirror event producer.
            boolean isFromRemoteProducer = false;
            EventProducer producer = eventObject.getEventProducer();
            if(producer instanceof RemoteContextualEvent.RemoteEventProducer) {
            
              String remoteRegionId = ((RemoteContextualEvent.RemoteEventProducer)producer).getRemoteRegionId();
              // Only events whose remote region id matches this window and client id count as our
              // producer's. Events mirrored for another window or region are treated as local and
              // queued for delivery.
              if(remoteRegionId != null &&
                 remoteRegionId.equals(regionModel.getRemoteRegionId()))
                isFromRemoteProducer = true;
            }
            
            // If it's not from our remote producer then queue the event for
            // later delivery.
            if(!isFromRemoteProducer) {
              // Events from elsewhere are not dispatched here; they are queued for the producer's
              // next request.
              String producerId =
                eventObject.getEventProducer().getId();
              RemoteContextualEvent event = 
                new RemoteContextualEvent(eventsDefsToHandle, eventObject, 
                                          mBndContainer, producerId);
              regionModel.queueCtxEventForProducer(event);  
            }
          }
        }
      }

      /**
       * Capture events that need to be fired belonging to a child binding container proxy.
       * This allows it to duplicate the local mode case whereby the child task flow
       * sees all the events of the parent task flow or page.
       */
      private static class RemoteTaskFlowConsumerProxyEventDispatcherImpl extends EventDispatcherImpl  {
        public RemoteTaskFlowConsumerProxyEventDispatcherImpl(DCBindingContainer bindingContainer) {
          super(bindingContainer);
        }
        
        @SuppressWarnings("unchecked")
        @Override
        protected void dispatchEventToParent(ArrayList eventsDefsToHandle, 
                                             Event eventObject, 
                                             String qualifiedProducerName) {
          // Without a region container there is no parent to forward to, so the event goes to
          // wildcard subscribers instead.
          DCBindingContainer parentBindContainer = mBndContainer.getRegionContainer();
          if(parentBindContainer != null) {
            EventDispatcher dispatcher = parentBindContainer.getEventDispatcher();
            
            // Apply any alias to this method call.
            String resolvedName = getEventNameResolver().mapProducerName(qualifiedProducerName);
            // The producer name is passed through the alias resolver before the parent dispatcher
            // sees it.
            dispatcher.dispatchEvent(eventsDefsToHandle, eventObject,  resolvedName);
          } else {
            dispatchEventForWildCards(eventsDefsToHandle, eventObject);
          }
        }
      }

      /**
       * Suspends and resumes region processing for this region. All work done in
       * suspend is undone upon resume.
       */
      private static class RemoteConsumerRegionContextChange extends ApplicationContextChange {
        private TaskFlowRegionModelRemoteConsumer mRegionModel;
        private boolean mActive = true;
        
        /**
         * Constructs a new region context.
         * @param regionModel region model for this task flow binding
         */
        RemoteConsumerRegionContextChange(TaskFlowRegionModelRemoteConsumer regionModel) {
          super();
          mRegionModel = regionModel;  
        }
        
        /**
         * End region processing in this region.
         * 
         * @see oracle.adf.view.rich.context.ApplicationContextChange#suspend
         */
        public void suspend(FacesContext context) {
          // Suspend and resume must alternate. A second suspend, or a resume without a suspend,
          // throws IllegalStateException. Both pass false, so the context manager is not notified.
          if(mActive) {
            mRegionModel.doProcessEndRegion(context, null, false);
            mActive = false;
          } else {
            String msg = AdfcExceptionsArb.get("TASK_FLOW_CONTEXT_ALREADY_SUSPENDED");
            throw new IllegalStateException(msg);
          }
        }

        /**
         * Begin region processing in this region.
         * 
         * @see oracle.adf.view.rich.context.ApplicationContextChange#resume
         */
        public void resume(FacesContext context) {
          if(!mActive) {
            mRegionModel.doProcessBeginRegion(false);
            mActive = true;
          } else {
            String msg = AdfcExceptionsArb.get("TASK_FLOW_CONTEXT_NOT_SUSPENDED");
            throw new IllegalStateException(msg);
          }
        }
      }
    }
