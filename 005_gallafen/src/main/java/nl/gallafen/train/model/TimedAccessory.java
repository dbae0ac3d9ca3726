package nl.gallafen.train.model;

/**
 * An accessory with a time in seconds, such as the time it stays switched.
 */
public final class TimedAccessory {

  private final Accessory accessory;
  private final float seconds;

  public TimedAccessory(final Accessory accessory, final float seconds) {
    this.accessory = accessory;
    this.seconds = seconds;
  }

  public Accessory getAccessory() {
    return accessory;
  }

  public float getSeconds() {
    return seconds;
  }
}
