package nl.gallafen.train.route;

import java.util.function.Consumer;

import nl.gallafen.train.model.Block2;

/**
 * A click that toggles the state of the selected block: on its describable or on the block, to
 * release or reserve, to add or remove.
 */
public final class ToggleRequest {
	private final boolean remove;
	private final boolean release;
	private final boolean onDescribable;
	private final int clickCount;
	private final Consumer<Block2> action;

	public ToggleRequest(final boolean remove, final boolean release, final boolean onDescribable, final int clickCount, final Consumer<Block2> action) {
		this.remove = remove;
		this.release = release;
		this.onDescribable = onDescribable;
		this.clickCount = clickCount;
		this.action = action;
	}

	public boolean isRemove() {
		return remove;
	}

	public boolean isRelease() {
		return release;
	}

	public boolean isOnDescribable() {
		return onDescribable;
	}

	public int getClickCount() {
		return clickCount;
	}

	/**
	 * Applies the request's action to the block.
	 */
	public void apply(final Block2 block) {
		if (action != null) {
			action.accept(block);
		}
	}
}
