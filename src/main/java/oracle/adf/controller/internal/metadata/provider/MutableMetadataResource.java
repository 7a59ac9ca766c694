package oracle.adf.controller.internal.metadata.provider;

import java.util.List;

import oracle.adf.controller.internal.metadata.update.MBookmark;
import oracle.adf.controller.internal.metadata.update.MPageFlow;
import oracle.adf.controller.internal.metadata.update.MPageParameter;
import oracle.adf.controller.internal.metadata.update.MTaskFlowDefinition;
import oracle.adf.controller.internal.metadata.update.MUrlParameter;
import oracle.adf.controller.internal.metadata.update.MView;

/**
 * Defined to provide support for mutable task flow definition objects.
 * @deprecated
 *
 * @see MetadataResource
 *
 * @oracle-internal
 */
@Deprecated
public interface MutableMetadataResource
  extends MetadataResource, MPageFlow
{
  /**
   * Gets the named mutable task flow definition.
   *
   * @param taskFlowName the unqualified name of the task flow
   * @return the task flow definition
   */
  public MTaskFlowDefinition getMutableTaskFlowDefinition(String taskFlowName);

  /**
   * Create and return a new View Activity.
   *
   * @param urlInvoker string describing how to invoke this view
   *   (e.g for JSF, this should be a JSF view id, for ADF it should be an ADF view id)
   * @param bookmark optional bookmark for this activity
   * @param pageParameters list of PageParameter objects
   *
   * @return the newly created View Activity
   */
  public MView createView(String urlInvoker,
                         MBookmark bookmark,
                         List<MPageParameter> pageParameters);

  /**
   * Create and return a new bookmark.
   * @param urlParameters the url parameters of the bookmark
   * @param method the method
   * @return the newly created bookmark
   */
  public MBookmark createBookmark(List<MUrlParameter> urlParameters, String method);

  /**
   * Create and return a new UrlParameter.
   * @param name the name
   * @param valueEL the value expression
   * @param convertValueMethod the converter method
   * @return the newly created UrlParameter.
   */
  public MUrlParameter createUrlParameter(String name,
                                          String valueEL,
                                          String convertValueMethod);

  /**
   * Create and return the task flow definition object.
   * @param id the id of the task flow
   * @return the newly created TaskFlowDefinition
   */
  public MTaskFlowDefinition createTaskFlowDefinition(String id);

  /**
   * Add the specified {@link MTaskFlowDefinition} to this {@code MetadataResource}.
   * @param taskFlow the task flow definition
   * @return true if successful
   */
  public boolean addTaskFlowDefinition(MTaskFlowDefinition taskFlow);
}
