package nl.gallafen.train.model;

/**
 * Action that sets an item of the layout to a value: the train and its speed, the display and its
 * text, the document to open. The item or the value is null where the kind of action has none.
 */
public final class ItemActionValue extends Action2 implements TrainValue {

	private final ActionType type;
	private final Object item;
	private final Object value;

	/**
	 * @param type the kind of action
	 * @param item the item the action is about, or null for none
	 * @param value the value the item is set to, or null for none
	 * @param id the delay of the action
	 */
	public ItemActionValue(ActionType type, Object item, Object value, int id) {
		super(id);
		this.type = type;
		this.item = item;
		this.value = value;
	}

	@Override
	public ActionType getEventType() {
		return type;
	}

	public Object getItem() {
		return item;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * The item, when it is one the model marks.
	 */
	@Override
	public Marker getBinding() {
		return item instanceof Marker ? (Marker) item : null;
	}

	@Override
	public Action2 withId(int id) {
		if (getId() == id) {
			return this;
		}
		return new ItemActionValue(type, item, value, id);
	}

	@Override
	public int hashCode() {
		return super.hashCode() ^ type.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		boolean same;
		if (this == o) {
			same = true;
		} else if (o != null && getClass() == o.getClass()) {
			final ItemActionValue other = (ItemActionValue) o;
			same = hasSameId(other) && type == other.type && item == other.item
					&& (value == null ? other.value == null : value.equals(other.value));
		} else {
			same = false;
		}
		return same;
	}

	@Override
	public String toString() {
		final StringBuilder text = new StringBuilder(type.getLabel());
		if (item != null) {
			text.append(": ").append(item);
		}
		if (value != null) {
			text.append(' ').append(value);
		}
		return text.toString();
	}
}
