/*
 * Forwards only Lamp accessories from frame events to one LampView and ignores every other
 * accessory type. A new frame reloads the view from the frame's lamp list, and frame removal is
 * ignored.
 */
package nl.gallafen.train.swing.adapter;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.Frame2;
import nl.gallafen.train.model.Lamp;
import nl.gallafen.train.swing.edt.BaseEventHandler;
import nl.gallafen.train.swing.view.LampView;

public final class LampEventAdapter extends BaseEventHandler {

	private final LampView target;
	
	public LampEventAdapter(LampView target) {
		this.target = target;
	}

	@Override
	protected void onAdded(Frame2 frame, Accessory accessory) {
		// The instanceof test guards the cast, and it also drops a null accessory.
		if (accessory instanceof Lamp) {
			this.target.elementAdded((Lamp) accessory);
		}
	}

	@Override
	protected void onRemoved(Frame2 frame, Accessory accessory) {
		if (accessory instanceof Lamp) {
			this.target.elementRemoved((Lamp) accessory);
		}
	}

	@Override
	protected void onFrameAdded(Frame2 frame) {
		// Reads only the lamp list, so other accessory types never reach the view.
		target.reload(frame.getLamps());
	}

	@Override
	protected void onFrameRemoved(Frame2 frame) {
		// nothing to do
	}

	@Override
	protected void onChanged(Frame2 frame, Accessory accessory, ConnectionType type) {
		if (accessory instanceof Lamp)
		{
			target.elementChanged(frame, accessory, type);
		}
	}

}
