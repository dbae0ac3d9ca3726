package nl.gallafen.train.rmx;

import nl.gallafen.train.model.decoder.DccDecoder;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.decoder.Selectrix2Protocol;
import nl.gallafen.train.model.decoder.SelectrixDecoder;

/**
 * Utility-Klasse zum Mappen der Decoder-Typen des RMX auf das Domain-Objektmodell
 * und umgekehrt.
 * 
 */
public final class DecoderTypes {

  /**
   * Erzeugt den Decoder-Typ von der RMX-Repräsentation zum verwendeten Domain-Objektmodell.
   * 
   * @param code
   *            Repräsentation des Decoders, wie im RailModelX auf byte-Ebene dargestellt
   * @return Decoder
   */
  public static DecoderSpec fromDecoderId(final int code) {
    final DecoderSpec result;
    
    // Codes 4, 8, 11 and 14 have no mapping, and unknown codes give null; callers keep the
    // existing decoder in that case.
    switch (code) {
    case 2:
      result = SelectrixDecoder.SX;
      break;
    case 3:
      result = SelectrixDecoder.SX_EXT;
      break;
    case 5:
      result = SelectrixDecoder.SX_DUAL;
      break;
    case 6:
      result = SelectrixDecoder.SX_DUAL_EXT;
      break;
    case 7:
      result = Selectrix2Protocol.SX2;
      break;
    case 9:
    // Each DCC code pair is short address then long address, the inverse of toDecoderId.
    case 10:
      result = DccDecoder.DCC_14;
      break;
    case 12:
    case 13:
      result = DccDecoder.DCC_28;
      break;
    case 15:
    case 16:
      result = DccDecoder.DCC_126;
      break;
    default:
      result = null;
      break;
    }
    return result;
  }

  /**
   * Erzeugt den Decoder-Typ vom verwendeten Domain-Objektmodell zur RMX-
   * Repräsentation.
   * 
   * @param decoderSpec
   *            Decoder
   * @param shortDccAddress Short or long address
 * @return Ganzzahl-Repräsentation des Decoders, wie im RailModelX auf byte-Ebene
   *         dargestellt
   */
  public static int toDecoderId(final DecoderSpec decoderSpec, final boolean shortDccAddress) {
    final int result;
    
    switch (decoderSpec.getProtocol()) {
    case SELECTRIX:
      final SelectrixDecoder sxDecoderSpec = (SelectrixDecoder) decoderSpec;

      if (sxDecoderSpec.isDualChannel()) {
        result = sxDecoderSpec.isExtended() ? 6 : 5;
      } else {
        result = sxDecoderSpec.isExtended() ? 3 : 2;
      }
      break;
    case SELECTRIX2:
      result = 7;
      break;
    case DCC:
      final int speedSteps = decoderSpec.getSpeedSteps();
      if (speedSteps == 14) {
        result = shortDccAddress ? 9 : 10;
      } else if (speedSteps == 126) {
        result = shortDccAddress ? 15 : 16;
      } else {
        result = shortDccAddress ? 12 : 13;
      }
      break;
    default:
      // Unknown protocols map to 0, which fromDecoderId turns into null.
      result = 0;
      break;
    }
    return result;
  }

  private DecoderTypes() {
    // static use only
  }
}
