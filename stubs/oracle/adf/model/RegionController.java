// Stand-in for the data binding layer: the controller of a region's executables.
package oracle.adf.model;

/**
 * Refreshes and validates the bindings of a region.
 */
public interface RegionController {
    /**
     * @return true when the region was refreshed
     */
    boolean refreshRegion(RegionContext regionContext);

    /**
     * @return true when the region was validated
     */
    boolean validateRegion(RegionContext regionContext);

    /**
     * @return true when the region may be shown
     */
    boolean isRegionViewable(RegionContext regionContext);

    /**
     * @return the name of the controller
     */
    String getName();
}
