/*
 * Enumerates the properties a layout object can carry, each constant paired with the class its
 * value must have. getType, getValueType and getBoxedType all return that same class unchanged.
 * The boolean queries pick constants by identity: NAME alone is read-only, ADDRESS alone is an
 * address, and no constant reports itself visible.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.control.Slot;
import nl.gallafen.train.control.protocol.DecoderProtocol;

public enum ObjectProperty implements Property, TypedEnum {
	NAME(String.class),
	DESCRIPTION(String.class),
	INTERFACE(Slot.class),
	PROTOCOL(DecoderProtocol.class),
	ADDRESS(RouteChain.class),
	SWITCH_TIME(Integer.class),
	STATE_DELAY(Integer.class),
	INITIAL_STATE(State.class),
	TYPE(ItemType.class),
	LENGTH(Float.class),
	OUTPUT_DEVICE(AccessoryType.class),
	TURNOUT_TYPE(TurnoutShape.class),
	SIGNAL_TYPE(SymbolKind.class),
	RELAY_TYPE(RelayType.class),
	STATE_MAPPING(TransitionTable.class),
	CONNECTED_STATE(AccessoryColor.class),
	OCCUPANCY_FEEDBACK(Sensor.class),
	STATE_FEEDBACKS(SensorStateList.class),
	TURNOUT_SPEED_TYPE(TurnoutSpeed.class),
	TURNTABLE_DECODER(TurntableDecoder.class),
	TURNTABLE_CONNECTIONS(TurntableConnections.class),
	TRANSFER_TABLE_CONNECTIONS(ConnectionTable.class),
	STEP_DELAY(Integer.class),
	PROGRAMMED(Boolean.class),
	BLINK_RATE(Integer.class),
	COMMENT(String.class);

	private final Class type;
	
	private ObjectProperty(Class type) {
		this.type = type;
	}
	
	public Class getType() {
		return type;
	}

	public Class getValueType() {
		return getType();
	}

	public boolean isReadOnly() {
		return this == NAME;
	}

	public boolean isVisible() {
		return false;
	}
	
	/**
	 * True only for TYPE, TURNOUT_TYPE, SIGNAL_TYPE and RELAY_TYPE. Other enum-valued constants,
	 * such as TURNOUT_SPEED_TYPE, return false.
	 */
	public boolean isTypeEnumerated() {
		return this == TYPE || this == TURNOUT_TYPE || this == SIGNAL_TYPE
				|| this == RELAY_TYPE;
	}

	public boolean isAddress() {
		return this == ADDRESS;
	}

	/**
	 * The value classes are already the boxed ones.
	 */
	public Class getBoxedType() {
		return getType();
	}
}
