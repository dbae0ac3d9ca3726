package nl.gallafen.train.protocol;

import nl.gallafen.train.control.ItemListener;
import nl.gallafen.train.control.selectrix.AbstractController;
import nl.gallafen.train.rmx.AbstractRmxController;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.decoder.Family;

/**
 * Higher-level implementation that takes items into account
 *
 */
public final class SpeedAdjuster extends ItemListener {

	private final boolean legacyProtocol;

	/**
	 * Creates a new instance
	 *
	 * @param controller domain controller
	 */
	public SpeedAdjuster(final AbstractController controller) {
		super(controller);

		// Controllers of the Rmx family take raw values with no scaling.
		legacyProtocol = controller instanceof AbstractRmxController;
	}

	/**
	 * Scales the value by the maximum speed of the item
	 */
	@Override
	public int accessoryDelay(final Item accessory, final int speed) {
		if (legacyProtocol) {
			return speed;
		}

		if (speed <= 0) {
			return 0;
		}

		final int max = accessory.getMaxSpeed();
		// This is the opposite of the scaling in setSpeed: with max below 16 speed is doubled, and
		// from 64 up it is divided by 4.
		return (max < 16) ? (speed << 1) : (max < 32) ? speed : (max < 64) ? speed >> 1 : speed >> 2;
	}

	/**
	 * Applies <code>speed</code> to the item belonging to the <code>address</code>.
	 * <p/>
	 * For the first address of the group the value holds speed, direction and two function bits.
	 * For {@link nl.gallafen.train.model.decoder.Family#SELECTRIX} items and further addresses the
	 * lower eight bits are written directly.
	 */
	public boolean setSpeed(final int address, final int speed) {
		final var item = getItem(address);
		if (item == null) {
			return false;
		}

		final int index = item.getGroup().indexOf(address);
		if (index < 0) {
			return false;
		}

		if (item.getFamily() == Family.SELECTRIX) {
			// Each group address holds 8 bits, so index 2 writes bits 16 to 23.
			writeBits(item, speed & 0xff, 8, index << 3);
		} else {
			if (index == 0) {
				// Bits 0 to 4 hold the speed, bit 5 the direction and bits 6 and 7 two function
				// bits.
				final int val = speed & 0x1f;
				final Direction direction = ((speed & 0x20) != 0) ? Direction.BACKWARD : Direction.FORWARD;

				final int functionBits = (speed >>> 6) & 3;
				int mappedSpeed = 0;
				if (val > 0) {
					// scale to the maximum speed of the item
					final int max = item.getMaxSpeed();
					if (max < 16) {
						// Example: with max 14, val 31 becomes 15 and is then capped to 14.
						mappedSpeed = val >> 1;
					} else if (max < 32) {
						mappedSpeed = val;
					} else if (max < 64) {
						mappedSpeed = val << 1;
					} else {
						mappedSpeed = val << 2;
					}
					if (mappedSpeed > max) {
						mappedSpeed = max;
					}
				}

				applySpeed(item, mappedSpeed);
				applyValue(item, direction);
				writeBits(item, functionBits, 2, 0);
			} else {
				// The first address uses only 2 function bits, so later addresses start at bit 2.
				writeBits(item, speed & 0xff, 8, 2 + ((index - 1) << 3));
			}
		}

		return true;
	}

	public boolean setSpeedDirection(final int address, final int speed, final Direction direction) {
		final var item = getItem(address);
		if (item == null) {
			return false;
		}

		final int index = item.getGroup().indexOf(address);
		if (index < 0) {
			return false;
		}

		applySpeed(item, speed);
		applyValue(item, direction);
		return true;
	}

	public boolean setFunctionGroup(final int group, final int oldBits, final int newBits) {
		final int changed = oldBits ^ newBits;
		// Groups are 1-based, each covering 8 accessories; group 2 starts at 9.
		final int base = ((group - 1) << 3) + 1;

		for (int i = 0; i < 8; ++i) {
			final int flag = 1 << i;
			if ((changed & flag) != 0) {
				// Colour comes from the new bit of each changed flag, not the old one.
				setAccessory(base + i, AccessoryColor.ofGreenFlag((newBits & flag) != 0));
			}
		}
		return true;
	}

	public boolean setFunctions(final int address, final int functions) {
		final var item = getItem(address);
		if (item == null) {
			return false;
		}

		final int index = item.getGroup().indexOf(address);
		if (index < 0) {
			return false;
		}

		// All 32 function bits are written at once, whichever group address was given.
		writeBits(item, functions, 32, 0);
		return true;
	}

}
