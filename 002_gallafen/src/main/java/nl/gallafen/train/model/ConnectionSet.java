/*
 * Immutable, fixed-capacity list of Connection2 built on SlotList. The static block runs before
 * EMPTY is initialised and builds DEFAULT with one connection per step 0 to 5, each serving
 * Direction.BOTH and having no target. indexOfStep and getStepAt count only connections whose side
 * covers the requested side, so their indexes are positions in that filtered view rather than in
 * the raw list.
 */
package nl.gallafen.train.model;

import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

/**
 * Immutable list of {@link Connection2}s.
 */
public final class ConnectionSet extends SlotList {

	public static final int SIZE = 6;
	private static final ImmutableList ALL_CONNECTIONS;
	public static final ConnectionSet DEFAULT;

	static {
		Connection2[] result = new Connection2[SIZE];
		for (int i = 0; i < SIZE; i++) {
			result[i] = Connection2.create(i, Direction.BOTH, null);
		}
		ALL_CONNECTIONS = ImmutableList.copyOf(result);
		DEFAULT = new ConnectionSet(SIZE, ALL_CONNECTIONS);
	}

	/**
	 * A set without connections, of the default size.
	 */
	public static final ConnectionSet EMPTY = new ConnectionSet(SIZE, ImmutableList.empty());

	public static ConnectionSet create(int capacity, ImmutableList entries) {
		return new ConnectionSet(capacity, entries);
	}

	/**
	 * The capacity sets the number of slots and so the value getSize reports, whatever the number
	 * of entries.
	 */
	private ConnectionSet(int capacity, ImmutableList entries) {
		super(new Connection2[capacity], entries);
	}

	/** @return the number of positions, connected or not */
	public int getSize() {
		return getSlotCount();
	}

	/**
	 * Counts only covering connections before the match. For example, with steps 0, 1 and 2 where
	 * step 1 does not cover the side, step 2 yields 1. The method returns -1 when no covering
	 * connection has the step.
	 */
	public int indexOfStep(int step, Direction side) {
		int count = 0;
		for (Connection2 connection: (Iterable<Connection2>) this.items) {
			if (connection.getSide().covers(side)) {
				if (connection.getStep() == step) {
					return count;
				}
				count++;
			}
		}
		return -1;
	}

	/**
	 * This is the inverse of indexOfStep for the same side. It returns null for a negative index
	 * or one past the last covering connection.
	 */
	public Connection2 getStepAt(int index, Direction side) {
		int count = 0;
		for (Connection2 connection: (Iterable<Connection2>) this.items) {
			if (connection.getSide().covers(side)) {
				if (count == index) {
					return connection;
				}
				count++;
			}
		}
		return null;
	}

	/**
	 * A connection counts when its side is both or exactly the given side, which is the same test
	 * filterSide applies.
	 */
	public int countOn(Direction side) {
		return items.countMatching((Predicate<Connection2>) (e) -> {
      Direction connection = e.getSide();
      return connection.isBoth() || connection == side;
    });
  }

	public ImmutableList filterSide(Direction side) {
		// The countOn result only presizes the buffer; the list still holds exactly the matching
		// connections.
		ObjectList result = ObjectList.withCapacity(countOn(side));
		((Iterable<Connection2>) items).forEach((e) -> {
				Direction connection = e.getSide();
			if (connection.isBoth() || connection == side) {
				result.add(e);
			}
		});
		return result.toList();
	}

  public ConnectionSet clearState(RailItem target) {
    ImmutableList copy = items.transform((UnaryOperator<Connection2>) (c) -> c.clearState(target));
    // When the transformed list is the same instance, this set is returned rather than copied.
    if (copy == items) {
    	return this;
		}
		// getSlotCount is passed as the capacity argument.
		return new ConnectionSet(getSlotCount(), copy);
  }

	/**
	 * @return the connection whose feedback is the given item, or null
	 */
	public Connection2 findByFeedback(RailItem item) {
		return (Connection2) findByItem(item);
	}
}
