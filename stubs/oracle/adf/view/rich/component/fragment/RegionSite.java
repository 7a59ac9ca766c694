// Stand-in for the page UI framework: where a region queues outcomes for the page around it.
package oracle.adf.view.rich.component.fragment;

import javax.faces.context.FacesContext;

/**
 * The site of a region component.
 */
public interface RegionSite {
    /**
     * Queues an outcome for the page or region that holds this region.
     */
    void queueParentOutcome(FacesContext context, String outcome);

    /**
     * Queues an outcome for the top page.
     */
    void queueRootOutcome(FacesContext context, String outcome);
}
