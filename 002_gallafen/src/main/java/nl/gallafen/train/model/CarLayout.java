package nl.gallafen.train.model;

import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.Messages;

/**
 * Aspect shown by a French signal (VL, A, S, C, R, RR, RN, M, D and their flashing "cli" forms), as
 * the panel and marker drawings paint it. The constants starting with an underscore show only the
 * aspect labels, with every lamp off.
 * Codes follow the declaration order (NONE 0, ALL -2 as for the other states), so constants may
 * only be added at the end, before ALL. Each aspect carries the packed aspect that route control
 * matches it by, and the rule set it follows.
 */
public enum CarLayout implements Signal3, nl.gallafen.util.CodedEnum {

	NONE(0, Messages.get("accessory.state.none"), PackedAspect.unset(), AspectRules.SNCF),
	VL(1, "VL", PackedAspect.goAheadClear(), AspectRules.SNCF),
	VLC(2, "VL cli", PackedAspect.goAheadClearFlagged(), AspectRules.SNCF),
	A(3, "A", PackedAspect.goAheadCautionPlainMid(), AspectRules.SNCF),
	AC(4, "A cli", PackedAspect.goAheadCautionMidA(), AspectRules.SNCF),
	S(5, "S", PackedAspect.stop(), AspectRules.SNCF),
	SC(6, "S cli", PackedAspect.sight(), AspectRules.SNCF),
	C(7, "C", PackedAspect.stop(), AspectRules.SNCF),
	CV(8, "CV", PackedAspect.stop(), AspectRules.SNCF),
	M(9, "M", PackedAspect.shunt(), AspectRules.SNCF),
	MC(10, "M cli", PackedAspect.shuntFlagged(), AspectRules.SNCF),
	D(11, "D", PackedAspect.goAheadCautionPlainMid(), AspectRules.SNCF),
	R(12, "R", PackedAspect.goAheadSlowPlainMid(), AspectRules.SNCF),
	RC(13, "R cli", PackedAspect.goAheadSlowMidA(), AspectRules.SNCF),
	RCAC(14, "R cli + A cli", PackedAspect.goAheadCautionMidA(), AspectRules.SNCF),
	RN(15, "RN", PackedAspect.goAheadSlowPlainMid(), AspectRules.SNCF),
	RNAC(16, "RN + A cli", PackedAspect.goAheadCautionMidA(), AspectRules.SNCF),
	RR(17, "RR", PackedAspect.goAheadSlowMidB(), AspectRules.SNCF),
	RRA(18, "RR + A", PackedAspect.goAheadCautionPlainMid(), AspectRules.SNCF),
	RRAC(19, "RR + A cli", PackedAspect.goAheadCautionMidA(), AspectRules.SNCF),
	RRC(20, "RR cli", PackedAspect.goAheadSlowMidB(), AspectRules.SNCF),
	RRCA(21, "RR cli + A", PackedAspect.goAheadCautionPlainMid(), AspectRules.SNCF),
	RRCAC(22, "RR cli + A cli", PackedAspect.goAheadCautionMidA(), AspectRules.SNCF),
	RRN(23, "RRN", PackedAspect.goAheadSlowMidB(), AspectRules.SNCF),
	RRNA(24, "RRN + A", PackedAspect.goAheadCautionPlainMid(), AspectRules.SNCF),
	RRNAC(25, "RRN + A cli", PackedAspect.goAheadCautionMidA(), AspectRules.SNCF),
	RRNR(26, "RRN + R", PackedAspect.goAheadSlowMidB(), AspectRules.SNCF),
	RRNRC(27, "RRN + R cli", PackedAspect.goAheadSlowMidB(), AspectRules.SNCF),
	RRNRCAC(28, "RRN + R cli + A cli", PackedAspect.goAheadCautionMidA(), AspectRules.SNCF),
	_CURRENT(29, "Current", PackedAspect.unknown(), AspectRules.SNCF),
	_EXPECT(30, "Expect", PackedAspect.unknown(), AspectRules.SNCF),
	ALL(-2, Messages.get("accessory.state.all"), PackedAspect.unknown(), AspectRules.SNCF);

	private static final EnumLookup<CarLayout> LOOKUP = EnumLookup.of(values());

	/**
	 * @param code the stored code
	 * @return the aspect for the code; unknown codes give NONE.
	 */
	public static CarLayout of(int code) {
		return LOOKUP.get(code, NONE);
	}

	private final int code;
	private final String label;
	private final PackedAspect aspect;
	private final AspectRules rules;

	private CarLayout(int code, String label, PackedAspect aspect, AspectRules rules) {
		this.code = code;
		this.label = label;
		this.aspect = aspect;
		this.rules = rules;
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

	@Override
	public PackedAspect getAspect() {
		return aspect;
	}

	@Override
	public AspectRules getRules() {
		return rules;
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
