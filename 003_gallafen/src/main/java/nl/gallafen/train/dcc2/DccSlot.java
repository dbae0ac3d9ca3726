package nl.gallafen.train.dcc2;

import nl.gallafen.train.accessory.Slot;

/**
 * DCC mode slot
 * 
 */
public final class DccSlot extends Slot {

	/**
	 * Create new DCC slot.
	 */
	public DccSlot(int address) {
		// Every slot reserves room for five packets.
		super(address, new DccPacket[5]);
	}

	@Override
	public String toString() {
		return "DCC slot: " + getAddress();
	}

}
