/*
 * Defines two zoom choices, each with a numeric code and a label looked up from a message key when
 * the enum loads. An enum lookup maps codes back to constants.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.NamedElement;
import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;

public enum ZoomMode implements NamedElement {
	GRID(0, "switchboard.grid.default"), FIT(1, "switchboard.zoom.fit.default");

	public static final ImmutableSet getDefaults() {
		return LOOKUP.all();
	}

	private static final EnumLookup LOOKUP = EnumLookup.of(values());

	private final int value;
	private final String label;

	ZoomMode(final int value, final String label) {
		this.value = value;
		this.label = Messages.get(label);
	}

	@Override
	public int getCode() {
		return this.value;
	}

	@Override
	public String getLabel() {
		return this.label;
	}

	@Override
	public String toString() {
		return this.label;
	}

	/**
	 * Unknown codes fall back to GRID. For example, 1 gives FIT and 7 gives GRID.
	 */
	public ZoomMode fromValue(final int value) {
		return (ZoomMode) LOOKUP.get(value, GRID);
	}

	@Override
	public ZoomMode byCode(final int value) {
		return fromValue(value);
	}
}
