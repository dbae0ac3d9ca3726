/*
 * Relays interlock events from a Roster to one InterlockView and then to an optional Consumer. The
 * view changes first. The listener then gets the affected interlock, or null after a reload, when
 * the view has been refilled from every interlock in the roster.
 */
package nl.gallafen.train.swing.adapter;

import java.util.function.Consumer;

import nl.gallafen.train.model.Interlock;
import nl.gallafen.train.model.InterlockProperty;
import nl.gallafen.train.model.Roster;
import nl.gallafen.train.swing.edt.BaseInterlockHandler;
import nl.gallafen.train.swing.view.InterlockView;

public class InterlockEventAdapter extends BaseInterlockHandler {

	private final InterlockView target;
	private Consumer listener;
	
	public InterlockEventAdapter(InterlockView target) {
		this.target = target;
	}

	/**
	 * Not final, so a subclass may override it.
	 */
	public void setListener(Consumer value) {
		this.listener = value;
	}

	@Override
	protected void elementAdded(Roster f, Interlock interlock) {
		this.target.elementAdded(interlock);
		if (listener != null) {
			listener.accept(interlock);
		}
	}

	@Override
	protected void elementRemoved(Roster f, Interlock interlock) {

		target.elementRemoved(interlock);
		if (listener != null) {
			listener.accept(interlock);
		}
	}

	@Override
	protected void reloaded(Roster f) {
		forwardRoot(f);
		if (listener != null) {
			listener.accept(null);
		}
	}

	@Override
	protected void elementChanged(Roster f, Interlock interlock, InterlockProperty p) {
		// The view gets the roster and the changed property, while the listener gets only the
		// interlock.
		target.elementChanged(f, interlock, p);
		if (listener != null) {
			listener.accept(interlock);
		}
	}

	public final void forwardRoot(Roster f) {
		// Can also be called directly, to fill the view without notifying the listener.
		target.reload(f.getAll());
	}
}
