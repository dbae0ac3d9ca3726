package nl.gallafen.train.model;

/**
 * The time left, in milliseconds, before an object acts, such as a delayed switch.
 */
public final class Countdown {

  private final BaseObject item;
  private final int millis;

  public Countdown(final BaseObject item, final int millis) {
    this.item = item;
    this.millis = millis;
  }

  public BaseObject getItem() {
    return item;
  }

  public int getMillis() {
    return millis;
  }
}
