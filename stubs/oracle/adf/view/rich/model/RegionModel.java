// Stand-in for the page UI framework: the model a region component shows.
package oracle.adf.view.rich.model;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.faces.context.FacesContext;

/**
 * What a region component asks of the region it shows.
 */
public abstract class RegionModel {
    private final Set<String> mRegionComponentClientIds = ConcurrentHashMap.newKeySet();
    private volatile boolean mRegionDirty = false;
    private volatile boolean mRefreshQueued = false;

    /**
     * @return the view id shown in the region
     */
    public abstract String getViewId(FacesContext context);

    /**
     * @return the capabilities of the region, none by default
     */
    public Set<String> getCapabilities() {
        return Collections.emptySet();
    }

    /**
     * @return the actions the region offers, none by default
     */
    public List<RegionAction> getActions() {
        return Collections.emptyList();
    }

    /**
     * Does nothing unless overridden.
     */
    public void refresh(FacesContext context) {
    }

    /**
     * Marks the region to be rendered again.
     */
    public void markRegionDirty() {
        mRegionDirty = true;
    }

    /**
     * @return true once the region was marked dirty
     */
    public boolean isRegionDirty() {
        return mRegionDirty;
    }

    /**
     * Queues a refresh of the region component.
     */
    public void queueRefreshEvent() {
        mRefreshQueued = true;
    }

    /**
     * @return true once a refresh of the region component was queued
     */
    public boolean isRefreshQueued() {
        return mRefreshQueued;
    }

    /**
     * @return the client ids of the region components showing this model; the host adds to it
     */
    public Set<String> getRegionComponentClientIds() {
        return mRegionComponentClientIds;
    }

    /**
     * An action a region offers.
     */
    public abstract static class RegionAction {
        /**
         * @return the outcome the action navigates with
         */
        public abstract String getOutcome();

        /**
         * @return the name shown for the action
         */
        public abstract String getDisplayName();
    }
}
