package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.WagonProperty;

/**
 * The order of the rows of the item table: by one property of the trains, locomotives and wagons,
 * then by name. A key that one kind of item does not have leaves those rows ordered by name;
 * {@link #NONE} leaves every row where it is.
 */
enum SortKey implements Comparator<Configurable> {
	NONE(null, null, null),
	NAME(TrainProperty2.NAME, Attribute.NAME, WagonProperty.NAME),
	DESCRIPTION(TrainProperty2.DESCRIPTION, Attribute.DESCRIPTION, WagonProperty.DESCRIPTION),
	GAUGE(TrainProperty2.GAUGE, Attribute.GAUGE, WagonProperty.GAUGE),
	TYPE(TrainProperty2.TYPE, Attribute.TYPE, WagonProperty.TYPE),
	ROUTE(TrainProperty2.ROUTES, null, null),
	LENGTH(TrainProperty2.LENGTH, Attribute.LENGTH, WagonProperty.LENGTH),
	DECODER(null, Attribute.DECODER, WagonProperty.DECODER),
	ADDRESS(null, Attribute.ADDRESS, WagonProperty.ADDRESS),
	INTERFACE(null, Attribute.INTERFACE, WagonProperty.INTERFACE);

	private final PropertyOrder trainOrder;
	private final PropertyOrder locoOrder;
	private final PropertyOrder wagonOrder;

	SortKey(StateFlags trainKey, StateFlags locoKey, StateFlags wagonKey) {
		// Only NONE has no keys at all, and only NONE keeps the rows unordered.
		final boolean sorted = trainKey != null || locoKey != null || wagonKey != null;
		this.trainOrder = new PropertyOrder(trainKey, sorted ? TrainProperty2.NAME : null);
		this.locoOrder = new PropertyOrder(locoKey, sorted ? Attribute.NAME : null);
		this.wagonOrder = new PropertyOrder(wagonKey, sorted ? WagonProperty.NAME : null);
	}

	/**
	 * Orders trains.
	 */
	@Override
	public int compare(Configurable first, Configurable second) {
		return trainOrder.compare(first, second);
	}

	/**
	 * Whether a change of the train property can change the order of the trains.
	 */
	public boolean affects(StateFlags property) {
		return trainOrder.affects(property);
	}

	public PropertyOrder locoComparator() {
		return locoOrder;
	}

	public PropertyOrder wagonComparator() {
		return wagonOrder;
	}

	/**
	 * Orders items by the value of one property, then by name.
	 */
	static final class PropertyOrder implements Comparator<Configurable> {

		private final StateFlags key;
		private final StateFlags nameKey;

		PropertyOrder(StateFlags key, StateFlags nameKey) {
			this.key = key;
			this.nameKey = nameKey;
		}

		/**
		 * Whether a change of the property can change the order.
		 */
		public boolean affects(StateFlags property) {
			return property != null && (property == key || property == nameKey);
		}

		@Override
		public int compare(Configurable first, Configurable second) {
			if (nameKey == null) {
				return 0;
			}
			int result = key != null ? compareValues(first.getValue(key), second.getValue(key)) : 0;
			if (result == 0) {
				result = compareValues(first.getName(), second.getName());
			}
			return result;
		}

		/**
		 * Missing values come first; values of one comparable class compare as such, and the
		 * others by their text, ignoring case.
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		private static int compareValues(Object first, Object second) {
			if (first == null || second == null) {
				return first == null ? (second == null ? 0 : -1) : 1;
			}
			if (first instanceof String && second instanceof String) {
				return String.CASE_INSENSITIVE_ORDER.compare((String) first, (String) second);
			}
			if (first instanceof Comparable && first.getClass() == second.getClass()) {
				return ((Comparable) first).compareTo(second);
			}
			return String.CASE_INSENSITIVE_ORDER.compare(first.toString(), second.toString());
		}
	}
}
