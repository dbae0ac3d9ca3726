package nl.gallafen.train.control.p50;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.DatagramPacket;
import java.net.InetAddress;

import org.junit.Test;

import nl.gallafen.train.can.Cs2Command;
import nl.gallafen.train.can.Cs2Message;
import nl.gallafen.train.can.StationType;

/**
 * Discovery of central stations on the network: the answer to the ping probe names the station.
 */
public class DiscoveryHandlerTest {

	private static DatagramPacket reply(final int... data) {
		final byte[] bytes = Cs2Message.of(0, Cs2Command.PING, data).toByteBuffer().array();
		final DatagramPacket packet = new DatagramPacket(bytes, bytes.length);
		packet.setAddress(InetAddress.getLoopbackAddress());
		return packet;
	}

	@Test
	public void pingAnswerOfTheStationGivesItsUidAndVersion() {
		final DiscoveryHandler handler = new DiscoveryHandler(13, 16);
		final ControlStationInfo info = handler.parse(reply(0x12, 0x34, 0x56, 0x78, 3, 5, 0xFF, 0xFF));
		assertEquals(0x12345678, info.getUid());
		assertEquals(StationType.CS2_GUI, info.getType());
		assertEquals(3, info.getVersion().getMajor());
		assertEquals(5, info.getVersion().getMinor());
		assertEquals(InetAddress.getLoopbackAddress(), info.getAddress());
	}

	@Test
	public void otherDevicesAndShortAnswersAreNoStation() {
		final DiscoveryHandler handler = new DiscoveryHandler(13, 16);
		assertNull(handler.parse(reply(0x12, 0x34, 0x56, 0x78, 3, 5, 0x00, 0x10)));
		assertNull(handler.parse(reply(0x12, 0x34, 0x56, 0x78)));
	}
}
