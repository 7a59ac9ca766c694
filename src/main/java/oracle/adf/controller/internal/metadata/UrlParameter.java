package oracle.adf.controller.internal.metadata;

/**
 * Marker for a url parameter of a bookmark.
 */
public interface UrlParameter
{
}
