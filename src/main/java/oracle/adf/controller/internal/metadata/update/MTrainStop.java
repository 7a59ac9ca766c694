package oracle.adf.controller.internal.metadata.update;

import oracle.adf.controller.internal.metadata.TrainStop;

/**
 * Public interface for mutable TrainStop objects.
 *
 * @see TrainStop
 *
 * @oracle-internal
 */
public interface MTrainStop
  extends TrainStop, MUIInfo
{
  /**
   * Sets the outcome.
   * @param outcome the outcome of the train stop
   * @return true if set was successful
   */
  public boolean setOutcome(String outcome);

  /**
   * Sets the sequential attributes of the train stop.
   * @param sequential sequential attributes of the train stop
   * @return true if set was successful
   */
  public boolean setSequential(String sequential);

  /**
   * Sets the skip attributes of the train stop.
   * @param skip skip attributes of the train stop
   * @return true if set was successful
   */
  public boolean setSkip(String skip);

  /**
   * Sets the ignored attributes of the train stop.
   * @param ignored ignored attributes of the train stop
   * @return true if set was successful
   */
  public boolean setIgnored(String ignored);
}
