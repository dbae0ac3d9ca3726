package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.ControlListener;
import nl.gallafen.train.model.ItemTask;
import nl.gallafen.train.model.State;

/**
 * Passes an accessory and a state to the control listeners.
 */
class BlockEvent extends ItemTask {

	/** The observer. */
	final State observer;

	/** The owner. */
	final Accessory owner;

	/**
	 * Creates the event.
	 *
	 * @param owner the accessory
	 * @param targets the collection of subscribers
	 * @param observer the state
	 */
	BlockEvent(Accessory owner, ImmutableSet targets, State observer) {
		super(targets);
		this.owner = owner;
		this.observer = observer;
	}

	/**
	 * Dispatches the change to a subscriber.
	 *
	 * @param target the subscriber
	 */
	protected void dispatch(ControlListener target) {
		// Every subscriber gets the same owner and state fixed at construction.
		target.onPassed(owner, observer);
	}

	/**
	 * Dispatches to a subscriber given as object.
	 *
	 * @param target the subscriber
	 */
	@Override
	protected void handle(Object target) {
		// Every subscriber in the set must be a control listener, or this cast fails.
		dispatch((ControlListener) target);
	}
}
