package oracle.adfinternal.controller.util;

/**
 * Keys of the timed events of the controller.
 */
public enum TimedEventKey
{
  REGION_REFRESH,
  REGION_VALIDATE,
  REGION_VIEWABLE,
  PROCESS_REGION,
  CREATE_REGION_VIEWPORT
}
