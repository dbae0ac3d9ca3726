/*
 * Fixed-size table of Slot entries. mergeSlot holds the table's lock while it folds a status
 * update into the slot at a rank. It stores and returns putMapping's result only when merge yields
 * a different object; an empty rank or an unchanged slot gives null.
 */
package nl.gallafen.train.connection;

import nl.gallafen.train.comm.SlotStatus;
import nl.gallafen.train.control.MappingTable;

public final class SlotTable extends MappingTable {

	public SlotTable(int size) {
		super(new Slot[size]);
	}

	public synchronized Slot mergeSlot(int slotRank, SlotStatus update) {
		Slot slot = (Slot) getMapping(slotRank);
		if (slot == null) {
			return null;
		}
		Slot result = slot.merge(update);
		return result != slot ? (Slot) putMapping(result) : null;
	}

	/*
	 * Object.
	 */

	@Override
	public String toString() {
		return describe("Slot");
	}
}
