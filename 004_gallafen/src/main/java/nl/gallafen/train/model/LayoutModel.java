package nl.gallafen.train.model;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.events.RouteEventListener;
import nl.gallafen.train.layout.FeedbackManager;

/**
 * Interface that provides an abstraction on the layout used by
 * communications, for instance to provide bindings to interfaces
 */
public interface LayoutModel extends TrainHandle {
	ImmutableList getItems();
	FeedbackManager findEntry(Connection2 connection);
	void setSensorValue(Sensor item, boolean value);

	/**
	 * Sets the masked state bits of a feedback module of the connection.
	 */
	void setValue(Connection2 connection, int module, int values, int mask);

	/**
	 * Sets the state of one feedback address of the connection.
	 */
	void setFlag(Connection2 connection, int address, boolean value);
	void setSensorLocked(Sensor item, boolean value);
	void setSensorEnabled(Sensor item, boolean value);
	void setSensorVisible(Sensor item, boolean value);
	void setSensorRef(Sensor item, ObjectRef ref);
	/**
	 * Two overloads create an accessory range, one with explicit sizing and one with a configured
	 * flag.
	 */
	SensorSlots createAccessory(Connection2 connection, int address, int max, int type);
	SensorSlots createAccessory(Connection2 connection, int address, boolean configured);
	Sensor createFeedback(String id, String label, FeedbackType type);
	void addListener(RouteEventListener l);
	void removeListener(RouteEventListener l);
}
