/*
 * Registry of feedback items that also serves as each item's FeedbackListener, so items route
 * their changes here. Request methods (setOccupied, setOccupiedBy, the FeedbackList setState,
 * setValue) send a request through the client handler when there is one, and otherwise call the
 * matching apply method (setActive, update, setInfo, setCurrent), which changes the item and then
 * broadcasts to a connected info server. Membership changes run in synchronized blocks that also
 * drop the cached census, while TrackListener events and server messages go out after the block.
 */
package nl.gallafen.train.control4;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.TrackListener;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.FeedbackCensus;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.train.decoding.ItemType;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.ResourceItem;

public abstract class FeedbackContainer extends NamedItemRegistry implements FeedbackListener {

	private static final Logger LOGGER = Logger.getLogger(FeedbackContainer.class.getName());

	private static final int CAPACITY = 256;


	protected FeedbackContainer(final ContextProvider contextSupplier) {
		super( contextSupplier, CAPACITY );
	}

	@Override
	public final ObjectType getFirst() {
		return ObjectType.FEEDBACK;
	}

	@Override
	protected final ItemType getItemType() {
		return ItemType.FEEDBACK;
	}

	/**
	 * Census of the current items, built lazily by drain; null means it must be rebuilt. Guarded
	 * by this object's monitor.
	 */
	private FeedbackCensus cache;

	private synchronized void clearCache() {
		this.cache = null;
	}

	@Override
	public final synchronized FeedbackCensus drain() {
		// Built from toList on the first call after an invalidation; later calls return the same
		// object until an add, remove, filter, clear or TYPE change clears it.
		if ( cache == null ) {
			cache = FeedbackCensus.of( toList() );
		}
		return cache;
	}

	@Override
	public final void clear() {
		ImmutableList items;
		// Items are taken out and the cache dropped under the monitor; addAll and the change event
		// run afterwards, outside it.
		synchronized( this ) {
			items = takeAll();
			clearCache();
		}
		addAll( items );
		fireChanged();
	}

	public final boolean addFeedback( final RailItem feedback ) {
		boolean result = false;
		synchronized( this ) {
			if ( insertItem( feedback ) ) {
				// The container is set under the same lock as the insert, so the item already
				// routes its changes here when fireAdded runs.
				feedback.setContainer( this );
				result = true;
				clearCache();
			}
		}
		// A rejected insert fires no event.
		if ( result ) {
			fireAdded(feedback);
		}
		return result;
	}

	public final boolean removeFeedback( final RailItem feedback ) {
		RailItem removed;
		synchronized( this ) {
			removed = (RailItem) removeByName( feedback.getName() );
			if ( removed != null ) {
				clearCache();
			}
		}
		if ( removed != null ) {
			// The removed item is disposed before listeners and the server hear of the removal.
			removed.dispose();
			fireRemoved(removed);
		}
		// Returns false when another item with the same name was removed instead of this one. That
		// other item is still disposed and the event names it.
		return removed == feedback;
	}

	@Override
	public final ImmutableList filter( final Collection feedbacks ) {
		final ObjectList rejected = ObjectList.create();
		ImmutableList missing;
		synchronized (this) {
			// The previous items are taken out, then each given item is inserted; any item that
			// insertItem refuses is collected in rejected.
			final ImmutableList previous = takeAll();
			clearCache();
			feedbacks.forEach( feedback -> {
				if ( insertItem( (RailItem) feedback ) ) {
					((RailItem) feedback).setContainer( this );
				} else {
					rejected.add( feedback );
				}
			} );
			// missing is computed from the previous items while the lock is still held.
			missing = excludeContained(previous);
		}
		// Rejected and missing items are added after the lock is released, then one change event
		// covers the whole replacement; the rejected items are returned.
		addAll(rejected);
		addAll(missing);
		fireChanged();
		return rejected.toList();
	}

	@Override
	public final void sort( final Comparator comparator ) {
		// sortItems runs without this method taking the monitor; listeners get a single change
		// event.
		sortItems( comparator );
		fireChanged();
	}

	@Override
	public final void setActive( final RailItem feedback, final boolean active ) {
		// updated is true only when the wired flag really changed.
		final boolean updated = feedback.updateWired(active);
		if (active) {
			// The hook runs on every activation, even when the item was already wired.
			onFeedbackAdded(feedback);
		}
		final InfoServer server = getCarSettings();
		// The server broadcast goes out whether or not the flag changed; only the local wired
		// event is limited to a real change.
		if (server != null && server.hasConnections()) {
			server.getDispatcher().sendNamedFlag(getItemType(), feedback.getName(), ChangeKind.FEEDBACK_WIRED_CHANGED, active);
		}
		if (updated) {
			fireWiredChanged(feedback);
		}
	}

	@Override
	public final void setOccupied( RailItem feedback, boolean occupied ) {
		final ClientHandler client = getTrainSettings();
		// With a client handler the request is only sent, and nothing changes locally here.
		if ( client != null ) {
			client.getDispatcher().sendNamedFlag( getItemType(), feedback.getName(), ChangeKind.SET_FEEDBACK_WIRED, occupied );
		} else {
			setActive(feedback, occupied);
		}
	}

	protected void onFeedbackAdded( RailItem feedback ) {
		// default no notification
	}

	private static void notifyListener( RailItem feedback ) {
		// With no controller the item is not reported.
		final Controller controller = feedback.getTrain();
		if ( controller != null ) {
			controller.applyRailItem(feedback);
		}
	}

	@Override
	public final void update( RailItem feedback, TimedState state, boolean delayed ) {
		feedback.applyState(state, delayed);
		// The controller is told only about immediate changes to a wired item; a delayed change is
		// applied later by the item's scheduled task without this call.
		if ( !delayed && feedback.isPowered() ) {
			notifyListener( feedback );
		}
		final InfoServer server = getCarSettings();
		if ( server != null && server.hasConnections() ) {
			server.getDispatcher().sendFeedbackFlag(feedback, ChangeKind.FEEDBACK_STATE_CHANGED, state, delayed);
		}
	}

	@Override
	public final void setState( RailItem feedback, TimedState state ) {
		// Changes only the raw state; the filtered state is left for refreshState or update.
		feedback.setRawState(state);
		final InfoServer server = getCarSettings();
		if ( server != null && server.hasConnections() ) {
			server.getDispatcher().sendFeedbackState(feedback, ChangeKind.FEEDBACK_RAW_CHANGED, state);
		}
	}

	@Override
	public final void refreshState( RailItem feedback, TimedState state ) {
		// setFilteredState cancels any pending delayed update before setting the state.
		feedback.setFilteredState(state);
		final InfoServer server = getCarSettings();
		if ( server != null && server.hasConnections() ) {
			server.getDispatcher().sendFeedbackState(feedback, ChangeKind.FEEDBACK_FILTERED_CHANGED, state);
		}
	}

	@Override
	public final void setInfo( RailItem feedback, FeedbackList info ) {
		feedback.applyInfo(info);
		final InfoServer server = getCarSettings();
		if ( server != null && server.hasConnections() ) {
			server.getDispatcher().sendFeedbackSetting(feedback, ChangeKind.FEEDBACK_INFO_CHANGED, info);
		}
	}

	@Override
	public final void setCurrent( RailItem feedback, CurrentInfo current ) {
		feedback.applyCurrent(current);
		final InfoServer server = getCarSettings();
		if ( server != null && server.hasConnections() ) {
			server.getDispatcher().sendFeedbackUnit(feedback, ChangeKind.FEEDBACK_CURRENT_CHANGED, current);
		}
	}

	@Override
	public final void setOccupiedBy( RailItem feedback, TimedState state, boolean delayed ) {
		final ClientHandler client = getTrainSettings();
		// Example: a feedback on a client calls applyState(state), its raw state differs, so it
		// arrives here with delayed true and is sent as SET_FEEDBACK_STATE instead of being
		// applied.
		if ( client != null ) {
			client.getDispatcher().sendFeedbackFlag(feedback, ChangeKind.SET_FEEDBACK_STATE, state, delayed);
		} else {
			update(feedback, state, delayed);
		}
	}

	@Override
	public final void setState( RailItem feedback, FeedbackList info ) {
		final ClientHandler client = getTrainSettings();
		if ( client != null ) {
			client.getDispatcher().sendFeedbackSetting(feedback, ChangeKind.SET_FEEDBACK_INFO, info);
		} else {
			setInfo(feedback, info);
		}
	}

	@Override
	public final void setValue( RailItem feedback, CurrentInfo current ) {
		final ClientHandler client = getTrainSettings();
		if ( client != null ) {
			client.getDispatcher().sendFeedbackUnit(feedback, ChangeKind.SET_FEEDBACK_CURRENT, current);
		} else {
			setCurrent(feedback, current);
		}
	}

	protected final void fireAdded( final RailItem feedback ) {
		forEachListener((Consumer<TrackListener>) listener -> listener.onItemOpened(this, feedback));
		LOGGER.finer("Feedback added.");
		final InfoServer server = getCarSettings();
		if ( server != null && server.hasConnections() ) {
			server.getDispatcher().sendObjectAdd(getItemType(), feedback);
		}
	}

	protected final void fireRemoved( final RailItem feedback ) {
		forEachListener((Consumer<TrackListener>) listener -> listener.onItemClosed(this, feedback));
		LOGGER.finer("Feedback removed.");
		final InfoServer server = getCarSettings();
		if ( server != null && server.hasConnections() ) {
			server.getDispatcher().sendObjectRemove(getItemType(), feedback);
		}
	}

	protected final void fireChanged() {
		forEachListener((Consumer<TrackListener>) listener -> listener.onManagerChanged(this));
		LOGGER.finer("Feedbacks changed.");
		final InfoServer server = getCarSettings();
		if ( server != null && server.hasConnections() ) {
			server.getDispatcher().sendSelection(getItemType(), this);
		}
	}

	protected final void fireWiredChanged( final RailItem feedback ) {
		// No server message here, because setActive sends its own.
		forEachListener((Consumer<TrackListener>) listener -> listener.onItemFinished(this, feedback));
		LOGGER.finer("Feedback wired changed.");
	}

	/**
	 * The attribute must be a FeedbackProperty and the item a RailItem, or the casts throw
	 * ClassCastException.
	 */
	@Override
	protected void setAttribute( final Configurable item, final StateFlags attr, final Object value ) {
		fireDefinitionChanged((RailItem) item, (FeedbackProperty) attr, value);
	}

	protected final void fireDefinitionChanged( final RailItem feedback, final FeedbackProperty key, final Object property ) {
		// Only a TYPE change invalidates the census; other property changes keep the cached one.
		if ( key == FeedbackProperty.TYPE ) {
			clearCache();
		}
		forEachListener((Consumer<TrackListener>) listener -> listener.onItemPropertyChanged(this, feedback, key, property));
		LOGGER.finer("Feedback definition changed.");
	}

	@Override
	public final String toString() {
		return "Feedbacks";
	}

	@Override
	public boolean remove(ResourceItem item) {
		// When sendRemoval returns true, the local removeFeedback is skipped.
		return sendRemoval((Configurable) item) || removeFeedback((RailItem) item);
	}

	@Override
	public boolean add(ResourceItem item) {
		// On a client the new item goes to the server, which adds it and sends it back.
		return isReady() ? addItem((Configurable) item) : addFeedback((RailItem) item);
	}

	/**
	 * A feedback the server sends to a client is added as on the server, so the client's windows hear of it.
	 */
	@Override
	public void insert(ResourceItem item) {
		addFeedback((RailItem) item);
	}

}
