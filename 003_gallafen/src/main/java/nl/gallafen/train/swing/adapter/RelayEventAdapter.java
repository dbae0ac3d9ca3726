/*
 * Passes only Relay accessories from frame events on to one RelayView and ignores every other
 * accessory type. Adding a frame reloads the view from the frame's relays, and removing one leaves
 * the view unchanged.
 */
package nl.gallafen.train.swing.adapter;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.Frame2;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.swing.edt.BaseEventHandler;
import nl.gallafen.train.swing.view.RelayView;

public final class RelayEventAdapter extends BaseEventHandler {

	private final RelayView target;
	
	public RelayEventAdapter(RelayView target) {
		this.target = target;
	}

	@Override
	protected void onAdded(Frame2 frame, Accessory accessory) {
		// The instanceof test guards the cast, and it also drops a null accessory.
		if (accessory instanceof Relay) {
			this.target.elementAdded((Relay) accessory);
		}
	}

	@Override
	protected void onRemoved(Frame2 frame, Accessory accessory) {
		if (accessory instanceof Relay) {
			this.target.elementRemoved((Relay) accessory);
		}
	}

	@Override
	protected void onFrameAdded(Frame2 frame) {
		// Reads only the relay list, so other accessory types never reach the view.
		target.reload(frame.getRelays());
	}

	@Override
	protected void onFrameRemoved(Frame2 frame) {
		// nothing to do
	}

	@Override
	protected void onChanged(Frame2 frame, Accessory accessory, ConnectionType type) {
		if (accessory instanceof Relay)
		{
			target.elementChanged(frame, accessory, type);
		}
	}

}
