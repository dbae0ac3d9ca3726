package nl.gallafen.train.model;

import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.Messages;

/**
 * Aspect shown by a Belgian signal of lit lamps (red, green and yellow, side by side or one above the
 * other), as the beacon drawings paint it. The constants starting with an underscore show only the
 * aspect labels, with every lamp off.
 * Codes follow the declaration order (NONE 0, ALL -2 as for the other states), so constants may
 * only be added at the end, before ALL. Each aspect carries the packed aspect that route control
 * matches it by, and the rule set it follows.
 */
public enum TransitionHelper implements Signal3, nl.gallafen.util.CodedEnum {

	NONE(0, Messages.get("accessory.state.none"), PackedAspect.unset(), AspectRules.NMBS),
	R(1, "R", PackedAspect.stop(), AspectRules.NMBS),
	GG(2, "GG", PackedAspect.goAheadClear(), AspectRules.NMBS),
	GR(3, "GR", PackedAspect.goAheadCautionPlainMid(), AspectRules.NMBS),
	GRGH(4, "GRGH", PackedAspect.goAheadSlowPlainMid(), AspectRules.NMBS),
	GRGV(5, "GRGV", PackedAspect.goAheadSlowMidA(), AspectRules.NMBS),
	GGX(6, "GGX", PackedAspect.goAheadClearFlagged(), AspectRules.NMBS),
	GRX(7, "GRX", PackedAspect.goAheadCautionMidA(), AspectRules.NMBS),
	GRGHX(8, "GRGHX", PackedAspect.goAheadSlowMidB(), AspectRules.NMBS),
	GRGVX(9, "GRGVX", PackedAspect.goAheadSlowMidC(), AspectRules.NMBS),
	RMW(10, "RMW", PackedAspect.shunt(), AspectRules.NMBS),
	_CURRENT(11, "Current", PackedAspect.unknown(), AspectRules.NMBS),
	_EXPECT(12, "Expect", PackedAspect.unknown(), AspectRules.NMBS),
	_BOTH(13, "Both", PackedAspect.unknown(), AspectRules.NMBS),
	ALL(-2, Messages.get("accessory.state.all"), PackedAspect.unknown(), AspectRules.NMBS);

	private static final EnumLookup<TransitionHelper> LOOKUP = EnumLookup.of(values());

	/**
	 * @param code the stored code
	 * @return the aspect for the code; unknown codes give NONE.
	 */
	public static TransitionHelper of(int code) {
		return LOOKUP.get(code, NONE);
	}

	private final int code;
	private final String label;
	private final PackedAspect aspect;
	private final AspectRules rules;

	private TransitionHelper(int code, String label, PackedAspect aspect, AspectRules rules) {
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
