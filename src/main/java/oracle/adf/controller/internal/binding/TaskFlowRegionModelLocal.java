package oracle.adf.controller.internal.binding;

import java.util.List;
import java.util.Map;

import javax.faces.context.FacesContext;

import oracle.adf.controller.TaskFlowId;
import oracle.adf.controller.internal.ParentActionEvent;
import oracle.adf.view.rich.component.fragment.RegionSite;

/**
 * The default base implementation class for the local region model of an adf task flow region.
 * Task flow id and input parameters are resolved from the task flow binding.
 */
public class TaskFlowRegionModelLocal extends TaskFlowRegionModelViewPort {
    /**
     * Create a region model associated with the provided {@link DCTaskFlowBinding}.
     * @param binding The {@link DCTaskFlowBinding} for this region. 
     */
    public TaskFlowRegionModelLocal(DCTaskFlowBinding binding) {
        super(binding);
    } 

    @Override
    public Map<String, Object> getInputParameterValues() {
        // The values are resolved from the task flow binding on every call and never cached here.
        return RegionUtils.getInputParameterValues(getTaskFlowBinding());
    }    
    
    @Override
    public TaskFlowId getTaskFlowId() {
        // The id is resolved from the binding on every call, so it follows the binding's current
        // value.
        return RegionUtils.getTaskFlowId(getTaskFlowBinding());
    }

    @Override
    protected void queueParentActions(FacesContext facesContext, 
                                      RegionSite regionSite, 
                                      List<ParentActionEvent> parentActions) {
        // A null site fails even when the list of parent actions is empty.
        if ( regionSite == null ) {
            throw new IllegalArgumentException("regionSite must not be null");
        }
        
        // Events are queued in list order. Root outcomes go to queueRootOutcome and all others to
        // queueParentOutcome.
        for ( ParentActionEvent event : parentActions ) {
            if ( event.isRootOutcome() ) {
                regionSite.queueRootOutcome(facesContext, event.getOutcome());
            } else {
                regionSite.queueParentOutcome(facesContext, event.getOutcome());
            }
        }        
    }  
}
