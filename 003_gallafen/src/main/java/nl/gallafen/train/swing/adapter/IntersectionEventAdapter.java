/*
 * Forwards intersection frame events to one IntersectionView and afterwards to an optional
 * Consumer. Add, remove and change events hand over the single intersection. A reload rebuilds the
 * view from every intersection in the frame and then passes null to the listener, marking a
 * whole-frame change.
 */
package nl.gallafen.train.swing.adapter;

import java.util.function.Consumer;

import nl.gallafen.train.model.IntersectionFrame;
import nl.gallafen.train.model.IntersectionProperty;
import nl.gallafen.train.model.IntersectionDef;
import nl.gallafen.train.swing.edt.BaseIntersectionHandler;
import nl.gallafen.train.swing.view.IntersectionView;

public class IntersectionEventAdapter extends BaseIntersectionHandler {

	private final IntersectionView target;
	/**
	 * Optional raw callback. While it is null, only the view is updated.
	 */
	private Consumer listener;
	
	public IntersectionEventAdapter(IntersectionView target) {
		this.target = target;
	}

	public final void setListener(Consumer value) {
		this.listener = value;
	}

	@Override
	protected void elementAdded(IntersectionFrame f, IntersectionDef intersection) {
		this.target.elementAdded(intersection);
		if (listener != null) {
			listener.accept(intersection);
		}
	}

	@Override
	protected void elementRemoved(IntersectionFrame f, IntersectionDef intersection) {

		target.elementRemoved(intersection);
		if (listener != null) {
			listener.accept(intersection);
		}
	}

	@Override
	protected void reloaded(IntersectionFrame f) {
		forwardRoot(f);
		if (listener != null) {
			listener.accept(null);
		}
	}

	@Override
	protected void elementChanged(IntersectionFrame f, IntersectionDef intersection, IntersectionProperty p) {
		// The frame and property go to the view, but only the intersection goes to the listener.
		target.elementChanged(f, intersection, p);
		if (listener != null) {
			listener.accept(intersection);
		}
	}

	public final void forwardRoot(IntersectionFrame f) {
		// Usable on its own to populate the view with no listener call.
		target.reload(f.getAll());
	}
}
