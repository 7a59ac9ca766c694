package oracle.adf.controller.internal.binding;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.model.RegionBinding;
import oracle.adf.model.RegionController;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.rich.context.ApplicationContextChange;
import oracle.adf.view.rich.context.ApplicationContextManager;
import oracle.adfinternal.controller.util.LogUtils;

/**
 * The binding of a task flow shown in a region. It owns the region model and the binding
 * containers of the region's views, and is activated as its definition says.
 */
public class DCTaskFlowBinding extends DCBindingContainer {
    private static final ADFLogger LOG = LogUtils.createADFLogger(DCTaskFlowBinding.class);
    private static final String REGION_DATA_KEY = DCTaskFlowBinding.class.getName() + ".regionData";

    private final TaskFlowRegionController mRegionController = new TaskFlowRegionController();
    private TaskFlowRegionModelBase mRegionModel;
    /** Null until the activation of the definition decided it. */
    private Boolean mActive;
    private TaskFlowRegionInitialConditions mInitialConditions;
    private boolean mTokenValidationEnabled = false;
    private boolean mRefreshed = false;
    private boolean mInPrepareRenderPhase = false;

    /**
     * Created by its definition; dispatches events through a {@link TaskFlowEventDispatcherImpl}.
     */
    public DCTaskFlowBinding() {
        setEventDispatcher(new TaskFlowEventDispatcherImpl(this));
    }

    /**
     * @return the region model, created on first use: a remote consumer when the definition names
     * a remote connection, else a local one
     */
    public TaskFlowRegionModelBase getRegionModel() {
        if (mRegionModel == null || mRegionModel.isReleased()) {
            if (getTaskFlowDef().getRemoteConnectionName() != null) {
                mRegionModel = new TaskFlowRegionModelRemoteConsumer(this);
            } else {
                mRegionModel = new TaskFlowRegionModelLocal(this);
            }
        }
        return mRegionModel;
    }

    /**
     * Releases the region model and drops it, so the next use creates a new one.
     */
    public void releaseRegionModel() {
        TaskFlowRegionModelBase model = mRegionModel;
        mRegionModel = null;
        if (model != null && !model.isReleased()) {
            model.release();
        }
    }

    /**
     * @return true when the binding is active
     */
    public boolean isActive() {
        if (mActive == null) {
            mActive = DCTaskFlowBindingDef.ACTIVATION_IMMEDIATE.equals(getTaskFlowDef().getActivation());
        }
        return mActive;
    }

    /**
     * Activates the binding.
     */
    public void activate() {
        mActive = true;
    }

    /**
     * Deactivates the binding, releasing its region model and binding containers.
     */
    public void deactivate() {
        releaseRegionModel();
        releaseBindingContainers();
        mActive = false;
    }

    /**
     * Activates an inactive binding whose activation is deferred.
     * @return true when the binding was activated now
     */
    public boolean deferredActivate() {
        if (!isActive() && DCTaskFlowBindingDef.ACTIVATION_DEFERRED.equals(getTaskFlowDef().getActivation())) {
            mActive = true;
            return true;
        }
        return false;
    }

    /**
     * @return true when the binding is activated by its active expression
     */
    public boolean isConditionalActivation() {
        return DCTaskFlowBindingDef.ACTIVATION_CONDITIONAL.equals(getTaskFlowDef().getActivation());
    }

    /**
     * @return the value of the active expression
     */
    public boolean getConditionalActivationValue() {
        Object value = RegionUtils.evaluate(getTaskFlowDef().getActive());
        return Boolean.TRUE.equals(value) || "true".equals(value);
    }

    /**
     * @return true when initial conditions were saved and the task flow id or the input parameter
     * values differ from them now
     */
    public boolean shouldRefreshRegion() {
        if (mInitialConditions == null) {
            return false;
        }
        return !equal(mInitialConditions.getTaskFlowId(), RegionUtils.getTaskFlowId(this)) ||
               !equal(mInitialConditions.getInputParameters(), RegionUtils.getInputParameterValues(this));
    }

    private static boolean equal(Object a, Object b) {
        return (a == null) ? (b == null) : a.equals(b);
    }

    public void saveInitialConditions(TaskFlowRegionInitialConditions initialConditions) {
        mInitialConditions = initialConditions;
    }

    public TaskFlowRegionInitialConditions getInitialConditions() {
        return mInitialConditions;
    }

    /**
     * @return the binding containers of the region's views
     */
    public List<DCBindingContainer> getRegionBindings() {
        return getNestedBindingContainers();
    }

    /**
     * @return true when the binding container the region is in is viewable
     */
    public boolean isParentViewable() {
        return getRegionContainer() == null || getRegionContainer().isViewable();
    }

    /**
     * @return true when the security context lets the task flow be viewed
     */
    public boolean isViewableInternal(TaskFlowId taskFlowId) {
        return ADFContext.findCurrent().getSecurityContext().isTaskFlowViewable(taskFlowId.getFullyQualifiedName());
    }

    public boolean isTokenValidationEnabled() {
        return mTokenValidationEnabled;
    }

    public void setEnableTokenValidation(boolean enabled) {
        mTokenValidationEnabled = enabled;
    }

    public void setRefreshed(boolean refreshed) {
        mRefreshed = refreshed;
    }

    public void setInPrepareRenderPhase(boolean inPrepareRenderPhase) {
        mInPrepareRenderPhase = inPrepareRenderPhase;
    }

    /**
     * Releases the binding containers of the region.
     */
    public void releaseBindingContainers() {
        for (DCBindingContainer bindings : getNestedBindingContainers()) {
            bindings.release(0);
        }
    }

    /**
     * Cleans up when the task flow of the region was left: its binding containers are released.
     */
    public void cleanupBeforeRelease() {
        releaseBindingContainers();
    }

    /**
     * @return the expression of the task flow id, for logging
     */
    public String getDebugValue() {
        return getTaskFlowDef().getTaskFlowId();
    }

    public void debugBeforeBegin() {
        debug("before begin");
    }

    public void debugAfterBegin() {
        debug("after begin");
    }

    public void debugBeforeEnd() {
        debug("before end");
    }

    public void debugAfterEnd() {
        debug("after end");
    }

    /**
     * No debugger is attached here, so the points are only logged.
     */
    private void debug(String point) {
        if (LOG.isFinest()) {
            LOG.finest("ADFc: Taskflow binding '" + getName() + "' " + point + " region.");
        }
    }

    @Override
    public RegionController getRegionController() {
        return mRegionController;
    }

    /**
     * Refreshes the region through its region controller.
     */
    @Override
    public void refresh(int refreshFlag) {
        mRegionController.refreshRegion(new TaskFlowRegionContext(this, refreshFlag));
    }

    /**
     * Validates the region through its region controller.
     */
    @Override
    public void validate() {
        mRegionController.validateRegion(new TaskFlowRegionContext(this, 0));
    }

    private DCTaskFlowBindingDef getTaskFlowDef() {
        return (DCTaskFlowBindingDef)getDef();
    }

    /**
     * Pushes the data of an entered region; with the notify flag set, its context change is handed
     * to the context manager.
     */
    public static void pushRegionData(RegionData regionData) {
        getRegionDataStack().push(regionData);
        if (regionData.mNotifyContextManager) {
            ApplicationContextManager.getContextManager(FacesContext.getCurrentInstance()).pushChange(regionData.mContextChange);
        }
    }

    /**
     * Pops the data of the region being left.
     * @param notify whether the context manager pops the region's context change too
     */
    public static RegionData popRegionData(boolean notify) {
        RegionData regionData = getRegionDataStack().pop();
        if (notify) {
            ApplicationContextManager.getContextManager(FacesContext.getCurrentInstance()).popChange();
        }
        return regionData;
    }

    /**
     * @return the data of the innermost entered region, null outside of every region
     */
    public static RegionData peekRegionData() {
        return getRegionDataStack().peek();
    }

    /**
     * One stack per request.
     */
    @SuppressWarnings("unchecked")
    private static Deque<RegionData> getRegionDataStack() {
        Map<String, Object> requestScope = ADFContext.findCurrent().getRequestScope();
        Deque<RegionData> stack = (Deque<RegionData>)requestScope.get(REGION_DATA_KEY);
        if (stack == null) {
            stack = new ArrayDeque<RegionData>();
            requestScope.put(REGION_DATA_KEY, stack);
        }
        return stack;
    }

    /**
     * The data of an entered region.
     */
    public static class RegionData {
        private final DCTaskFlowBinding mTaskFlowBinding;
        private final ApplicationContextChange mContextChange;
        private boolean mNotifyContextManager = false;
        private RegionBinding mRegionBinding;

        /**
         * @param taskFlowBinding the binding of the region
         * @param contextChange suspends and resumes the region's context
         */
        public RegionData(DCTaskFlowBinding taskFlowBinding, ApplicationContextChange contextChange) {
            mTaskFlowBinding = taskFlowBinding;
            mContextChange = contextChange;
        }

        public void setNotifyContextManager(boolean notify) {
            mNotifyContextManager = notify;
        }

        public DCTaskFlowBinding getTaskFlowBinding() {
            return mTaskFlowBinding;
        }

        /**
         * @param regionBinding the bindings to restore when the region is left
         */
        public void setRegionBinding(RegionBinding regionBinding) {
            mRegionBinding = regionBinding;
        }

        public RegionBinding getRegionBinding() {
            return mRegionBinding;
        }
    }
}
