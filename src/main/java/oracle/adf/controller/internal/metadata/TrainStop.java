package oracle.adf.controller.internal.metadata;

/**
 * Marker for the train stop of an activity.
 */
public interface TrainStop
{
}
