/*
 * Light accessory whose lamp type, status trigger and connected aspect are kept in the accessory's
 * config fields and read and written by key. The top and bottom lights are the parent's head and
 * end states cast to LightColor, and the parent's state and category hooks are routed to these
 * getters. findOccupancy and getLightAt turn the light's address and aspect into an occupied
 * address or a light colour.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.control4.AbstractAccessory;

public class LightItem extends AbstractAccessory implements LightAccessory{

	public LightItem(String name, String topic, State turnOff, LightType lightType) {
		super(name, topic, turnOff, FeedbackMode.DEFAULT);
		// The defaults are put in with setValue, while the setters below go through updateValue.
		setValue(ConfigField.LIGHT_TYPE, lightType);
		setValue(ConfigField.CONNECTED_STATE, DEFAULT_COLOR);
		setValue(ConfigField.LIGHT_COLOR, Trigger.YELLOW);
	}

	@Override
	public final ElementType getMeasurementType() {
		return ElementType.LIGHT;
	}
	
	@Override
	public final Class getStateClass() {
		return LightColor.class;
	}

	@Override
	public final LightColor getTopLight() {
		return (LightColor) super.getHead();
	}
	
	@Override
	public final LightColor getBottomLight() {
		return (LightColor)super.getEnd();
	}
	
	public final LightType getLightTypeSetting() {
		return getLamp();
	}
	
	@Override
	public final LightType getLamp() {
		return (LightType) getValue(ConfigField.LIGHT_TYPE, LightType.class);
	}

	@Override
	public final void setLamp(LightType lamp) {
		updateValue(ConfigField.LIGHT_TYPE, lamp);
	}
	
	@Override
	public final Trigger getStatus() {
		return (Trigger) getValue(ConfigField.LIGHT_COLOR, Trigger.class);
	}

	@Override
	public final void setStatus(Trigger status) {
		updateValue(ConfigField.LIGHT_COLOR, status);
	}

	@Override
	public final AccessoryColor getAspect() {
		return (AccessoryColor) getValue(ConfigField.CONNECTED_STATE, AccessoryColor.class);
	}

	@Override
	public final void setAspect(AccessoryColor aspect) {
		updateValue(ConfigField.CONNECTED_STATE, aspect);
	}

	public final LightColor getLightStateFor(int code) {
		return LightColor.fromValue(code);
	}

	@Override
	public final Address3 findOccupancy(State state) {
		Address3 value = getAddresses();
		// No address, or an unset one, gives null.
		if (value == null || value.isUnset())
			return null;
		Address address = value.getAddress();
		// A one-way address is returned as it is, without a colour.
		if (address.isOneWay())
			return Address3.of(address);
		AccessoryColor config = getAspect();
		// A state with code 0 uses the opposite of the configured aspect; any other code keeps the
		// configured aspect with the same address number.
		if (state.getCode() == 0)
			config = config.opposite();
		return Address3.of(Address.of(address.getNumber(), config));
	}

	public final LightColor getLightAt(int address, AccessoryColor config, boolean flag) {
		Address3 resource = getAddresses();
		if (resource != null) {
			Address originator = resource.getAddress();
			if (originator.getNumber() == address) {
				// When the origin matches the number and colour, the caller's flag decides;
				// otherwise the light is lit only if the given colour equals the configured
				// aspect.
				boolean value = originator.matches(address, config) ? flag : config == getAspect();
				return LightColor.fromFlag(value);
			}
		}
		// Any other address number, or no addresses at all, gives NONE.
		return LightColor.NONE;
	}

	@Override
	public State getEnd() {
		return getBottomLight();
	}

	@Override
	public State getHead() {
		// Goes through getTopLight, which calls the parent's getHead, so this override does not
		// call itself.
		return getTopLight();
	}

	/**
	 * The colour the light is in or is being switched to, as its top light.
	 */
	@Override
	public State getLowerState() {
		return getCurrentState();
	}

	/**
	 * On, as its bottom light: the colour a toggle of an unlit light switches to.
	 */
	@Override
	public State getUpperState() {
		return LightColor.ON;
	}

	@Override
	public State getPartAt(int code) {
		return getLightStateFor(code);
	}

	@Override
	public State createPart(int code, AccessoryColor color, boolean flag) {
		return getLightAt(code, color, flag);
	}

	@Override
	public DeviceCategory getCategory() {
		// The lamp type serves as the category, and getRight returns the same value.
		return getLightTypeSetting();
	}

	@Override
	public DeviceCategory getRight() {
		return getCategory();
	}
	
	
}
