/*
 * Immutable holder of three lists; isEmpty is true only when all three lists are empty.
 */
package nl.gallafen.train.model;

import java.util.Collection;

import nl.gallafen.common.ImmutableList;

public final class TrackSets {
	public static TrackSets EMPTY = of(null, null, null);

	/**
	 * Each collection is passed through ImmutableList.copyOf before it is stored.
	 */
	public static TrackSets of(Collection first, Collection second, Collection third) {
		return new TrackSets(ImmutableList.copyOf(first), ImmutableList.copyOf(second), ImmutableList.copyOf(third));
	}

	private final ImmutableList firstSet;
	private final ImmutableList secondSet;
	private final ImmutableList thirdSet;

	/**
	 * The lists are stored as given, with no conversion, so callers pass ImmutableList values
	 * directly.
	 */
	public TrackSets(ImmutableList first, ImmutableList second, ImmutableList third) {
		this.firstSet = first;
		this.secondSet = second;
		this.thirdSet = third;
	}

	public boolean isEmpty() {
		return firstSet.isEmpty() && secondSet.isEmpty() && thirdSet.isEmpty();
	}

	public ImmutableList getFirstSet() {
		return firstSet;
	}

	public ImmutableList getSecondSet() {
		return secondSet;
	}

	public ImmutableList getThirdSet() {
		return thirdSet;
	}
}
