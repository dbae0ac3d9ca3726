/*
 * Translates between the model's protocol types and the short protocol codes in the station's XML.
 * Locomotive codes are a letter plus a digit (D0 to D4, M1 to M5, X0), and accessory codes are a
 * single letter. The parsers look only at the first character. Unmapped values yield an empty
 * string, NONE or DEFAULT instead of failing.
 */
package nl.gallafen.train.control3;

import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.util.FeedbackState;
import nl.gallafen.util.ValueParser;

public final class ProtocolMapper {

	/**
	 * isShortLoconetAddress only affects the DCC branch; for example, 126 steps on a short address
	 * give D2.
	 */
	public static String protocolCode( final DecoderConfig decoderConfig, final boolean isShortLoconetAddress ) {
		String value;
		// DCC and MFX are checked before the Motorola config type, and a Motorola protocol without
		// a MotorolaProtocol falls back to M4.
		if ( decoderConfig.getProtocol() == ProtocolType.DCC ) {
			final int steps = decoderConfig.getSpeedSteps();
			value = speedStepCode( steps, isShortLoconetAddress );
		} else if ( decoderConfig.getProtocol() == ProtocolType.MFX )
			value = "X0";
		else if ( decoderConfig instanceof MotorolaProtocol ) {
			final MotorolaProtocol motorolaConfig = (MotorolaProtocol) decoderConfig;
			value = motorolaCode( motorolaConfig );
		} else if ( decoderConfig.getProtocol() == ProtocolType.MOTOROLA )
			value = "M4";
		else
			value = "";
		return value;
	}

	/**
	 * Only 14, 28 and 126 steps are mapped; 14 gives D0 whatever the address length, and any other
	 * count gives an empty string.
	 */
	public static String speedStepCode( final int steps, final boolean isShortLoconetAddress ) {
		String protocol;
		switch ( steps ) {
		case 14 :
			protocol = "D0";
			break;
		case 28 :
			protocol = isShortLoconetAddress ? "D1" : "D3";
			break;
		case 126 :
			protocol = isShortLoconetAddress ? "D2" : "D4";
			break;
		default :
			protocol = "";
			break;
		}
		return protocol;
	}

	/**
	 * Several variants share a code: DELTA and C80 both give M2, and C90X and M27 both give M5.
	 */
	public static String motorolaCode( final MotorolaProtocol decoderConfig ) {
		String value;
		switch ( decoderConfig.getVariant() ) {
		case OLD :
			value = "M1";
			break;
		case DELTA :
		case C80 :
			value = "M2";
			break;
		case M28 :
			value = "M3";
			break;
		case C90 :
			value = "M4";
			break;
		case C90X :
		case M27 :
			value = "M5";
			break;
		default :
			value = "";
			break;
		}
		return value;
	}

	/**
	 * Only the first character counts, so "D0" and "D3" both give DCC; null, empty or unknown
	 * letters give NONE.
	 */
	public static ProtocolType parseProtocolType( final String protocol ) {
		ProtocolType value;
		if ( ( protocol == null ) || ( protocol.length() == 0 ) )
			value = ProtocolType.NONE;
		else
			switch ( protocol.charAt( 0 ) ) {
			case 'M' :
				value = ProtocolType.MOTOROLA;
				break;
			case 'D' :
				value = ProtocolType.DCC;
				break;
			case 'X' :
				value = ProtocolType.MFX;
				break;
			case 'S' :
				value = ProtocolType.SELECTRIX;
				break;
			case 'A' :
				value = ProtocolType.ANALOG;
				break;
			default :
				value = ProtocolType.NONE;
				break;
			}
		return value;
	}

	/**
	 * The BUS accessory type is written with the letter X.
	 */
	public static String protocolPrefix( final Accessory decoderType ) {
		String protocol;
		switch ( decoderType ) {
		case MOTOROLA :
			protocol = "M";
			break;
		case BUS :
			protocol = "X";
			break;
		case DCC :
			protocol = "D";
			break;
		default :
			protocol = "";
			break;
		}
		return protocol;
	}

	/**
	 * Null, empty or unknown first letters give DEFAULT.
	 */
	public static Accessory parseProtocol( final String protocol ) {
		Accessory value;
		if ( ( protocol == null ) || ( protocol.length() == 0 ) )
			value = Accessory.DEFAULT;
		else
			switch ( protocol.charAt( 0 ) ) {
			case 'M' :
				value = Accessory.MOTOROLA;
				break;
			case 'D' :
				value = Accessory.DCC;
				break;
			case 'S' :
				value = Accessory.SELECTRIX;
				break;
			case 'A' :
				value = Accessory.ANALOG;
				break;
			default :
				value = Accessory.DEFAULT;
				break;
			}
		return value;
	}

	/**
	 * Rescales a speed reported against baseSteps to the decoder's step count with integer
	 * division. For example, 63 of 126 base steps on a 28-step decoder gives 28 * 63 / 126 = 14. A
	 * base of 0, a speed of 0 or below, or equal step counts return the value unchanged.
	 */
	public static int scaleSpeed( final Locomotive loc, final int scaledSpeed, final int baseSteps ) {
		int speed;
		if ( ( baseSteps == 0 ) || ( scaledSpeed <= 0 ) )
			speed = scaledSpeed;
		else {
			final int locSteps = loc.getDecoderConfig().getSpeedSteps();
			if ( locSteps == baseSteps )
				speed = scaledSpeed;
			else
				speed = locSteps * scaledSpeed / baseSteps;
		}
		return speed;
	}

	/**
	 * Text that parses to a negative number, or that falls back to -1, gives UNKNOWN; 0 gives off
	 * and any positive value gives on.
	 */
	public static FeedbackState parseFeedbackState( final String text ) {
		final int value = ValueParser.parseInt( text, -1 );
		if ( value < 0 )
			return FeedbackState.UNKNOWN;
		return FeedbackState.of( value > 0 );
	}

	private ProtocolMapper() {}
}
