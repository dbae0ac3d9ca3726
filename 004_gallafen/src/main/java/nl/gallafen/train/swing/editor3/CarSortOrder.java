package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

/**
 * The text order shared by the car comparators: case is ignored and a missing text comes first.
 */
final class CarSortOrder {

	static final Comparator<String> TEXT_ORDER = Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER);

	private CarSortOrder() {
	}
}
