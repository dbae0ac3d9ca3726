package nl.gallafen.train.accessory;

import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;

/**
 * The accessory handlers the device reported, looked up by handler index.
 */
public final class HandlerList {

	public static final HandlerList EMPTY = new HandlerList(ImmutableList.empty());

	private final ImmutableList handlers;

	public static HandlerList of(final ImmutableList handlers) {
		return handlers.isEmpty() ? EMPTY : new HandlerList(handlers);
	}

	private HandlerList(final ImmutableList handlers) {
		this.handlers = handlers;
	}

	public int size() {
		return this.handlers.size();
	}

	/**
	 * Returns {@link HandlerInfo#UNKNOWN} when no handler has the index.
	 */
	public HandlerInfo byIndex(final int index) {
		final HandlerInfo handler = (HandlerInfo) this.handlers.findFirst((Predicate<HandlerInfo>) item -> item.getIndex() == index);
		return handler != null ? handler : HandlerInfo.UNKNOWN;
	}

	@Override
	public String toString() {
		return "Handlers=" + this.handlers;
	}
}
