package nl.gallafen.train.control;

import nl.gallafen.train.accessory.Specifics;

/**
 * The specifics of an interface as they change: the new ones and the ones they replace. One
 * snapshot is shared by every item bound to the interface.
 */
public final class TrainPosition {

  private final Specifics specifics;
  private final Specifics previous;

  public TrainPosition(Specifics specifics, Specifics previous) {
    this.specifics = specifics;
    this.previous = previous;
  }

  public Specifics getSpecifics() {
    return specifics;
  }

  public Specifics getPrevious() {
    return previous;
  }
}
