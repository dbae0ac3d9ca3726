/*
 * Maps decoder, protocol and address enums to and from small integer wire codes, and scales raw
 * readings to floats. mapDecoderCode picks a code by protocol, using mapCategory for Motorola
 * decoders and mapFunctionCode for DCC, while the decode methods read only the low four bits of a
 * code.
 */
package nl.gallafen.train.firmware;

import nl.gallafen.train.control.MessageFilter;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.decoder.Decoder;
import nl.gallafen.train.model.decoder.DecoderCategory;
import nl.gallafen.train.model.decoder.DecoderKind;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.decoder.MotorolaDecoder;
import nl.gallafen.train.model.decoder.Accessory;

/** Numeric mappings between protocol enums and wire codes. */
public class ProtocolCodes {

  public static final int DEFAULT_MAX = 20;

  /**
   * Only function codes 14, 27, 28 and 126 have their own values, and longAddr matters only for
   * 126 (81 versus 65); every other code maps to 1.
   */
  public static int mapFunctionCode(int function, boolean longAddr) {
    switch (function) {
      case 14:
        return 17;
      case 27:
        return 33;
      case 28:
        return 49;
      case 126:
        return longAddr ? 81 : 65;
      default:
        return 1;
    }
  }

  public static int mapCategory(DecoderCategory category) {
    switch (category) {
      case C80:
      case C90:
      case DELTA:
        return 18;
      case C90X:
        return 34;
      case M27:
        return 50;
      case M28:
        return 66;
      default:
        return 2;
    }
  }

  public static int mapDecoderCode(Decoder decoder, MessageFilter mode) {
    ProtocolType protocol = decoder.getProtocol();
    switch (protocol) {
      case MOTOROLA:
        if (decoder instanceof MotorolaDecoder) {
          MotorolaDecoder md = (MotorolaDecoder) decoder;
          return mapCategory(md.getCategory());
        } else if (decoder.getKind() == DecoderKind.MOTOROLA_OLD) {
          return 98;
        }
        return 18;
      case DCC:
        // The long form needs both an extended decoder and a filter that allows LONG addresses.
        boolean longAddr = decoder.isExtended() && mode.allows(DeviceAddress.LONG);
        return mapFunctionCode(decoder.getFunctionCode(), longAddr);
      case MFX:
        boolean longMfx = mode.isLongAddressAllowed(DeviceAddress.LONG);
        return longMfx ? 19 : 66;
    }
    // Reached by protocol types that have no case above.
    return 0;
  }

  public static int mapProtocolType(ProtocolType protocol, boolean multi) {
    switch (protocol) {
      case MOTOROLA:
        return 2;
      case DCC:
        return 1;
      case MFX:
        return multi ? 3 : 2;
      default:
        return 0;
    }
  }

  public static int mapAddressType(Accessory method) {
    switch (method) {
      case MOTOROLA:
        return 2;
      case DCC:
        return 1;
      default:
        return 0;
    }
  }

  public static ProtocolType decodeProtocol(int code) {
    // Only the low nibble counts, so 0x21 and 0x01 both decode to DCC.
    switch (code & 0x0f) {
      case 2:
        return ProtocolType.MOTOROLA;
      case 1:
        return ProtocolType.DCC;
      case 3:
        return ProtocolType.MFX;
      default:
        return ProtocolType.NONE;
    }
  }

  public static Accessory decodeAddressType(int code) {
    switch (code & 0x0f) {
      case 2:
        return Accessory.MOTOROLA;
      case 1:
        return Accessory.DCC;
      default:
        return Accessory.DEFAULT;
    }
  }

  public static float toVoltage(int raw) {
    // Linear scale: raw 0 gives 1.791667 and raw 100 gives about 12.208.
    return 0.104166664f * raw + 1.791667f;
  }

  public static float toPercentage(int raw) {
    // Raw 102 gives about 1.0.
    return 0.009803922f * raw;
  }

  private ProtocolCodes() {
  }
}
