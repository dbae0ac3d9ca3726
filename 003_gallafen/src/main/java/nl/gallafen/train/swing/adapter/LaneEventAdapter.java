/*
 * Relays Turnout events from a lane frame to one LaneView, and then to an optional Consumer. The
 * view is updated first. The listener receives the affected turnout, or null after a reload, when
 * the view has been rebuilt from everything the frame holds.
 */
package nl.gallafen.train.swing.adapter;

import java.util.function.Consumer;

import nl.gallafen.train.model.LaneFrame;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.SwitchProperty;
import nl.gallafen.train.swing.edt.BaseLaneHandler;
import nl.gallafen.train.swing.view.LaneView;

public class LaneEventAdapter extends BaseLaneHandler {

	private final LaneView target;
	/**
	 * Raw callback. While it is null, no notification is sent.
	 */
	private Consumer listener;
	
	public LaneEventAdapter(LaneView target) {
		this.target = target;
	}

	public final void setListener(Consumer value) {
		this.listener = value;
	}

	@Override
	protected void elementAdded(LaneFrame f, Turnout turnout) {
		this.target.elementAdded(turnout);
		if (listener != null) {
			listener.accept(turnout);
		}
	}

	@Override
	protected void elementRemoved(LaneFrame f, Turnout turnout) {

		target.elementRemoved(turnout);
		if (listener != null) {
			listener.accept(turnout);
		}
	}

	@Override
	protected void reloaded(LaneFrame f) {
		forwardRoot(f);
		if (listener != null) {
			listener.accept(null);
		}
	}

	@Override
	protected void elementChanged(LaneFrame f, Turnout turnout, SwitchProperty p) {
		// The SwitchProperty reaches the view but not the listener.
		target.elementChanged(f, turnout, p);
		if (listener != null) {
			listener.accept(turnout);
		}
	}

	public final void forwardRoot(LaneFrame f) {
		// Also callable directly, to fill the view without a listener call.
		target.reload(f.getAll());
	}
}
