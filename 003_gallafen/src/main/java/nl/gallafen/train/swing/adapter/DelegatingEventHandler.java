/*
 * Passes every accessory event from a frame straight to one AccessoryView, with no type filter and
 * no listener. A new frame reloads the view from all of the frame's accessories, and frame removal
 * is ignored.
 */
package nl.gallafen.train.swing.adapter;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.Frame2;
import nl.gallafen.train.swing.edt.BaseEventHandler;
import nl.gallafen.train.swing.view.AccessoryView;

public class DelegatingEventHandler extends BaseEventHandler {

	private final AccessoryView target;
	
	public DelegatingEventHandler(AccessoryView target) {
		this.target = target;
	}

	@Override
	protected void onAdded(Frame2 frame, Accessory accessory) {
		// With no instanceof check, every accessory type reaches the view.
		target.elementAdded(accessory);
	}

	@Override
	protected void onRemoved(Frame2 frame, Accessory accessory) {
		target.elementRemoved(accessory);
	}

	@Override
	protected void onFrameAdded(Frame2 frame) {
		target.reload(frame.getAll());
	}

	@Override
	protected void onFrameRemoved(Frame2 frame) {
		// nothing to do
	}

	@Override
	protected void onChanged(Frame2 frame, Accessory accessory, ConnectionType type) {
		// Only the accessory is passed on; the frame and connection type are dropped.
		target.elementChanged(accessory);
	}

}
