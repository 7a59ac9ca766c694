package oracle.adf.controller.internal;

import java.io.Serializable;

/**
 * Listens to the navigation of a view port.
 */
public interface NavigationListener extends Serializable
{
  /**
   * Called after the view port navigated.
   * @param event what the navigation led to
   */
  public void notify(NavigationEvent event);
}
