package nl.gallafen.train.control.sx22;

import java.util.Collection;

import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control.protocol.GenericProtocol;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control.protocol.Selectrix2Protocol;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.util.ImmutableList;

/**
 * <p>Decoder protocol.</p>
 *
 */
public final class ProtocolRegistry {
	
	/** Selectrix address boundary */
	public static final int FLAG_BIT = 1 << 7;
	
	/** Bits mask */
	public static final int ADDRESS_MASK = 0xF;
	
	/** Reverse flag */
	public static final int REVERSE_BIT = 0x01;
	
	/** Two-byte address flag */
	public static final int TWO_BIT = 0x02;
	
	/**
	 * @param protocol Node protocol
	 * @param value  SX2 value
	 * @return Machine address
	 */
	public static int decodeAddress(final DecoderType protocol, final int value) {
		final int address;
		final ProtocolType exact = protocol.getProtocol();
		switch (exact) {
		case SELECTRIX2:
			// SX2 keeps the hundreds in bits 9-15 and the remainder in bits 2-8. For example, 6280
			// gives 12 and 34, which is address 1234.
			address = (((value >>> 9) & 0x7F) * 100) + ((value >>> 2) & 0x7F);
			break;
		case MOTOROLA:
		case DCC:
			// DCC and MM keep a 14-bit address in bits 2-15. Bits 0-1 are flags and are ignored
			// here.
			address = (value >>> 2) & 0x3FFF;
			break;
		default:
			// Unknown protocols decode to 0, and encodeAddress also yields 0 for them.
			address = 0;
			break;
		}
		return address;
	}

	/**
	 * Is a Selectrix address odd?
	 * @param address4 SX1 value array
	 */
	public static boolean isOdd(int address4) {
		return (address4 & REVERSE_BIT) != 0;
	}

	/**
	 * Create SX2 address.
	 * @param node Node protocol
	 * @param access Machine address
	 * @return Encoded hex value
	 * @see #decodeAddress(DecoderType, int)
	 */
	public static int encodeAddress(final DecoderConfig node, final int access) {
		final int value;
		final ProtocolType exact = node.getProtocol();
		switch (exact) {
		case SELECTRIX2:
			// This is the inverse of decodeAddress. For example, 1234 gives (12 << 9) | (34 << 2)
			// = 6280.
			value = (((access / 100) & 0x7F) << 9) |
					(((access % 100) & 0x7F) << 2);
			break;
		case DCC:
		case MOTOROLA:
			final boolean longAddress = usesLongAddress(node);
			final int shifted = ((access << 2) & 0xFFFF);
			// A long address is marked in bit 0. For example, 300 encodes as 1200, or 1201 when
			// long.
			if (longAddress) {
				value = shifted | REVERSE_BIT;
			} else {
				value = shifted;
			}
			break;
		default:
			value = 0;
			break;
		}
		return value;
	}

	/**
	 * @param node Node protocol
	 * @param newEnabled A stop state requires a special code.
	 * @param speed Maximum speed
	 * @return Machine command speed step mode
	 */
	public static int getSpeedStepCode(DecoderConfig node, int newEnabled, int speed) {
		final int value;
		final ProtocolType exact = node.getProtocol();
		switch (exact) {
		case SELECTRIX2:
			value = 4;
			break;
		case MOTOROLA:
			value = 2;
			break;
		case DCC:
			// A step below the limit selects 1 or 5, and a step at or above it selects 3 or 7.
			// Which one depends on whether the decoder has fewer than 32 steps.
			if (newEnabled < speed) {
				value = (node.getSpeedSteps() < 32) ? 1 : 5;
			} else {
				value = (node.getSpeedSteps() < 32) ? 3 : 7;
			}
			break;
		default:
			value = 0;
			break;
		}
		return value;
	}

	/**
	 * Create non-specific decoder protocol from SX2 setting.
	 * @param address4 Optional address scheme
	 * @param modern Optional modern Digital Address mode
	 */
	public static DecoderType protocolFromCode(final int address4, final boolean modern) {
		final DecoderType other;
		// Only the low 4 bits select the kind. Codes 0, 6 and 8-15 are unknown.
		switch (address4 & 15) {
		case 1:
		case 3:
			other = modern ? DccProtocol.DEFAULT_28 : DccProtocol.ADDRESS_14;
			break;
		case 2:
			other = modern ? MotorolaProtocol.DEFAULT : MotorolaProtocol.OLD_VARIANT;
			break;
		case 4:
			other = Selectrix2Protocol.DEFAULT;
			break;
		case 5:
		case 7:
			other = DccProtocol.ADDRESS_126;
			break;
		default:
			other = GenericProtocol.DEFAULT_INSTANCE;
			break;
		}
		return other;
	}
	
	/**
	 * <p>
	 * Create SX2 value.
	 * </p>
	 * @param node Node
	 * @param newEnabled Enabled flag
	 * @param reverse Reverse flag
	 * @return Encoded speed
	 */
	public static int encodeSpeed(final DecoderConfig node, int newEnabled, final boolean reverse) {
		final ProtocolType exact = node.getProtocol();
		final int output;
		if (newEnabled > 0) {
			switch (exact) {
			case DCC:
			case MOTOROLA:
				// DCC and MM values are one higher than the step, e.g. step 10 is sent as 11. This
				// keeps value 1 free for the reverse stop below.
				output = newEnabled + 1;
				// Add 1 to skip command zero
				break;
			case SELECTRIX:
			case SELECTRIX2:
			default:
				output = newEnabled;
				break;
			}
		} else {
			if (reverse && exact.hasReverseStop()) {
				output = 1;
			} else {
				output = 0;
			}
		}
		// The result is masked to 7 bits so bit 7 stays free for the direction (see
		// encodeDirection). For DCC, step 127 becomes 128 and masks to 0.
		return output & 0x7F;
	}

	/**
	 * <p>
	 * Derive locomotive speed step from SX2 value.
	 * </p>
	 * @param node Node
	 * @param value Decoder value
	 * @return Speed step setting
	 */
	public static int decodeSpeed(final DecoderConfig node, int value) {
		// This drops the direction bit. For DCC and MM, values 0 and 1 both decode to 0.
		int speed = value & 0x7F;
		final int output;
		final ProtocolType exact = node.getProtocol();
		switch (exact) {
		case DCC:
		case MOTOROLA:
			if (speed > 1) {
				speed--;
			} else {
				speed = 0;
			}
			output = speed;
			break;
		case SELECTRIX:
		case SELECTRIX2:
		default:
			output = speed;
			break;
		}
		return output;
	}
	
	/**
	 * Create SX2 value.
	 * @param direction backward flag
	 * @return encoded enabled
	 */
	public static int encodeDirection(final Direction2 direction) {
		final int output;
		if (direction.isBackward()) {
			output = 128;
		} else {
			output = 0;
		}
		return output;
	}
	
	/**
	 * Create SX2 value.
	 * @param value backward enabled
	 * @return backward flag
	 */
	public static Direction2 decodeDirection(final int value) {
		final Direction2 output;
		if ((value & 0x80) != 0) {
			output = Direction2.BACKWARD;
		} else {
			output = Direction2.FORWARD;
		}
		return output;
	}

	/**
	 * @param node Node
	 * @return Is this a two-byte address?
	 */
	public static boolean usesLongAddress(final DecoderConfig node) {
		boolean result = false;
		// Only 14-step configurations can use a long address. For MOTOROLA the node must be a
		// MotorolaProtocol, or the cast fails.
		if (node.getSpeedSteps() == 14) {
			final ProtocolType exact = node.getProtocol();
			switch (exact) {
			case DCC:
				result = true;
				break;
			case MOTOROLA:
				result = ((MotorolaProtocol)node).isAddressed();
			default:
				break;
			}
		}
		return result;
	}

	/**
	 * @param address Protocol identifier
	 * @return List of protocols
	 */
	public static ImmutableList protocolsFor(final int address) {
		final ImmutableList protocols;
		// The low 4 bits select the protocol set. Unlisted codes give an empty list.
		switch (address & 15) {
		case 0:
			protocols = ImmutableList.of(ProtocolType.SELECTRIX);
			break;
		case 2:
			protocols = ImmutableList.of(ProtocolType.SELECTRIX, ProtocolType.SELECTRIX2);
			break;
		case 4:
			protocols = ImmutableList.of(ProtocolType.SELECTRIX, ProtocolType.SELECTRIX2, ProtocolType.DCC);
			break;
		case 5:
			protocols = ImmutableList.of(ProtocolType.SELECTRIX, ProtocolType.SELECTRIX2, ProtocolType.MOTOROLA);
			break;
		case 6:
			protocols = ImmutableList.of(ProtocolType.DCC);
			break;
		case 7:
			protocols = ImmutableList.of(ProtocolType.MOTOROLA);
			break;
		case 11:
			protocols = ImmutableList.of(ProtocolType.SELECTRIX, ProtocolType.SELECTRIX2, ProtocolType.DCC,
					ProtocolType.MOTOROLA);
			break;
		default:
			protocols = ImmutableList.empty();
			break;
		}
		return protocols;
	}

	/**
	 * Append address protocols to string builder.
	 * @param output output
	 * @param protocols Protocols
	 */
	public static void appendProtocols(StringBuilder output, Collection<ProtocolType> protocols) {
		boolean first = true;
		for (ProtocolType protocol : protocols) {
			if (first) {
				first = false;
			} else {
				output.append(" + ");
			}
			switch (protocol) {
			case DCC:
				output.append("DCC");
				break;
			case MOTOROLA:
				output.append("MM");
				break;
			case SELECTRIX:
				output.append("SX1");
				break;
			case SELECTRIX2:
				output.append("SX2");
				break;
			default:
				break;
			}
		}
	}
	
	/** Not meant to be instantiated. */
	private ProtocolRegistry() {}
}
