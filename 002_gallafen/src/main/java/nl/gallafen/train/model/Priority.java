/*
 * Nine priority levels, from 1 (high) to 9 (low), with P5 as the default. Each constant's text is
 * its level number, and the two end levels add a label from the message bundle.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.CodedValue;
import nl.gallafen.util.Messages;

public enum Priority implements CodedValue {
	P1(1, "high"),
	P2(2),
	P3(3),
	P4(4),
	P5(5),
	P6(6),
	P7(7),
	P8(8),
	P9(9, "low");

	/**
	 * Default priority
	 */
	public static final Priority DEFAULT = P5;

	private static final CodeLookup lookup = CodeLookup.of(values());

	/**
	 * Passes DEFAULT as the fallback, whereas withLevel passes the constant it is called on.
	 */
	public static Priority fromLevel(final int level) {
		return (Priority) lookup.get(level, DEFAULT);
	}

	private final int level;
	private final String description;

	private Priority(final int level) {
		this.level = level;
		description = Integer.toString(level);
	}

	private Priority(final int level, final String label) {
		this.level = level;
		// Produces text such as "1 = " followed by the bundle entry for priority.high.
		description = level + " = " + Messages.get("priority." + label);
	}

	@Override
	public int getCode() {
		return level;
	}

	@Override
	public String toString() {
		return description;
	}

	/**
	 * Get matching {@link Priority}
	 *
	 * @param level Level to search for
	 * @return Matching {@link Priority}, or this when not found
	 */
	public Priority withLevel(final int level) {
		return (Priority) lookup.get(level, this);
	}

	@Override
	public CodedValue byCode(final int level) {
		return withLevel(level);
	}
}
