package oracle.adf.controller.internal.binding;

/**
 * Base region model for an adf task flow region.
 * @deprecated Use {@link TaskFlowRegionModelLocal} instead of this class.
 */
@Deprecated
public abstract class TaskFlowRegionModel extends TaskFlowRegionModelLocal {
 
    /**
     * Create a region model associated with the provided {@link DCTaskFlowBinding}.
     * @param binding The {@link DCTaskFlowBinding} for this region. 
     */
    public TaskFlowRegionModel(DCTaskFlowBinding binding) {
        // This only forwards to TaskFlowRegionModelLocal. The deprecated type adds no behaviour of
        // its own.
        super(binding);
    } 
}
