package nl.gallafen.train.layout;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.ListFactory;
import nl.gallafen.train.events.VehicleListener;
import nl.gallafen.train.license.Central;
import nl.gallafen.train.measure.MultiAddressMap;
import nl.gallafen.train.model.BlockMove;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Described2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.EventExecutor;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.NodeState;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.PropertyKey2;
import nl.gallafen.train.model.ReservationListener;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.SignalAspect2;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.SignalWrapper;
import nl.gallafen.train.model.BlockPosition;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.TransferTableNode;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutNode;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.model.TurntableNode;
import nl.gallafen.train.model.LocoWaitPeriod;
import nl.gallafen.train.decode.EventType;
import nl.gallafen.train.decode.ObjectClass;
import nl.gallafen.train.model.routing.RouteFinder;

/**
 * Manages the block items and the addresses associated with them.
 */
public class BlockManager extends ItemRegistry<VehicleListener> implements SwitchListener {

	/** The logger. */
	private static Logger logger = Logger.getLogger(BlockManager.class.getName());

	/** The address map to retrieve associated blocks. */
	private final MultiAddressMap addressMap = new MultiAddressMap();

	/**
	 * Creates a block manager for the given view.
	 *
	 * @param panel the panel
	 */
	public BlockManager(TrainView panel) {
		super(panel);
	}

	/**
	 * Returns the object class of the managed items.
	 *
	 * @return the block object class
	 */
	@Override
	protected ObjectClass createBuilder() {
		return ObjectClass.BLOCK;
	}

	/**
	 * Get the blocks associated to an address.
	 *
	 * @param address the address
	 * @return the found blocks
	 */
	public final synchronized ImmutableSet getFeedback(int address) {
		// Synchronized because the address map is also changed under the manager lock when blocks
		// are added, removed or moved.
		return addressMap.get(address);
	}

	/**
	 * Has a block associated with the given address.
	 *
	 * @param address the address
	 * @return true, if one or more blocks have been associated
	 */
	public final synchronized boolean hasBlock(int address) {
		return addressMap.contains(address);
	}

	/**
	 * Clear all but no listeners.
	 */
	protected synchronized void clearAll() {
		// Items and addresses are cleared together under the lock so the map never points at
		// blocks no longer held.
		this.clearItems();
		addressMap.clear();
	}

	/**
	 * Removes all added blocks and their references. Associated listeners are notified.
	 */
	public void clear() {
		ImmutableList removed;
		// The list is taken before clearing, so the old blocks can still be disposed and reported
		// afterwards.
		synchronized (this) {
			removed = getAll();
			clearAll();
		}
		// Disposal and notification happen outside the lock so listeners cannot block the manager.
		disposeItems(removed);
		fireBlocksChanged();
	}

	/**
	 * Add a block but only when not yet included. The block is then initialized.
	 *
	 * @param block the block to add
	 * @return true, if the block was added
	 */
	public final boolean addBlock(LayoutBlock block) {
		boolean result = tryAddBlock(block);
		if (result) {
			// Initialization and the added event run only for a newly added block, and outside the
			// lock taken by tryAddBlock.
			initializeBlock(block);
			fireBlockAdded(block);
		}
		return result;
	}

	/**
	 * Adds the block.
	 *
	 * @param block the block
	 * @return true, if successful
	 */
	private synchronized boolean tryAddBlock(LayoutBlock block) {
		boolean result = addItem(block);
		if (result) {
			// The handler is set and the address registered only when the registry accepted the
			// block, so duplicates leave the map unchanged.
			block.setHandler(this);
			addressMap.add(block, block.getBlock());
		}
		return result;
	}

	/**
	 * Removes the block with the same id.
	 *
	 * @param block the item
	 * @return true, if a block was removed
	 */
	public boolean removeBlock(LayoutBlock block) {
		LayoutBlock removed;
		synchronized (this) {
			// Removal is by id, so an instance with the same id but different identity is removed
			// too.
			removed = (LayoutBlock) removeItem(block.getName2());
			if (removed != null) {
				// The address map entry is removed using the removed instance and its address.
				addressMap.remove(removed, removed.getBlock());
			}
		}
		if (removed != null) {
			removed.reset();
			fireBlockRemoved(removed);
		}
		// The result reflects whether a block was removed.
		return removed != null;
	}

	/**
	 * Adds a new set of blocks, removing all others.
	 *
	 * @param blocks the other blocks
	 * @return the blocks that could not be added
	 */
	public ImmutableList addAll(Collection blocks) {
		ImmutableList before;
		List remaining;
		List toEvent = null;
		synchronized (this) {
			before = getAll();
			// The items and the address map are cleared; blocks added again below register their
			// addresses anew.
			clearItems();
			addressMap.clear();
			for (Iterator i = blocks.iterator(); i.hasNext();) {
				LayoutBlock block = (LayoutBlock) i.next();
				if (!tryAddBlock(block)) {
					// The rejected list is created lazily, so it stays null when every block was
					// added.
					if (toEvent == null) {
						toEvent = ListFactory.newList();
					}
					toEvent.add(block);
				}
			}
			// Computed under the same lock as the additions, so it sees a consistent item set.
			remaining = filterNew(before);
		}
		// Refreshing runs only after all blocks have been added, so each block can see its
		// neighbours.
		refreshBlocks();
		disposeItems(toEvent);
		disposeItems(remaining);
		fireBlocksChanged();
		// Holds the blocks rejected by tryAddBlock, typically duplicates, which were also disposed
		// just above.
		return ImmutableList.copyOfList(toEvent);
	}

	/**
	 * Sort.
	 *
	 * @param comparator the comparator
	 */
	public void sort(Comparator comparator) {
		sortItems(comparator);
		this.fireBlocksChanged();
	}

	/**
	 * Performs an initialization.
	 *
	 * @param block the block to initialize
	 */
	protected void initializeBlock(LayoutBlock block) {
		if (block instanceof BlockController) {
			((BlockController) block).refreshAll();
		}
	}

	/**
	 * Refreshes all blocks but only after all have been created.
	 */
	protected void refreshBlocks() {
		List all = getAll();
		for (Iterator i = all.iterator(); i.hasNext();) {
			LayoutBlock block = (LayoutBlock) i.next();
			// Three separate passes: every block is reset before any is updated, and all are
			// updated before the last pass.
			block.reset3();
		}
		for (Iterator i = all.iterator(); i.hasNext();) {
			// Every registered item must be a BlockController, or this cast fails.
			BlockController block = (BlockController) i.next();
			block.disableAndUpdate();
		}
		for (Iterator i = all.iterator(); i.hasNext();) {
			BlockController block = (BlockController) i.next();
			block.enableSignals();
		}
	}

	/**
	 * Apply the waiting period to the given block.
	 *
	 * @param block the block
	 * @param route the waiting period
	 */
	public void setRoute(LayoutBlock block, LocoWaitPeriod route) {
		// Listeners and connections are told only when the block accepts the waiting period.
		if (block.isCompatibleWith(route)) {
			fireBlockUpdate(block);
			TrainServer bridge = getBridge();
			// Sent only when a bridge exists and has at least one connection.
			if ((bridge != null) && bridge.hasConnections()) {
				bridge.getDispatcher().sendBlockWait(block, route);
			}
		}
	}

	/**
	 * Sets the wired state of the given block.
	 *
	 * @param occupancy the wired state
	 * @param block the block
	 */
	public void setLocked(LayoutBlock block, boolean occupancy) {
		// Listeners and connections are told only when the block accepts the wired state.
		if (block.isAllowedTo(occupancy)) {
			fireBlockUpdate(block);
			TrainServer bridge = getBridge();
			if ((bridge != null) && bridge.hasConnections()) {
				bridge.getDispatcher().sendBoolean(ObjectClass.BLOCK, block.getName2(), EventType.BLOCK_WIRED_CHANGED, occupancy);
			}
		}
	}

	/**
	 * Set the given block state.
	 *
	 * @param item the block
	 * @param panel the state
	 * @param listener the listener
	 */
	public void setRule(LayoutBlock item, LocationReservation panel, ReservationListener listener) {
		// The state is read before the change so the event can carry the previous value.
		LocationReservation before = item.getSideInfo();
		if (item.canSetSideInfo(panel, listener)) {
			fireStateChanged(item, before);
			TrainServer bridge = getBridge();
			if ((bridge != null) && bridge.hasConnections()) {
				bridge.getDispatcher().sendBlockState(item, panel);
			}
		}
	}

	/**
	 * Set the given signal state.
	 *
	 * @param front the front
	 * @param existing the existing
	 * @param side the direction
	 */
	public void setSignal(LayoutBlock front, SignalAspect2 existing, Direction side) {
		front.setSignalPair(existing, side);
		TrainServer bridge = getBridge();
		if ((bridge != null) && bridge.hasConnections()) {
			bridge.getDispatcher().sendBlockSignal(front, existing, side);
		}
	}

	/**
	 * Creates a block.
	 *
	 * @param id the id
	 * @param name the name
	 * @return the model created
	 */
	public LayoutBlock createBlock(String id, final String name) {
		return new BlockController(id, name);
	}

	/**
	 * Creates a turnout node.
	 *
	 * @param ref the reference
	 * @param adapter the adapter
	 * @return the turnout node
	 */
	public TurnoutNode findRoute(Route ref, TurnoutModel adapter) {
		return new TurnoutSection(ref, adapter);
	}

	/**
	 * Creates a turntable node.
	 *
	 * @param ref the ref
	 * @param node the node
	 * @return the turntable node
	 */
	public TurntableNode addSetup(Route ref, TurntableDevice node) {
		return new TurntableNode(ref, node);
	}

	/**
	 * Creates a signal wrapper.
	 *
	 * @param ref the ref
	 * @param node the node
	 * @param direction the direction
	 * @return the signal wrapper
	 */
	public SignalWrapper makeSwitch(Route ref, TrackSection node, SignalState direction) {
		return new BlockItem(ref, node, direction);
	}

	/**
	 * Creates a transfer table item.
	 *
	 * @param ref the ref
	 * @param end the direction
	 * @param closed the node state
	 * @return the transfer table item
	 */
	public TransferTableNode applyChange(Route ref, Direction end, NodeState closed) {
		return new RouteItem(ref, end, closed);
	}

	/**
	 * Returns a route block adapter.
	 *
	 * @param ref the reference
	 * @param block the new block
	 * @param previous the direction
	 * @return the model for adaptation to route finding
	 */
	public BlockMove withBlock(Route ref, LayoutBlock block, Direction previous) {
		return new RouteAwareBlock(ref, block, previous);
	}

	/**
	 * Moves the block to its current address in the address map.
	 *
	 * @param address the previous address
	 * @param block the block
	 */
	public void onEntry(int address, LayoutBlock block) {
		synchronized (this) {
			// Identity check: only the registered instance is moved, so a stale copy with the same
			// id leaves the map unchanged.
			if (findByName(block.getName2()) == block) {
				// The old address is removed before the current one is added, so the block is not
				// listed under both.
				addressMap.remove(block, address);
				addressMap.add(block, block.getBlock());
			}
		}
	}

	/**
	 * Sends the waiting period to the session or applies it locally.
	 *
	 * @param block the block
	 * @param aspect the waiting period
	 */
	public void onAspect(LayoutBlock block, LocoWaitPeriod aspect) {
		ClientConnection session = getSession();
		if (session != null) {
			// With a session the request goes to the session and is not applied locally; without
			// one it is applied here.
			session.getDispatcher().sendWait(ObjectClass.BLOCK, block.getName2(), EventType.SET_WAIT, aspect);
		} else {
			setRoute(block, aspect);
		}
	}

	/**
	 * Sends the wired state to the session or applies it locally.
	 *
	 * @param block the block
	 * @param locked the wired state
	 */
	public void onLock(LayoutBlock block, boolean locked) {
		ClientConnection session = getSession();
		if (session != null) {
			session.getDispatcher().sendBoolean(ObjectClass.BLOCK, block.getName2(), EventType.SET_WIRED, locked);
		} else {
			setLocked(block, locked);
		}
	}

	/**
	 * Sends the block state to the session or applies it locally.
	 *
	 * @param block the block
	 * @param state the state
	 * @param listener the listener
	 */
	public void onAspectChange(LayoutBlock block, LocationReservation state, ReservationListener listener) {
		ClientConnection session = getSession();
		if (session != null) {
			session.getDispatcher().sendState(ObjectClass.BLOCK, block.getName2(), EventType.SET_STATE, state);
		} else {
			setRule(block, state, listener);
		}
	}

	/**
	 * Adds a block reservation through the session or locally.
	 *
	 * @param block the block
	 * @param track the reserving block
	 */
	public void onMove(LayoutBlock block, LayoutBlock track) {
		ClientConnection session = getSession();
		if (session != null) {
			session.getDispatcher().sendText(ObjectClass.BLOCK, block.getName2(), EventType.ADD_BLOCK_RESERVATION, track.getName2());
		} else {
			// The route is searched from the reserving track in its target mode toward the block.
			ImmutableList route = RouteFinder.find(new BlockPosition(track, track.getTargetMode()), block, track.getControl());
			getPanel().getSettings().reserveRoute(track, route);
		}
	}

	/**
	 * Adds a reservation for the next or previous block.
	 *
	 * @param block the block
	 * @param next true for the next block
	 */
	public void onEnabled(LayoutBlock block, boolean next) {
		ClientConnection session = getSession();
		if (session != null) {
			// Here true selects the next reservation, while onPowered maps true to the previous
			// release.
			session.getDispatcher().sendMessage(ObjectClass.BLOCK, block.getName2(),
					next ? EventType.ADD_BLOCK_RESERVATION_NEXT : EventType.ADD_BLOCK_RESERVATION_PREV);
		} else {
			getPanel().getSettings().reserveNeighbour(block, next);
		}
	}

	/**
	 * Adds a release; true selects the previous block.
	 *
	 * @param block the block
	 * @param next true for the previous block
	 */
	public void onPowered(LayoutBlock block, boolean next) {
		ClientConnection session = getSession();
		if (session != null) {
			session.getDispatcher().sendMessage(ObjectClass.BLOCK, block.getName2(),
					next ? EventType.ADD_BLOCK_RELEASE_PREV : EventType.ADD_BLOCK_RELEASE_NEXT);
		} else {
			getPanel().getSettings().reserveNeighbourBackward(block, next);
		}
	}

	/**
	 * Requests the release of the track route items through the session.
	 *
	 * @param block the block
	 */
	public void onRemoved(LayoutBlock block) {
		ClientConnection session = getSession();
		if (session != null) {
			// Without a session nothing happens.
			session.getDispatcher().sendMessage(ObjectClass.BLOCK, block.getName2(), EventType.RELEASE_TRACK_ROUTE_ITEMS);
		}
	}

	/**
	 * Fires the new block.
	 *
	 * @param block the block added
	 */
	protected void fireBlockAdded(LayoutBlock block) {
		for (Iterator i = getEventQueue().iterator(); i.hasNext();) {
			((VehicleListener) i.next()).onVehicleEntered(this, block);
		}
		logger.finer("Block added.");
		TrainServer bridge = getBridge();
		if ((bridge != null) && bridge.hasConnections()) {
			bridge.getDispatcher().sendAddItem(ObjectClass.BLOCK, block);
		}
	}

	/**
	 * Fires the removed block.
	 *
	 * @param block the block removed
	 */
	protected void fireBlockRemoved(LayoutBlock block) {
		for (Iterator i = getEventQueue().iterator(); i.hasNext();) {
			((VehicleListener) i.next()).onVehicleLeft(this, block);
		}
		logger.finer("Block removed.");
		TrainServer bridge = getBridge();
		if ((bridge != null) && bridge.hasConnections()) {
			bridge.getDispatcher().sendRemoveItem(ObjectClass.BLOCK, block);
		}
	}

	/**
	 * Fires a blocks changed event.
	 */
	protected void fireBlocksChanged() {
		for (Iterator i = getEventQueue().iterator(); i.hasNext();) {
			((VehicleListener) i.next()).onVehicleCreated(this);
		}
		logger.finer("Blocks changed.");
		TrainServer bridge = getBridge();
		if ((bridge != null) && bridge.hasConnections()) {
			// The managed object class is sent along with the manager itself.
			bridge.getDispatcher().sendItems(createBuilder(), this);
		}
	}

	/**
	 * Notifies the listeners of a changed block.
	 *
	 * @param block the block
	 */
	public void fireBlockUpdate(LayoutBlock block) {
		for (Iterator i = getEventQueue().iterator(); i.hasNext();) {
			((VehicleListener) i.next()).onVehicleRemoved(this, block);
		}
	}

	/**
	 * Fires a block definition change event.
	 *
	 * @param item the block
	 * @param key the property key
	 * @param value the value
	 */
	protected void fireDefinitionChanged(LayoutBlock item, PropertyKey2 key, Object value) {
		// Runs through the event executor with the listener set captured now, so listeners added
		// later are not notified of this change.
		EventExecutor.execute(new BlockDefinitionEvent(this, getEventQueue(), item, key, value));
		logger.finer("Block definition changed.");
	}

	/**
	 * Fires a block state change event.
	 *
	 * @param item the block
	 * @param before the current state (before the change)
	 */
	protected void fireStateChanged(LayoutBlock item, LocationReservation before) {
		EventExecutor.execute(new BlockStateEvent(this, getEventQueue(), item, before));
		logger.finer("Block state changed.");
	}

	/**
	 * Reports a property change of a block.
	 *
	 * @param target the target item
	 * @param key the property key
	 * @param value the value
	 */
	@Override
	protected void applyProperty(Configurable2 target, Property key, Object value) {
		fireDefinitionChanged((LayoutBlock) target, (PropertyKey2) key, value);
	}

	/**
	 * Removes the given block.
	 *
	 * @param block the block
	 * @return the result of the removal
	 */
	public boolean contains(Described2 block) {
		// Despite the name, this removes the block and returns true only when it was removed.
		return this.removeBlock((LayoutBlock) block);
	}

	/**
	 * Adds the given block.
	 *
	 * @param block the block
	 * @return true, if the block was added
	 */
	public boolean remove(Described2 block) {
		// Despite the name, this adds the block and returns true only when it was newly added.
		return this.addBlock((LayoutBlock) block);
	}

	/**
	 * Removes a listener.
	 *
	 * @param listener the listener
	 */
	public void removeListener(VehicleListener listener) {
		super.removeListener(listener);
	}

	/**
	 * Adds a listener.
	 *
	 * @param listener the listener
	 */
	public void addListener(VehicleListener listener) {
		super.addListener(listener);
	}

	/**
	 * The licence counts the blocks a layout may hold.
	 */
	@Override
	protected int getLimit(Central central) {
		return central.getBlockCount();
	}

	@Override
	protected void replaceItems(Collection entries) {
		addAll(entries);
	}

	@Override
	public boolean add(Configurable2 item) {
		return !isFull() && addBlock((LayoutBlock) item);
	}

	@Override
	public boolean remove(Configurable2 item) {
		return removeBlock((LayoutBlock) item);
	}
}
