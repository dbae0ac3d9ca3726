package nl.gallafen.train.control.sx22;

import nl.gallafen.train.control.MirroringController;
import nl.gallafen.train.bus.AbstractAccessoryController;
import nl.gallafen.train.rmx.RmxStation;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.decoder.MotorolaVersion;

/**
 * <p>
 * Item controller for a SX device.
 * </p>
 * 
 */
public final class LocomotiveController extends MirroringController {

	/** Command station using feedback messages for translation? */
	private final boolean fromFeedback;
	
	/**
	 * Create item controller and device address map.
	 * 
	 * @param owner Owner
	 */
	public LocomotiveController(AbstractAccessoryController owner) {
		super(owner);
		// When the owner is an RmxStation, speed values pass through mapIndex unscaled.
		this.fromFeedback = owner instanceof RmxStation;
	}
	
	@Override
	public int mapIndex(Locomotive item, int newEnabled) {
		if (fromFeedback) {
			// Preserve value
			return newEnabled;
		}
		// Zero and negative speeds map to 0 for every decoder.
		if (newEnabled <= 0) {
			return 0;
		}
		int result;
		final int max = item.getMaxSpeed();
		// This scales to the 31-step SX range. For example, max 14 doubles step 7 to 14, and max
		// 126 quarters step 100 to 25.
		if (max < 16) {
			result = newEnabled << 1;
			
		} else if (max < 32) {
			result = newEnabled;
			
		} else if (max < 64) {
			result = newEnabled >> 1;
			
		} else {
			result = newEnabled >> 2;
		}
		return result;
	}

	/**
	 * Set address function states.
	 * 
	 * @param address4 Absolute address
	 * @param newEnabled SX speed step
	 */
	public boolean setLocoState(final int address4, int newEnabled) {
		final Locomotive item = lookupItem(address4);
		if (item == null) {
			return false;
		}
		// The index of the address in the locomotive's range selects the byte. Byte 0 holds speed
		// and direction, and later bytes hold function bits.
		int bus = item.getRoute().indexOf(address4);
		if (bus < 0) {
			return false;
		}
		if (item.getProfile2() == MotorolaVersion.SELECTRIX) {
			// For the SELECTRIX profile every byte holds 8 function bits, at offset bus * 8.
			applyRange(item, newEnabled & 0xFF, 8, bus << 3);
		} else if (bus == 0) {
			// Byte layout: bits 0-4 are the speed, bit 5 the direction, and bits 6-7 the speed
			// step mode.
			final int pos = newEnabled & 31;
			final Direction2 direction = ((newEnabled & 0x20) == 0) ? Direction2.FORWARD
					: Direction2.BACKWARD;
			final int speedSteps = (newEnabled >>> 6) & 0x03;
			int max = item.getMaxSpeed();
			int speed;
			if (pos > 0) {
				if (max < 16) {
					// This is the inverse of mapIndex. For example, pos 31 gives 124 for max 126,
					// and 15 for max 14, which is capped to 14 below.
					speed = pos >> 1;
					
				} else if (max < 32) {
					speed = pos;
					
				} else if (max < 64) {
					speed = pos << 1;
					
				} else {
					speed = pos << 2;
				}
				if (speed > max) {
					//Apply maximum speed step
					speed = max;
				}
			} else {
				speed = 0;
			}
			updateState(item, speed);
			applyValue(item, direction);
			applyRange(item, speedSteps, 2, 0);
		} else {
			// Later bytes hold 8 functions each, starting at 2. Bus 1 starts at 2, and bus 2 at
			// 10.
			applyRange(item, newEnabled & 0xFF, 8, 2 + ((bus - 1) << 3));
		}
		return true;
	}
	
	/**
	 * Set address function states.
	 * 
	 * @param address4 Absolute address
	 * @param newEnabled New speed as seen by the parent.
	 * @param direction Running direction
	 * @return Whether a locomotive was found for this address.
	 */
	public boolean setSpeedAndDirectionOf(final int address4, final int newEnabled, final Direction2 direction) {
		final Locomotive item = lookupItem(address4);
		if (item == null) {
			return false;
		}
		int bus = item.getRoute().indexOf(address4);
		if (bus < 0) {
			return false;
		}
		// The index only rejects addresses outside the locomotive's range.
		updateState(item, newEnabled);
		applyValue(item, direction);
		return true;
	}

	/**
	 * Set address function states.
	 * 
	 * @param address4 Absolute address
	 * @param newEnabled Function bits
	 * @return Whether a locomotive was found for this address.
	 */
	public boolean setFunctionBits(final int address4, final int newEnabled) {
		final Locomotive item = lookupItem(address4);
		if (item == null) {
			return false;
		}
		int bus = item.getRoute().indexOf(address4);
		if (bus < 0) {
			return false;
		}
		applyRange(item, newEnabled, 32, 0);
		return true;
	}

	/**
	 * Set address function states.
	 * 
	 * @param address4 Absolute address
	 * @param newEnabled Function bits
	 * @param off current function bits
	 * @return Whether a locomotive was found for this address.
	 */
	public boolean setFunctions(final int address4, final int newEnabled, int off) {
		// XOR keeps only the changed bits, so unchanged functions are not resent.
		int flag2 = newEnabled ^ off;
		// address4 counts 8-function groups from 1: 1 covers functions 1-8, and 2 covers 9-16.
		// There is no lookup, so this method always reports true.
		int addend = (address4 - 1) << 3;
		int first = 1 + addend;
		for (int i = 0; i < 8; i++) {
			int mask = 1 << i;
			if ((flag2 & mask) != 0) {
				// Change detected
				boolean set = (newEnabled & mask) != 0;
				AccessoryColor accessory = AccessoryColor.ofGreenFlag(set);
				applyAt(first + i, accessory);
			}
		}
		return true;
	}
}
