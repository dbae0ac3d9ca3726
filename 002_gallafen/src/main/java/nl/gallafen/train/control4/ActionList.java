/*
 * Holds the named action elements and keeps listeners and connected clients in step with them. Add
 * and remove change the registry while holding this object's monitor. Listener events and
 * dispatcher messages are sent only after the lock is released. As the SpeedListener of its
 * actions, it forwards start, stop, finish and running-count changes through the dispatchers it
 * obtains. On a client, add sends the new item to the server rather than inserting it directly.
 */
package nl.gallafen.train.control4;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.train.events.ItemListener2;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.ItemProperty;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.train.decoding.ItemType;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

public class ActionList extends NamedItemRegistry implements SpeedListener {

	private static final Logger logger = Logger.getLogger(ActionList.class.getName());

	protected ActionList(ContextProvider base) {
		super(base);
	}

	@Override
	public final ObjectType getFirst() {
		return ObjectType.ACTION;
	}

	@Override
	protected final ItemType getItemType() {
		return ItemType.ACTION;
	}

	@Override
	public final void clear() {
		// The whole contents are taken out and passed to addAll, and then a single change event is
		// sent rather than one per item.
		addAll((Iterable) takeAll());
		fireChanged();
	}

	public final boolean addAction(ActionElement activation) {
		boolean added;
		// The insertion and the container link happen under one lock; fireAdded runs outside it,
		// so listeners never run while the lock is held.
		synchronized (this) {
			added = insertItem((Configurable) activation);
			if (added) {
				activation.setContainer(this);
			}
		}
		if (added)
			fireAdded(activation);
		return added;
	}

	public final boolean removeAction(ActionElement activation) {
		ActionElement removed;
		synchronized (this) {
			// The lookup is by name, so an item with the same name but a different instance can be
			// removed; the identity check in the return then gives false.
			removed = (ActionElement) removeByName(activation.getName());
		}
		if (removed != null) {
			// reset clears the action's condition and cancels its running work before listeners
			// hear of the removal.
			removed.reset();
			fireRemoved(removed);
		}
		return removed == activation;
	}

	@Override
	public final ImmutableList filter(Collection collection) {
		ObjectList fails = ObjectList.create();
		ImmutableList different;

		synchronized (this) {
			// Takes the current contents and then inserts the new collection; elements that
			// insertItem rejects are gathered in fails.
			ImmutableList snapshot = takeAll();

			// Throws ClassCastException when an element is not a Configurable.
			collection.forEach((Consumer<ActionElement>) element -> {
				if (insertItem((Configurable) element)) {
					element.setContainer(this);
				} else {
					fails.add(element);
				}
			});

			// Yields the items from the old snapshot that are not contained after the insert;
			// these, together with fails, go to addAll after the lock is released.
			different = excludeContained(snapshot);
		}

		addAll(fails);
		addAll((Iterable) different);
		fireChanged();

		// Returns the rejected elements, which is an empty list when every element was inserted.
		return fails.toList();
	}

	@Override
	public final void sort(Comparator comparator) {
		sortItems(comparator);
		fireChanged();
	}

	@Override
	public final void actionStarted(ActionElement activation, ResourceItem on) {
		ClientHandler controller = getTrainSettings();
		// Nothing is sent when no client handler is available.
		if (controller != null) {
			controller.getDispatcher().sendNamedObject(getItemType(), activation.getName(), ChangeKind.START, on);
		}
	}

	@Override
	public final void actionStopped(ActionElement activation, ResourceItem on) {
		ClientHandler controller = getTrainSettings();
		if (controller != null) {
			controller.getDispatcher().sendNamedObject(getItemType(), activation.getName(), ChangeKind.STOP, on);
		}
	}

	@Override
	public final void actionFinished(ActionElement activation) {
		ClientHandler controller = getTrainSettings();
		if (controller != null) {
			controller.getDispatcher().sendNamed(getItemType(), activation.getName(), ChangeKind.FINISH);
		}
	}

	@Override
	public final void runningCountChanged(ActionElement activation, int state) {
		// A message goes out only when setRunningCount reports that the count changed and a server
		// with connections exists.
		if (activation.setRunningCount(state)) {
			InfoServer track = getCarSettings();
			if ((track != null) && track.hasConnections()) {
				track.getDispatcher().sendNamedInt(getItemType(), activation.getName(), ChangeKind.ACTION_CHANGED,
						state);
			}
		}
	}

	@Override
	public void setOrder(ActionElement action, int order) {
		moveItem(action, order);
	}

	@Override
	public ActionElement createAction(String name, String descriptor, boolean active) {
		return new Action2(name, descriptor, active);
	}

	protected final void fireAdded(ActionElement activation) {
		forEachListener((Consumer<ItemListener2>) listener -> listener.onAttach(this, activation));
		logger.finer("ActionItem added.");

		InfoServer track = getCarSettings();
		if ((track != null) && track.hasConnections()) {
			track.getDispatcher().sendObjectAdd(getItemType(), activation);
		}
	}

	protected final void fireRemoved(ActionElement activation) {
		forEachListener((Consumer<ItemListener2>) listener -> listener.onDetach(this, activation));
		logger.finer("ActionItem removed.");

		InfoServer track = getCarSettings();
		if ((track != null) && track.hasConnections()) {
			track.getDispatcher().sendObjectRemove(getItemType(), activation);
		}
	}

	protected final void fireChanged() {
		forEachListener((Consumer<ItemListener2>) listener -> listener.onSelect(this));
		logger.finer("ActionItems contents changed.");

		InfoServer track = getCarSettings();
		if ((track != null) && track.hasConnections()) {
			track.getDispatcher().sendSelection(getItemType(), this);
		}
	}

	protected final void setAttribute(ActionElement activation, ItemProperty entity,
			Object value) {
		// Attribute updates go through forEachListenerAsync, while add, remove and change events
		// use forEachListener.
		forEachListenerAsync((Consumer<ItemListener2>) listener -> listener.onUpdate(this, activation, entity, value));
		logger.finer("Action item definition changed.");
	}

	@Override
	public final String toString() {
		return "Actions";
	}
	
	@Override
	protected void setAttribute(Configurable item, StateFlags entity, Object value) {
		setAttribute((ActionElement) item, (ItemProperty) entity, value);
	}

	@Override
	public boolean remove(ResourceItem op) {
		// Because of the short-circuit, the local removeAction runs only when sendRemoval returns
		// false.
		return sendRemoval((Configurable) op) || removeAction((ActionElement) op);
	}

	@Override
	public boolean add(ResourceItem op) {
		// On a client the new item goes to the server, which adds it and sends it back.
		return isReady() ? addItem((Configurable) op) : addAction((ActionElement) op);
	}

	/**
	 * An action the server sends to a client is added as on the server, so the client's windows hear of it.
	 */
	@Override
	public void insert(ResourceItem op) {
		addAction((ActionElement) op);
	}

}
