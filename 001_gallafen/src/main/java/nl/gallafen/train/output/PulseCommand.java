package nl.gallafen.train.output;

import nl.gallafen.train.control.Step;

/**
 * A step that pulses one output of a module unit: the unit, the output, the pulse duration in
 * 1/60 s ticks, and the primary output with the offset of its secondary pulse; a negative primary
 * means the step has no primary output.
 */
public final class PulseCommand implements Step {

  private final int unit;
  private final int output;
  private final int duration;
  private final int primary;
  private final int secondary;

  public PulseCommand(int unit, int output, int duration, int primary, int secondary) {
    this.unit = unit;
    this.output = output;
    this.duration = duration;
    this.primary = primary;
    this.secondary = secondary;
  }

  public int getUnit() {
    return unit;
  }

  public int getOutput() {
    return output;
  }

  public int getDuration() {
    return duration;
  }

  public int getPrimary() {
    return primary;
  }

  public int getSecondary() {
    return secondary;
  }
}
