/*
 * Keeps one RouteView in step with a route frame, and notifies an optional Consumer after each
 * view update. Add, remove and change events pass the single route. A reload rebuilds the view
 * from all routes and passes null to the listener.
 */
package nl.gallafen.train.swing.adapter;

import java.util.function.Consumer;

import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteFrame;
import nl.gallafen.train.model.RouteProperty;
import nl.gallafen.train.swing.edt.BaseRouteHandler;
import nl.gallafen.train.swing.view.RouteView;

public class RouteEventAdapter extends BaseRouteHandler {

	private final RouteView target;
	/**
	 * Optional raw callback. While it is null, only the view changes.
	 */
	private Consumer listener;
	
	public RouteEventAdapter(RouteView target) {
		this.target = target;
	}

	public final void setListener(Consumer value) {
		this.listener = value;
	}

	@Override
	protected void elementAdded(RouteFrame f, Route route) {
		this.target.elementAdded(route);
		if (listener != null) {
			listener.accept(route);
		}
	}

	@Override
	protected void elementRemoved(RouteFrame f, Route route) {

		target.elementRemoved(route);
		if (listener != null) {
			listener.accept(route);
		}
	}

	@Override
	protected void reloaded(RouteFrame f) {
		forwardRoot(f);
		if (listener != null) {
			listener.accept(null);
		}
	}

	@Override
	protected void elementChanged(RouteFrame f, Route route, RouteProperty p) {
		// The view receives the frame and the property, while the listener receives only the
		// route.
		target.elementChanged(f, route, p);
		if (listener != null) {
			listener.accept(route);
		}
	}

	public final void forwardRoot(RouteFrame f) {
		// Can be called directly, to fill the view without notifying the listener.
		target.reload(f.getAll());
	}
}
