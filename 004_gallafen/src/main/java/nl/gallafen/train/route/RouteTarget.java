package nl.gallafen.train.route;

import java.util.Collection;
import java.util.List;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.LayoutBlock;

/**
 * Target of a route: a single block, a list of blocks or a station.
 */
public abstract class RouteTarget implements Iterable {

	/**
	 * Returns one shared BlockSequenceRoute instance.
	 */
	public static final RouteTarget empty() {
		return BlockSequenceRoute.NO_BLOCKS;
	}

	public static final RouteTarget ofBlock(LayoutBlock block) {
		if (block == null) {
			throw new IllegalArgumentException("No block specified");
		}

		return new SingleBlockRoute(block);
	}

	/**
	 * The list is copied, so later changes to blocks do not affect the target. An empty list is
	 * rejected.
	 */
	public static final RouteTarget ofBlocks(List blocks) {
		if (blocks.isEmpty()) {
			throw new IllegalArgumentException("No blocks specified");
		}

		return new BlockSequenceRoute(ImmutableList.copyOfList(blocks));
	}

	public static final RouteTarget ofStation(BlockController2 block) {
		if (block == null) {
			throw new IllegalArgumentException("No station specified");
		}

		return new StationRoute(block);
	}

	/**
	 * A station takes precedence over blocks. A single block gives a SingleBlockRoute, and an
	 * empty list throws from ofBlocks.
	 */
	public static final RouteTarget of(BlockController2 station, List blocks) {
		if (station != null) {
			return ofStation(station);
		} else if (blocks.size() == 1) {
			return ofBlock((LayoutBlock) blocks.get(0));
		} else {
			return ofBlocks(blocks);
		}
	}

	/**
	 * Returns the element type
	 */
	public abstract RouteElementType getType();

	/**
	 * Whether this target is a station rather than blocks
	 */
	public boolean isStation() {
		return getType() == RouteElementType.STATION;
	}

	/**
	 * Returns the name
	 */
	public abstract String getName();

	/**
	 * Returns a description
	 */
	public abstract String getDescription();

	/**
	 */
	public abstract BlockType getBlockType();

	/**
	 * Returns the station, if any
	 */
	public abstract BlockController2 getStation();

	/**
	 * Returns whether the target is empty
	 */
	public abstract boolean isEmpty();

	/**
	 * Returns the amount of contained blocks
	 */
	public abstract int size();

	/**
	 * Returns an immutable list with the contained blocks
	 */
	public abstract ImmutableList getBlocks();

	/**
	 * Returns whether the block is contained
	 */
	public abstract boolean contains(LayoutBlock block);

	/**
	 * Returns a new target without the specified location
	 */
	public abstract RouteTarget without(LayoutBlock location);

	/**
	 * Adds the specified locations
	 */
	public abstract void addBlocks(Collection blocks);

	/**
	 * Returns whether the station is contained
	 */
	public abstract boolean containsStation(BlockController2 station);

	/**
	 * Returns a target without the specified station, or null when nothing is left
	 */
	public abstract RouteTarget withoutStation(BlockController2 station);

	/**
	 * Adds the contained stations to the specified collection
	 */
	public abstract void addStations(Collection stations);
}
