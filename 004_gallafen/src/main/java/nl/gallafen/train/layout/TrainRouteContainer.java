package nl.gallafen.train.layout;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.train.decode.ObjectClass;
import nl.gallafen.train.events.SwitchDecoderListener;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.EventExecutor;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.SequenceProperty;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.layout.TrainRouteAccessory;

/**
 * Keeps all train routes in a layout
 */
@SuppressWarnings("unchecked")
public class TrainRouteContainer extends ItemRegistry<SwitchDecoderListener> implements ControllerListener {
	private static Logger log = Logger.getLogger(TrainRouteContainer.class.getName());

	/**
	 * Constructor
	 * @param view the train view
	 */
	public TrainRouteContainer(TrainView view) {
		super(view);
	}

	/**
	 * Returns the object class of the items in this container.
	 */
	@Override
	protected ObjectClass createBuilder() {
		return ObjectClass.TRAIN_ROUTE;
	}

	/**
	 * Removes and disposes all existing routes from this container.
	 */
	public void reload() {
		ImmutableList oldItems;

		synchronized (this) {
			oldItems = getAll();
			clearItems();
		}
		disposeItems(oldItems);
		fireChanged();
	}

	/**
	 * Adds a route to this container
	 *
	 * @param route the route to add
	 * @return whether the route was added
	 */
	public final boolean add(Signal2 route) {
		boolean result;

		// Registering the item and attaching this container as its listener happen under one lock,
		// so no added route lacks its listener.
		synchronized (this) {
			result = addItem(route);

			if (result) {
				route.setListener(this);
			}
		}

		// Listeners are notified outside the lock, so they run without this container's monitor
		// held.
		if (result) {
			fireRouteAdded(route);
		}

		return result;
	}

	/**
	 * Removes a route from this container
	 *
	 * @param route the route to remove
	 * @return true if the given route was the one removed, false otherwise
	 */
	public final boolean remove(Signal2 route) {
		Signal2 mapping;

		synchronized (this) {
			// Removal is by name, so the removed entry may be a different route that shares the
			// name; it is still reset.
			mapping = (Signal2)removeItem(route.getName2());
		}

		if (mapping != null) {
			mapping.reset();
			fireRouteRemoved(mapping);
		}

		// True only when the removed entry is the very instance passed in.
		return mapping == route;
	}

	/**
	 * Replaces the routes of this container with a collection of routes.
	 *
	 * @param collection the collection with routes to add
	 * @return an instance of ImmutableList containing items that could not be added
	 */
	public final ImmutableList addAll(Collection collection) {
		// Created only when a route cannot be added; stays null when all routes were added.
		List failed = null;
		ImmutableList oldItems;
		List items;

		synchronized (this) {
			oldItems = getAll();

			// remove all items;
			clearItems();

			for (Iterator i = collection.iterator(); i.hasNext(); ) {
				// Every element must be a Signal2, otherwise this cast throws.
				Signal2 route = (Signal2)i.next();
				boolean result;

				result = addItem(route);

				if (result) {
					route.setListener(this);
				} else {
					if (failed == null) {
						failed = ListFactory.newList();
					}
					failed.add(route);
				}
			}

			// The previous routes are checked against the new contents while still under the lock.
			items = filterNew(oldItems);
		}

		// Rejected and obsolete routes are disposed outside the lock, and a single change event
		// replaces per-route add events.
		disposeItems(failed);
		disposeItems(items);

		fireChanged();

		return ImmutableList.copyOfList(failed);
	}

	/**
	 * Applies the given comparator to all elements of the container
	 *
	 * @param comparator the comparator
	 */
	public void sort(Comparator comparator) {
		sortItems(comparator);
		fireChanged();
	}

	/**
	 * Creates a new train route of the specified name and reversal setting.
	 *
	 * @param name          the name of the route
	 * @param description   the description of the route
	 * @param reverseInPath the reversal setting of the route
	 * @return the route created, which is not stored yet. See add(Signal2)
	 */
	public Signal2 createTurntable(String name, String description, boolean reverseInPath) {
		return new TrainRouteAccessory(name, description, reverseInPath);
	}

	/**
	 * Notifies all listeners a route has been added.
	 *
	 * @param route the route
	 */
	protected void fireRouteAdded(Signal2 route) {
		for (SwitchDecoderListener listener : (Iterable<SwitchDecoderListener>)getEventQueue()) {
			listener.onSignalAdded(this, route);
		}

		log.finer("TrainRoute added.");

		TrainServer server = getBridge();

		if ((server != null) && server.hasConnections()) {
			server.getDispatcher().sendAddItem(createBuilder(), route);
		}
	}

	/**
	 * Notifies all listeners a route has been removed.
	 *
	 * @param route the route
	 */
	protected void fireRouteRemoved(Signal2 route) {
		for (SwitchDecoderListener listener : (Iterable<SwitchDecoderListener>)getEventQueue()) {
			listener.onSignalRemoved(this, route);
		}

		log.finer("TrainRoute removed.");

		TrainServer server = getBridge();

		if ((server != null) && server.hasConnections()) {
			server.getDispatcher().sendRemoveItem(createBuilder(), route);
		}
	}

	/**
	 * Notifies all listeners the list of routes has changed.
	 */
	protected void fireChanged() {
		for (SwitchDecoderListener listener : (Iterable<SwitchDecoderListener>)getEventQueue()) {
			listener.onRegistryChanged(this);
		}

		log.finer("TrainRoutes changed.");

		TrainServer server = getBridge();

		if ((server != null) && server.hasConnections()) {
			server.getDispatcher().sendItems(createBuilder(), this);
		}
	}

	/**
	 * Called when a definition of a route is modified. Passes the change on to all listeners.
	 *
	 * @param route the route whose definition changed
	 * @param definition the definition that changed
	 * @param info the update associated with the change
	 */
	@Override
	protected void applyProperty(Configurable2 route, Property definition, Object info) {
		EventExecutor.executeIfNotEmpty(new RouteChangeTask(this, getEventQueue(), (Signal2) route, (SequenceProperty) definition, info));

		log.finer("TrainRoute definition changed.");
	}

	public void addSwitchListener(SwitchDecoderListener listener) {
		super.addListener(listener);
	}

	public void removeSwitchListener(SwitchDecoderListener listener) {
		super.removeListener(listener);
	}

	@Override
	protected void replaceItems(Collection entries) {
		addAll(entries);
	}

	/**
	 * Removes and disposes all routes.
	 */
	public void clear() {
		reload();
	}

	@Override
	public boolean add(Configurable2 item) {
		return !isFull() && add((Signal2) item);
	}

	@Override
	public boolean remove(Configurable2 item) {
		return remove((Signal2) item);
	}
}
