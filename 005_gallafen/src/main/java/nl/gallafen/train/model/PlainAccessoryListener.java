/*
 * Waits for a block's state to equal the owning accessory's state, then calls the callback.
 * register and unregister add or remove this listener on the owner's block context, and do nothing
 * when the owner has none. isStateReached runs the same check on demand.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.event.BlockListenerAdapter;

/**
 * Listens for the state of the block to match the accessory state.
 */
final class PlainAccessoryListener extends BlockListenerAdapter implements StateListener {

	final Accessory owner;
	private final StateCallback callback;

	public PlainAccessoryListener(final Accessory owner, final StateCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void register() {
		final BlockContext block = owner.getBlockContext(); 
		if (block != null) {
			block.addListener(this);
		}
	}

	@Override
	public void unregister() {
		final BlockContext block = owner.getBlockContext(); 
		if (block != null) {
			block.removeListener(this);
		}
	}

	@Override
	public void detachFrom(final BlockContext block) {
		block.removeListener(this);
	}

	@Override
	public void onStateChanged(final BlockContext block) {
		final AccessorySetting state = owner.getState();
		// Uses the block's plain state, not its reported state, and passes a null event to the
		// callback.
		if (block.getState().equals(state)) {
			callback.onStateReached(this, null);
		}
	}

	@Override
	public boolean isStateReached(final ListenerEvent event) {
		final BlockContext block = owner.getBlockContext(); 
		// getAccessoryState and getState of Accessory return the same field, so this matches the
		// check in onStateChanged.
		return block != null && block.getState().equals(owner.getAccessoryState());
	}

	@Override
	public void detachFromItem(final Item changedBlock) {
		detachFrom((BlockContext) changedBlock);
	}
	
}
