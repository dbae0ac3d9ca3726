package nl.gallafen.train.model.lane;

import nl.gallafen.train.handlers.Measurement;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.label.ItemLabel;
import nl.gallafen.util.ImmutableList;

/**
 * The cars standing on a lane, each with its place, as seen from the side they were measured
 * for. Immutable.
 */
public final class LaneSchedule implements ItemLabel {

	/**
	 * No cars, seen from the next side.
	 */
	public static final LaneSchedule EMPTY = new LaneSchedule(Direction.NEXT, ImmutableList.empty());

	/**
	 * @param side the side the cars were measured for
	 * @param cars the measurements of the cars, in order
	 */
	public static LaneSchedule of(Direction side, ImmutableList cars) {
		return new LaneSchedule(side, cars);
	}

	private final Direction side;

	private final ImmutableList cars;

	private LaneSchedule(Direction side, ImmutableList cars) {
		this.side = side;
		this.cars = cars;
	}

	public Direction getSide() {
		return side;
	}

	/**
	 * @return the measurements of the cars, in order
	 */
	@SuppressWarnings("unchecked")
	public ImmutableList<Measurement> getCars() {
		return cars;
	}

	public int size() {
		return cars.size();
	}

	public boolean isEmpty() {
		return cars.isEmpty();
	}
}
