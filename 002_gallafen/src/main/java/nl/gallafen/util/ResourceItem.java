package nl.gallafen.util;

import java.util.Comparator;

/**
 * A named layout resource (a train, block, lane, accessory ...) that others refer to through
 * its handle rather than holding it, to support <i>late binding</i>.
 */
public interface ResourceItem {

	/** Order of names, ignoring case and reading digit runs as numbers. */
	Comparator NAME_ORDER = AlphanumericComparator.INGORE_CASE;

	String getName();

	/**
	 * @return the text the item is shown by in lists and tables: its name
	 */
	default String getDisplayText() {
		return getName();
	}

	/**
	 * @return the handle this item is read through; it holds this item.
	 */
	ResourceSet getResources();
}
