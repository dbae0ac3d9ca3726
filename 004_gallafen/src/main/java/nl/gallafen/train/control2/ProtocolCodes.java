package nl.gallafen.train.control2;

import nl.gallafen.util.ValueParser;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.decoder.MotorolaDecoder;
import nl.gallafen.train.model.protocol.Protocol;

/**
 * Converts between decoder settings and the station's protocol code strings; an unknown input
 * gives an empty string or the default value rather than an exception.
 */
public final class ProtocolCodes {
  /**
   * Returns the code to use to address a locomotive decoder.
   *
   * @param spec DecoderSpec
   * @param longAddress Selects between the codes of the two address ranges.
   * @return Code to use to address the decoder, or an empty string.
   */
  public static String addressProtocolCode(DecoderSpec spec, boolean longAddress) {
    String s;
    Protocol protocol = spec.getProtocol();
    // DCC codes depend on speed steps and address range; 14 steps always give D0, and other step
    // counts give an empty code.
    if (protocol == Protocol.DCC) {
      s = speedStepCode(spec.getSpeedSteps(), longAddress);
    } else if (protocol == Protocol.MFX) {
      s = "X0";
    } else if (spec instanceof MotorolaDecoder) {
      s = mfxDecoderCode((MotorolaDecoder)spec);
    } else {
      s = "";
    }
    return s;
  }

  public static String speedStepCode(int steps, boolean longAddress) {
    String s;
    switch (steps) {
      case 14 :
        s = "D0";
        break;
      case 28 :
        s = longAddress ? "D1" : "D3";
        break;
      case 126 :
        s = longAddress ? "D2" : "D4";
        break;
      default :
        s = "";
        break;
    }
    return s;
  }

  public static String mfxDecoderCode(MotorolaDecoder decoder) {
    String s;
    switch (decoder.getType()) {
      case OLD :
        s = "M1";
        break;
      case DELTA :
      case C80 :
        s = "M2";
        break;
      case M28 :
        s = "M3";
        break;
      case C90 :
        s = "M4";
        break;
      case M27 :
      case C90X :
        s = "M5";
        break;
      default :
        s = "";
        break;
    }
    return s;
  }

  /**
   * Maps a protocol code to a protocol by its first character.
   *
   * @param s String containing a protocol code.
   * @return The protocol, or default if the code is empty or unknown.
   */
  public static Protocol parseProtocol(String s) {
    Protocol protocol;
    if (s == null || s.length() == 0) {
      protocol = Protocol.DEFAULT;
    } else {
      // Only the first character counts, so the D0 to D4 codes all map to DCC.
      switch (s.charAt(0)) {
        case'M':
          protocol = Protocol.MOTOROLA;
          break;
        case'S':
          protocol = Protocol.SELECTRIX;
          break;
        case'D':
          protocol = Protocol.DCC;
          break;
        case'A':
          protocol = Protocol.ANALOG;
          break;
        case'X':
          protocol = Protocol.MFX;
          break;
        default:
          protocol = Protocol.DEFAULT;
          break;
      }
    }
    return protocol;
  }

  public static String protocolLetter(DecoderProtocol base) {
    String s;
    switch (base) {
      case MOTOROLA :
        s = "M";
        break;
      case DCC :
        s = "D";
        break;
      default :
        s = "";
        break;
    }
    return s;
  }

  /**
   * Mapping of the accessory protocol codes to decoder types.
   * The first character of the code selects the decoder type.
   *
   * @param s String containing a code for the decoder type.
   * @return The decoder type, or default if the code is empty or unknown.
   */
  public static DecoderProtocol parseDecoderType(String s) {
    DecoderProtocol base;
    if (s == null || s.length() == 0) {
      base = DecoderProtocol.DEFAULT;
    } else {
      switch (s.charAt(0)) {
        case'M':
          base = DecoderProtocol.MOTOROLA;
          break;
        case'S':
          base = DecoderProtocol.SELECTRIX;
          break;
        case'D':
          base = DecoderProtocol.DCC;
          break;
        case'A':
          base = DecoderProtocol.ANALOG;
          break;
        default:
          base = DecoderProtocol.DEFAULT;
          break;
      }
    }
    return base;
  }

  public static int scaleSpeed(Locomotive2 loco, int speed, int base) {
    int scaled;
    // A base of 0 or a speed of 0 or less is passed through unchanged, which keeps -1 as its "no
    // speed" value. Otherwise, for example speed 64 on base 128 for a 28-step decoder gives 28 *
    // 64 / 128 = 14, rounded down.
    if (base == 0 || speed <= 0) {
      scaled = speed;
    } else {
      int steps = loco.getDecoder().getSpeedSteps();
      scaled = steps == base ? speed : steps * speed / base;
    }
    return scaled;
  }

  public static Boolean parseFlag(String s) {
    // Returns null for text that is not a number or is negative, false for 0 and true for any
    // positive value.
    int value = ValueParser.parseInt(s, -1);
    return value < 0 ? null : value > 0;
  }

  private ProtocolCodes() {
  }
}
