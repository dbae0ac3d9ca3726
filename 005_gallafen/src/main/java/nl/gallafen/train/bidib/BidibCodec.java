package nl.gallafen.train.bidib;

import nl.gallafen.graphics.Color;
import nl.gallafen.train.model.BoosterState;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.DirectedAddress;
import nl.gallafen.train.model.Orientation;
import nl.gallafen.train.model.Quantity;
import nl.gallafen.train.model.cv.CvProtocol;
import nl.gallafen.train.model.cv.CvTable;
import nl.gallafen.train.model.cv.MotorolaTable;
import nl.gallafen.train.system.NodeFeatures;
import nl.gallafen.train.system.SpeedTable;
import nl.gallafen.train.b.model.Channel;
import nl.gallafen.util.ImmutableList;

/**
 * A utility class (Codec = coder/decoder) that helps to convert values from and to BiDiB values.
 */
public final class BidibCodec {

	/**
	 * Returns the number of simple speedsteps.
	 * <ul>
	 * 	<li>0: 14 steps</li>
	 * 	<li>1: 126 steps</li>
	 * 	<li>2: 28 steps</li>
	 * 	<li>3: 126 steps</li>
	 * 	<li>4: 14 steps</li>
	 * 	<li>7: 126 steps</li>
	 * </ul>
	 * Any other value gives 28 steps.
	 * @param portBitMap int
	 * @return int
	 */
	public static int speedSteps(final int portBitMap) {
		// Cases 2 and default both give 28, so any unknown format is treated as 28 steps.
		switch(portBitMap) {
		case 0:
		case 4:
			return 14;
		case 1:
		case 3:
		case 7:
			return 126;
		case 2:
			return 28;
		default:
			return 28;
		}
	}

	/**
	 * Finds and returns the decoder type code for the current configuration.
	 * @param decoder Decoder
	 * @param features NodeFeatures
	 * @return int
	 */
	public static int decoderType(final Decoder decoder, final NodeFeatures features) {
		final CvTable cv = decoder.getCvTable();
		final CvProtocol protocol = cv.getProtocol();
		final int steps = decoder.getSpeedSteps();
		int value;
		if(protocol.isNmra()) {
			switch(steps) {
				case 14:
					value = 0;
					break;
				case 28:
					value = 2;
					break;
				case 126:
					// 126 steps map to 1 only when both the CV table and the node allow direct
					// addressing for this decoder; otherwise 3.
					value = cv.supportsDirect() && features.isDirectCapable(decoder.getAddress()) ? 1 : 3;
					break;
				default:
					value = 2;
					break;
			}
		}
		else if(protocol.isMotorola()) {
			if(cv instanceof MotorolaTable) {
				switch(((MotorolaTable)cv).getDecoderKind()) {
					case C90X:
						value = 5;
						break;
					case M27:
					case M28:
						value = 6;
						break;
					default:
						value = 4;
						break;
				}
			}
			else {
				value = 4;
			}
		}
		else if(protocol.isDcc()) {
			value = features.isCvCapable(decoder.getAddress()) ? 7 : 4;
		}
		else {
			// Any protocol that is not NMRA, Motorola or DCC gives 15.
			value = 15;
		}
		return value;
	}

	/**
	 * Converts a local speed step to a BiDiB output value. A negative speed step gives 1,
	 * which means an emergency stop.
	 * @param speedsteps int
	 * @param speedstep int
	 * @return int
	 */
	public static int toInternalStep(final int speedsteps, final int speedstep) {
		// 0 is stop and every negative step gives 1, the emergency stop, before any scaling.
		switch(speedstep) {
		case 0:
			return 0;
		case -1:
			return 1;
		default:
			if(speedstep < 0) {
				return 1;
			}
		}
		int output = speedstep;
		switch(speedsteps) {
			case 14:
				// 14-step scaling spreads steps across the range: step 1 gives 2, step 14 gives
				// 119.
				output = (output - 1) * 9 + 2;
				break;
			case 28:
				// 28-step scaling halves the 14-step spacing, rounding up: step 1 gives 2, step 2
				// gives 7, step 28 gives 124.
				output = ((output - 1) * 9 + 1 >> 1) + 2;
				break;
			case 27:
				output = SpeedTable.toInternal(output, speedsteps);
				break;
			default:
				// Other step counts shift by one past the emergency-stop value: step 1 gives 2.
				output = speedstep + 1;
				break;
		};
		return output;
	}

	/**
	 * Converts an exported BiDiB speed value (8-bit, BiDiB) to a local speed step. A value of 1
	 * means an emergency stop and gives -1.
	 * <p>
	 * Note: This function does not revert <code>toInternalStep</code> exactly.
	 * @param speedsteps int
	 * @param speedstep int
	 * @return int
	 */
	public static int fromInternalStep(final int speedsteps, final int speedstep) {
		if(speedstep == 0) {
			return 0;
		}
		if(speedstep == 1) {
			return -1;
		}
		int internal = speedstep;
		switch(speedsteps) {
			case 14:
				// Integer division truncates, so values between steps round down: 2 to 10 all give
				// step 1.
				internal = (internal - 2) / 9 + 1;
				break;
			case 28:
				// Example for 28 steps: 7 gives (5 << 1) / 9 + 1 = 2, matching the forward
				// conversion.
				internal = (internal - 2 << 1) / 9 + 1;
				break;
			case 27:
				internal = SpeedTable.fromInternal(internal, speedsteps);
				break;
			default:
				internal = internal - 1;
				break;
		};
		return internal;
	}

	/**
	 * Constructs a direction object for a given address.
	 * @param address int
	 * @param dir DirectedAddress (current value)
	 * @param known boolean (direction known)
	 * @return DirectedAddress
	 */
	public static DirectedAddress withDirection(final int address, final DirectedAddress dir, final boolean known) {
		// The low 14 bits hold the address; bits 14 and 15 encode the direction.
		final int addr = address & 0x3FFF;
		// Codes 1 and 3 carry no usable direction, so the current value is returned unchanged.
		switch(address >> 14 & 0x03) {
			case 0x00:
				return DirectedAddress.of(addr, known ? Orientation.NORMAL : Orientation.UNKNOWN, dir);
			case 0x02:
				return DirectedAddress.of(addr, known ? Orientation.INVERTED : Orientation.UNKNOWN, dir);
			default:
				return dir;
		}
	}

	/**
	 * Convert a voltage value from BiDiB to Volts. Returns <code>Float.NaN</code> for possible input
	 * values where no voltage data is available or supported.
	 * @param bidibValue int
	 * @return float
	 */
	public static float toVolts(final int bidibValue) {
		final int value;
		if(bidibValue < 0x10) {
			value = bidibValue;
		}
		else if(bidibValue < 0x40) {
			// Each range uses a coarser step: 0x10 gives 16 mV, 0x40 gives (0x40 - 0x33) << 4 =
			// 208 mV.
			value = (bidibValue - 0x0C) << 2;
		}
		else if(bidibValue < 0x80) {
			value = (bidibValue - 0x33) << 4;
		}
		else if(bidibValue <= 0xC0) {
			// 0xC0 gives (0xC0 - 0x6C) << 6 = 5376 mV, i.e. 5.376 V.
			value = (bidibValue - 0x6C) << 6;
		}
		else if(bidibValue <= 0xFA) {
			value = (bidibValue - 0xAB) << 8;
		}
		else if(bidibValue == 0xFE) {
			// 0xFE reads as 100 V; 0xFB to 0xFD and 0xFF give NaN.
			value = 100000;
		}
		else {
			value = -1;
		}
		return value < 0 ? Float.NaN : (float)value / 1000;
	}

	/**
	 * Convert a value from BiDiB to tenths. Returns <code>Float.NaN</code> for possible input
	 * values where either state information or no data is available or supported.
	 * @param bidibValue int
	 * @return float
	 */
	public static float toTenths(final int bidibValue) {
		return bidibValue <= 0xFA ? (float)bidibValue / 10 : Float.NaN;
	}

	/**
	 * Convert a signed byte value from BiDiB to a float. Returns <code>Float.NaN</code> for possible
	 * input values where either state information or no data is available or supported.
	 * @param bidibValue int
	 * @return float
	 */
	public static float toSigned(final int bidibValue) {
		// 0x80 to 0xE1 are not numbers and give NaN; 0xE2 and above are negative, e.g. 0xFF gives
		// -1.
		return bidibValue < 0x80 ? bidibValue : bidibValue > 0xE1 ? bidibValue - 0x100 : Float.NaN;
	}

	/**
	 * Convert a current value from BiDiB to mA.
	 * @param bidibValue int
	 * @return int
	 */
	public static int toMilliamps(final int bidibValue) {
		if(bidibValue == 0) {
			return 0;
		}
		// With bit 7 set the low 7 bits count whole amps, e.g. 0x83 gives 3000 mA; otherwise 100
		// mA units, e.g. 0x05 gives 500 mA.
		return (bidibValue & 0x80) != 0 ? (bidibValue & 0x7F) * 1000 : bidibValue * 100;
	}

	/**
	 * Convert a booster state from BiDiB to a power status.
	 * @param bm int Bit map
	 * @return BoosterState
	 */
	public static BoosterState toStatus(final int bm) {
		// Bit 7 set means on regardless of the other bits; only the exact values 1 and 2 raise an
		// alarm.
		if((bm & 0x80) != 0) {
			return BoosterState.ON;
		}
		if(bm == 1 || bm == 2) {
			return BoosterState.ALARM;
		}
		return BoosterState.OFF;
	}

	/**
	 * Returns thresholds for simple monitors of booster states depending on the maximum current output
	 * for a given booster.
	 * @param maximumCurrent float
	 */
	public static ImmutableList thresholds(final float maximumCurrent) {
		// Voltage levels.
		final float[] UT = new float[] {10, 12, 19, 24, 28};
		// Each colour array must be as long as its threshold array and in the same order.
		final Color[] UC = new Color[] {Color.ALARM, Color.WARNING, Color.NORMAL, Color.WARNING, Color.ALARM};
		// Current levels.
		final float[] IT = new float[] {
			maximumCurrent * 0.75f, maximumCurrent * 0.875f, maximumCurrent
		};
		final Color[] IC = new Color[] {
			Color.NORMAL, Color.WARNING, Color.ALARM
		};
		// Temperatures.
		final float[] TT = new float[] {40, 60, 100};
		final Color[] TC = new Color[] {
			Color.LOW, Color.MEDIUM, Color.HIGH
		};
		// Channels 0, 1 and 2 are current, voltage and temperature respectively.
		return ImmutableList.of(
				Channel.create(1, Quantity.VOLTAGE, UT, UC), Channel.create(0, Quantity.CURRENT, IT, IC),
				Channel.create(2, Quantity.TEMPERATURE, TT, TC));
	}

	/** No instantiation of this class allowed. */
	private BidibCodec() { }
}
