package oracle.adf.controller.internal.metadata.provider;

/**
 * Marker for a resource holding task flow metadata.
 */
public interface MetadataResource
{
}
