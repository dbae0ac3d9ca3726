package nl.gallafen.train.dinamo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The status byte of a Dinamo message carries the data count in short or long form.
 */
public class MessageTest {

	@Test
	public void longFormCountSpreadsOverStatusBits() {
		int[] data = new int[20];
		Message m = Message.create(false, false, false, data);
		assertTrue(m.isLongForm());
		assertEquals(20, m.getPayloadLength());
	}

	@Test
	public void shortFormReadsSevenBitValuesAfterStatus() {
		Message m = Message.create(false, false, false, 1, 0x85, 3);
		assertFalse(m.isLongForm());
		assertEquals(3, m.getPayloadLength());
		assertEquals(5, m.getValueAt(1));
		assertEquals((1 << 7) | 5, m.getAddress(0));
	}

	@Test
	public void holdIsReadFromTheHoldBitAndNotTheGroupBit() {
		Message hold = Message.create(true, false, false);
		assertTrue(hold.isHold());
		assertFalse(hold.isEmpty());
		Message group = Message.create(false, false, true, 1, 2);
		assertFalse(group.isHold());
	}
}
