package nl.gallafen.train.model;

/**
 * The number a locomotive decoder is known by at the command station.
 */
public final class LocoIdentity {

  private final int number;

  public LocoIdentity(int number) {
    this.number = number;
  }

  public int getNumber() {
    return number;
  }
}
