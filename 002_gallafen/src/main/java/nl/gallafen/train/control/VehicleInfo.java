/*
 * Immutable snapshot of one vehicle as reported: address, speed, direction, speed-step mask and
 * stopped flag. It only stores values; nothing is derived or checked, so a null direction or mask
 * is kept as given.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Direction2;

public final class VehicleInfo {

	private final int address;
	private final int speed;
	private final BitMask speedSteps;
	private final Direction2 direction;
	private final boolean stopped;

	public VehicleInfo(int address, int speed, Direction2 direction, BitMask speedSteps, boolean stopped) {
		this.address = address;
		this.speed = speed;
		this.direction = direction;
		this.speedSteps = speedSteps;
		this.stopped = stopped;
	}

	public int getAddress() {
		return address;
	}

	public int getSpeed() {
		return speed;
	}

	public Direction2 getDirection() {
		return direction;
	}

	public BitMask getSpeedSteps() {
		return speedSteps;
	}

	public boolean isStopped() {
		return stopped;
	}

	@Override
	public String toString() {
		// The mask appears through its own toString, and the stopped flag is left out.
		return "VehicleInfo IB: " + address + ", speed=" + speed + ", direction=" + direction + ", " + speedSteps;
	}

}
