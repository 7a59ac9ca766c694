package oracle.adfinternal.controller.metrics;

/**
 * Metrics of the controller.
 */
public enum ControllerMetricDef
{
  REGION
}
