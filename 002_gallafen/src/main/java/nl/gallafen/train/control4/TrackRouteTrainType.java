/*
 * Keeps the registry of train types for the track-route object and reports each change to it.
 * Every change to the contents happens under the object's own lock. The matching fire method runs
 * after that lock is released. Each fire method calls every SignalAspectListener and logs the
 * change. All but the definition-change event also send the change through the InfoServer's
 * dispatcher when one exists and has connections. Each type that is added gets this object as its
 * listener.
 */
package nl.gallafen.train.control4;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.train.events.SignalAspectListener;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeProperty;
import nl.gallafen.train.decoding.ItemType;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

public class TrackRouteTrainType extends NamedItemRegistry implements TrackAdapterListener {
	private static final Logger logger = Logger.getLogger(TrackRouteTrainType.class.getName());

	public TrackRouteTrainType(ContextProvider m) {
		super(m);
	}

	@Override
	public final ObjectType getFirst() {
		return ObjectType.TRACK_ROUTE;
	}

	@Override
	protected final ItemType getItemType() {
		return ItemType.TRAIN_TYPE;
	}

	@Override
	public final void clear() {
		// takeAll empties the registry and returns the removed items; all of them are disposed
		// before one bulk change event is fired.
		addAll(takeAll());
		fireTrainTypesChanged();
	}
	
	/**
	 * Returns false and fires nothing when insertItem rejects the type. The listener is set inside
	 * the same lock as the insert, and the added event fires only once that lock is released.
	 */
	public final boolean addTrainType(TrainType2 p) {
		boolean bAdded;
		synchronized (this) {			
			bAdded = insertItem(p);
			if (bAdded) p.setListener(this);
		}
		if (bAdded) fireTrainTypeAdded(p);
		return bAdded;
	}
	
	/**
	 * The type is looked up by name, so a different instance with the same name is still removed,
	 * disposed and reported. The result is true only when the removed object is the one passed in,
	 * and false when no type had that name.
	 */
	public final boolean removeTrainType(TrainType2 l) {
		TrainType2 p;
		synchronized (this) {
			p = (TrainType2) removeByName(l.getName());			
		}
		if (p != null) {
			p.dispose();
			fireTrainTypeRemoved(p);
		}		
		return p == l;
	}
		
	/**
	 * Replaces the whole contents with lc in one locked step. Every previous item is taken out,
	 * then each new one is inserted and given this listener, and the ones insertItem rejects are
	 * collected. After the lock, the rejected items and the list excludeContained builds from the
	 * previous items go through addAll as in clear. The rejected items are returned.
	 */
	@Override
	public final ImmutableList filter(Collection lc) {		
		ObjectList lError= ObjectList.create();
		ImmutableList lExists;
		synchronized (this) {			
			ImmutableList lPrev = takeAll();
			lc.forEach((Consumer<TrainType2>) p -> {
				if (insertItem(p)) p.setListener(this);
				else lError.add(p);
			});
			lExists = excludeContained(lPrev);
		}
		addAll(lError);
		addAll(lExists);
		fireTrainTypesChanged();		
		return lError.toList();
	}
	
	@Override
	public final void sort(Comparator c) {
		sortItems(c);
		fireTrainTypesChanged();
	}
	
	public final void update() {
		fireTrainTypesChanged();
	}
	
	@Override
	public TrainType2 createTrainType(String name, String desc, boolean bPgm) {
		return new Train2(name, desc, bPgm);
	}
	
	/**
	 * Local listeners hear of the type before connected clients do. With no InfoServer, or one
	 * without connections, only the local notice happens.
	 */
	protected final void fireTrainTypeAdded(TrainType2 te) {
		forEachListener((Consumer<SignalAspectListener>) l -> l.onAspectAttach(this, te));
		logger.finer("Train type added.");
		InfoServer ds = getCarSettings();
		if (ds != null && ds.hasConnections()) {
			ds.getDispatcher().sendObjectAdd(getItemType(), te);
		}	
	}
	
	protected final void fireTrainTypeRemoved(TrainType2 te) {
		forEachListener((Consumer<SignalAspectListener>) l -> l.onAspectDetach(this, te));
		logger.finer("Train type removed.");
		InfoServer ds = getCarSettings();
		if (ds != null && ds.hasConnections()) {
			ds.getDispatcher().sendObjectRemove(getItemType(), te);
		}	
	}
	
	/**
	 * The whole registry is sent as a selection, so clients receive the full list rather than a
	 * single change.
	 */
	protected final void fireTrainTypesChanged() {
		forEachListener((Consumer<SignalAspectListener>) l -> l.onAspectBox(this));
		logger.finer("Train types changed.");
		InfoServer ds = getCarSettings();
		if (ds != null && ds.hasConnections()) {
			ds.getDispatcher().sendSelection(getItemType(), this);
		}
	}
	
	/**
	 * Unlike the add, remove and bulk events, a definition change goes only to local listeners and
	 * never to the dispatcher.
	 */
	protected final void fireTrainTypeDefinitionChanged(TrainType2 te, TrainTypeProperty pr, Object o) {
		forEachListener((Consumer<SignalAspectListener>) l -> l.onAspectDetail(this, te, pr, o));
		logger.finer("Train type definition changed.");
	}
	
	@Override
	public final String toString() {
		return "TrainType";
	}

	@Override
	protected void setAttribute(Configurable sf, StateFlags pr, Object o) {
		// Property changes reported for a type are passed on as a definition change. The casts
		// throw ClassCastException if another kind of item or key arrives.
		fireTrainTypeDefinitionChanged((TrainType2) sf, (TrainTypeProperty) pr, o);
	}
	
	@Override
	public boolean remove(ResourceItem p) {
		// removeTrainType runs only when sendRemoval returns false, because || stops at the first
		// true operand.
		return sendRemoval((Configurable) p) || removeTrainType((TrainType2) p);
	}
	
	@Override
	public boolean add(ResourceItem p) {
		// On a client the new item goes to the server, which adds it and sends it back.
		return isReady() ? addItem((Configurable) p) : addTrainType((TrainType2) p);
	}

	/**
	 * A train type the server sends to a client is added as on the server, so the client's windows hear of it.
	 */
	@Override
	public void insert(ResourceItem p) {
		addTrainType((TrainType2) p);
	}
}
