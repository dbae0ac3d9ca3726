/*
 * Lists the typed keys for controller properties. Each key carries the class of its value and an
 * element class, which for FlagSet keys names the flag type inside; TYPES_MAP groups a subset of
 * the keys.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.communication.iface.Service;
import nl.gallafen.train.channel.Node;
import nl.gallafen.train.channel.NodeSet;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.ConfigKey2;
import nl.gallafen.train.model.FeedbackDelay;
import nl.gallafen.train.model.Image;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.MeasurementDevices;
import nl.gallafen.train.model.PartKey;
import nl.gallafen.train.model.TypeMap;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.util.FlagSet;

/**
 * A set of available property keys
 */
public enum PropertyKey implements PartKey {
	NAME(String.class),
	DESCRIPTION(String.class),
	COMMENT(String.class),
	ID(Address2.class),
	/**
	 * OPTIONS and CONTROL_TYPES hold FlagSets, so their element type is the flag class
	 * (ConfigKey2, ControlType) rather than FlagSet.
	 */
	OPTIONS(FlagSet.class, ConfigKey2.class),
	ACTIVE(Boolean.class),
	TYPE(BusType.class),
	CONTROL_TYPES(FlagSet.class, ControlType.class),
	ACCESSORY_PROTOCOL(DecoderProtocol.class),
	SWITCH_TIME(Integer.class),
	FEEDBACK_DELAY(FeedbackDelay.class),
	IMAGE(Image.class),
	NODES(NodeSet.class),
	DEVICE_DATA(Node.class),
	TIMEOUT(Integer.class),
	CONNECTION(Service.class),
	SPECIFICS(Specifics.class),
	MEASUREMENT_DEVICES(MeasurementDevices.class),
	LOG_MESSAGES(Boolean.class)
	;
	
	/**
	 * Lists NAME, DESCRIPTION, COMMENT, ID and LOG_MESSAGES among its entries.
	 */
	public static final TypeMap TYPES_MAP = new TypeMap(NAME, DESCRIPTION, COMMENT, ID, null, LOG_MESSAGES);
	
	private final Class valueType;
	
	private final Class elementType;
	
	PropertyKey(Class valueType) {
		// Single-class keys report the value class as their element class too, so NAME gives
		// String for both.
		this(valueType, valueType);
	}
	
	PropertyKey(Class valueType, Class elementType) {
		this.valueType = valueType;
		this.elementType = elementType;
	}
	
	/** @return the class this key returns */
	@Override
	public Class getValueType() {
		return this.valueType;
	}
	
	/** @return the element class of this key */
	@Override
	public Class getElementType() {
		return this.elementType;
	}
	
	@Override
	public boolean isName() {
		return this == NAME;
	}
	
	@Override
	public boolean isId() {
		return this == ID;
	}
	
	@Override
	public boolean isMultiValued() {
		// Every key holds one value; the FlagSet keys keep their many flags inside a single
		// FlagSet.
		return false;
	}
}
