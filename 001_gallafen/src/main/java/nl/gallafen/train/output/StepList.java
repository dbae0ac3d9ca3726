package nl.gallafen.train.output;

import java.util.ArrayList;
import java.util.List;

/**
 * Output settings to be sent together: for each step the unit, the output of the unit, the pulse
 * code and the offset in ticks after which the output is set.
 */
public final class StepList {

  private final List<int[]> steps = new ArrayList<>();

  public void add(int unit, int output, int code, int offset) {
    steps.add(new int[] {unit, output, code, offset});
  }

  public int size() {
    return steps.size();
  }

  public boolean isEmpty() {
    return steps.isEmpty();
  }

  public int getUnit(int index) {
    return steps.get(index)[0];
  }

  public int getOutput(int index) {
    return steps.get(index)[1];
  }

  public int getCode(int index) {
    return steps.get(index)[2];
  }

  public int getOffset(int index) {
    return steps.get(index)[3];
  }
}
