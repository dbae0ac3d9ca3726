/*
 * Forwards only ShiftTableElement accessories from frame events to one ShiftTableView and ignores
 * every other accessory type. A new frame reloads the view from the frame's shift-table list, and
 * frame removal is ignored.
 */
package nl.gallafen.train.swing.adapter;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.Frame2;
import nl.gallafen.train.model.ShiftTableElement;
import nl.gallafen.train.swing.edt.BaseEventHandler;
import nl.gallafen.train.swing.view.ShiftTableView;

public final class ShiftTableEventAdapter extends BaseEventHandler {

	private final ShiftTableView target;
	
	public ShiftTableEventAdapter(ShiftTableView target) {
		this.target = target;
	}

	@Override
	protected void onAdded(Frame2 frame, Accessory accessory) {
		// The instanceof test guards the cast, and it also drops a null accessory.
		if (accessory instanceof ShiftTableElement) {
			this.target.elementAdded((ShiftTableElement) accessory);
		}
	}

	@Override
	protected void onRemoved(Frame2 frame, Accessory accessory) {
		if (accessory instanceof ShiftTableElement) {
			this.target.elementRemoved((ShiftTableElement) accessory);
		}
	}

	@Override
	protected void onFrameAdded(Frame2 frame) {
		// Only the shift-table list is read, so other accessory types never reach the view.
		target.reload(frame.getShiftTables());
	}

	@Override
	protected void onFrameRemoved(Frame2 frame) {
		// nothing to do
	}

	@Override
	protected void onChanged(Frame2 frame, Accessory accessory, ConnectionType type) {
		if (accessory instanceof ShiftTableElement)
		{
			target.elementChanged(frame, accessory, type);
		}
	}

}
