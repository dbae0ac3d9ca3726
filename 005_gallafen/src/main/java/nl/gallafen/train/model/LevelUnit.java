package nl.gallafen.train.model;

/**
 * The range a level is given in.
 */
public enum LevelUnit {

  /** output levels from 0 to 255 */
  LEVEL(255);

  private final int max;

  LevelUnit(final int max) {
    this.max = max;
  }

  public int getMax() {
    return max;
  }

  /**
   * @return the level in this unit, kept within 0 and the maximum
   */
  public int scale(final LevelValue level) {
    return Math.max(0, Math.min(max, level.getValue()));
  }
}
