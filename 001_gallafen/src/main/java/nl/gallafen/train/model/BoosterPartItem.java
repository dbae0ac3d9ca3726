package nl.gallafen.train.model;

import nl.gallafen.train.listener2.BaseListener;

/**
 * A booster of the layout, kept in plain fields: its name, its label, its description, its type
 * and the address it is switched at. Its listeners are told of each change. It is a row of the
 * booster table, which reads it as a {@link LocomotiveItem}.
 */
public final class BoosterPartItem extends ListenedItem implements BoosterPart, LocomotiveItem {

	private String name;
	private String label;
	private String description = "";
	private BoosterType source = BoosterType.OTHER;
	private Owner owner = Owners.NONE;
	private InterfaceAddress interfaceAddress = InterfaceAddress.NONE;
	private DeviceAddress address = DeviceAddress.NONE;
	private boolean active;

	public BoosterPartItem(String name, String label) {
		this.name = name;
		this.label = label;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
		fireChanged();
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
		fireChanged();
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
		fireChanged();
	}

	@Override
	public BoosterType getSource() {
		return source;
	}

	@Override
	public void setSource(BoosterType source) {
		this.source = source;
		fireChanged();
	}

	@Override
	public Owner getOwner() {
		return owner;
	}

	@Override
	public void setOwner(Owner owner) {
		this.owner = owner;
		fireChanged();
	}

	@Override
	public boolean isEnabled() {
		return true;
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
		fireChanged();
	}

	/**
	 * @return whether the booster is switched on.
	 */
	@Override
	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
		fireChanged();
	}

	/**
	 * Tells the listeners that the booster changed as a whole.
	 */
	private void fireChanged() {
		for (BaseListener listener : listeners) {
			listener.dispatch(this);
		}
	}

	@Override
	public String toString() {
		return getLabel();
	}
}
