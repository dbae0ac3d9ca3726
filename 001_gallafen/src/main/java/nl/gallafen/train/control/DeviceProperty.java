/*
 * Enumerates the properties of a device, each paired with the class of its value and a detail
 * class. Constants built with one class use it as detail class too; FlagSet-valued constants name
 * the flag element class as detail instead. The enum answers the PropertyKind queries: NAME is the
 * name property, ID the identifier, and isReadOnly is false for every constant.
 */
package nl.gallafen.train.control;

import nl.gallafen.communication.iface.Service;
import nl.gallafen.train.accessory.BusType;
import nl.gallafen.train.accessory.Specifics;
import nl.gallafen.train.device.DeviceGroup;
import nl.gallafen.train.device.NodeList;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.DelayTimes;
import nl.gallafen.train.model.ItemImage;
import nl.gallafen.train.model.DeviceList;
import nl.gallafen.train.model.InterfaceStartup;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.PropertySet;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.util.FlagSet;

public enum DeviceProperty implements PropertyKind {
	NAME(String.class),
	DESCRIPTION(String.class),
	COMMENT(String.class),
	ID(DeviceAddress.class),
	/**
	 * FlagSet-valued properties carry the element class as their detail type.
	 */
	OPTIONS(FlagSet.class, InterfaceStartup.class),
	ACTIVE(Boolean.class),
	TYPE(BusType.class),
	/**
	 * The FlagSet holds ControlType elements, so getDetailType returns ControlType.class.
	 */
	CONTROL_TYPES(FlagSet.class, ControlType.class),
	ACCESSORY_PROTOCOL(DecoderProtocol.class),
	SWITCH_TIME(Integer.class),
	FEEDBACK_DELAY(DelayTimes.class),
	IMAGE(ItemImage.class),
	NODES(NodeList.class),
	DEVICE_DATA(DeviceGroup.class),
	TIMEOUT(Integer.class),
	CONNECTION(Service.class),
	SPECIFICS(Specifics.class),
	MEASUREMENT_DEVICES(DeviceList.class),
	LOG_MESSAGES(Boolean.class)
	;

	public final static PropertySet ALL_PROPERTIES =
			new PropertySet(NAME, DESCRIPTION, COMMENT, ID, null, LOG_MESSAGES);

	/**
	 * Class of the stored value, e.g. FlagSet for OPTIONS or Integer for TIMEOUT.
	 */
	private final Class type;
	/**
	 * Element class for FlagSet properties, e.g. InterfaceStartup for OPTIONS; for every other
	 * constant it equals type.
	 */
	private final Class detailType;

	/**
	 * Reuses the value class as detail class, so SWITCH_TIME reports Integer from both getType and
	 * getDetailType.
	 */
	DeviceProperty(Class type) {
		this(type, type);
	}

	DeviceProperty(Class type, Class detailType) {
		this.type = type;
		this.detailType = detailType;
	}

	@Override
	public Class getType() {
		return type;
	}

	@Override
	public Class getDetailType() {
		return detailType;
	}

	@Override
	public boolean isName() {
		return this == NAME;
	}

	@Override
	public boolean isId() {
		return this == ID;
	}

	/**
	 * Whether a change of the property alters what a device window shows: its name, description,
	 * address, image and whether it is active.
	 */
	public boolean affectsDisplay() {
		// Five constants answer true; COMMENT, TIMEOUT and the rest answer false.
		return this == NAME || this == DESCRIPTION || this == ID || this == IMAGE || this == ACTIVE;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}
}
