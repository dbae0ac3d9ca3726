/*
 * Ranks drawing layers by a fixed priority, negative below NORMAL at zero and positive above it,
 * and compares layers only by that number.
 */
package nl.gallafen.train.route;

public enum DrawLayer {
	SELECTION(-10),
	PLATFORM (-8),
	IMAGE    (-6),
	BUILDING (-5),
	BOOSTER  (-4),
	TABLE    (-3),
	CROSSING (-2),
	NORMAL   (+0),
	CLOCK    (+2),
	TEXT     (+3),
	INFO     (+5),
	SIGNAL   (+7),
	COMBI_SIGNAL(+8),
	WIDE_INFO(+10),
	;

	private final int priority;

	DrawLayer(final int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	public boolean isPositive() {
		// NORMAL, at zero, counts as positive, not negative.
		return priority >= 0;
	}

	public boolean isNegative() {
		return priority < 0;
	}

	public boolean isSpecial() {
		// True for NORMAL (0) and every layer above 4, so INFO, SIGNAL, COMBI_SIGNAL and
		// WIDE_INFO; CLOCK (2) and TEXT (3) are not special.
		return priority == 0 || priority > 4;
	}

	public boolean isBelow(final DrawLayer layer) {
		return priority < layer.priority;
	}

	public boolean isAtOrBelow(final DrawLayer layer) {
		return priority <= layer.priority;
	}

	public boolean isAbove(final DrawLayer layer) {
		return priority > layer.priority;
	}

	public boolean isAtOrAbove(final DrawLayer layer) {
		return priority >= layer.priority;
	}
}
