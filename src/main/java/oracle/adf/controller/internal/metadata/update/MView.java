package oracle.adf.controller.internal.metadata.update;

/**
 * Marker for a mutable view activity.
 */
public interface MView
{
}
