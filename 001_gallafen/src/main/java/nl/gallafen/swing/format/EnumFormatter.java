/*
 * Formatter for LengthUnit values that turns a value in one unit into another through
 * LengthUnit.convert, editing in insert rather than overwrite mode.
 */
package nl.gallafen.swing.format;

import nl.gallafen.util.LengthUnit;

public final class EnumFormatter extends EnumFormatterBase<LengthUnit> {

	private static final long serialVersionUID = 558303337500885505L;

	/**
	 * Copied once from values() and shared by every instance.
	 */
	private static final LengthUnit[] constants = LengthUnit.values();

	public EnumFormatter(LengthUnit from) {
		// Same unit on both sides.
		this(from, from);
	}

	public EnumFormatter(LengthUnit from, LengthUnit to) {
		super(from, to, defaultMode);
		setOverwriteMode(false);
	}

	@Override
	protected LengthUnit[] getConstants() {
		return constants;
	}

	@Override
	protected float interpolateValue(LengthUnit from, LengthUnit to, float fraction) {
		return from.convert(to, fraction);
	}

}
