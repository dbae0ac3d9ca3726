package nl.gallafen.train.swing.editor5;

import java.util.Comparator;

import nl.gallafen.train.model.LaneRow;
import nl.gallafen.util.AlphanumericComparator;

/**
 * Column for lane description.
 */
class LaneDescriptionColumn extends LaneColumn2 {
	final LaneTableModel2		owner;

	/**
	 * Initialize.
	 * @param 	owner 			The owner.
	 * @param	resourceKey		The title key.
	 */
	LaneDescriptionColumn(LaneTableModel2 owner, String resourceKey) {
		super(resourceKey);
		this.owner = owner;
	}
	
	/**
	 * Returns the description.
	 * @param	row		The row.
	 * @return	The description.
	 */
	@Override
	public Object getValue(LaneRow row) { return row != null ? row.getLane().getDescription() : ""; }
	
	@Override
	public Comparator<LaneRow> getComparator() {
		// Sorts descriptions ignoring case; the comparator expects non-null rows.
		return (LaneRow o1, LaneRow o2)-> AlphanumericComparator.INGORE_CASE.compare(o1.getLane().getDescription(), o2.getLane().getDescription());
	}
	
}
