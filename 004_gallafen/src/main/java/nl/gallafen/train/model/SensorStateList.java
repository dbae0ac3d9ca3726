package nl.gallafen.train.model;

import java.util.Collection;

import nl.gallafen.common.ImmutableList;

/**
 * Immutable list of {@link SensorState} objects, with some convenience
 * methods for this specific data type
 */
public final class SensorStateList extends ObjectList<SensorState> implements CollectionSink {
	/**
	 * The shared EMPTY instance backs every empty result from of and ofCollection.
	 */
	public static final SensorStateList EMPTY = new SensorStateList(new SensorState[0]);

	public static SensorStateList of(SensorState... states) {
		// A null varargs array counts as empty.
		final int length = (states != null) ? states.length : 0;
		return (length == 0) ? EMPTY : new SensorStateList(states);
	}

	public static SensorStateList ofCollection(Collection col) {
		// col must not be null.
		return (col.size() == 0) ? EMPTY : new SensorStateList(col);
	}

	protected SensorStateList(SensorState[] vals) {
		super(vals);
	}

	protected SensorStateList(Collection col) {
		super(col);
	}

	/**
	 * Create a new list from the current items combined with the other entry,
	 * returns this list if nothing changes
	 */
	public SensorStateList withEntry(SensorState other) {
		// Returns this list when with() gives back the same list, which is detected by
		// identity.
		ImmutableList current = items.with(other);
		if(current == this.items) return this;
		return ofCollection(current);
	}

	@Override
	public void accept(Collection col) {
		for(SensorState item : (Iterable<SensorState>)items) {
			// Null entries are skipped, so the sink receives only sensors from non-null states.
			if(item != null) {
				col.add(item.getSensor());
			}
		}
	}

	public boolean containsSensor(Sensor sensor) {
		for(SensorState item : (Iterable<SensorState>)items) {
			if(item != null && item.getSensor() == sensor) return true;
		}
		return false;
	}

	/**
	 * Removes the sensor from any entry without affecting the other entry
	 * properties
	 */
	public SensorStateList withoutSensor(Sensor sensor) {
		final int size = size();
		SensorState[] result = null;
		for(int i = 0; i < size; i++) {
			SensorState next = get(i);
			// get(i) must not be null here, unlike accept, which skips null entries.
			if(next.getSensor() == sensor) {
				// The array is copied lazily so that a list without the sensor comes back
				// unchanged without allocating.
				if(result == null) {
					result = new SensorState[size];
					for(int j = 0; j < i; j++) {
						result[j] = get(j);
					}
				}
				// The entry keeps its state and drops its sensor; a true state becomes the shared
				// EMPTY.
				result[i] = next.withSensor(null);
			} else if(result != null) {
				result[i] = next;
			}
		}
		return (result == null) ? this : new SensorStateList(result);
	}
}
