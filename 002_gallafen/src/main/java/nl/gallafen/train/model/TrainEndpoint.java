package nl.gallafen.train.model;

/**
 * Special {@link WaitingPeriod} of a {@link Train2}.
 */
public final class TrainEndpoint extends WaitingPeriod {

  /**
   * Creates a new endpoint with a waiting time only.
   * @param timeout the waiting time
   * @param nextOf the train
   * @return the created event, {@code null} if no train is given
   */
  public static TrainEndpoint createBefore(long timeout, Train2 nextOf) {
    // A null train yields null rather than an event, so callers must check the result.
    return (nextOf != null) ? new TrainEndpoint(timeout, 0, nextOf,
      WaitPosition.DEFAULT, false) : null;
  }

  /**
   * Creates a new endpoint with a start time only.
   * @param after the train
   * @param timeout the start time
   * @return the created event, {@code null} if no train is given
   */
  public static TrainEndpoint createAfter(Train2 after, long timeout) {
    // Here the waiting time is zero and only the start time is set.
    return (after != null) ? new TrainEndpoint(0, timeout,
      after, WaitPosition.DEFAULT, false) : null;
  }

  /**
   * Creates a new waiting train endpoint.
   * @param waitingTime the waiting time
   * @param train the train
   * @param timeout the start time
   * @param source the waiting position
   * @return the created event, {@code null} if no train is given
   */
  public static TrainEndpoint create(long waitingTime, Train2 train,
      long timeout, WaitPosition source) {
    return (train != null) ? new TrainEndpoint(waitingTime, timeout,
      train, source, false) : null;
  }

  /**
   * Creates a new end event.
   * @param waitingTime the waiting time
   * @param timeout the start time
   * @param train then train to create event for
   * @return the created end event
   */
  private static TrainEndpoint createEnd(long waitingTime,
      long timeout, Train2 train) {
    // End events always use the END position, whatever position the source event had.
    return new TrainEndpoint(waitingTime, timeout, train, WaitPosition.END, true);
  }

  private final boolean end;

  /**
   * Creates a new train endpoint.
   * @param waitingTime the waiting time
   * @param start the start time
   * @param train the train to wait
   * @param source the waiting position
   * @param end {@code true} for an end event
   */
  private TrainEndpoint(long waitingTime, long start,
      Train2 train, WaitPosition source, boolean end) {
    super(waitingTime, start, train, source);
    this.end = end;
  }

  /**
   * @return {@code true} if this is an end event
   */
  public final boolean isEnd() {
    return end;
  }

  /**
   * @return {@code true} if the route goes on past this endpoint: it is not an end event
   */
  public final boolean isOpen() {
    return !end;
  }

  /**
   * @return {@code true} if the train may pass this endpoint now: no waiting time remains
   */
  public final boolean isPassable() {
    return remaining() <= 0;
  }

  /**
   * @return {@code true} if the train is locked at this endpoint: an end event
   */
  public final boolean isLocked() {
    return end;
  }

  /**
   * @return {@code true} if the train is linked to this endpoint: its start time is set
   */
  public final boolean isLinked() {
    return hasElapsed();
  }

  /**
   * @return the train that waits
   */
  public final Train2 getTrain() {
    return (Train2) getKey();
  }


  public TrainEndpoint withPosition(long elapsed) {
    // Reused only if it is already an end event at this elapsed time; otherwise a new end event is
    // created even when only the end flag differs.
    if ((getElapsed() == elapsed) && end) {
      return this;
    }
    // The duration is carried over, and the result is always an end event.
    return createEnd(getDuration(), elapsed, (Train2) getKey());
  }

  public TrainEndpoint withTrain(Train2 train) {
    if (getKey() == train) {
      return this;
    }
    // A new train always produces a non-end event, even when this one was an end event.
    return new TrainEndpoint(getDuration(), getElapsed(), train, getSource(), false);
  }

  public TrainEndpoint asEnd() {
    // Turning into an end event switches the position to END.
    if (end) {
      return this;
    }
    return createEnd(getDuration(), getElapsed(), (Train2) getKey());
  }
}
