/*
 * Key-type accessory whose states are AccessoryColor values, with RED as the lower and GREEN as
 * the upper state. The constructors store the address, wrapped as Address3, and the controller as
 * config values and attach the owner as the property container; the package-private form builds
 * the address from an index and colour with the default feedback mode and no controller.
 * findOccupancy matches a requested state against the address direction, and part lookups map
 * indices to colours through AccessoryColor.fromCode.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.InteractionType;
import nl.gallafen.train.model.PropertyContainer;
import nl.gallafen.train.model.State;

public final class KeyAccessory extends AbstractAccessory {
	KeyAccessory(SignalListener3 owner, int index, AccessoryColor accessory) {
		this(owner, Address.of(index, accessory), FeedbackMode.DEFAULT, null);
	}

	public KeyAccessory(SignalListener3 owner, Address address, FeedbackMode feedbackMode, Controller controller) {
		super("", "KeyAccessory", address.getDirection(), feedbackMode);
		setValue(ConfigField.ADDRESS, Address3.of(address));
		setValue(ConfigField.INTERFACE, controller);
		// The owner must also be a PropertyContainer, or this cast throws ClassCastException.
		setContainer((PropertyContainer) owner);
	}

	@Override
	public ElementType getMeasurementType() {
		return ElementType.UNKNOWN;
	}

	@Override
	public Class getStateClass() {
		return AccessoryColor.class;
	}

	@Override
	public final DeviceCategory getCategory() {
		return InteractionType.KEY;
	}

	@Override
	public DeviceCategory getRight() {
		// The required right is the category itself, InteractionType.KEY.
		return getCategory();
	}

	@Override
	public Address3 findOccupancy(State state) {
		Address3 address = getAddresses();
		if (address == null) {
			return null;
		}
		Address addressValue = address.getAddress();
		// Returns the addresses only for a non-zero address whose direction equals the requested
		// state; otherwise, or when no address is set, the result is null.
		return !addressValue.isZero() && addressValue.getDirection() == state ? address : null;
	}

	public AccessoryColor passThrough(int index, AccessoryColor accessory, boolean z) {
		// Index and flag are ignored; the colour is returned as given.
		return accessory;
	}

	public AccessoryColor keyFromIndex(int index) {
		return AccessoryColor.fromCode(index);
	}

	@Override
	public String toString() {
		return "Key accessory: " + getAddresses();
	}

	/**
	 * Red, the colour of the first output, as in the port order of a state mapping.
	 */
	@Override
	public State getLowerState() {
		return AccessoryColor.RED;
	}

	@Override
	public State getUpperState() {
		return AccessoryColor.GREEN;
	}

	@Override
	public State getPartAt(int index) {
		return keyFromIndex(index);
	}

	@Override
	public State createPart(int index, AccessoryColor accessory, boolean flag) {
		return passThrough(index, accessory, flag);
	}
}
