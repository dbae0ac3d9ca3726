/*
 * Command that sets a locomotive's direction, forwarded to setDirection on a ControllerListener.
 */
package nl.gallafen.train.command;

import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Locomotive;

/**
 * Direction was set command
 */
public final class SetDirection extends VehicleCommand {
	private final Direction2 direction;
	
	public SetDirection(Locomotive lc, Direction2 d) {
		super(lc);
		direction = d;
	}
	
	public Direction2 getDirection() {
		return direction;
	}
	
	@Override
	public boolean matches(nl.gallafen.util.entry.Entry entry) {
		if (entry instanceof SetDirection) {
			SetDirection sd = (SetDirection)entry;
			// Both vehicle and direction are compared by reference identity.
			return vehicle == sd.vehicle && direction == sd.direction;
		}		
		return false;
	}

	@Override
	public void dispatch(ControllerListener l) {
		l.setDirection((Locomotive)vehicle, direction);
	}
	
	@Override
	public void describe(StringBuilder sb) {
		super.describe(sb);
		// Directions for which isMoving is false are left out, so such a description shows only
		// the vehicle name.
		if (direction.isMoving()) {
			sb.append(", direction=");
			sb.append(direction);
		}
	}

}
