/*
 * Filters accessory events from a frame down to AspectElement instances and forwards them to one
 * AspectView. Any other accessory type is ignored. Adding a frame reloads the view from the
 * frame's aspect list, and removing a frame changes nothing. Unlike the Consumer-based adapters,
 * no listener is kept.
 */
package nl.gallafen.train.swing.adapter;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.Frame2;
import nl.gallafen.train.swing.edt.BaseEventHandler;
import nl.gallafen.train.swing.view.AspectView;

public final class AspectEventAdapter extends BaseEventHandler {

	private final AspectView target;
	
	public AspectEventAdapter(AspectView target) {
		this.target = target;
	}

	@Override
	protected void onAdded(Frame2 frame, Accessory accessory) {
		// The instanceof test guards the cast, and it also drops a null accessory.
		if (accessory instanceof AspectElement) {
			this.target.elementAdded((AspectElement) accessory);
		}
	}

	@Override
	protected void onRemoved(Frame2 frame, Accessory accessory) {
		if (accessory instanceof AspectElement) {
			this.target.elementRemoved((AspectElement) accessory);
		}
	}

	@Override
	protected void onFrameAdded(Frame2 frame) {
		// Reads only the aspect list, so the view is never handed other accessory types on reload.
		target.reload(frame.getAspects());
	}

	@Override
	protected void onFrameRemoved(Frame2 frame) {
		// nothing to do
	}

	@Override
	protected void onChanged(Frame2 frame, Accessory accessory, ConnectionType type) {
		if (accessory instanceof AspectElement)
		{
			target.elementChanged(frame, accessory, type);
		}
	}

}
