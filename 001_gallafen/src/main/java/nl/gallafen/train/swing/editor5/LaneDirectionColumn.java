package nl.gallafen.train.swing.editor5;

import java.util.Comparator;

import nl.gallafen.train.model.LaneRow;
import nl.gallafen.train.model.Direction;

/**
 * Column for direction.
 */
class LaneDirectionColumn extends LaneColumn2 {
	final LaneTableModel2				owner;

	/**
	 * Initialize.
	 * @param 	owner 			The owner.
	 * @param	resourceKey		The title key.
	 */
	LaneDirectionColumn(LaneTableModel2 owner, String resourceKey) {
		super(resourceKey);
		this.owner = owner;
	}

	/**
	 * Returns the lane direction.
	 * @param	row		The lane row.
	 * @return	The direction, or an empty string when not set.
	 */
	@Override
	public Object getValue(LaneRow row) {
		// A null row counts as NONE; any direction that is not set shows as an empty string.
		Direction	direction = row != null ? row.getDirection() : Direction.NONE;
		
		return direction.isSet() ? direction : "";
	}
	
	@Override
	public Comparator<LaneRow> getComparator() {
		// Sorts by enum declaration order of the direction, not by the shown text.
		return (LaneRow o1, LaneRow o2)-> (o1.getDirection().ordinal() - o2.getDirection().ordinal());
	}
	
}
