package oracle.adf.controller.internal.metadata.update;

/**
 * Marker for a mutable page flow.
 */
public interface MPageFlow
{
}
