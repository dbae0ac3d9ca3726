package nl.gallafen.train.control4;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;
import java.util.logging.Logger;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.CarPositionList;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.LaneEqOperator;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.train.events.ConnectorListener;
import nl.gallafen.train.decoding.ItemType;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

/**
 * Registry of the lanes. A lane with this registry attached hands its changes here: on a client
 * they are sent to the server, otherwise they are applied to the lane and sent to connected
 * clients.
 */
public abstract class AbstractLanes extends NamedItemRegistry implements RouteListener2 {
	private static final Logger LOG = Logger.getLogger(AbstractLanes.class.getName());

	public AbstractLanes(ContextProvider context) {
		super(context);
	}

	@Override
	public final ObjectType getFirst() {
		return ObjectType.LANE;
	}

	@Override
	protected final ItemType getItemType() {
		return ItemType.LANE;
	}

	/**
	 * Builds a lane of this registry's kind; it is not added.
	 */
	public abstract Turnout create(String name, String description);

	@Override
	public final Turnout createLane(String name, String description) {
		return create(name, description);
	}

	@Override
	public final Turnout findLane(String name) {
		return (Turnout) getItem(name);
	}

	@Override
	public final ImmutableList getItems() {
		return toList();
	}

	@Override
	public final void clear() {
		addAll(takeAll());
		fireChanged();
	}

	public final boolean addLane(Turnout lane) {
		boolean result;
		synchronized(this) {
			result = insertItem(lane);
			if(result) {
				lane.attachController(this);
			}
		}
		if(result) {
			fireAdded(lane);
		}
		return result;
	}

	public final boolean removeLane(Turnout lane) {
		Turnout removed;
		synchronized(this) {
			removed = (Turnout) removeByName(lane.getName());
		}
		if(removed != null) {
			removed.dispose();
			fireRemoved(removed);
		}
		return removed == lane;
	}

	@Override
	public final ImmutableList filter(final Collection entries) {
		final ObjectList rejected = ObjectList.create();
		ImmutableList result;
		synchronized(this) {
			final ImmutableList current = takeAll();
			entries.forEach((Consumer<Turnout>) lane -> {
				if(insertItem(lane)) {
					lane.attachController(this);
				}else {
					rejected.add(lane);
				}
			});
			result = excludeContained(current);
		}
		addAll(rejected);
		addAll(result);
		fireChanged();
		return rejected.toList();
	}

	@Override
	public final void sort(final Comparator comparator) {
		sortItems(comparator);
		fireChanged();
	}

	/**
	 * The lane's INTERFACE changed: connected clients get the lane's whole state again.
	 */
	@Override
	public final void onRouteSet(Controller controller, Turnout lane) {
		LOG.finer("Lane interface changed.");
		final InfoServer infoServer = getCarSettings();
		if(infoServer != null && infoServer.hasConnections()) {
			infoServer.getDispatcher().sendLaneChanged(lane);
		}
	}

	@Override
	public final void onRouteReleased(Turnout lane, Route cars) {
		final ClientHandler handler = getTrainSettings();
		if(handler != null) {
			handler.getDispatcher().sendLaneItem(lane, ChangeKind.SET_LANE_CARS, cars);
		}else if(lane.changeState(cars)) {
			sendCars(lane);
		}
	}

	@Override
	public final void onRouteUpdated(Turnout lane, CarPositionList waits) {
		final ClientHandler handler = getTrainSettings();
		if(handler != null) {
			handler.getDispatcher().sendLaneDetail(lane, ChangeKind.SET_LANE_WAITS, waits);
		}else if(lane.changeTrafficRule(waits)) {
			sendWaits(lane);
		}
	}

	@Override
	public final boolean canRouteChange(Turnout lane, LaneEqOperator op) {
		final boolean changed = lane.applyStateUpdate(op);
		if(changed) {
			sendCars(lane);
		}
		return changed;
	}

	@Override
	public final boolean canApplyRoute(Turnout lane, UnaryOperator op) {
		final boolean changed = lane.applyTrafficRuleUpdate(op);
		if(changed) {
			sendWaits(lane);
		}
		return changed;
	}

	@Override
	public final void onAspectSet(Turnout lane, PackedAspect aspect, TrackSide side) {
		if(lane.tryReserve(aspect, side)) {
			final InfoServer infoServer = getCarSettings();
			if(infoServer != null && infoServer.hasConnections()) {
				infoServer.getDispatcher().sendLaneSignal(lane, aspect, side);
			}
		}
	}

	private void sendCars(Turnout lane) {
		final InfoServer infoServer = getCarSettings();
		if(infoServer != null && infoServer.hasConnections()) {
			infoServer.getDispatcher().sendLaneItem(lane, ChangeKind.LANE_CARS_CHANGED, lane.getState());
		}
	}

	private void sendWaits(Turnout lane) {
		final InfoServer infoServer = getCarSettings();
		if(infoServer != null && infoServer.hasConnections()) {
			infoServer.getDispatcher().sendLaneDetail(lane, ChangeKind.LANE_WAITS_CHANGED, lane.getTrafficRule());
		}
	}

	protected final void fireAdded(Turnout lane) {
		forEachListener((Consumer<ConnectorListener>) listener -> listener.laneAdded(this, lane));
		LOG.finer("Lane added.");
		final InfoServer infoServer = getCarSettings();
		if(infoServer != null && infoServer.hasConnections()) {
			infoServer.getDispatcher().sendObjectAdd(getItemType(), lane);
		}
	}

	protected final void fireRemoved(Turnout lane) {
		forEachListener((Consumer<ConnectorListener>) listener -> listener.laneRemoved(this, lane));
		LOG.finer("Lane removed.");
		final InfoServer infoServer = getCarSettings();
		if(infoServer != null && infoServer.hasConnections()) {
			infoServer.getDispatcher().sendObjectRemove(getItemType(), lane);
		}
	}

	protected final void fireChanged() {
		forEachListener((Consumer<ConnectorListener>) listener -> listener.lanesChanged(this));
		LOG.finer("Lanes changed.");
		final InfoServer infoServer = getCarSettings();
		if(infoServer != null && infoServer.hasConnections()) {
			infoServer.getDispatcher().sendSelection(getItemType(), this);
		}
	}

	@Override
	public final String toString() {
		return "Lanes";
	}

	/**
	 * Connected clients already get the property from applyAttribute; here the listeners reload
	 * their lanes.
	 */
	@Override
	protected void setAttribute(Configurable item, StateFlags property, Object value) {
		forEachListener((Consumer<ConnectorListener>) listener -> listener.lanesChanged(this));
		LOG.finer("Lane definition changed.");
	}

	@Override
	public boolean remove(ResourceItem item) {
		return sendRemoval((Configurable) item) || removeLane((Turnout) item);
	}

	@Override
	public boolean add(ResourceItem item) {
		// On a client the new item goes to the server, which adds it and sends it back.
		return isReady() ? addItem((Configurable) item) : addLane((Turnout) item);
	}

	/**
	 * A lane the server sends to a client is added as on the server, so the client's windows hear of it.
	 */
	@Override
	public void insert(ResourceItem item) {
		addLane((Turnout) item);
	}
}
