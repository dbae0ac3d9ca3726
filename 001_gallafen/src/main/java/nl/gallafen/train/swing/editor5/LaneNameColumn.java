package nl.gallafen.train.swing.editor5;

import java.util.Comparator;

import nl.gallafen.train.model.LaneRow;
import nl.gallafen.util.AlphanumericComparator;

/**
 * Column for lane name.
 */
class LaneNameColumn extends LaneColumn2 {
	final LaneTableModel2		owner;
	
	/**
	 * Initialize.
	 * @param 	owner 			The owner.
	 * @param	resourceKey		The title key.
	 */
	LaneNameColumn(LaneTableModel2 owner, String resourceKey) {
		super(resourceKey);
		this.owner = owner;
	}

	/**
	 * Returns the name.
	 * @param	row		The row.
	 * @return	The name.
	 */
	@Override
	public Object getValue(LaneRow row) { return row != null ? row.getLane().getName() : ""; }
	
	@Override
	public Comparator<LaneRow> getComparator() {
		// Sorts names ignoring case; the comparator expects non-null rows.
		return (LaneRow o1, LaneRow o2)-> AlphanumericComparator.INGORE_CASE.compare(o1.getLane().getName(), o2.getLane().getName());
	}
	
}
