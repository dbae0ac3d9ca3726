package nl.gallafen.train.model;

import nl.gallafen.train.measure.Gauge;
import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.CodedValue;
import nl.gallafen.util.Messages;

/**
 * Codes do not follow declaration order: UNKNOWN is declared last but has code 0.
 */
public enum Polarity implements CodedValue {
	NORMAL(1, Messages.get("polarity.normal")),
	INVERTED(2, Messages.get("polarity.inverted")),
	UNKNOWN(0, Messages.get("polarity.unknown"));

	/**
	 * Lookup of values by code
	 */
	private static final CodeLookup LOOKUP = CodeLookup.of(values());

	private final int code;
	private final String label;

	private Polarity(final int code, final String label) {
		this.code = code;
		this.label = label;
	}

	@Override
	public int getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

	public boolean isKnown() {
		return this != UNKNOWN;
	}

	public boolean isNormal() {
		return this == NORMAL;
	}

	public boolean isInverted() {
		return this == INVERTED;
	}

	/**
	 * @return {@code UNKNOWN} unchanged,
	 *         {@code INVERTED} when currently {@code NORMAL},
	 *         {@code NORMAL} when currently {@code INVERTED}
	 */
	/**
	 * @return true when a train of the given gauge may run onto a block of this polarity: a block
	 *         whose polarity is known takes every train, one of unknown polarity only a train
	 *         whose gauge is not set
	 */
	public boolean accepts(final Gauge gauge) {
		return isKnown() || gauge == Gauge.NONE;
	}

	public Polarity invert() {
		final Polarity result;
		if (this == UNKNOWN) {
			result = this;
		} else {
			result = this == NORMAL ? INVERTED : NORMAL;
		}
		return result;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * Example: NORMAL.fromCode(9) returns NORMAL.
	 */
	public Polarity fromCode(final int code) {
		return (Polarity) LOOKUP.get(code, this);
	}

	@Override
	public CodedValue byCode(final int code) {
		return fromCode(code);
	}
}
