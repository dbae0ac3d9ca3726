/*
 * Static conversions between decoder settings and the numeric codes of the device protocol.
 * Speed-step modes and decoder variants map to counts, protocols and accessory modes map to codes
 * and back, and raw values decode to speed and fraction numbers. getFunctionCount picks among the
 * count tables by the decoder's protocol and the access rules.
 */
package nl.gallafen.train.b.manager;

import nl.gallafen.train.control.AddressAccessRules;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.MotorolaVariant;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.train.model.decoder.MotorolaVersion;

public class DecoderUtils {

  public static final int MAX_MODULES = 20;

  /**
   * Maps a speed-step mode code to a count: 0x7E gives 81 when long126 is set and 65 otherwise,
   * and any unlisted mode gives 1.
   */
  public static int speedSteps(int mode, boolean long126) {
    return switch (mode) {
      case 0x0E -> 17;
      case 0x1B -> 33;
      case 0x1C -> 49;
      case 0x7E -> long126 ? 81 : 65;
      default -> 1;
    };
  }

  /**
   * Variants not listed fall back to 2.
   */
  public static int speedStepsOfDecoder(MotorolaVariant family) {
    return switch (family) {
      case DELTA -> 18;
      case C80 -> 18;
      case C90 -> 18;
      case C90X -> 34;
      case M27 -> 50;
      case M28 -> 66;
      default -> 2;
    };
  }

  public static int getFunctionCount(DecoderConfig decoder, AddressAccessRules access) {
    return switch (decoder.getProtocol()) {
      // The long flag is set only when the decoder is special and the rules allow writing
      // Identifier.NONE; with mode 0x7E that yields 81 instead of 65.
      case DCC -> speedSteps(
                    decoder.getSpeedSteps(),
                    decoder.isSpecial() && access.allowsWrite(Identifier.NONE)
                  );
      // Gives 19 when the rules allow reading Identifier.NONE, otherwise 66.
      case MFX -> access.allowsRead(Identifier.NONE) ? 19 : 66;
      case MOTOROLA -> {
          if (decoder instanceof MotorolaProtocol) {
            yield speedStepsOfDecoder(((MotorolaProtocol) decoder).getVariant());
          }
          // MotorolaProtocol is checked first. For other decoders, only the old Motorola version
          // gives 98, and the rest give 18.
          if (decoder == MotorolaVersion.MOTOROLA_OLD) {
            yield 98;
          }
          yield 18;
        }
      // Any protocol other than DCC, MFX and Motorola gives 0.
      default -> 0;
    };
  }

  public static int protocolCode(ProtocolType protocol, boolean longAddress) {
    return switch (protocol) {
      case DCC -> 0x01;
      // mfx uses 0x03 with long addresses and 0x02 otherwise; 0x02 is also the Motorola code.
      case MFX -> longAddress ? 0x03 : 0x02;
      case MOTOROLA -> 0x02;
      default -> 0;
    };
  }

  /**
   * The protocol code of a decoder; mfx takes its long code where the access rules let mfx be
   * read.
   */
  public static int configCode(DecoderConfig decoder, AddressAccessRules access) {
    return protocolCode(decoder.getProtocol(), access.allowsRead(Identifier.NONE));
  }

  public static int addressMode(Accessory accessory) {
    return switch (accessory) {
      case DCC -> 0x01;
      case MOTOROLA -> 0x02;
      default -> 0;
    };
  }

  public static ProtocolType protocolOf(int code) {
    // Only the low four bits count, so 0x13 and 0x03 both give MFX; anything outside 1 to 3 gives
    // NONE.
    return switch (code & 0x0F) {
      case 1 -> ProtocolType.DCC;
      case 2 -> ProtocolType.MOTOROLA;
      case 3 -> ProtocolType.MFX;
      default -> ProtocolType.NONE;
    };
  }

  public static Accessory addressModeOf(int code) {
    // Low four bits only; anything but 1 or 2 gives DEFAULT.
    return switch (code & 0x0F) {
      case 1 -> Accessory.DCC;
      case 2 -> Accessory.MOTOROLA;
      default -> Accessory.DEFAULT;
    };
  }

  public static float decodeSpeed(int encoded) {
    // Linear decode: 0 gives 1.791667, and 24 gives 0.104166664 * 24 + 1.791667 = 4.291667.
    return 0.104166664F * encoded + 1.791667F;
  }

  public static float decodeFraction(int encoded) {
    // Linear scale: 102 gives about 1.0 and 255 about 2.5.
    return 0.009803922F * encoded;
  }

  private DecoderUtils() {}

}
