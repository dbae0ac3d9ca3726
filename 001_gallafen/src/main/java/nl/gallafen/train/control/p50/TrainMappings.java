/*
 * Holds stateless static conversions from parsed text and numeric codes to model values. They
 * cover direction codes, decimal or 0x-prefixed addresses, names for function numbers, protocol to
 * decoder spec or type, speed-step codes and locomotive categories. Function maps become a
 * NamedItemSet either by filling an array indexed by channel or by merging into an existing set.
 * Several methods fall back to a default branch, so an unknown code gives a fixed value rather
 * than an error.
 */
package nl.gallafen.train.control.p50;

import java.util.Map;

import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.FunctionItem;
import nl.gallafen.train.model.FunctionRegistry;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.NamedItemSet;
import nl.gallafen.train.model.decoder.DccDecoder;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.decoder.DefaultProtocol;
import nl.gallafen.train.model.decoder.MfxProtocol;
import nl.gallafen.train.model.decoder.MotorolaDecoder;
import nl.gallafen.train.model.decoder.MultiDecoder;
import nl.gallafen.train.model.protocol.Protocol;
import nl.gallafen.train.model.decoder.Selectrix2Protocol;
import nl.gallafen.train.model.decoder.SelectrixDecoder;
import nl.gallafen.util.Numbers;
import nl.gallafen.util.ValueParser;

public class TrainMappings {


	private TrainMappings() {}
	
	public static int toDirectionCode(TrainDirection direction) {
		// FORWARD gives 1, BACKWARD 2 and any other direction 0. A null direction throws
		// NullPointerException from the switch.
		return switch (direction) {
			case FORWARD -> 1;
            case BACKWARD -> 2;
            default -> 0;
        };
	}
	
	public static int parseAddress(String s, int deflt){
		if (s==null) return deflt;
		// Null gives the default. Only a lowercase "0x" prefix selects hex, e.g. "0x1F" parses
		// "1F" as hex, while "0X1F" goes to the decimal parser.
		return s.startsWith("0x")? ValueParser.parseHexInt(s.substring(2),deflt) : Numbers.parseInt(s, deflt);
	}
	
	/**
	 * The array has maxChannel+1 slots, so every key must lie in 0..maxChannel. Unset slots stay
	 * null.
	 */
	public static NamedItemSet toModuleArray(Map<Integer, FunctionItem> fns, int maxChannel) {
		FunctionItem[] modules=new FunctionItem[maxChannel+1]; 
		// A key above maxChannel or below 0 throws ArrayIndexOutOfBoundsException part way through
		// filling the array.
		fns.forEach((channel, detector)->modules[channel]=detector);
		return NamedItemSet.of(modules);
	}
	
	public static NamedItemSet mergeFunctionMap(NamedItemSet fns, Map<Integer,FunctionItem> output) {
		FunctionItem empty= FunctionItem.EMPTY;
		NamedItemSet merged=fns;
		
		for (Map.Entry<Integer,FunctionItem> entry: output.entrySet()) {
			int fn=entry.getKey();
			
			FunctionItem existing=merged.get(fn);
			FunctionItem incoming=entry.getValue();
			// An incoming item is taken only when the slot is absent, or holds EMPTY and the
			// incoming item is not EMPTY. A non-empty existing item is never replaced, so "smoke"
			// at 7 stays when "sound.1" arrives for 7.
			if (existing==null || (existing.equals(empty) && !incoming.equals(empty))) { 
				merged=merged.with(fn,incoming);
			}
		}
		return merged;
	}

	public static FunctionItem functionName(int fnNumber) {		
		// Bit 7 marks a timed function and the low seven bits select the name, e.g. 0x87 gives
		// timed function 7, "smoke".
		boolean timed=(fnNumber & 0x80)!=0;
		int actualFn=fnNumber & 0x7f;
		
		String name= switch (actualFn) {
            case 1 -> "light.main.front";
            case 2, 32, 33, 34, 35 -> "light.interior";
            case 3 -> "light.main.rear";
            case 4 -> "light.head";
            case 5 -> "sound.1";
            case 6 -> "pantograph";
            case 7 -> "smoke";
            case 8 -> "slow";
            case 9 -> "decouple";
            case 10, 12 -> "sound.horn";
            case 11 -> "sound.whistle";
            case 13 -> "sound.bell";
            case 18 -> "direct";
            case 19 -> "sound.pump";
            case 20 -> "sound.brake";
            case 21 -> "sound.relay.steps";
            case 22 -> "sound.generator";
            case 23, 24 -> "sound.engine";
            case 25 -> "sound.announce.station";
            case 26 -> "sound.coal";
            case 27 -> "sound.door.close";
            case 28 -> "sound.door.open";
            case 29, 30, 89 -> "sound.fan";
            case 31 -> "light.firebox";
            case 36 -> "sound.grate.shake";
            // Numbers 37 and 46 get the same name as every unlisted number.
            case 37, 46 -> "";
            case 38 -> "light.number";
            case 39 -> "sound.music";
            case 40 -> "light.destination";
            case 41 -> "light.cabin.rear";
            case 42 -> "light.cabin.front";
            case 43 -> "sound.coupler";
            case 44 -> "sound.buffer";
            case 45 -> "sound.announce.train";
            case 47 -> "light.flashing";
            case 48 -> "light.cabin";
            case 49, 50 -> "sound.air";
            case 82 -> "decouple.rear";
            case 83 -> "decouple.front";
            case 84 -> "pantograph.rear";
            case 85 -> "pantograph.front";
            case 86 -> "light.head.rear";
            case 87 -> "light.head.front";
            case 90 -> "light.driving.wheel";
            case 91 -> "sound.cylinder";
            case 92 -> "sound.5";
            default -> "";
        };
		return FunctionRegistry.getInstance().create(name, null, timed);
	}
	
	public static TrainDirection parseDirection(String v) {
		// Parsed like an address with default 1, so null or any value equal to 1 gives FORWARD and
		// every other number, including 0 or "0x2", gives BACKWARD.
		return parseAddress(v,1)==1? TrainDirection.FORWARD : TrainDirection.BACKWARD;
	}
	
	public static DecoderSpec toProtocol(Protocol protocol, String ctrlAddr) {
		if (protocol==null) return null;
		// The control address defaults to 0 and matters only for DCC, where it picks the step
		// family.
		int code=parseAddress(ctrlAddr,0);
		
		return switch (protocol) {
            case DCC -> toDecoderFamily(code);
            case MFX -> MfxProtocol.MFX;
            case MOTOROLA -> MotorolaDecoder.STANDARD;
            case SELECTRIX -> SelectrixDecoder.SX;
            case SELECTRIX2 -> Selectrix2Protocol.DEFAULT;
            case MULTI -> MultiDecoder.MULTI;
            default -> DefaultProtocol.getDefault();
        };
	}
	
	public static ProtocolType toDecoderType(Protocol proto, String cvAddr) {
		if (proto==null) return null;
		
		// MULTI and any protocol not listed map to NONE.
		return switch (proto) {
            case DCC -> ProtocolType.DCC;
            case MFX -> ProtocolType.MFX;
            case MOTOROLA -> ProtocolType.MOTOROLA;
            case SELECTRIX -> ProtocolType.SELECTRIX;
            case SELECTRIX2 -> ProtocolType.SELECTRIX2;
            default -> ProtocolType.NONE;
        };
	}
	
	private static DccDecoder toDecoderFamily(int primAddr) {
		// 1 gives 14 steps, 2 or 4 give 126, and anything else, including the default 0, gives 28.
		return switch (primAddr) {
            case 1 -> DccDecoder.STEPS_14;
            case 2, 4 -> DccDecoder.DCC_126;
            default -> DccDecoder.STEPS_28;
        };
	}
	
	public static int toSpeedStep(int controlInterval, boolean dccMode) {
		// 14 gives 1 in both modes; 28 gives 0 for DCC and 3 otherwise; 126 gives 2 for DCC and 4
		// otherwise. Any other interval gives 0, the same code as DCC 28.
		return switch (controlInterval) {
            case 14 -> 1;
            case 28 -> dccMode ? 0 : 3;
            case 126 -> dccMode ? 2 : 4;
            default -> 0;
        };
		
	}
	
	public static LocomotiveType toDeviceCategory(int drvType) {
		// 0 is electric, 1 diesel and 2 steam; every other value, negative ones included, is MISC.
		return switch (drvType) {
            case 0 -> LocomotiveType.ELECTRIC;
            case 1 -> LocomotiveType.DIESEL;
            case 2 -> LocomotiveType.STEAM;
            default -> LocomotiveType.MISC;
        };
	}


}
