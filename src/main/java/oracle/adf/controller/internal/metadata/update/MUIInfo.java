package oracle.adf.controller.internal.metadata.update;

import oracle.adf.controller.internal.metadata.UIInfo;

/**
 * Public interface for mutable UIInfo objects.
 *
 * @see UIInfo
 *
 * @oracle-internal
 */
public interface MUIInfo
  extends MIdHolder, UIInfo
{
  /**
   * Sets the description.
   *
   * @param description the description to be set
   * @return true if set was successful
   */
  public boolean setDescription(String description);

  /**
   * Sets the display name.
   *
   * @param displayName the display name of the activity to be set
   * @return true if set was successful
   */
  public boolean setDisplayName(String displayName);

  /**
   * Sets the large icon.
   *
   * @param largeIcon the large icon of the activity to be set
   * @return true if set was successful
   */
  public boolean setLargeIcon(String largeIcon);

  /**
   * Sets the small icon.
   * @param smallIcon the small icon to be set
   * @return true if set was successful
   */
  public boolean setSmallIcon(String smallIcon);
}
