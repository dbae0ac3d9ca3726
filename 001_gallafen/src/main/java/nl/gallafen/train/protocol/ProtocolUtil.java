/*
 * Converts between model values (decoders, addresses, speeds, directions) and the integer fields
 * used on the wire, and maps protocol codes to decoders or protocol lists. Most methods switch on
 * the ProtocolType of the given decoder or config. Encode and decode methods pair up: addresses
 * sit from bit 2 upward, leaving bit 0 as a flag that isOddAddress tests. DCC and Motorola speeds
 * are shifted by one step, and bit 7 of a speed byte holds the direction.
 */
package nl.gallafen.train.protocol;

import java.util.Collection;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.decoder.Decoder;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.decoder.NullDecoders;
import nl.gallafen.train.model.decoder.ProtocolOption;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.model.decoder.SpecialDecoders;
import nl.gallafen.train.model.decoder.TrackDecoders;
import nl.gallafen.util.ImmutableList;

/**
 * Protocol helper methods and constants
 *
 */
public final class ProtocolUtil {

  public static final int DCC_MAX_ADDRESS = 128;

  public static final int MAX_SPEED_STEP = 0xf;

  public static final int FUNCTION_BIT = 1;

  public static final int BUS_FLAG = 1 << 1;

  /**
   * @param protocol protocol
   * @param address address
   */
  public static int decodeAddress(final Decoder protocol, final int address) {
    switch (protocol.getProtocol()) {
      case DCC, MOTOROLA -> {
        // Drops the two low flag bits and keeps 14 address bits, so 401 (0x191) decodes to 100.
        return (address >>> 2) & 0x3FFF;
      }
      case SELECTRIX2 -> {
        // Reverses the SELECTRIX2 packing of encodeAddress: hundreds in bits 9 to 15, remainder in
        // bits 2 to 8.
        return ((((address >>> 9) & 0x7F) * 100) + ((address >>> 2) & 0x7F));
      }
    }

    return 0;
  }

  /**
   * @param value value
   */
  public static boolean isOddAddress(final int value) {
    return (value & FUNCTION_BIT) != 0;
  }

  /**
   * @param protocol protocol
   * @param address address
   */
  public static int encodeAddress(final DecoderConfig protocol, final int address) {
    switch (protocol.getProtocol()) {
      case DCC, MOTOROLA -> {
        final int bits = (address << 2) & 0xFFFF;
        // Bit 0 marks a 14-step advanced-speed config, so DCC address 100 with 14 steps encodes as
        // 400 | 1 = 401; decodeAddress shifts that bit away.
        return supportsAdvancedSpeed(protocol) ? bits | 1 : bits;
      }
      case SELECTRIX2 -> {
        // Address 1234 gives 12 << 9 | 34 << 2 = 6144 + 136 = 6280, which decodeAddress turns back
        // into 12 * 100 + 34.
        return ((address / 100) & 0x7F) << 9 | ((address % 100) & 0x7F) << 2;
      }
      default -> {
        return 0;
      }
    }
  }

  public static int getPreambleLength(final DecoderConfig protocol, final int speed,
                                      final int groupCount) {
    return switch (protocol.getProtocol()) {
      // For DCC the length depends on whether speed is below groupCount and whether the config has
      // fewer than 32 steps, e.g. speed 2, groupCount 4, 28 steps gives 1, while 128 steps with
      // speed 4 and groupCount 4 gives 7.
      case DCC -> speed < groupCount ? (protocol.getSpeedSteps() < 32 ? 1 : 5) : (protocol.getSpeedSteps() < 32 ? 3 : 7);
      case MOTOROLA -> 2;
      case SELECTRIX2 -> 4;

      default -> 0;
    };
  }

  /**
   * @param code protocol code, only the lower four bits are used
   * @param stepBit flag choosing between the two decoder variants
   * @return protocol
   */
  public static Decoder protocolForCode(final int code, final boolean stepBit) {
    // Codes 1, 3 and 2 each map to a pair of decoders chosen by stepBit; codes 4, 5 and 7 ignore
    // it; all other codes give the null decoder.
    return switch (code & 0xf) {
      case 1, 3 -> stepBit ? TrackDecoders.FIRST : TrackDecoders.SECOND;
      case 2 -> stepBit ? ProtocolOption.LONG : ProtocolOption.SHORT;
      case 4 -> SpecialDecoders.PRIMARY;
      case 5, 7 -> TrackDecoders.THIRD;
      default -> NullDecoders.DEFAULT;
    };
  }

  public static int encodeSpeed(final DecoderConfig protocol, final int speed,
                                final boolean isCompoundGroup) {
    // Zero or negative speed means stop; in a compound group it encodes as 1 when the protocol
    // reports an extra step, otherwise as 0.
    if (speed <= 0) {
      if (isCompoundGroup) {
        final boolean step1 = protocol.getProtocol().hasExtraStep();

        return step1 ? 1 : 0;
      }
      return 0;
    }

    final int traits = switch (protocol.getProtocol()) {
      // DCC and Motorola skip the extra step, so speed 5 encodes as 6; the 7-bit mask keeps bit 7
      // free for the direction.
      case DCC, MOTOROLA -> speed + 1;

      default -> speed;
    };

    return traits & 0x7f;
  }

  public static int decodeSpeed(final DecoderConfig protocol, final int speed) {
    // Strips the direction bit first; for DCC and Motorola raw 6 decodes to 5, while raw 0 and 1
    // both decode to 0.
    final var mask = speed & 0x7f;

    return switch (protocol.getProtocol()) {

      // Take extra step into account
      case DCC, MOTOROLA -> mask > 1 ? mask - 1 : 0;

      default -> mask;
    };
  }

  public static int encodeDirection(final Direction direction) {
    // Sets the same bit 7 that decodeDirection tests and that decodeSpeed masks off.
    return direction.isBackward() ? 128 : 0;
  }

  public static Direction decodeDirection(final int value) {
    return (value & 0x80) != 0 ? Direction.BACKWARD : Direction.FORWARD;
  }

  public static boolean supportsAdvancedSpeed(final DecoderConfig protocol) {
    // Only 14-step
    if (protocol.getSpeedSteps() == 14) {
      final ProtocolType type = protocol.getProtocol();

      // The cast is reached only for Motorola configs, which must then be ProtocolOption
      // instances.
      return type == ProtocolType.DCC || (type == ProtocolType.MOTOROLA
        && ((ProtocolOption) protocol).isExtended());
    }
    return false;
  }

  /**
   * @param code protocol code, only the lower four bits are used
   */
  public static ImmutableList protocolsForCode(final int code) {
    // Codes not listed here give an empty ImmutableList and no exception.
    return switch (code & 0xf) {
      case 0 -> ImmutableList.of(ProtocolType.SELECTRIX);
      case 2 -> ImmutableList.of(ProtocolType.SELECTRIX, ProtocolType.SELECTRIX2);
      case 4 ->
        ImmutableList.of(ProtocolType.SELECTRIX, ProtocolType.SELECTRIX2, ProtocolType.DCC);
      case 5 ->
        ImmutableList.of(ProtocolType.SELECTRIX, ProtocolType.SELECTRIX2, ProtocolType.MOTOROLA);
      case 6 -> ImmutableList.of(ProtocolType.DCC);
      case 7 -> ImmutableList.of(ProtocolType.MOTOROLA);
      case 11 -> ImmutableList.of(ProtocolType.SELECTRIX, ProtocolType.SELECTRIX2,
        ProtocolType.DCC, ProtocolType.MOTOROLA);

      // Unknown protocols
      default -> ImmutableList.of();
    };
  }

  /**
   * @param builder target to register text elements in
   * @param protocols source list of protocols
   */
  public static void appendProtocolNames(final StringBuilder builder, final Collection protocols) {
    var firstLine = true;

    // The separator is written before each element after the first, before its name is looked up.
    for (final var protocol : protocols) {
      if (firstLine) {
        firstLine = false;
      } else {
        builder.append(" + ");
      }

      final String value;
      switch ((ProtocolType) protocol) {
        case SELECTRIX -> value = "SX1";
        case SELECTRIX2 -> value = "SX2";
        case DCC -> value = "DCC";
        case MOTOROLA -> value = "MM";

        // Ignoring all others
        default -> value = null;
      }

      if (value != null) {
        builder.append(value);
      }
    }
  }

  /**
   * Utility class
   */
  private ProtocolUtil() {
  }
}
