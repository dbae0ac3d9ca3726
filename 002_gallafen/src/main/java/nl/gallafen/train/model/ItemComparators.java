package nl.gallafen.train.model;

import java.util.Comparator;

/**
 * Orders configurable items by their name or description, ignoring case. A missing item or text
 * sorts first.
 */
public final class ItemComparators {

	public static final Comparator<Configurable> NAME = Comparator.nullsFirst(
			Comparator.comparing(Configurable::getName, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER)));

	public static final Comparator<Configurable> DESCRIPTION = Comparator.nullsFirst(
			Comparator.comparing(Configurable::getDescription, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER)));

	private ItemComparators() {
		// Only constants
	}
}
