package nl.gallafen.train.swing.adapter;

import java.util.function.Consumer;

import nl.gallafen.train.model.ActionDef;
import nl.gallafen.train.model.ActionFrame;
import nl.gallafen.train.model.ActionProperty;
import nl.gallafen.train.swing.edt.BaseActionHandler;
import nl.gallafen.train.swing.view.ActionView;

/**
 * Forwards action frame events to an action view, then tells an optional listener which action
 * definition was touched.
 */
public class ActionEventAdapter extends BaseActionHandler {

	private final ActionView target;
	/**
	 * Optional; null means no one is notified after the view is updated.
	 */
	private Consumer listener;
	
	public ActionEventAdapter(ActionView target) {
		this.target = target;
	}

	public final void setListener(Consumer value) {
		this.listener = value;
	}

	@Override
	protected void elementAdded(ActionFrame f, ActionDef d) {
		this.target.elementAdded(d);
		// The view is updated first so the listener sees the new state.
		if (listener != null) {
			listener.accept(d);
		}
	}

	@Override
	protected void elementRemoved(ActionFrame f, ActionDef d) {

		target.elementRemoved(d);
		if (listener != null) {
			listener.accept(d);
		}
	}

	@Override
	protected void reloaded(ActionFrame f) {
		forwardRoot(f);
		if (listener != null) {
			// Null tells the listener that the whole frame changed, not one definition.
			listener.accept(null);
		}
	}

	@Override
	protected void elementChanged(ActionFrame f, ActionDef d, ActionProperty p) {
		target.elementChanged(f, d, p);
		if (listener != null) {
			listener.accept(d);
		}
	}

	public final void forwardRoot(ActionFrame f) {
		target.reload(f.getAll());
	}
}
