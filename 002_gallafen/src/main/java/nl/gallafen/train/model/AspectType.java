package nl.gallafen.train.model;

import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.Messages;

/**
 * Aspect shown by a German light signal head, as the signal drawings paint it. Codes follow the
 * declaration order (NONE 0, ALL -2 as for the other states), so constants may only be added at
 * the end, before ALL.
 */
public enum AspectType implements Signal3, nl.gallafen.util.CodedEnum {

	NONE(0, Messages.get("accessory.state.none")),
	HALT(1, "Halt"),
	HS(2, "HS"),
	FB(3, "FB"),
	FB1(4, "Freie Fahrt"),
	FB2(5, "Fahrt 40 km/h"),
	FB3(6, "Fahrt 60 km/h"),
	FB5(7, "Fahrt 90 km/h"),
	FB6(8, "Kurze Fahrt"),
	FB6_(9, "FB6"),
	FBX(10, "FBX"),
	GB(11, "GB"),
	WARN(12, "Warnung"),
	VORWARN(13, "Vorwarnung"),
	FB1A(14, "Ankündigung Freie Fahrt"),
	FB2A(15, "Ankündigung Fahrt 40 km/h"),
	FB3A(16, "Ankündigung Fahrt 60 km/h"),
	FB5A(17, "Ankündigung Fahrt 90 km/h"),
	FBXA(18, "Ankündigung FBX"),
	FV(19, "Fahrt mit Vorsicht"),
	ALL(-2, Messages.get("accessory.state.all"));

	private static final EnumLookup<AspectType> LOOKUP = EnumLookup.of(values());

	/**
	 * @param code the stored code
	 * @return the aspect for the code; unknown codes give NONE.
	 */
	public static AspectType of(int code) {
		return LOOKUP.get(code, NONE);
	}

	private final int code;
	private final String label;

	private AspectType(int code, String label) {
		this.code = code;
		this.label = label;
	}

	@Override
	public ElementType getElementType() {
		return ElementType.SIGNAL;
	}

	@Override
	public boolean isNone() {
		return this == NONE;
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getLabel() {
		return label;
	}

	/**
	 * The packed aspect that route control matches this aspect by.
	 */
	@Override
	public PackedAspect getAspect() {
		switch (this) {
			case HALT:
			case HS:
				return PackedAspect.stop();
			case FB:
			case FB1:
			case FB1A:
				return PackedAspect.goAheadClear();
			case FB2:
			case GB:
				return PackedAspect.goAheadSlowPlainMid();
			case FB3:
				return PackedAspect.goAheadSlowMidA();
			case FB5:
				return PackedAspect.goAheadSlowMidB();
			case FBX:
				return PackedAspect.goAheadSlowMidC();
			case FB6:
			case FB6_:
				return PackedAspect.restrictedAheadClear();
			case WARN:
				return PackedAspect.goAheadCautionPlainMid();
			case VORWARN:
			case FB2A:
			case FB3A:
			case FB5A:
			case FBXA:
				return PackedAspect.goAheadCautionMidA();
			case FV:
				return PackedAspect.sight();
			case ALL:
				return PackedAspect.unknown();
			default:
				return PackedAspect.unset();
		}
	}

	/**
	 * The light signal heads follow the Swiss rules of system L.
	 */
	@Override
	public AspectRules getRules() {
		return AspectRules.SBB_L;
	}

	@Override
	public nl.gallafen.util.CodedEnum byCode(int code) {
		return of(code);
	}

	@Override
	public String toString() {
		return label;
	}
}
