package nl.gallafen.train.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * CV programming actions sent to a decoder: which access they are and the data byte they carry.
 */
public class ConfigurationActionTest {

	@Test
	public void dataByteDependsOnTheAccess() {
		// a block read sends no data byte
		final ConfigurationAction block = ConfigurationAction.of(CvMode.READ_BLOCK, 42);
		assertTrue(block.isReadBlock());
		assertTrue(block.isNoValue());
		assertEquals(0, block.getByteValue());
		assertSame(ConfigurationAction.READ_BLOCK_ZERO, ConfigurationAction.of(CvMode.READ_BLOCK, 0));
		// byte accesses keep the low eight bits
		assertEquals(0xA5, ConfigurationAction.ofReadByte(0x1A5).getByteValue());
		assertEquals(44, ConfigurationAction.ofWriteByte(300).getByteValue());
		assertTrue(ConfigurationAction.ofWriteByte(300).isByteAction());
		assertFalse(ConfigurationAction.ofWriteByte(300).isNoValue());
		// a bit write carries the bit index in seven bits and the new bit value on top
		final ConfigurationAction set = ConfigurationAction.ofBit(3, true);
		assertTrue(set.isWriteBit());
		assertEquals(3, set.getBitValue());
		assertTrue(set.isBitSet());
		assertEquals(0x83, set.getByteValue());
		final ConfigurationAction cleared = ConfigurationAction.ofBit(130, false);
		assertEquals(2, cleared.getBitValue());
		assertFalse(cleared.isBitSet());
	}

	@Test
	public void negativeWriteByteKeepsItsLowEightBits() {
		assertEquals(0xFF, ConfigurationAction.ofWriteByte(-1).getByteValue());
		assertEquals(0x80, ConfigurationAction.ofWriteByte(ConfigurationAction.MIN_VALUE).getByteValue());
	}
}
