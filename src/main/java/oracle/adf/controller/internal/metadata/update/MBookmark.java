package oracle.adf.controller.internal.metadata.update;

import oracle.adf.controller.internal.metadata.Bookmark;
import oracle.adf.controller.internal.metadata.IdHolder;

/**
 * Public interface for mutable Bookmark objects.
 *
 * @see Bookmark
 *
 * @oracle-internal
 */
public interface MBookmark
  extends IdHolder, Bookmark
{
  /**
   * Sets the method.
   * @param method the method
   * @return true if set was successful
   */
  public boolean setMethod(String method);

  /**
   * Gets the mutable named url parameter.
   * @param name the name of the url parameter to be found
   * @return the mutable url parameter
   */
  public MUrlParameter getMutableUrlParameter(String name);


  /**
   * Add the specified {@link MUrlParameter} to this {@code MBookmark}.
   * @param urlParameter the url parameter
   * @return true if successful
   */
  public boolean addUrlParameter(MUrlParameter urlParameter);

  /**
   * Remove the specified {@link MUrlParameter} from this {@code MBookmark}.
   * @param urlParameter the url parameter
   * @return true if successful
   */
  public boolean removeUrlParameter(MUrlParameter urlParameter);
}
