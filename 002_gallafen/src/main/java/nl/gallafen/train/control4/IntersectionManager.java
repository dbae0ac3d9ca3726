/*
 * Keeps a registry of intersections by name. It sets itself as handler of each inserted
 * intersection and reports adds, removes, reorders and state or definition changes to engine-state
 * listeners and to info-server clients. Registry changes run under the object's lock, and notices
 * go out after it is released. When a train-settings handler exists, set-state requests go to it
 * instead of being applied here. A state change is passed on only if the intersection accepts it
 * as its target.
 */
package nl.gallafen.train.control4;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.train.events.EngineStateListener;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.model.InterfaceProperty;
import nl.gallafen.train.model.Intersection;
import nl.gallafen.train.model.IntersectionState;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.train.decoding.ItemType;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

public class IntersectionManager extends NamedItemRegistry implements SignalListener2 {
	private static final Logger LOG = Logger.getLogger(IntersectionManager.class.getName());

	public IntersectionManager(ContextProvider context) {
		super(context);
	}
	
	@Override
	public final ObjectType getFirst() {
		return ObjectType.INTERSECTION;
	}
	
	@Override
	protected final ItemType getItemType() {
		return ItemType.INTERSECTION;
	}

	@Override
	public final void clear() {
		// Every item is taken out and passed to the same addAll that filter uses for the entries
		// it drops. One changed notice follows.
		addAll(takeAll());
		fireChanged();
	}
	
	public final boolean addIntersection(InterfaceConfig intersection) {
		boolean result;
		// Insertion and setHandler happen under the lock; listeners are notified outside it to
		// avoid holding the lock during callbacks.
		synchronized(this) {
			result = insertItem(intersection);
			if(result) {
				// The handler is set only when insertItem accepted the item, so a rejected item
				// keeps whatever handler it had.
				intersection.setHandler(this);
			}
		}
		if(result) {
			fireAdded(intersection);
		}
		return result;
	}
	
	public final boolean removeIntersection(InterfaceConfig intersection) {
		InterfaceConfig removed;
		synchronized(this) {
			// Removal is by name, so the object removed may be a different instance with the same
			// name. It is still stopped and reported, but the result is true only when it is the
			// very instance passed in.
			removed = (InterfaceConfig) removeByName(intersection.getName());
		}
		if(removed != null){
			removed.stop();
			fireRemoved(removed);
		}
		return removed == intersection;
	}

	// Entries that could not be inserted and previous entries that are no longer present get disposed.
	@Override
	public final ImmutableList filter(final Collection entries) {
		final ObjectList rejected = ObjectList.create();
		ImmutableList result;
		synchronized(this) {
			// The old items are taken out before the new entries are inserted, and
			// excludeContained then gives the old ones no longer present. For example, with old A
			// and B and new B and C, B and C are inserted and A is left to be dropped.
			final ImmutableList current = takeAll();
			entries.forEach((Consumer<InterfaceConfig>) intersection -> {
				if(insertItem(intersection)) {
					intersection.setHandler(this);
				}else {
					rejected.add(intersection);
				}
			});
			result = excludeContained(current);
		}
		addAll(rejected);
		addAll(result);
		fireChanged();
		// The caller gets back only the rejected entries, not the dropped old ones.
		return rejected.toList();
	}

	@Override
	public final void sort(final Comparator comparator) {
		// Reordering sends the whole-list changed notice, not any add or remove.
		sortItems(comparator);
		fireChanged();
	}
	
	public final void notifyChanged() {
		fireChanged();
	}
	
	@Override
	public InterfaceConfig create(String name, String label, ItemKind kind) {
		return new Intersection(name, label, kind);
	}
	
	@Override
	public final void setState(InterfaceConfig intersection, IntersectionState state) {
		final ClientHandler handler = getTrainSettings();
		// With a handler present, the state goes out as SET_STATE and is not applied locally.
		// Without one, it is applied at once through onSignalChanged.
		if(handler != null) {
			handler.getDispatcher().sendNamedValue(getItemType(), intersection.getName(), ChangeKind.SET_STATE, state);
		}else {
			onSignalChanged(intersection, state);
		}
	}

	@Override
	public final void onSignalChanged(InterfaceConfig intersection, IntersectionState state) {
		// If hasTarget returns false, neither the listeners nor the clients hear of the state.
		if(intersection.hasTarget(state)) {
			fireStateChanged(intersection);
			final InfoServer infoServer = getCarSettings();
			if(infoServer != null && infoServer.hasConnections()) {
				infoServer.getDispatcher().sendNamedValue(getItemType(), intersection.getName(), ChangeKind.STATE_CHANGED, state);
			}
		}
	}

	protected final void fireAdded(InterfaceConfig intersection) {
		forEachListener((Consumer<EngineStateListener>) listener -> {
			listener.onAttachEngine(this, intersection);
		}
		);
		LOG.finer("Intersection added.");
		final InfoServer infoServer = getCarSettings();
		if(infoServer != null && infoServer.hasConnections()) {
			infoServer.getDispatcher().sendObjectAdd(getItemType(), intersection);
		}
	}

	protected final void fireRemoved(InterfaceConfig intersection) {
		forEachListener((Consumer<EngineStateListener>) listener -> {
			listener.onDetachEngine(this, intersection);
		}
		);
		LOG.finer("Intersection removed.");
		final InfoServer infoServer = getCarSettings();
		if(infoServer != null && infoServer.hasConnections()) {
			infoServer.getDispatcher().sendObjectRemove(getItemType(), intersection);
		}
	}
	
	protected final void fireChanged() {
		forEachListener((Consumer<EngineStateListener>) listener -> {
			listener.onDriver(this);
		}
		);
		LOG.finer("Intersections changed.");
		final InfoServer infoServer = getCarSettings();
		if(infoServer != null && infoServer.hasConnections()) {
			// Clients receive the whole registry through sendSelection, not a list of the items
			// that changed.
			infoServer.getDispatcher().sendSelection(getItemType(), this);
		}
	}
	
	protected final void fireStateChanged(InterfaceConfig intersection) {
		// State and definition changes use forEachListenerAsync, while add, remove and change use
		// forEachListener.
		forEachListenerAsync((Consumer<EngineStateListener>) listener -> listener.onEngineReset(this, intersection)
		);
		LOG.finer("Intersection state changed.");
	}
	
	protected final void fireDefinitionChanged(InterfaceConfig intersection, InterfaceProperty property, Object value) {
		forEachListenerAsync((Consumer<EngineStateListener>) listener -> listener.onEngineDetail(this, intersection, property, value)
		);
		LOG.finer("Intersection definition changed.");
	}
	
	@Override
	public final String toString() {
		return "Intersections";
	}
	
	@Override
	protected void setAttribute(Configurable item, StateFlags property, Object value) {
		// The casts assume the item is an InterfaceConfig and the property an InterfaceProperty;
		// anything else throws ClassCastException.
		fireDefinitionChanged((InterfaceConfig) item, (InterfaceProperty) property, value);
	}
	
	@Override
	public boolean remove(ResourceItem item) {
		// sendRemoval is tried first, and the intersection is removed locally only when it returns
		// false.
		return sendRemoval((Configurable) item) || removeIntersection((InterfaceConfig)item);
	}
	
	@Override
	public boolean add(ResourceItem item) {
		// On a client the new item goes to the server, which adds it and sends it back.
		return isReady() ? addItem((Configurable) item) : addIntersection((InterfaceConfig)item);
	}

	/**
	 * An intersection the server sends to a client is added as on the server, so the client's windows hear of it.
	 */
	@Override
	public void insert(ResourceItem item) {
		addIntersection((InterfaceConfig)item);
	}
}
