package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.VehicleListener;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.ItemTask;
import nl.gallafen.train.model.LocationReservation;

/**
 * Notifies when the state has changed.
 */
class BlockStateEvent extends ItemTask {

	/** The block. */
	final LayoutBlock block;

	/** The state. */
	final LocationReservation state;

	/** The manager. */
	final BlockManager manager;

	/**
	 * Instantiates a new block state event.
	 *
	 * @param manager the manager
	 * @param targets the targets
	 * @param block the block
	 * @param state the state
	 */
	BlockStateEvent(BlockManager manager, ImmutableSet targets, LayoutBlock block, LocationReservation state) {
		super(targets);
		this.manager = manager;
		this.block = block;
		this.state = state;
	}

	/**
	 * Dispatch.
	 *
	 * @param target the target
	 */
	protected void dispatch(VehicleListener target) {
		// The state passed on is the state before the change, as captured by fireStateChanged.
		target.onVehicleStopped(manager, block, state);
	}

	/**
	 * Dispatches to a subscriber given as object.
	 *
	 * @param target the subscriber
	 */
	@Override
	protected void handle(Object target) {
		// Every subscriber must be a vehicle listener, or this cast fails.
		dispatch((VehicleListener) target);
	}
}
