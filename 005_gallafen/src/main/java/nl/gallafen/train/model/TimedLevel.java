package nl.gallafen.train.model;

/**
 * A level that is reached in a time in seconds, such as a light dimmed up.
 */
public final class TimedLevel {

  private final LevelValue level;
  private final float seconds;

  public TimedLevel(final LevelValue level, final float seconds) {
    this.level = level;
    this.seconds = seconds;
  }

  public LevelValue getLevel() {
    return level;
  }

  public float getSeconds() {
    return seconds;
  }
}
