/*
 * Forwards booster frame events to one BoosterView and then to an optional Consumer. The view is
 * always updated first. The listener then receives the affected booster, or null when the whole
 * frame was reloaded. forwardRoot is the shared reload path, and it can be called on its own to
 * fill the view without notifying the listener.
 */
package nl.gallafen.train.swing.adapter;

import java.util.function.Consumer;

import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.BoosterFrame;
import nl.gallafen.train.model.BoosterProperty;
import nl.gallafen.train.swing.edt.BaseBoosterHandler;
import nl.gallafen.train.swing.view.BoosterView;

public class BoosterEventAdapter extends BaseBoosterHandler {

	private final BoosterView target;
	/**
	 * Raw Consumer. While it is null, no notification is sent.
	 */
	private Consumer listener;
	
	public BoosterEventAdapter(BoosterView target) {
		this.target = target;
	}

	public final void setListener(Consumer value) {
		this.listener = value;
	}

	@Override
	protected void elementAdded(BoosterFrame f, Booster booster) {
		this.target.elementAdded(booster);
		if (listener != null) {
			listener.accept(booster);
		}
	}

	@Override
	protected void elementRemoved(BoosterFrame f, Booster booster) {

		target.elementRemoved(booster);
		if (listener != null) {
			listener.accept(booster);
		}
	}

	@Override
	protected void reloaded(BoosterFrame f) {
		forwardRoot(f);
		if (listener != null) {
			listener.accept(null);
		}
	}

	@Override
	protected void elementChanged(BoosterFrame f, Booster booster, BoosterProperty p) {
		target.elementChanged(f, booster, p);
		if (listener != null) {
			listener.accept(booster);
		}
	}

	public final void forwardRoot(BoosterFrame f) {
		target.reload(f.getAll());
	}
}
