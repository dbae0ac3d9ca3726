package nl.gallafen.train.control4;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.train.events.CarRouteListener;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.CarProperty2;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.decoding.ItemType;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

public class CarRouteList extends NamedItemRegistry implements RouteSignalHandler {

	private static final Logger LOGGER = Logger.getLogger(CarRouteList.class.getName());

	public CarRouteList(final ContextProvider context) {
		super(context);
	}

	@Override
	public final ObjectType getFirst() {
		return ObjectType.CAR_ROUTE;
	}

	@Override
	protected final ItemType getItemType() {
		return ItemType.CAR_ROUTE;
	}

	@Override
	public CarRoute create(final String id, final String name, final boolean combined) {
		return new DefaultCarRoute(id, name, combined);
	}

	@Override
	public final void clear() {
		// Disposes every route taken out of the list and then sends a single bulk change event.
		addAll(takeAll());
		drain();
	}

	public final boolean addCarRoute(final CarRoute route) {
		final boolean added;
		// Insertion and attach happen together under the lock; the added event is sent after the
		// lock is released.
		synchronized (this) {
			added = insertItem(route);
			if (added) route.setSignalHandler(this);
		}
		if (added) onCarRouteAdded(route);
		return added;
	}

	public final boolean removeCarRoute(final CarRoute route) {
		final CarRoute removed;
		synchronized (this) {
			// Removal is by name; the return value is true only when the stored instance is the
			// one that was passed in.
			removed = (CarRoute) removeByName(route.getName());
		}
		if (removed != null) {
			// The stored route is disposed and the event is sent for it, whenever any route with
			// that id exists.
			removed.dispose();
			onCarRouteRemoved(removed);
		}
		return removed == route;
	}

	@Override
	public final ImmutableList filter(final Collection values) {
		final ObjectList dupes = ObjectList.create();
		final ImmutableList newRoutes;
		synchronized (this) {
			// The routes held before are taken out first; excludeContained then returns those not
			// replaced by a route of the same name, which are disposed with the duplicates.
			final ImmutableList members = takeAll();
			values.forEach((Consumer<CarRoute>) item -> {
				final boolean added = insertItem(item);
				// Only newly inserted routes are attached; duplicates are collected and returned
				// to the caller.
				if (added) item.setSignalHandler(this);
				else
					dupes.add(item);
			});
			newRoutes = excludeContained(members);
		}
		addAll(dupes);
		addAll(newRoutes);
		// One bulk change event is sent per call, even when the input is empty.
		drain();
		return dupes.toList();
	}

	@Override
	public final void sort(final Comparator comparator) {
		sortItems(comparator);
		drain();
	}

	protected final void onCarRouteAdded(final CarRoute route) {
		forEachListener((Consumer<CarRouteListener>) p -> p.carRouteAdded(CarRouteList.this, route));
		LOGGER.finer("CarRoute added.");

		final InfoServer info = getCarSettings();
		if ((info != null) && info.hasConnections())
			info.getDispatcher().sendObjectAdd(getItemType(), route);
	}

	protected final void onCarRouteRemoved(final CarRoute route) {
		forEachListener((Consumer<CarRouteListener>) p -> p.carRouteRemoved(CarRouteList.this, route));
		LOGGER.finer("CarRoute removed.");

		final InfoServer info = getCarSettings();
		if ((info != null) && info.hasConnections())
			info.getDispatcher().sendObjectRemove(getItemType(), route);
	}

	/**
	 * Notifies listeners, then connected clients, that the route list as a whole changed.
	 */
	protected final void drain() {
		forEachListener((Consumer<CarRouteListener>) p -> p.carRoutesChanged(CarRouteList.this));
		LOGGER.finer("CarRoutes changed.");

		final InfoServer info = getCarSettings();
		if ((info != null) && info.hasConnections())
			info.getDispatcher().sendSelection(getItemType(), CarRouteList.this);
	}

	protected final void onDefinitionChanged(final CarRoute route, final CarProperty2 info, final Object value) {
		forEachListenerAsync((Consumer<CarRouteListener>) p -> p.carRouteDefinitionChanged(CarRouteList.this, route, info, value));
		LOGGER.finer("CarRoute definition changed.");
	}

	@Override
	public final String toString() {
		return "CarRoutes";
	}

	// ########## STATE CHANGE ##########
	@Override
	protected void setAttribute(final Configurable item, final StateFlags attr, final Object value) {
		// The attribute must be a CarProperty2 and the item a CarRoute, or the casts throw
		// ClassCastException.
		onDefinitionChanged((CarRoute) item, (CarProperty2) attr, value);
	}

	// ####################
	// ===== Item Register
	@Override
	public boolean remove(final ResourceItem item) {
		return sendRemoval((Configurable) item) || removeCarRoute((CarRoute) item);
	}

	@Override
	public boolean add(final ResourceItem item) {
		// On a client the new item goes to the server, which adds it and sends it back.
		return isReady() ? addItem((Configurable) item) : addCarRoute((CarRoute) item);
	}

	/**
	 * A car route the server sends to a client is added as on the server, so the client's windows hear of it.
	 */
	@Override
	public void insert(ResourceItem item) {
		addCarRoute((CarRoute) item);
	}
}
