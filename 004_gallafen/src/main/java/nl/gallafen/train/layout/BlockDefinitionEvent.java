package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.VehicleListener;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.ItemTask;
import nl.gallafen.train.model.PropertyKey2;

/**
 * Notifies when a definition has changed.
 */
class BlockDefinitionEvent extends ItemTask {

	/** The item. */
	final LayoutBlock item;

	/** The key. */
	final PropertyKey2 key;

	/** The value. */
	final Object value;

	/** The manager. */
	final BlockManager manager;

	/**
	 * Instantiates a new block definition event.
	 *
	 * @param manager the manager
	 * @param targets the targets
	 * @param item the item
	 * @param key the key
	 * @param value the value
	 */
	BlockDefinitionEvent(BlockManager manager, ImmutableSet targets, LayoutBlock item, PropertyKey2 key, Object value) {
		super(targets);
		this.manager = manager;
		this.item = item;
		this.key = key;
		this.value = value;
	}

	/**
	 * Dispatch.
	 *
	 * @param target the target
	 */
	protected void dispatch(VehicleListener target) {
		// Every listener receives the same manager, item, key and value captured at creation.
		target.onVehicleUpdated(manager, item, key, value);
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
