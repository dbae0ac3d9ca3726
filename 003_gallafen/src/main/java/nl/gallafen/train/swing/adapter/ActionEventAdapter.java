/*
 * Forwards add, remove, change and reload events from an action frame to one ActionView, then to
 * an optional Consumer. Each handler updates the view before it notifies the listener, so the
 * listener runs only after the view has changed.
 */
package nl.gallafen.train.swing.adapter;

import java.util.function.Consumer;

import nl.gallafen.train.model.ActionDef;
import nl.gallafen.train.model.ActionFrame;
import nl.gallafen.train.model.ActionProperty;
import nl.gallafen.train.swing.edt.BaseActionHandler;
import nl.gallafen.train.swing.view.ActionView;

public class ActionEventAdapter extends BaseActionHandler {

	private final ActionView target;
	/**
	 * Optional raw callback. While it is null, the handlers update only the view.
	 */
	private Consumer listener;
	
	public ActionEventAdapter(ActionView target) {
		this.target = target;
	}

	public final void setListener(Consumer value) {
		this.listener = value;
	}

	@Override
	protected void elementAdded(ActionFrame f, ActionDef action) {
		this.target.elementAdded(action);
		if (listener != null) {
			listener.accept(action);
		}
	}

	@Override
	protected void elementRemoved(ActionFrame f, ActionDef action) {

		target.elementRemoved(action);
		if (listener != null) {
			listener.accept(action);
		}
	}

	@Override
	protected void reloaded(ActionFrame f) {
		forwardRoot(f);
		if (listener != null) {
			// Null tells the listener that the whole frame was reloaded rather than one action.
			listener.accept(null);
		}
	}

	@Override
	protected void elementChanged(ActionFrame f, ActionDef action, ActionProperty p) {
		target.elementChanged(f, action, p);
		if (listener != null) {
			listener.accept(action);
		}
	}

	/**
	 * Public so a caller can fill the view from a frame directly, with no event and no listener
	 * call.
	 */
	public final void forwardRoot(ActionFrame f) {
		target.reload(f.getAll());
	}
}
