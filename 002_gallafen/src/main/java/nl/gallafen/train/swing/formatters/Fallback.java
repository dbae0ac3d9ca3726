package nl.gallafen.train.swing.formatters;

import nl.gallafen.train.util.Grouping;

/**
 * Holds the grouping a formatter uses while it is not disabled; it starts as the grouping of
 * state 0, the state a formatter starts in.
 */
public final class Fallback {

	private Grouping value = Grouping.of(0);

	public Grouping getValue() {
		return value;
	}

	public void setValue(final Grouping value) {
		this.value = value;
	}
}
