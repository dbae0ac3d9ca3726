/*
 * Table column showing a lane row's lane type, reported as SwitchState instead of the base String,
 * with SwitchState.NONE for a null row.
 */
package nl.gallafen.train.swing.editor5;

import java.util.Comparator;

import nl.gallafen.train.model.LaneRow;
import nl.gallafen.train.model.SwitchState;

/**
 * Column for lane type.
 */
class LaneTypeColumn extends LaneColumn2 {
	final LaneTableModel2				owner;

	/**
	 * Initialize.
	 * @param 	owner 			The owner.
	 * @param	resourceKey		The title key.
	 */
	LaneTypeColumn(LaneTableModel2 owner, String resourceKey) {
		super(resourceKey);
		this.owner = owner;
	}
	
	@Override
	public Object		getValue(LaneRow row)	{ return row != null ? row.getLane().getLaneType() : SwitchState.NONE; }
	
	@Override
	public Class getValueClass() { return SwitchState.class; }

	@Override
	public Comparator<LaneRow> getComparator() {
		// Sorts by the declaration order of lane types; both ordinals are non-negative, so their
		// difference cannot overflow.
		return (LaneRow o1, LaneRow o2)-> (o1.getLane().getLaneType().ordinal() - o2.getLane().getLaneType().ordinal());
	}
	
}
