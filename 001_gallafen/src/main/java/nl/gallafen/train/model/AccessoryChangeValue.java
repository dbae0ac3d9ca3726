package nl.gallafen.train.model;

/**
 * Event of ActionType.ACCESSORY_CHANGE: an accessory of the layout changes its state.
 */
public final class AccessoryChangeValue extends TrackPartValue {

	private final Host model;

	public AccessoryChangeValue(TrackPart accessory, Host model) {
		this(accessory, model, 0);
	}

	private AccessoryChangeValue(TrackPart accessory, Host model, int id) {
		super(accessory, id);
		this.model = model;
	}

	@Override
	public ActionType getEventType() {
		return ActionType.ACCESSORY_CHANGE;
	}

	/**
	 * @return the layout model the accessory belongs to
	 */
	public Host getModel() {
		return model;
	}

	@Override
	public boolean hasDanglingReference() {
		return getItem() == null;
	}

	@Override
	public int hashCode() {
		return super.hashCode() ^ (getItem() != null ? getItem().hashCode() : 0);
	}

	@Override
	public boolean equals(Object o) {
		boolean same;
		if (this == o) {
			same = true;
		} else if (o != null && this.getClass() == o.getClass()) {
			AccessoryChangeValue other = (AccessoryChangeValue) o;
			same = this.hasSameId(other) && this.getItem() == other.getItem();
		} else {
			same = false;
		}
		return same;
	}

	@Override
	public Action2 withId(int id) {
		if (this.getId() == id) {
			return this;
		}
		return new AccessoryChangeValue(getItem(), model, id);
	}

	@Override
	public String toString() {
		return "Accessory change: " + getItem();
	}
}
