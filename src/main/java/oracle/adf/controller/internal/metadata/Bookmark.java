package oracle.adf.controller.internal.metadata;

/**
 * Marker for the bookmark of a view activity.
 */
public interface Bookmark
{
}
