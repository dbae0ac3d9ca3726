package nl.gallafen.train.artnet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import nl.gallafen.train.model.DeviceAddress;

/**
 * The DMX packet layout: universe number low byte first, data length high byte first, padded.
 */
public class ArtNetPacketTest {

	@Test
	public void dmxPacketCarriesUniverseAndPaddedLength() {
		ArtNetUniverse universe = new ArtNetUniverse(DeviceAddress.of(0x0123), "u", "");
		universe.setValue(3, 0x7f);

		ArtNetPacket packet = ArtNetPacket.createDmx(1, universe);

		assertEquals(ArtNetOpCode.DMX, packet.getOpCode());
		assertEquals(18 + 4, packet.length());
		assertEquals(3, packet.byteAt(13));
		// getWord reads low byte first, getByte a 16-bit value high byte first
		assertEquals(0x0123, packet.getWord(14));
		assertEquals(4, packet.getByte(16));
		assertEquals(0x7f, packet.byteAt(20));
		assertEquals(ArtNetOpCode.DMX, ArtNetPacket.slice(packet.copyBytes(), 0, 22).getOpCode());
	}
}
