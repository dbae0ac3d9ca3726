package nl.gallafen.train.accessory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import nl.gallafen.train.protocol.operator.Opcode;
import nl.gallafen.train.protocol.operator.PacketType;

/**
 * Packets to and from the accessory control unit: written with their two-byte length header and
 * read back from the stream.
 */
public class PacketStreamTest {

	@Test
	public void packetWithHeaderIsReadBackAsTheSamePacket() {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		new MessageWriter(out, true).writeMessage(
				Packet.createWithData(PacketType.REQ, Opcode.BOOSTER_DIAGNOSTICS, 7, 1, 2));
		assertArrayEquals(new byte[] {0, 5, 0x20, (byte) 0x92, 7, 1, 2}, out.toByteArray());

		final List<Packet> read = new ArrayList<>();
		new PacketReader(new ByteArrayInputStream(out.toByteArray())).read(p -> read.add((Packet) p));
		final Packet packet = read.get(0);
		assertEquals(PacketType.REQ, packet.getDirection());
		assertEquals(Opcode.BOOSTER_DIAGNOSTICS, packet.getOpcode());
		assertEquals(7, packet.getValue());
		assertEquals(2, packet.getArgCount());
		assertEquals(2, packet.getArgAt(1));
	}

	@Test
	public void argumentBytesAreReadOneByOne() {
		final Packet packet = Packet.createWithData(PacketType.REQ, Opcode.BOOSTER_DIAGNOSTICS, 7, 1, 2);
		assertEquals(1, packet.getArgByte(0));
		assertEquals(2, packet.getArgByte(1));
		assertEquals(7, packet.getByte(2));
	}

	@Test
	public void answerMatchesItsRequestByOpcodeAndSequence() {
		final ByteArrayInputStream in = new ByteArrayInputStream(new byte[] {0, 3, 0x21, (byte) 0x92, 7});
		final List<Packet> read = new ArrayList<>();
		new PacketReader(in).read(p -> read.add((Packet) p));
		final Packet answer = read.get(0);
		assertEquals(PacketType.ACK, answer.getDirection());
		assertTrue(answer.matchesRequest(Packet.create(PacketType.REQ, Opcode.BOOSTER_DIAGNOSTICS, 7)));
		assertEquals(false, answer.matchesRequest(Packet.create(PacketType.REQ, Opcode.BOOSTER_DIAGNOSTICS, 8)));
	}
}
