package nl.gallafen.train.model;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.events.AddressChangeListener;
import nl.gallafen.train.events.FunctionListener;
import nl.gallafen.train.layout.BlockListener2;

/**
 * The locomotives of a layout, and the changes their interfaces report on them.
 */
public interface LocomotiveRegistry extends TrainHandle {

	/**
	 * Returns the locomotives as they are now.
	 */
	ImmutableList getAll();

	/**
	 * Returns the block listener of the given connection, or <code>null</code>.
	 */
	BlockListener2 findByController(Connection2 controller);

	/**
	 * Returns the control types of the locomotives, through which their directory is reached.
	 */
	LocControlTypes getControlTypes();

	Locomotive2 createLocomotive(String name, String description, LocomotiveType type, boolean active, TrainDirection direction);

	boolean addLocomotive(Locomotive2 locomotive);

	boolean removeLocomotive(Locomotive2 locomotive);

	/**
	 * Reports an address that a device drives while no locomotive of the layout has it.
	 */
	void reportUnknown(int address);

	/**
	 * Same as reportUnknown, for a device that asks about an address no locomotive of the layout
	 * has.
	 */
	default void requestLocInfo(int address) {
		reportUnknown(address);
	}

	/**
	 * Sets speed step, direction and light (function 0) in one change.
	 */
	void setSpeedDirection(Locomotive2 locomotive, int speed, TrainDirection direction, boolean light);

	void applySpeed(Locomotive2 locomotive, int speed);

	void applyDesiredSpeed(Locomotive2 locomotive, float desiredSpeed);

	void applyDirection(Locomotive2 locomotive, TrainDirection direction);

	void applyFunction(Locomotive2 locomotive, int index, boolean state);

	void applyFunctions(Locomotive2 locomotive, BitVector functions);

	void addFunctionListener(FunctionListener listener);

	void removeFunctionListener(FunctionListener listener);

	void addAddressListener(AddressChangeListener listener);

	void removeAddressListener(AddressChangeListener listener);
}
