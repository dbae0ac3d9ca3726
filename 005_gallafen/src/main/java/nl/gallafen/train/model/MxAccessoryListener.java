/*
 * Waits for a block's reported state to equal the owning accessory's state, then calls the
 * callback. register and unregister add or remove this listener on the owner's block context, and
 * do nothing when the owner has none. isStateReached runs the same check on demand, so a caller
 * can see whether the state already holds.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.event.BlockListenerAdapter;

/**
 * Listens for the reported state of the block to match the accessory state.
 */
final class MxAccessoryListener extends BlockListenerAdapter implements StateListener {

	final Accessory owner;
	private final StateCallback callback;

	public MxAccessoryListener(final Accessory owner, final StateCallback callback) {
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
	public void onReportedStateChanged(final BlockContext block) {
		final AccessorySetting state = owner.getState();
		// Only the reported state is compared here, not getState, and the callback gets a null
		// event.
		if (block.getReportedState().equals(state)) {
			callback.onStateReached(this, null);
		}
	}

	@Override
	public boolean isStateReached(final ListenerEvent event) {
		final BlockContext block = owner.getBlockContext(); 
		return block != null && block.getReportedState().equals(owner.getState());
	}

	@Override
	public void detachFromItem(final Item changedBlock) {
		// The cast throws ClassCastException for any item that is not a BlockContext.
		detachFrom((BlockContext) changedBlock);
	}
	
}
