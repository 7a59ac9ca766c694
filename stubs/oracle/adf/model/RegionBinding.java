// Stand-in for the data binding layer: a binding that a region shows.
package oracle.adf.model;

/**
 * The bindings of a region.
 */
public interface RegionBinding {
    /**
     * @return the name of the binding
     */
    String getName();
}
