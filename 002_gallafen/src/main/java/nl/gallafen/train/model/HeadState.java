package nl.gallafen.train.model;

import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.Messages;

/**
 * Aspect shown by a German signal (main, distant and shunting signals, combined signals and East
 * German light signals), as the signal drawings paint it and the layout file names it.
 * Codes follow the declaration order (NONE 0, ALL -2 as for the other states), so constants may
 * only be added at the end, before ALL. Each aspect carries the packed aspect that route control
 * matches it by, and the rule set it follows.
 */
public enum HeadState implements Signal3, nl.gallafen.util.CodedEnum {

	NONE(0, Messages.get("accessory.state.none"), PackedAspect.unset(), AspectRules.DB_HV),
	HP0(1, "Hp 0", PackedAspect.stop(), AspectRules.DB_HV),
	HP00(2, "Hp 00", PackedAspect.stop(), AspectRules.DB_HV),
	HP1(3, "Hp 1", PackedAspect.goAheadClear(), AspectRules.DB_HV),
	HP2(4, "Hp 2", PackedAspect.goAheadSlowPlainMid(), AspectRules.DB_HV),
	HP0_SH1(5, "Hp 0 + Sh 1", PackedAspect.shunt(), AspectRules.DB_HV),
	SH0(6, "Sh 0", PackedAspect.stop(), AspectRules.DB_HV),
	SH1(7, "Sh 1", PackedAspect.shunt(), AspectRules.DB_HV),
	VR0(8, "Vr 0", PackedAspect.goAheadCautionPlainMid(), AspectRules.DB_HV),
	VR1(9, "Vr 1", PackedAspect.goAheadClear(), AspectRules.DB_HV),
	VR2(10, "Vr 2", PackedAspect.goAheadSlowPlainMid(), AspectRules.DB_HV),
	HP0_ZS1(11, "Hp 0 + Zs 1", PackedAspect.sight(), AspectRules.DB_HV),
	HP0_ZS7(12, "Hp 0 + Zs 7", PackedAspect.sight(), AspectRules.DB_HV),
	KS1(13, "Ks 1", PackedAspect.goAheadClear(), AspectRules.DB_KS),
	KS2(14, "Ks 2", PackedAspect.goAheadCautionPlainMid(), AspectRules.DB_KS),
	KS1_ZS3(15, "Ks 1 + Zs 3", PackedAspect.goAheadSlowPlainMid(), AspectRules.DB_KS),
	KS1_ZS3V(16, "Ks 1 + Zs 3v", PackedAspect.goAheadSlowMidA(), AspectRules.DB_KS),
	KS1_ZS3_ZS3V(17, "Ks 1 + Zs 3 + Zs 3v", PackedAspect.goAheadSlowMidB(), AspectRules.DB_KS),
	KS2_ZS3(18, "Ks 2 + Zs 3", PackedAspect.goAheadCautionMidA(), AspectRules.DB_KS),
	ZS3(19, "Zs 3", PackedAspect.goAheadSlowPlainMid(), AspectRules.DB_KS),
	ZS3V(20, "Zs 3v", PackedAspect.goAheadSlowMidA(), AspectRules.DB_KS),
	ZS3_ZS3V(21, "Zs 3 + Zs 3v", PackedAspect.goAheadSlowMidB(), AspectRules.DB_KS),
	KE(22, "Kennlicht", PackedAspect.inactive(), AspectRules.DB_KS),
	HL1(23, "Hl 1", PackedAspect.goAheadClear(), AspectRules.DR_HL),
	HL2(24, "Hl 2", PackedAspect.goAheadSlowPlainMid(), AspectRules.DR_HL),
	HL3A(25, "Hl 3a", PackedAspect.goAheadSlowPlainMid(), AspectRules.DR_HL),
	HL3B(26, "Hl 3b", PackedAspect.goAheadSlowPlainMid(), AspectRules.DR_HL),
	HL4(27, "Hl 4", PackedAspect.goAheadSlowMidA(), AspectRules.DR_HL),
	HL5(28, "Hl 5", PackedAspect.goAheadSlowMidB(), AspectRules.DR_HL),
	HL6A(29, "Hl 6a", PackedAspect.goAheadSlowMidB(), AspectRules.DR_HL),
	HL6B(30, "Hl 6b", PackedAspect.goAheadSlowMidB(), AspectRules.DR_HL),
	HL7(31, "Hl 7", PackedAspect.goAheadSlowMidA(), AspectRules.DR_HL),
	HL8(32, "Hl 8", PackedAspect.goAheadSlowMidB(), AspectRules.DR_HL),
	HL9A(33, "Hl 9a", PackedAspect.goAheadSlowMidB(), AspectRules.DR_HL),
	HL9B(34, "Hl 9b", PackedAspect.goAheadSlowMidB(), AspectRules.DR_HL),
	HL10(35, "Hl 10", PackedAspect.goAheadCautionPlainMid(), AspectRules.DR_HL),
	HL11(36, "Hl 11", PackedAspect.goAheadCautionMidA(), AspectRules.DR_HL),
	HL12A(37, "Hl 12a", PackedAspect.goAheadCautionMidA(), AspectRules.DR_HL),
	HL12B(38, "Hl 12b", PackedAspect.goAheadCautionMidA(), AspectRules.DR_HL),
	HL13(39, "Hl 13", PackedAspect.stop(), AspectRules.DR_HL),
	HL13E(40, "Hl 13e", PackedAspect.stop(), AspectRules.DR_HL),
	HL13_ZS1(41, "Hl 13 + Zs 1", PackedAspect.sight(), AspectRules.DR_HL),
	HL13_RA12(42, "Hl 13 + Ra 12", PackedAspect.shunt(), AspectRules.DR_HL),
	HL_40(43, "Hl 40 km/h", PackedAspect.goAheadSlowPlainMid(), AspectRules.DR_HL),
	HL_60(44, "Hl 60 km/h", PackedAspect.goAheadSlowPlainMid(), AspectRules.DR_HL),
	HL_100(45, "Hl 100 km/h", PackedAspect.goAheadSlowPlainMid(), AspectRules.DR_HL),
	ALL(-2, Messages.get("accessory.state.all"), PackedAspect.unknown(), AspectRules.DB_HV);

	private static final EnumLookup<HeadState> LOOKUP = EnumLookup.of(values());

	/**
	 * @param code the stored code
	 * @return the aspect for the code; unknown codes give NONE.
	 */
	public static HeadState of(int code) {
		return LOOKUP.get(code, NONE);
	}

	private final int code;
	private final String label;
	private final PackedAspect aspect;
	private final AspectRules rules;

	private HeadState(int code, String label, PackedAspect aspect, AspectRules rules) {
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
