/*
 * Forwards only Turnout accessories from frame events to one TurnoutView and ignores every other
 * accessory type. Adding a frame reloads the view from the frame's turnout list, and frame removal
 * is ignored.
 */
package nl.gallafen.train.swing.adapter;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.Frame2;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.edt.BaseEventHandler;
import nl.gallafen.train.swing.view.TurnoutView;

public final class TurnoutEventAdapter extends BaseEventHandler {

	private final TurnoutView target;
	
	public TurnoutEventAdapter(TurnoutView target) {
		this.target = target;
	}

	@Override
	protected void onAdded(Frame2 frame, Accessory accessory) {
		// The instanceof test guards the cast, and it also drops a null accessory.
		if (accessory instanceof Turnout) {
			this.target.elementAdded((Turnout) accessory);
		}
	}

	@Override
	protected void onRemoved(Frame2 frame, Accessory accessory) {
		if (accessory instanceof Turnout) {
			this.target.elementRemoved((Turnout) accessory);
		}
	}

	@Override
	protected void onFrameAdded(Frame2 frame) {
		// Reads only the turnout list, so other accessory types never reach the view.
		target.reload(frame.getTurnouts());
	}

	@Override
	protected void onFrameRemoved(Frame2 frame) {
		// nothing to do
	}

	@Override
	protected void onChanged(Frame2 frame, Accessory accessory, ConnectionType type) {
		if (accessory instanceof Turnout)
		{
			target.elementChanged(frame, accessory, type);
		}
	}

}
