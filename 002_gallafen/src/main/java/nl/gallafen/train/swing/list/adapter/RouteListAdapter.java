package nl.gallafen.train.swing.list.adapter;

import java.util.Collection;

import nl.gallafen.train.events.CarRouteListener;
import nl.gallafen.train.model.CarProperty2;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.CarRouteFactory;
import nl.gallafen.train.swing.list.model.RouteListModel;

/**
 * Listener of the car routes of the layout that fills a route list model of a view again on each
 * change.
 */
public final class RouteListAdapter extends ListUpdater implements CarRouteListener {

	private final RouteListModel routes;

	public RouteListAdapter(RouteListModel routes) {
		super(routes);
		this.routes = routes;
	}

	@Override
	public void carRouteAdded(CarRouteFactory model, CarRoute route) {
		reload(model);
	}

	@Override
	public void carRouteRemoved(CarRouteFactory model, CarRoute route) {
		reload(model);
	}

	@Override
	public void carRoutesChanged(CarRouteFactory model) {
		reload(model);
	}

	@Override
	public void carRouteDefinitionChanged(CarRouteFactory model, CarRoute route, CarProperty2 property, Object value) {
		reload(model);
	}

	private void reload(CarRouteFactory model) {
		routes.setItems((Collection) model.getItems());
	}
}
