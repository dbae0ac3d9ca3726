package nl.gallafen.train.swing.formatters;

import nl.gallafen.train.swing.grouping.GroupingFilter;
import nl.gallafen.train.util.Grouping;

/**
 * Shows and reads the addresses of an editor's address fields in the grouping it is set to.
 */
public final class AddressFormatter extends GroupingFilter {

	/**
	 * Takes the given grouping.
	 * @return true when it differs from the one held before, so that the fields show their
	 *         addresses again
	 */
	public boolean setGrouping(Grouping grouping) {
		return update(grouping);
	}
}
