package nl.gallafen.train.protocol.operator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A received packet decodes its header codes and its length-prefixed strings after the header.
 */
public class PacketTest {

	@Test
	public void sliceDecodesHeaderAndStringList() {
		byte[] wire = { 0x55, 0x21, 0x73, 0x07, 0x02, 0x01, 'A', 0x00 };
		Packet p = Packet.slice(wire, 1, 7);
		assertEquals(PacketType.ACK, p.getType());
		assertEquals(Opcode.GET_OPERATOR_NAME, p.getOpcode());
		assertEquals(7, p.getValue());
		assertArrayEquals(new String[] { "A", "" }, p.getStringsAt(0));
	}

	@Test
	public void responseMatchesRequestWhateverItsType() {
		Packet request = Packet.create(PacketType.REQ, Opcode.GET_OPERATOR_NAME, 7);
		Packet response = Packet.slice(new byte[] { 0x21, 0x73, 0x07 }, 0, 3);
		assertTrue(response.hasSameOpcode(request));
	}
}
