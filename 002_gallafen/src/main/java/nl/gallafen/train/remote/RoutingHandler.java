package nl.gallafen.train.remote;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.DirectionSetting;
import nl.gallafen.train.model.Kind;

/**
 * Commands interface to the model.
 */
public interface RoutingHandler {

	/** Start and connect. */
	void start();

	/** Stop and disconnect. */
	void stop();

	/** @return Current power state. */
	ControlAction getState();

	/** @param address Current speed address. */
	void setAddress(int address);

	/**
	 * Forward/backward using local speed step.
	 * 
	 * @param address Absolute address
	 * @param speed Signed speed value (absolute value is local speed step).
	 * @param dir Destination direction
	 */
	void setSpeedAndDirection(int address, float speed, Direction2 dir);

	/**
	 * Forward/backward using explicit speed step.
	 * 
	 * @param address Absolute address
	 * @param speed Signed speed value (absolute value is local speed step).
	 * @param kind Speed step type
	 */
	void setSpeedStep(int address, int speed, Kind kind);

	/**
	 * Command a locomotive or wagon.
	 * 
	 * @param address Address on bus
	 * @param off Current value
	 * @param on Destination value
	 * @param moment Control moment
	 * @return Whether a device was found for this address.
	 */
	boolean setFunction(int address, int off, int on, CvMode moment);

	/**
	 * Release a route on a turnout.
	 * @param address Route address
	 */
	void releaseRoute(int address);
	
	/**
	 * Command a locomotive or wagon.
	 * 
	 * @param address Absolute address in driver format (with element type bits).
	 * @param profile Address profile
	 * @return Whether a device was found for this address.
	 */
	boolean setRoute(int address, int profile);
	
	/**
	 * Is this device active on the track?
	 * (Probably a locomotive or wagon.)
	 * 
	 * @param address Absolute address
	 * @return Activity flag
	 */
	boolean isActive(int address);
	
	/**
	 * Set running direction.
	 * 
	 * @param address Absolute address in driver format (with element type bits).
	 * @param profile Address profile
	 * @param direction Running direction
	 */
	void setDirection(int address, AccessoryColor profile, DirectionSetting direction);
}
