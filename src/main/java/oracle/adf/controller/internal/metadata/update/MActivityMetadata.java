package oracle.adf.controller.internal.metadata.update;

/**
 * Marker for the metadata of a mutable activity.
 */
public interface MActivityMetadata
{
}
