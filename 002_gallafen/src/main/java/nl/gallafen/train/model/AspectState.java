package nl.gallafen.train.model;

import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.Messages;

/**
 * Aspect shown by a (multi-aspect) signal. Codes are the values stored in
 * files and sent to decoders, not ordinals; the basic aspects keep the codes
 * of the basic signal states (GO 1, STOP 2, EXPECT_STOP 3, RESTRICTED 4,
 * SHUNT 5, RESTRICTED_EXPECT_STOP 6).
 */
public enum AspectState implements Signal3, nl.gallafen.util.CodedEnum {

	NONE(0, Messages.get("accessory.state.none")),
	GO(1, Messages.get("signal.state.go")),
	STOP(2, Messages.get("signal.state.stop")),
	EXPECT_STOP(3, Messages.get("signal.state.stop.expected")),
	RESTRICTED(4, Messages.get("signal.state.restricted")),
	SHUNT(5, Messages.get("signal.state.shunt")),
	RESTRICTED_EXPECT_STOP(6, Messages.get("signal.state.restricted.expect.stop")),
	RESTRICTED_PRE(7, Messages.get("signal.state.restricted.pre")),
	EXPECT_RESTRICTED(8, Messages.get("signal.state.restricted.expected")),
	PRE_EXPECT_RESTRICTED(9, Messages.get("signal.state.restricted.pre.expected")),
	RESTRICTED_EXPECT_RESTRICTED(10, Messages.get("signal.state.restricted.expect.restricted")),
	RESTRICTED_PRE_EXPECT_RESTRICTED(11, Messages.get("signal.state.restricted.pre.expect.restricted")),
	PRE_EXPECT_STOP(12, Messages.get("signal.state.stop.pre.expected")),
	RESTRICTED_PRE_EXPECT_STOP(13, Messages.get("signal.state.restricted.pre.expect.stop")),
	EXPECT_GO(14, Messages.get("signal.state.go.expected")),
	SIGHT(15, Messages.get("signal.state.sight")),
	ALL(-2, Messages.get("accessory.state.all"));

	private static final EnumLookup<AspectState> LOOKUP = EnumLookup.of(values());

	/**
	 * @param code the stored code
	 * @return the aspect for the code; unknown codes give NONE.
	 */
	public static AspectState of(int code) {
		return LOOKUP.get(code, NONE);
	}

	private final int code;
	private final String label;

	private AspectState(int code, String label) {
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
			case GO:
				return PackedAspect.goAheadClear();
			case STOP:
				return PackedAspect.stop();
			case EXPECT_STOP:
			case PRE_EXPECT_STOP:
				return PackedAspect.goAheadCautionPlainMid();
			case RESTRICTED:
			case RESTRICTED_PRE:
				return PackedAspect.restrictedAheadClear();
			case RESTRICTED_EXPECT_STOP:
			case RESTRICTED_PRE_EXPECT_STOP:
				return PackedAspect.restrictedAheadCautionPlainMid();
			case EXPECT_RESTRICTED:
			case PRE_EXPECT_RESTRICTED:
				return PackedAspect.goAheadSlowPlainMid();
			case RESTRICTED_EXPECT_RESTRICTED:
			case RESTRICTED_PRE_EXPECT_RESTRICTED:
				return PackedAspect.restrictedAheadSlowPlainMid();
			case EXPECT_GO:
				return PackedAspect.goAheadClear();
			case SHUNT:
				return PackedAspect.shunt();
			case SIGHT:
				return PackedAspect.sight();
			case ALL:
				return PackedAspect.unknown();
			default:
				return PackedAspect.unset();
		}
	}

	/**
	 * The general aspects belong to no railway of their own; they use the first rule set.
	 */
	@Override
	public AspectRules getRules() {
		return AspectRules.DB_HV;
	}

	@Override
	public nl.gallafen.util.CodedEnum byCode(int code) {
		return of(code);
	}

	@Override
	public AspectState getAspectState() {
		return this;
	}

	/**
	 * The speed this aspect allows at the signal itself, leaving out what it announces: go, stop,
	 * restricted, shunt or sight.
	 */
	public AspectState getLimit() {
		switch (this) {
			case GO:
			case EXPECT_STOP:
			case PRE_EXPECT_STOP:
			case EXPECT_RESTRICTED:
			case PRE_EXPECT_RESTRICTED:
			case EXPECT_GO:
				return GO;
			case RESTRICTED:
			case RESTRICTED_PRE:
			case RESTRICTED_EXPECT_STOP:
			case RESTRICTED_PRE_EXPECT_STOP:
			case RESTRICTED_EXPECT_RESTRICTED:
			case RESTRICTED_PRE_EXPECT_RESTRICTED:
				return RESTRICTED;
			case STOP:
			case SHUNT:
			case SIGHT:
				return this;
			default:
				return NONE;
		}
	}

	/**
	 * The aspect a warning signal of the given kind shows to announce this speed: expect stop,
	 * expect restricted or expect go; the kind's default signal when its mapping cannot show that
	 * aspect.
	 */
	public Signal3 toAspect(SymbolKind kind, StateMapping mapping) {
		final AspectState announced;
		switch (getLimit()) {
			case GO:
				announced = EXPECT_GO;
				break;
			case STOP:
			case SHUNT:
				announced = EXPECT_STOP;
				break;
			case RESTRICTED:
			case SIGHT:
				announced = EXPECT_RESTRICTED;
				break;
			default:
				return kind.getDefaultSignal();
		}
		return mapping.hasOutputState(announced) ? announced : kind.getDefaultSignal();
	}

	@Override
	public String toString() {
		return label;
	}
}
