package nl.gallafen.train.swing.view;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.Frame2;
import nl.gallafen.train.model.ShiftTableElement;
import nl.gallafen.util.ImmutableList;

/**
 * A view of the shift tables of a frame, kept up to date as they come, go and change.
 */
public interface ShiftTableView {

	void elementAdded(ShiftTableElement shiftTable);

	void elementRemoved(ShiftTableElement shiftTable);

	/**
	 * Tells which property of a shift table of the frame changed.
	 */
	void elementChanged(Frame2 frame, Accessory accessory, ConnectionType type);

	/**
	 * Replaces the shift tables shown with the given ones.
	 */
	void reload(ImmutableList shiftTables);
}
