package oracle.adf.controller.internal.metadata.update;

import java.util.List;

import oracle.adf.controller.internal.metadata.NodeHolder;
import oracle.adf.controller.internal.metadata.TaskFlowDefinition;

/**
 * Public interface for mutable TaskFlowDefinition objects.
 *
 * @see TaskFlowDefinition
 *
 * @oracle-internal
 */
public interface MTaskFlowDefinition
  extends NodeHolder, TaskFlowDefinition, MPageFlow
{
  /**
   * Add the given (nested) activity after the a sibling specified by the reference id
   * @param referenceId nested activity is added after this sibling id
   * @param parentId    the activity id of the parent activity to which to add the activity
   * @param activity    the nested activity to add
   * @return true if successful
   */
  public boolean addActivityAfter(String referenceId, String parentId, MActivityMetadata activity, MActivityMetadata activityMetadata);

  /**
   * Add the given (nested) activity before the a sibling specified by the reference id
   * @param referenceId nested activity is added before this sibling id
   * @param parentId    the activity id of the parent activity to which to add the activity
   * @param activity    the nested activity to add
   * @return true if successful
   */
  public boolean addActivityBefore(String referenceId, String parentId, MActivityMetadata activity, MActivityMetadata activityMetadata);

  /**
   * Create and return a new View Activity.
   *
   * @param urlInvoker string describing how to invoke this view
   *   (e.g for JSF, this should be a JSF view id, for ADF it should be an ADF view id)
   * @param usePageFragments true, if fragments to be used.
   * @param pageParameters list of PageParameter objects
   * @param trainStop the train stop, if any, this view is defaulted to
   *
   * @return the newly created View Activity
   */
  public MView createView(String urlInvoker,
                         boolean usePageFragments,
                         List<MPageParameter> pageParameters,
                         MTrainStop trainStop);

  /**
   * Create and return a new TrainStop.
   * @param outcome The outcome
   * @param sequential whether the activity must be visited sequentially
   * @param skip whether the activity may be skipped
   * @param ignored whether the activity is ignored
   * @param description the description
   * @param displayName an optional displayName to be displayed in the train
   * @param largeIcon an optional Icon to be displayed when viewed full-size
   * @param smallIcon an optional Icon to be displayed when viewed small-size
   * @return the newly created TrainStop
   */
  public MTrainStop createTrainStop(String outcome,
                         String sequential,
                         String skip,
                         String ignored,
                         String description,
                         String displayName,
                         String largeIcon,
                         String smallIcon);

  /**
   * Sets the default activity id.
   * @param defaultActivityId the default activity id to be set
   * @return true if set was successful
   */
  public boolean setDefaultActivityId(String defaultActivityId);

  /** Validates the task flow.
    * @return true if the task flow is valid
    */
  public boolean validate();

  /**
   * Sets whether this taskflow use subpage navigation or not.
   * @param usePageFragments whether this taskflow use subpage navigation or not
   * @return true if set was successful
   */
 public boolean setUsePageFragments(boolean usePageFragments);

  /**
   * Sets whether train navigation should be used.
   *
   * @param train whether to use train navigation
   * @return true if set was successful
   */
  public boolean setTrain(boolean train);

}
