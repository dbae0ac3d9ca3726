/*
 * Static helpers that turn encoded numbers into model values and back: interface codes into speed
 * step counts, decoder details into feedback codes, and step indexes between protocol scales.
 * Others decode 16-bit addresses with orientation bits into detected addresses or vehicle chains,
 * and raw measurement bytes into numbers. One builds a fixed set of measurement channels with
 * colored thresholds. No state is kept, so the methods can be called in any order.
 */
package nl.gallafen.train.bidib;

import nl.gallafen.train.control.MessageFilter;
import nl.gallafen.train.control.ValueScale;
import nl.gallafen.train.device.Channel;
import nl.gallafen.train.model.BoosterState;
import nl.gallafen.train.model.DetectedAddress;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.model.Quantity;
import nl.gallafen.train.model.VehicleChain;
import nl.gallafen.train.model.VehicleInfo;
import nl.gallafen.train.model.decoder.AccessoryDecoder;
import nl.gallafen.train.model.decoder.DecodedItem;
import nl.gallafen.train.model.decoder.Decoder;
import nl.gallafen.train.model.decoder.DecoderKind;
import nl.gallafen.train.model.decoder.DecoderModel;
import nl.gallafen.ui.StatusColor;
import nl.gallafen.util.ImmutableList;

public final class Conversions {

  private Conversions() {}

  /**
   * Codes 0 and 4 give 14 steps, 1, 3 and 7 give 126, and 2 or any unlisted code falls back to 28.
   */
  public static int getSpeedStepCount( final int INTERFACE_CODE ) {
    switch ( INTERFACE_CODE ) {
      case 0:
      case 4:
        return 14;
      case 1:
      case 3:
      case 7:
        return 126;
      case 2:
      default:
        return 28;
    }
  }
  /**
   * Gets the feedback type of the specified element.
   * @param ELEMENT the element
   * @param FILTER decides between the alternative codes
   * @return the feedback type of the specified element
   */
  public static int getFeedbackType( final DecodedItem ELEMENT, final MessageFilter FILTER ) {
    final Decoder DECODER = ELEMENT.getDecoder();
    DecoderKind KIND = DECODER.getKind();
    int steps = ELEMENT.getSpeedSteps();
    // Vehicle kinds are tested before accessory kinds, so they take precedence. A count of 126
    // gives 1 only when the decoder is advanced and the filter accepts the address, otherwise 3;
    // unlisted counts give 2, like 28.
    if ( KIND.isVehicle() )
      switch ( steps ) {
        case 14:
          return 0;
        case 28:
          return 2;
        case 126:
          if ( DECODER.isAdvanced() && FILTER.matchesVehicle( ELEMENT.getAddress() ) )
            return 1;
          return 3;
        default:
          return 2;
      }
    if ( KIND.isAccessory() ) {
      // Only AccessoryDecoder instances carry a model: C90X gives 5, M27 and M28 give 6, and any
      // other model or decoder class drops through to 4.
      if ( DECODER instanceof AccessoryDecoder ) {
        DecoderModel model = ((AccessoryDecoder) DECODER).getModel();

        switch ( model ) {
          case C90X:
            return 5;

          case M27:
          case M28:
            return 6;
        }
      }
      return 4;
    }

    if ( KIND.isExtendedAccessory() )
      return ( FILTER.matchesAccessory( ELEMENT.getAddress() ) ) ? 7 : 4;

    return 15;
  }
  /**
   * Index 0 stays 0 and any negative index gives 1. For 14 steps, index 1 gives 2 and index 2
   * gives 11. For 28 steps, 1 gives 2, 2 gives 7 and 3 gives 11. Protocol 27 goes to ValueScale,
   * and any other protocol just adds 1.
   */
  public static int getNextIndex( int protocol, int index ) {
    if ( index == 0 )
      return 0;
    if ( index < 0 )
      return 1;

    switch ( protocol ) {
      case 27:
        return ValueScale.scaleUp( index, protocol );
      case 14:
        return 2 + 9 * (index - 1);
      case 28:
        return 2 + ((1 + 9 * (index - 1)) >> 1);
    }
    return index + 1;
  }
  /**
   * Undoes getNextIndex by integer division. For 28 steps, 7 gives 1 + 10 / 9 = 2 and 16 gives 1 +
   * 28 / 9 = 4, matching getNextIndex(28, 4) = 16. Index 1 maps back to -1.
   */
  public static int getPreviousIndex( int protocol, int index ) {
    if ( index == 0 )
      return 0;
    if ( index == 1 )
      return -1;

    switch ( protocol ) {
      case 27:
        return ValueScale.scaleDown( index, protocol );
      case 14:
        return 1 + ((index - 2) / 9);
      case 28:
        return 1 + (((index - 2) << 1) / 9);
    }
    return index - 1;
  }

  /**
   * Decodes a 14 bit address with its orientation in the two upper bits.
   */
  public static DetectedAddress withDirection( int encoded, DetectedAddress next, final boolean DIRECTION_KNOWN ) {
    // Keeps the low 14 bits as the address; the two bits above them pick the orientation. Codes 1
    // and 3 return next unchanged.
    final int ADDRESS = encoded & 16383;
    // After the shift, the mask keeps only the two orientation bits and ignores anything higher.
    // For example, 0x8005 gives address 5 with code 2, which becomes INVERTED when the direction
    // is known.
    encoded >>= 14;
    switch ( encoded & 3 ) {
      case 0:
        return DetectedAddress.of( ADDRESS, DIRECTION_KNOWN ? VehicleInfo.NORMAL : VehicleInfo.UNKNOWN, next );
      case 1:
        return next;
      case 2:
        return DetectedAddress.of( ADDRESS, DIRECTION_KNOWN ? VehicleInfo.INVERTED : VehicleInfo.UNKNOWN, next );
      default:
        break;
    }

    return next;
  }
  /**
   * Puts a 14 bit address, with its orientation in the two upper bits, in front of the chain.
   * Codes 1 and 3 (accessory addresses) return the chain unchanged.
   */
  public static VehicleChain appendAddress( int encoded, final VehicleChain CHAIN, final boolean DIRECTION_KNOWN ) {
    final int ADDRESS = encoded & 16383;
    encoded >>= 14;
    switch ( encoded & 3 ) {
      case 0:
        return VehicleChain.prepend( ADDRESS, DIRECTION_KNOWN ? Polarity.NORMAL : Polarity.UNKNOWN, CHAIN );
      case 2:
        return VehicleChain.prepend( ADDRESS, DIRECTION_KNOWN ? Polarity.INVERTED : Polarity.UNKNOWN, CHAIN );
      default:
        return CHAIN;
    }
  }
  /**
   * The drive format code of a vehicle, the reverse of getSpeedStepCount: 14 steps give 0, 28
   * steps 2 and 126 or more steps 3.
   */
  public static int getDriveFormat( final Locomotive LOCO ) {
    // Any count above 28 gives 3, not only 126, and 15 to 28 give 2.
    final int STEPS = LOCO.getDecoderConfig().getSpeedSteps();
    if ( STEPS <= 14 )
      return 0;
    if ( STEPS <= 28 )
      return 2;
    return 3;
  }
  /**
   * The scale coarsens as the code grows, and each result is divided by 1000. Below 16 it is the
   * code itself, then steps of 4, 16, 64 and 256 follow: 64 gives 0.208, 192 gives 5.376 and 250
   * gives 20.224. Code 254 gives 100, while 251 to 253 and above 254 give NaN.
   */
  public static float decodeVoltage( final int ENCODED ) {
    if ( ENCODED < 16 )
      return (ENCODED / 1000.0F);
    if ( ENCODED < 64 )
      return (((ENCODED - 12) << 2) / 1000.0F);
    if ( ENCODED < 128 )
      return (((ENCODED - 51) << 4) / 1000.0F);
    if ( ENCODED <= 192 )
      return (((ENCODED - 108) << 6) / 1000.0F);
    if ( ENCODED <= 250 )
      return (((ENCODED - 171) << 8) / 1000.0F);
    if ( ENCODED == 254 )
      return 100;
    return Float.NaN;
  }
  public static float decodeTenths( final int ENCODED ) {
    if ( ENCODED <= 250 )
      return (ENCODED / 10.0F);
    return Float.NaN;
  }
  /**
   * Only -30..127 is accepted: 226 gives -30, 255 gives -1, and 128 to 225 give NaN.
   */
  public static float decodeSignedByte( final int ENCODED ) {
    if ( ENCODED < 128 )
      return ENCODED;
    if ( ENCODED > 225 )
      return (ENCODED - 256);
    return Float.NaN;
  }
  /**
   * Bit 7 selects the unit: 0x85 gives 5 * 1000 = 5000, while 5 gives 5 * 100 = 500.
   */
  public static int decodeDuration( final int ENCODED ) {
    if ( ENCODED == 0 )
      return 0;
    if ( (ENCODED & 0x80) != 0 )
      return (ENCODED & 0x7F) * 1000;
    return ENCODED * 100;
  }
  /**
   * Bit 7 wins over the low bits, so 0x81 gives ON, not ALARM. Exactly 1 or 2 gives ALARM, and
   * every other value, 0 included, gives OFF.
   */
  public static BoosterState decodeAlarmState( final int ENCODED ) {
    if ( (ENCODED & 0x80) != 0 )
      return BoosterState.ON;
    if ( ENCODED != 1 && ENCODED != 2 )
      return BoosterState.OFF;
    return BoosterState.ALARM;
  }

  public static ImmutableList createMeasurementScales( final float CURRENT ) {
    final float[] VOLTAGE_SCALE = { 10, 12, 19, 24, 28 };
    final StatusColor[] VOLTAGE_COLOR = { StatusColor.CRITICAL, StatusColor.WARNING, StatusColor.GOOD, StatusColor.WARNING, StatusColor.CRITICAL };
    // The current thresholds scale with the given limit, so 4 gives 3, 3.5 and 4. Each threshold
    // pairs with the color at the same array index.
    final float[] CURRENT_SCALE = { 0.75F * CURRENT, 0.875F * CURRENT, CURRENT };
    final StatusColor[] CURRENT_COLOR = { StatusColor.GOOD, StatusColor.WARNING, StatusColor.CRITICAL };
    final float[] TEMPERATURE_SCALE = { 40, 60, 100 };
    final StatusColor[] TEMPERATURE_COLOR = { StatusColor.COOL, StatusColor.WARM, StatusColor.HOT };
    return ImmutableList.of(
        Channel.of( 1, Quantity.VOLTAGE, VOLTAGE_SCALE, VOLTAGE_COLOR ),
        Channel.of( 0, Quantity.CURRENT, CURRENT_SCALE, CURRENT_COLOR ),
        Channel.of( 2, Quantity.TEMPERATURE, TEMPERATURE_SCALE, TEMPERATURE_COLOR ) );
  }

}
