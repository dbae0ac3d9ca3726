package nl.gallafen.train.model;

import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.Messages;

/**
 * Aspect of a signal drawn by its lamps. The drawings name no aspect beyond NONE and ALL.
 * Codes: NONE 0, ALL -2 as for the other states. No rule set is its own; the first one is used.
 */
public enum LightSignalAspect implements Aspect, nl.gallafen.util.CodedEnum {

	NONE(0, Messages.get("accessory.state.none"), PackedAspect.unset(), AspectRules.DB_HV),
	ALL(-2, Messages.get("accessory.state.all"), PackedAspect.unknown(), AspectRules.DB_HV);

	private static final EnumLookup<LightSignalAspect> LOOKUP = EnumLookup.of(values());

	/**
	 * @param code the stored code
	 * @return the aspect for the code; unknown codes give NONE.
	 */
	public static LightSignalAspect of(int code) {
		return LOOKUP.get(code, NONE);
	}

	private final int code;
	private final String label;
	private final PackedAspect aspect;
	private final AspectRules rules;

	private LightSignalAspect(int code, String label, PackedAspect aspect, AspectRules rules) {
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
