package nl.gallafen.train.model;

import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.Messages;

/**
 * Aspect shown by a Dutch signal, named by its number in the signal book, as the signal symbols
 * paint it and the layout file names it.
 * Codes follow the declaration order (NONE 0, ALL -2 as for the other states), so constants may
 * only be added at the end, before ALL. Each aspect carries the packed aspect that route control
 * matches it by, and the rule set it follows.
 */
public enum SignalSystemA implements Signal3, DrawState, nl.gallafen.util.CodedEnum {

	NONE(0, Messages.get("accessory.state.none"), PackedAspect.unset(), AspectRules.NS),
	S201(1, "201", PackedAspect.goAheadClear(), AspectRules.NS),
	S202(2, "202", PackedAspect.goAheadSlowPlainMid(), AspectRules.NS),
	S202C(3, "202c", PackedAspect.goAheadSlowMidC(), AspectRules.NS),
	S206(4, "206", PackedAspect.goAheadClear(), AspectRules.NS),
	S206B(5, "206b", PackedAspect.goAheadClear(), AspectRules.NS),
	S209(6, "209", PackedAspect.goAheadCautionMidA(), AspectRules.NS),
	S210(7, "210", PackedAspect.goAheadCautionMidA(), AspectRules.NS),
	S212(8, "212", PackedAspect.goAheadCautionPlainMid(), AspectRules.NS),
	S214(9, "214", PackedAspect.goAheadCautionPlainMid(), AspectRules.NS),
	S215(10, "215", PackedAspect.stop(), AspectRules.NS),
	S216(11, "216", PackedAspect.sight(), AspectRules.NS),
	S217(12, "217", PackedAspect.goAheadClear(), AspectRules.NS),
	S218(13, "218", PackedAspect.goAheadCautionMidA(), AspectRules.NS),
	S219(14, "219", PackedAspect.goAheadCautionPlainMid(), AspectRules.NS),
	S725B(15, "725b", PackedAspect.stop(), AspectRules.NS),
	ALL(-2, Messages.get("accessory.state.all"), PackedAspect.unknown(), AspectRules.NS);

	private static final EnumLookup<SignalSystemA> LOOKUP = EnumLookup.of(values());

	/**
	 * @param code the stored code
	 * @return the aspect for the code; unknown codes give NONE.
	 */
	public static SignalSystemA of(int code) {
		return LOOKUP.get(code, NONE);
	}

	private final int code;
	private final String label;
	private final PackedAspect aspect;
	private final AspectRules rules;

	private SignalSystemA(int code, String label, PackedAspect aspect, AspectRules rules) {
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

	/**
	 * Signal3 and DrawState both say when the aspect is hidden; they agree, so the signal's answer
	 * is used.
	 */
	@Override
	public boolean isHidden() {
		return Signal3.super.isHidden();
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
