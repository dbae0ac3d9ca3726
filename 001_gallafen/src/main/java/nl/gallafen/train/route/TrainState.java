package nl.gallafen.train.route;

public enum TrainState {

  /**
   * The train has no run.
   */
  IDLE,

  START_TRAIN,

  WAITING_AUTOMATIC,

  WAITING_NEXT_BLOCK_ARRIVAL,

  ARRIVED_IN_NEXT_BLOCK,

  WAITING_TO_STOP,

  STOPPED_FOR_WAIT,

  WAIT_IN_BLOCK,

  WAIT_ON_STATION,

  /**
   * The run has ended.
   */
  FINISH;

  /**
   * @return <code>true</code> for {@link #WAITING_NEXT_BLOCK_ARRIVAL},
   *         {@link #ARRIVED_IN_NEXT_BLOCK} and {@link #WAITING_TO_STOP}.
   */
  public boolean isArriving() {
    // The three states between leaving a block and stopping in the next one.
    return this == WAITING_NEXT_BLOCK_ARRIVAL || this == ARRIVED_IN_NEXT_BLOCK || this == WAITING_TO_STOP;
  }

  /**
   * @return {@code true} for {@link #IDLE}: the train has no run.
   */
  /**
   * The states in which the train stands and waits: for an automatic start, or at a stop.
   */
  public boolean isWaiting() {
    return this == WAITING_AUTOMATIC || this == STOPPED_FOR_WAIT || this == WAIT_IN_BLOCK || this == WAIT_ON_STATION;
  }

  public boolean isNone() {
    return this == IDLE;
  }

  /**
   * @return {@code true} when the train waits on the station.
   */
  public boolean isWaitOnStation() {
    return this == WAIT_ON_STATION;
  }
}
