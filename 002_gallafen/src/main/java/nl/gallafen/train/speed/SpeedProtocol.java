package nl.gallafen.train.speed;

/**
 * Smooths the measured speeds: the average of the last samples (at most the window size) is
 * given once the minimum number of samples has been taken; before that, and while suspended,
 * the result is NaN.
 */
final class SpeedProtocol {

  private final float[] samples;
  private final int minimum;
  private int count;
  private int next;
  private boolean suspended;

  SpeedProtocol(int window, int minimum) {
    this.samples = new float[window];
    this.minimum = minimum;
  }

  /**
   * @return the average of the samples taken so far, or NaN when too few were taken or the
   *         protocol is suspended
   */
  public synchronized float process(float speed) {
    if (suspended) {
      return Float.NaN;
    }
    samples[next] = speed;
    next = (next + 1) % samples.length;
    if (count < samples.length) {
      count++;
    }
    if (count < minimum) {
      return Float.NaN;
    }
    float sum = 0f;
    for (int i = 0; i < count; i++) {
      sum += samples[i];
    }
    return sum / count;
  }

  /**
   * Drops the samples and accepts no speed until the next reset.
   */
  public synchronized void suspend() {
    suspended = true;
    count = 0;
    next = 0;
  }

  /**
   * Drops the samples and accepts speeds again.
   */
  public synchronized void reset() {
    suspended = false;
    count = 0;
    next = 0;
  }
}
