/*
 * Operations that a network protocol can invoke on the layout: resetting and refreshing it,
 * selecting and deselecting addresses, setting speed with a direction, setting switch states and
 * signal aspects, and querying module occupancy, reachability and whether an access is allowed.
 */
package nl.gallafen.train.accessory.net;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.AccessMode;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Parameter;
import nl.gallafen.train.model.SwitchState;

public interface LayoutControl {

	void reset();

	void update();

	ControlAction getLayout();

	void select(int p_address);

	void setSpeed(int p_address, float p_throttle, Direction p_direction);

	void setSwitch(int p_address, int p_switch, SwitchState p_state);

	boolean isOccupied(int p_module);

	boolean canReach(int p_module, int p_sensor);

	boolean isAllowed(int p_module, int p_sensor, int p_route, AccessMode p_mode);

	void deselect(int p_address);

	void setSignal(int p_address, AccessoryColor p_aspect, Parameter p_values);

}
