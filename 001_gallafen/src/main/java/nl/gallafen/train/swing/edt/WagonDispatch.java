package nl.gallafen.train.swing.edt;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.train.model.RouteFactory;
import nl.gallafen.train.model.RouteProperty;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.Wagon;
import nl.gallafen.train.model.WagonItem;
import nl.gallafen.train.model.WagonUpdate;
import nl.gallafen.train.swing.listeners.SwingBlockListener;
import nl.gallafen.util.ImmutableList;

/**
 * Base of the listeners that pass the wagon events on to a handler. Added to the layout's track
 * route list, it has the handler load the track routes again when one is added, removed or
 * changed.
 */
public abstract class WagonDispatch extends SwingBlockListener {

	protected abstract void onRemoved(final Wagon host, final WagonItem model);

	protected abstract void onChanged(final Wagon host, final WagonItem model);

	protected abstract void onStarted(final Wagon host);

	protected abstract void onUpdated(final Wagon host, final WagonItem model, final WagonUpdate update);

	@Override
	protected final void onRouteAdded(RouteFactory element, SwitchingRoute schedule) {
		onStarted(routesOf(element));
	}

	@Override
	protected final void onRouteRemoved(RouteFactory element, SwitchingRoute schedule) {
		onStarted(routesOf(element));
	}

	@Override
	protected final void onRoutesChanged(RouteFactory element) {
		onStarted(routesOf(element));
	}

	@Override
	protected final void onRouteChanged(RouteFactory element, SwitchingRoute schedule, RouteProperty property) {
		onStarted(routesOf(element));
	}

	private static Wagon routesOf(RouteFactory routes) {
		final List<Object> all = new ArrayList<>();
		routes.forEach(all::add);
		final ImmutableList items = ImmutableList.copyOfList(all);
		return () -> items;
	}
}
