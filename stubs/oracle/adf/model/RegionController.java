// Stand-in for the data binding layer: the controller of a region's executables.
package oracle.adf.model;

/**
 * Refreshes and validates the bindings of a region.
 */
public interface RegionController {
    boolean refreshRegion(RegionContext regionContext);

    boolean validateRegion(RegionContext regionContext);

    boolean isRegionViewable(RegionContext regionContext);

    String getName();
}
