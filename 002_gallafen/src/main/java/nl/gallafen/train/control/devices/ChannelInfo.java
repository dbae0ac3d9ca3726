package nl.gallafen.train.control.devices;

import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.Measure;

/**
 * A measurement channel of a device: what it measures, the range of its raw values and the scaled
 * range they stand for, the thresholds with their colours, and the last raw value read.
 */
public final class ChannelInfo {

  private final int index;
  private final Measure measure;
  private final String name;
  private final String unit;
  private final int flags;
  private final float minScaled;
  private final float maxScaled;
  private final float maxValue;
  private final float[] thresholds;
  private final Color2[] colors;
  private final int value;

  public ChannelInfo(final int index,
                     final Measure measure,
                     final String name,
                     final String unit,
                     final int flags,
                     final float minScaled,
                     final float maxScaled,
                     final float maxValue,
                     final float[] thresholds,
                     final Color2[] colors) {
    this(index, measure, name, unit, flags, minScaled, maxScaled, maxValue, thresholds, colors, 0);
  }

  private ChannelInfo(final int index,
                      final Measure measure,
                      final String name,
                      final String unit,
                      final int flags,
                      final float minScaled,
                      final float maxScaled,
                      final float maxValue,
                      final float[] thresholds,
                      final Color2[] colors,
                      final int value) {
    this.index = index;
    this.measure = measure;
    this.name = name;
    this.unit = unit;
    this.flags = flags;
    this.minScaled = minScaled;
    this.maxScaled = maxScaled;
    this.maxValue = maxValue;
    this.thresholds = thresholds;
    this.colors = colors;
    this.value = value;
  }

  /**
   * @return the channel with the given raw value as its last reading
   */
  public ChannelInfo withValue(final int newValue) {
    return new ChannelInfo(index, measure, name, unit, flags, minScaled, maxScaled, maxValue, thresholds, colors,
            newValue);
  }

  public int getIndex() {
    return index;
  }

  public Measure getMeasure() {
    return measure;
  }

  public String getName() {
    return name;
  }

  public String getUnit() {
    return unit;
  }

  public int getFlags() {
    return flags;
  }

  public float getMaxValue() {
    return maxValue;
  }

  public int getThresholdCount() {
    return thresholds.length;
  }

  public float getThreshold(final int i) {
    return thresholds[i];
  }

  public Color2 getColor(final int i) {
    return colors[i];
  }

  public int getValue() {
    return value;
  }

  /**
   * Maps a raw value linearly onto the scaled range: 0 gives the scaled minimum, the maximum raw
   * value the scaled maximum.
   */
  public float getScaled(final float raw) {
    if (maxValue == 0f) {
      return minScaled;
    }
    return minScaled + (maxScaled - minScaled) * raw / maxValue;
  }

  /**
   * @return the last reading in the scaled range
   */
  public float getScaledValue() {
    return getScaled(value);
  }

  @Override
  public String toString() {
    return name + "=" + getScaledValue() + unit;
  }
}
