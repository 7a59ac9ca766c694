package oracle.adf.controller.internal;

import java.io.Serializable;

/**
 * An outcome that a view port queues for its parent (or for the root page) when navigation
 * reaches a parent action activity.
 */
public class ParentActionEvent implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final String mOutcome;
  private final boolean mRootOutcome;

  /**
   * @param outcome the outcome to queue
   * @param rootOutcome true when the outcome is for the root page, false for the parent
   */
  public ParentActionEvent(String outcome, boolean rootOutcome)
  {
    mOutcome = outcome;
    mRootOutcome = rootOutcome;
  }

  /**
   * @return the outcome to queue
   */
  public String getOutcome()
  {
    return mOutcome;
  }

  /**
   * @return true when the outcome is for the root page
   */
  public boolean isRootOutcome()
  {
    return mRootOutcome;
  }
}
