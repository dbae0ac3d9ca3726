/*
 * Supplies DCC slots to SlotArray: the constructor hands over an empty DccSlot array of the given
 * size, and the newSlot hook creates a DccSlot for each requested address.
 */
package nl.gallafen.train.dcc2;

import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.accessory.Slot;
import nl.gallafen.train.accessory.SlotArray;

/**
 * Slots for DCC.
 *
 */
public final class DccSlotList extends SlotArray {

	public DccSlotList(int size, boolean sync) {
		super(new DccSlot[size], sync);
	}

	/**
	 * Create a new slot.
	 */
	protected final DccSlot createSlot(int address) {
		return new DccSlot(address);
	}

	@Override
	protected Slot newSlot(int address) {
		return createSlot(address);
	}

	@Override
	public Protocol getProtocol() {
		return Protocol.DCC;
	}
}
