package oracle.adfinternal.controller.metrics;

/**
 * Timers of the controller.
 */
public enum ControllerTimerDef
{
  REGION_BEGIN,
  REGION_END,
  REGION_GET_VIEWPORT,
  REGION_ACTION_EL
}
