package nl.gallafen.train.bidib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * BiDiB sends its 16-bit words low byte first: the magic, a locomotive address, a CV number. A
 * drive acknowledgement carries the address and one ack byte.
 */
public class BidibMessageTest {

	@Test
	public void magicIsOneWord() {
		BidibMessage magic = BidibMessage.createWithHeaderBytes(Address.EMPTY, 0, CommandCode.SYS_MAGIC, 0xFE, 0xAF);

		assertEquals(0xAFFE, magic.getIntAt(0));
	}

	@Test
	public void driveAckMatchesItsAddress() {
		BidibMessage drive = BidibMessage.createWithHeaderBytes(Address.EMPTY, 0, CommandCode.CS_DRIVE,
				3, 0, 2, 1, 0x80, 0, 0, 0, 0);
		BidibMessage ack = BidibMessage.createWithHeaderBytes(Address.EMPTY, 1, CommandCode.CS_DRIVE_ACK, 3, 0, 1);
		BidibMessage other = BidibMessage.createWithHeaderBytes(Address.EMPTY, 2, CommandCode.CS_DRIVE_ACK, 4, 0, 1);

		assertTrue(drive.matchesReply(ack));
		assertFalse(drive.matchesReply(other));
	}
}
