package nl.gallafen.train.model;

import java.util.Collection;
import java.util.List;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;

/**
 * The connection pattern of the turntable: the connection, if any, at each
 * slot.
 */
public final class TurntableConnections {

	/**
	 * Number of connection steps.
	 */
	public static final int SLOT_COUNT = 48;

	/**
	 * Empty list of connections.
	 */
	public static final ImmutableList EMPTY_LIST = ImmutableList.empty();

	private static final ImmutableList defaultList;
	
	/**
	 * Default configuration: backward connections at the even slots 0 to 12,
	 * plus connections at slots 20, 29 and 36.
	 */
	public static final TurntableConnections DEFAULT;
	
	static {
		// The default pattern puts ten connections on slots 0 to 36 of the 48, so its connected
		// pair count is 10.
		List initial = ListFactory.newList();
		initial.add(TurntableSlot.create(0, TurntableConnectionDirection.BACKWARD));
		initial.add(TurntableSlot.create(2, TurntableConnectionDirection.BACKWARD));
		initial.add(TurntableSlot.create(4, TurntableConnectionDirection.BACKWARD));
		initial.add(TurntableSlot.create(6, TurntableConnectionDirection.BACKWARD));
		initial.add(TurntableSlot.create(8, TurntableConnectionDirection.BACKWARD));
		initial.add(TurntableSlot.create(10, TurntableConnectionDirection.BACKWARD));
		initial.add(TurntableSlot.create(12, TurntableConnectionDirection.BACKWARD));
		initial.add(TurntableSlot.forStep(20));
		initial.add(TurntableSlot.forStep(29));
		initial.add(TurntableSlot.forStep(36));
		defaultList = ImmutableList.copyOfList(initial);
		DEFAULT = new TurntableConnections(SLOT_COUNT, defaultList);
	}

	private final TurntableSlot[] slots;
	private final ImmutableList items;
	private final int connectedCount;
	
	/**
	 * Each connection is stored at its step, so a step outside 0..slotCount-1 throws; when two
	 * connections share a step, the later one takes the slot but both stay in the items list.
	 */
	public TurntableConnections(int slotCount, Collection nodes) {
		slots = new TurntableSlot[slotCount];
		items = ImmutableList.copyOf(nodes);
		for (TurntableSlot con : (Collection<TurntableSlot>) nodes) {
			int step = con.getStep();
			slots[step] = con;
		}
		// Slot i pairs with slot i + slotCount / 2; for 48 slots, slot 3 pairs with 27. A pair
		// counts once even when both of its slots are connected.
		int pairCount = slotCount / 2;
		int connCount = 0;
		for (int i = 0; i < pairCount; i++) {
			int opposite = i + pairCount;
			if (isConnected(i) || isConnected(opposite)) {
				connCount++;
			}
		}
		connectedCount = connCount;
	}
	
	public int getSlotCount() {
		return slots.length;
	}
	
	public TurntableSlot getSlot(int step) {
		return slots[step];
	}
	
	public boolean isConnected(int step) {
		return getSlot(step) != null;
	}
	
	public int getItemCount() {
		return items.size();
	}
	
	public int getItemSlot(int index) {
		return ((TurntableSlot) items.get(index)).getStep();
	}

	/**
	 * Returns the number of slot pairs of which at least one slot is
	 * connected.
	 * 
	 * @return number of connected slot pairs
	 */
	public int getConnectedCount() {
		return connectedCount;
	}

	/**
	 * Returns the index of the pair for the specified slot.
	 * <p>
	 * This is the index going through the slot pairs, skipping pairs without
	 * a connected slot.
	 * 
	 * @param slot the slot index (between zero and {@link #getSlotCount()})
	 * @return the index of the pair, or -1 if the slot is not found
	 */
	public int indexOfSlot(int slot) {
		// Pairs without any connected slot are skipped, so with the default pattern slot 20 (pair
		// of 44) is pair index 7, after the seven backward slots 0 to 12.
		int index = 0;
		int slotCount = getSlotCount();
		int pairCount = slotCount / 2;
		for (int i = 0; i < pairCount; i++) {
			int opposite = i + pairCount;
			if (isConnected(i) || isConnected(opposite)) {
				if (i == slot || opposite == slot) {
					return index;
				} else {
					index++;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Returns the first slot of the specified pair.
	 * 
	 * @param pair the index of the pair
	 * @return the first slot of the specified pair, or -1 if the pair is
	 *   not found
	 */
	public int getSlotOfPair(int pair) {
		// Inverse of indexOfSlot: it always returns the lower slot of the pair, never the opposite
		// one.
		int index = 0;
		int slotCount = getSlotCount();
		int pairCount = slotCount / 2;
		for (int i = 0; i < pairCount; i++) {
			int opposite = i + pairCount;
			if (isConnected(i) || isConnected(opposite)) {
				if (index == pair) {
					return i;
				} else {
					index++;
				}
			}
		}
		return -1;
	}

	
	/**
	 * Returns a list with the items.
	 * 
	 * @return list of TurntableSlot elements
	 */
	public ImmutableList getItems() {
		return items;
	}
	
}
