package oracle.adf.controller.internal;

import oracle.adf.controller.internal.metadata.ActivityId;

/**
 * Tells a {@link NavigationListener} where the navigation of a view port led.
 */
public class NavigationEvent
{
  private final ActivityId mNewViewActivityId;

  /**
   * @param newViewActivityId the view activity current after the navigation, null when the
   * navigation left the task flow
   */
  public NavigationEvent(ActivityId newViewActivityId)
  {
    mNewViewActivityId = newViewActivityId;
  }

  /**
   * @return the view activity current after the navigation, null when it left the task flow
   */
  public ActivityId getNewViewActivityId()
  {
    return mNewViewActivityId;
  }
}
