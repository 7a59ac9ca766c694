package oracle.adf.controller.internal.binding;

import oracle.adf.model.RegionBinding;
import oracle.adf.model.RegionContext;
import oracle.adf.model.binding.DCBindingContainer;

/**
 * The region context a {@link TaskFlowRegionController} refreshes or validates.
 */
public class TaskFlowRegionContext implements RegionContext {
    private final DCBindingContainer mRegionBinding;
    private final int mRefreshFlag;

    /**
     * @param regionBinding the binding container of the region
     * @param refreshFlag the refresh flag
     */
    public TaskFlowRegionContext(DCBindingContainer regionBinding, int refreshFlag) {
        mRegionBinding = regionBinding;
        mRefreshFlag = refreshFlag;
    }

    public RegionBinding getRegionBinding() {
        return mRegionBinding;
    }

    public int getRefreshFlag() {
        return mRefreshFlag;
    }
}
