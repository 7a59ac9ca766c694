// Stand-in for the data binding layer: what a region controller works on.
package oracle.adf.model;

/**
 * The region binding and the refresh flag of a refresh or validate.
 */
public interface RegionContext {
    /**
     * @return the binding of the region
     */
    RegionBinding getRegionBinding();

    /**
     * @return the flag the refresh was asked with
     */
    int getRefreshFlag();
}
