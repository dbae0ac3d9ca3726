package nl.gallafen.train.model;

import nl.gallafen.train.listener2.BaseListener;

/**
 * A feedback track of the layout, kept in plain fields: its name, its description, whether it
 * is switched on and its state, its type and the address it is read at. Its listeners are told of
 * each change of whether it is switched on and of its state. It is a row of the feedback table.
 */
public class LocationItem extends ListenedItem implements Location, Item2, AddressedItem {

	private String name;
	private String description;
	private boolean enabled = true;
	private LocationState state = LocationState.DEFAULT;
	private FeedbackType type = FeedbackType.OTHER;
	private InterfaceAddress interfaceAddress = InterfaceAddress.NONE;
	private DeviceAddress address = DeviceAddress.NONE;

	public LocationItem(String name, String description) {
		this.name = name;
		this.description = description;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getLabel() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setActive(boolean active) {
		this.enabled = active;
		fireChanged(LocationProperty.ACTIVE, Boolean.valueOf(active));
	}

	public LocationState getState() {
		return state;
	}

	public void setState(LocationState state) {
		this.state = state;
		fireChanged(LocationProperty.STATE, state);
	}

	public FeedbackType getType() {
		return type;
	}

	public void setType(FeedbackType type) {
		this.type = type;
	}

	@Override
	public InterfaceAddress getInterfaceAddress() {
		return interfaceAddress;
	}

	@Override
	public DeviceAddress getAddress() {
		return address;
	}

	public void setAddress(DeviceAddress address) {
		this.address = address;
	}

	/**
	 * Tells the listeners that the given state of the track changed to the value.
	 */
	private void fireChanged(LocationProperty key, Object value) {
		for (BaseListener listener : listeners) {
			listener.dispatch(this, key, value);
		}
	}

	@Override
	public String toString() {
		return getLabel();
	}
}
