package nl.gallafen.train.connection;

import nl.gallafen.train.control.MappingTable;

/**
 * Slot mapping table; mergeSlot is synchronized so the read and write happen as one step.
 */
public final class SlotTable extends MappingTable {

	public SlotTable(int size) {
		super(new LocoNetSlot[size]);
	}

	public synchronized LocoNetSlot mergeSlot(int slotRank, SlotUpdate update) {
		LocoNetSlot slot = (LocoNetSlot) getMapping(slotRank);
		if (slot == null) {
			// An unmapped rank is ignored and gives null.
			return null;
		}
		LocoNetSlot result = slot.merge(update);
		// Returns null when the merge changed nothing; otherwise the return of putMapping.
		return result != slot ? (LocoNetSlot) putMapping(result) : null;
	}

	/*
	 * Object.
	 */

	@Override
	public String toString() {
		return describe("Slot");
	}
}
