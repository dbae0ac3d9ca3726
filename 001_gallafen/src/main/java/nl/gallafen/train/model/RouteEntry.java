package nl.gallafen.train.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a route table: an item, the side it is used from and the signal linked to it, if any.
 * Immutable; withSide, withItem and withDecoder return a changed copy.
 */
public final class RouteEntry {

	private final RouteItem item;
	private final Direction side;
	private final Signal signal;
	private final Decoder decoder;

	private RouteEntry(RouteItem item, Direction side, Signal signal, Decoder decoder) {
		this.item = item;
		this.side = side;
		this.signal = signal;
		this.decoder = decoder;
	}

	public static RouteEntry of(RouteItem item, Direction side) {
		return new RouteEntry(item, side, null, null);
	}

	public static RouteEntry of(RouteItem item, Direction side, Signal signal) {
		return new RouteEntry(item, side, signal, null);
	}

	public RouteItem getItem() {
		return item;
	}

	public Direction getSide() {
		return side;
	}

	/**
	 * The side the entry is used from, as {@link #getSide()}.
	 */
	public Direction getDirection() {
		return side;
	}

	/**
	 * @return the decoder that runs the route of this entry, or {@code null} if none
	 */
	public Decoder getDecoder() {
		return decoder;
	}

	/**
	 * @return the linked signal, or {@code null} if none
	 */
	public Signal getSignal() {
		return signal;
	}

	/**
	 * @return the blocks the step of this entry leads to; none when the entry has no step.
	 */
	public List<BlockFacing> getItems() {
		final List<BlockFacing> blocks = new ArrayList<>();
		if (item != null) {
			for (BlockFacing block : item.getTargetElement()) {
				blocks.add(block);
			}
		}
		return blocks;
	}

	public RouteEntry withSide(Direction newSide) {
		return new RouteEntry(item, newSide, signal, decoder);
	}

	public RouteEntry withItem(RouteItem newItem) {
		return new RouteEntry(newItem, side, signal, decoder);
	}

	/**
	 * Orders entries by item text, then by side.
	 */
	public static int compare(RouteEntry e1, RouteEntry e2) {
		final int c = String.valueOf(e1.item).compareTo(String.valueOf(e2.item));
		return c != 0 ? c : e1.side.compareTo(e2.side);
	}
}
