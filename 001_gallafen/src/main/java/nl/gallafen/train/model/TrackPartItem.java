package nl.gallafen.train.model;

import nl.gallafen.train.listener2.BaseListener;

/**
 * An accessory of the layout made in an editor: its name and description, and the listeners told
 * when it changes. A part is ready once it has a name.
 */
public class TrackPartItem extends ListenedItem implements TrackPart {

	private String name = ""; //$NON-NLS-1$
	private String description = ""; //$NON-NLS-1$
	private State state;
	private AccessoryType accessoryType = AccessoryType.DEFAULT;
	private DeviceAddress deviceAddress = DeviceAddress.EMPTY;
	private BitChain bitChain;
	private Definition definition;
	private Address position = Address.ZERO_BOTH;
	private int rotation;
	private int speed;
	private float length;
	private Direction direction = Direction.NONE;

	@Override
	public boolean isReady() {
		return !name.isEmpty();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = (name == null) ? "" : name; //$NON-NLS-1$
		fireChanged();
	}

	@Override
	public String getLabel() {
		return description.isEmpty() ? name : description;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = (description == null) ? "" : description; //$NON-NLS-1$
		fireChanged();
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
		fireChanged();
	}

	@Override
	public void setValue(State value) {
		setState(value);
	}

	@Override
	public DeviceAddress getDeviceAddress() {
		return deviceAddress;
	}

	@Override
	public AccessoryType getAccessoryType() {
		return accessoryType;
	}

	public void setAccessoryType(AccessoryType accessoryType) {
		this.accessoryType = (accessoryType == null) ? AccessoryType.DEFAULT : accessoryType;
		fireChanged();
	}

	@Override
	public BitChain getBitChain() {
		return bitChain;
	}

	public void setBitChain(BitChain bitChain) {
		this.bitChain = bitChain;
		fireChanged();
	}

	@Override
	public Definition getDefinition() {
		return definition;
	}

	public void setDefinition(Definition definition) {
		this.definition = definition;
		fireChanged();
	}

	@Override
	public Address getPosition() {
		return position;
	}

	@Override
	public void setPosition(Address position) {
		this.position = (position == null) ? Address.ZERO_BOTH : position;
		fireChanged();
	}

	@Override
	public int getRotation() {
		return rotation;
	}

	@Override
	public void setRotation(int rotation) {
		this.rotation = rotation;
		fireChanged();
	}

	@Override
	public int getSpeed() {
		return speed;
	}

	@Override
	public void setSpeed(int speed) {
		this.speed = speed;
		fireChanged();
	}

	@Override
	public float getLength() {
		return length;
	}

	@Override
	public void setLength(float length) {
		this.length = length;
		fireChanged();
	}

	@Override
	public Direction getDirection() {
		return direction;
	}

	@Override
	public void setDirection(Direction direction) {
		this.direction = (direction == null) ? Direction.NONE : direction;
		fireChanged();
	}

	/**
	 * Tells the listeners that the part changed as a whole.
	 */
	protected void fireChanged() {
		for (BaseListener listener : listeners) {
			listener.dispatch(this);
		}
	}

	@Override
	public String toString() {
		return getLabel();
	}
}
