package nl.gallafen.train.model;

import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.Messages;

/**
 * Aspect of a British signal, as the layout file names it.
 * Codes follow the declaration order (NONE 0, ALL -2 as for the other states), so constants may
 * only be added at the end, before ALL. Each aspect carries the packed aspect that route control
 * matches it by, and the rule set it follows.
 */
public enum SignalSystemB implements Signal3, nl.gallafen.util.CodedEnum {

	NONE(0, Messages.get("accessory.state.none"), PackedAspect.unset(), AspectRules.UK),
	ALL(-2, Messages.get("accessory.state.all"), PackedAspect.unknown(), AspectRules.UK);

	private static final EnumLookup<SignalSystemB> LOOKUP = EnumLookup.of(values());

	/**
	 * @param code the stored code
	 * @return the aspect for the code; unknown codes give NONE.
	 */
	public static SignalSystemB of(int code) {
		return LOOKUP.get(code, NONE);
	}

	private final int code;
	private final String label;
	private final PackedAspect aspect;
	private final AspectRules rules;

	private SignalSystemB(int code, String label, PackedAspect aspect, AspectRules rules) {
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
