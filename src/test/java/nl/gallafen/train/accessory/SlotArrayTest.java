package nl.gallafen.train.accessory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import nl.gallafen.train.dcc2.DccPacket;
import nl.gallafen.train.dcc2.DccSlotList;
import nl.gallafen.train.model.Direction;

/**
 * The refresh store of a track signal generator sends the kept signals again, one slot after the
 * other.
 */
public class SlotArrayTest {

	@Test
	public void roundsLimitedBySpeedGoOnWithTheNextSlot() {
		DccSlotList slots = new DccSlotList(4, false);
		slots.add(DccPacket.speed28Packet(3, 10, Direction.NEXT));
		slots.add(DccPacket.speed28Packet(4, 10, Direction.NEXT));
		slots.setSpeed(1);

		assertEquals(3, slots.next().getAddress());
		assertNull(slots.next());
		// the next round starts where the last one stopped, so address 4 is refreshed too
		assertEquals(4, slots.next().getAddress());
	}
}
