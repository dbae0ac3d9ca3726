package nl.gallafen.train.can;

import java.util.Iterator;
import java.util.Map;

import nl.gallafen.train.model.Function;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.SparseList;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.decoder.AnalogProtocol;
import nl.gallafen.train.model.decoder.DccDecoder;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.decoder.DefaultProtocol;
import nl.gallafen.train.model.decoder.FmzProtocol;
import nl.gallafen.train.model.decoder.MfxProtocol;
import nl.gallafen.train.model.decoder.MotorolaDecoder;
import nl.gallafen.train.model.decoder.MultiDecoder;
import nl.gallafen.train.model.decoder.Selectrix2Protocol;
import nl.gallafen.train.model.decoder.SelectrixDecoder;
import nl.gallafen.train.model.protocol.Protocol;

/**
 * Helpers for the values of the central station's configuration files.
 */
public final class TrainUtils {

  private TrainUtils() {
  }

  /**
   * Parses a decimal number, or a hexadecimal one prefixed with "0x" (as an mfx uid is written);
   * a missing or unparsable value gives the default.
   */
  public static int parseNumber(final String value, final int defaultValue) {
    if (value == null) {
      return defaultValue;
    }
    final String text = value.trim();
    try {
      if (text.startsWith("0x") || text.startsWith("0X")) {
        return (int) Long.parseLong(text.substring(2), 16);
      }
      return Integer.parseInt(text);
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  /**
   * The station's DCC protocol code of a step count: 14 steps is 1; 28 steps is 0 for a short
   * address and 3 for a long one; 126 steps is 2 for a short address and 4 for a long one. Other
   * counts give 0.
   */
  public static int speedStepsFor(final int speedSteps, final boolean shortAddress) {
    switch (speedSteps) {
      case 14:
        return 1;
      case 28:
        return shortAddress ? 0 : 3;
      case 126:
        return shortAddress ? 2 : 4;
      default:
        return 0;
    }
  }

  /**
   * A value of 1, or a missing or unparsable one, is forward; any other value is backward.
   */
  public static TrainDirection parseDirection(final String value) {
    return parseNumber(value, 1) == 1 ? TrainDirection.FORWARD : TrainDirection.BACKWARD;
  }

  /**
   * The loc type of a station type code: 0 electric, 1 diesel, 2 steam, other codes misc.
   */
  public static LocomotiveType locTypeFor(final int code) {
    switch (code) {
      case 0:
        return LocomotiveType.ELECTRIC;
      case 1:
        return LocomotiveType.DIESEL;
      case 2:
        return LocomotiveType.STEAM;
      default:
        return LocomotiveType.MISC;
    }
  }

  /**
   * The decoder of a protocol. For DCC the protocol code picks the steps: 1 gives 14, 2 or 4 give
   * 126, any other code (a missing one too) gives 28.
   */
  public static DecoderSpec parseAddress(final Protocol protocol, final String code) {
    switch (protocol) {
      case DCC:
        switch (parseNumber(code, 0)) {
          case 1:
            return DccDecoder.DCC_14;
          case 2:
          case 4:
            return DccDecoder.DCC_126;
          default:
            return DccDecoder.DCC_28;
        }
      case MOTOROLA:
        return MotorolaDecoder.DEFAULT;
      case SELECTRIX:
        return SelectrixDecoder.of(false, false);
      case SELECTRIX2:
        return Selectrix2Protocol.INSTANCE;
      case FMZ:
        return FmzProtocol.INSTANCE;
      case MFX:
        return MfxProtocol.INSTANCE;
      case MULTI:
        return MultiDecoder.MULTI;
      case ANALOG:
        return AnalogProtocol.INSTANCE;
      default:
        return DefaultProtocol.getDefault();
    }
  }

  /**
   * The function list of the functions by index (Integer to Function), 0..maxFunction.
   */
  public static SparseList createFunctionMap(final Map functions, final int maxFunction) {
    final Function[] entries = new Function[maxFunction + 1];
    for (final Iterator it = functions.entrySet().iterator(); it.hasNext();) {
      final Map.Entry entry = (Map.Entry) it.next();
      final int index = ((Integer) entry.getKey()).intValue();
      if (index >= 0 && index <= maxFunction)
        entries[index] = (Function) entry.getValue();
    }
    return SparseList.of(entries);
  }

  /**
   * Adds a function where the list has none, or has the unknown one and the new one is known;
   * functions already set are kept. Gives the same list when nothing changes.
   */
  public static SparseList mergeFunctionMap(final SparseList list, final Map functions) {
    SparseList result = list;
    for (final Iterator it = functions.entrySet().iterator(); it.hasNext();) {
      final Map.Entry entry = (Map.Entry) it.next();
      final int index = ((Integer) entry.getKey()).intValue();
      final Function current = result.get(index);
      final Function function = (Function) entry.getValue();
      if (current == null || current.equals(Function.UNKNOWN) && !function.equals(Function.UNKNOWN))
        result = result.withEntry(index, function);
    }
    return result;
  }
}
