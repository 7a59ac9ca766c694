package oracle.adf.controller.internal.binding;

import java.util.Collection;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.view.rich.component.fragment.RegionSite;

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
 * This abstraction is separate from the concrete view such that future UI technologies could
 * leverage the task flow and binding pool (through an extended task flow binding)
 * <br><br>
 * An instance of TaskFlowRegionModelBase is owned by each DCTaskFlowBinding
 */

public interface TaskFlowRegionModelBase {
    /**
     * A region is becoming current in the current backing bean.
     * <br><br>
     * MUST be matched with endBackingBeanScope within processPhase of current phase
     */
    public void beginBackingBeanScope();
    
    /**
     * Current region must complete processing in the current backing bean.  
     * <br><br>
     * MUST be matched with beginBackingBeanScope within processPhase of current phase
     * This will make the parent current again.
     */
    public void endBackingBeanScope();
    
    /**
     * Process the start of the region
     * <br><br>
     * MUST be matched with a processEndRegion in the same PhaseChange
     * @param facesContext
     * @param regionSite
     */
    public void processBeginRegion(FacesContext facesContext,RegionSite regionSite);
    
    /**
     * Process the end of the region
     * <br><br>
     * MUST be matched with a processBeginRegion in the same PhaseChange
     * @param facesContext
     * @param regionSite
     */
    public void processEndRegion(FacesContext facesContext, RegionSite regionSite);
    
 
    /**
     * True if this is the current region when processing a request
     * <br><br>
     * Useful for determining whether to process related events
     * @return
     */
    public boolean isCurrent();
    
    /**
     * @return If a current bindingContainer is available, return it
     */
    public DCBindingContainer getCurrentBindingContainer();

    /**
     * Process the dirty state of the region if it should be refreshed.
     */
    public void dirtyRegion();

    /**
     * @return TRUE if the region is empty
     */
    public boolean isEmptyRegion();

    /**
     * @param facesContext
     * @return string representing the view for the region
     */
    public String getViewId(FacesContext facesContext);
    



    /**
     * @return A map of any input parameter values the region expects
     */
    public Map<String, Object> getInputParameterValues();
    


    /**
     * @return The task flow id of the task flow in the region (could be an unbounded task flow)
     */
    public TaskFlowId getTaskFlowId();

    /**
     * @return indicates if this region is initializing and should therefore not be refreshed
     */
    public boolean isInitializingDoNotRefresh();

    /**
     * Release and clean up any pending resources
     */
    public void release();

    /**
     * @return indicates if this region has been released.
     */
    public boolean isReleased();

    /**
     * @return the region id
     */
    public String getClientId();
    
    /**
     * @return Collection of client ids for the region (could be multiple if this
     * is an interior task flow that has been inserted into the backing bean in many pages).
     */
    public Collection<String> getAllClientIds();
    

    /**
     * @return true if the region's data is considered dirty and must triger a prepareModel
     * and begin refresh transaction
     */
    public boolean isDataDirty();
}
