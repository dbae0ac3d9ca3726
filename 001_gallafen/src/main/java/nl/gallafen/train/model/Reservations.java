package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The trains that reserve a block, in the order they reserved it, each with the direction it
 * enters the block in. Immutable.
 */
public final class Reservations {

	public static final Reservations EMPTY = new Reservations(ImmutableList.empty());

	/**
	 * @param reservations the reservations, as {@link TrainBlockValue}s in order; null gives none
	 */
	public static Reservations of(ImmutableList reservations) {
		return reservations == null || reservations.isEmpty() ? EMPTY : new Reservations(reservations);
	}

	private final ImmutableList reservations;

	private Reservations(ImmutableList reservations) {
		this.reservations = reservations;
	}

	/**
	 * @return the number of trains that reserve the block
	 */
	public int getCount() {
		return reservations.size();
	}

	/**
	 * @return the reservation at the given index, from 0
	 */
	public TrainBlockValue get(int index) {
		return (TrainBlockValue) reservations.get(index);
	}
}
