package nl.gallafen.train.output;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns step lists into PM32 messages: one message a step, to the group of its unit, with the
 * output, the pulse code and the offset as data. A low level switches the output green, any
 * other code red.
 */
public final class StepEncoder {

  private StepEncoder() {
  }

  public static List<Pm32Message> encode(StepList steps, boolean positive) {
    List<Pm32Message> result = new ArrayList<>(steps.size());
    for (int i = 0; i < steps.size(); i++) {
      int code = steps.getCode(i);
      MessageType type = code == PulseType.PULSE_LOW.getCode() ?
        MessageType.SWITCH_GREEN : MessageType.SWITCH_RED;
      result.add(Pm32Message.build(positive, false, steps.getUnit(i), type,
        steps.getOutput(i), code, steps.getOffset(i)));
    }
    return result;
  }
}
