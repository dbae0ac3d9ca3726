package nl.gallafen.train.bidib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A node address is up to four bytes; a node number taken from a message as a signed byte still
 * names one byte.
 */
public class AddressTest {

	@Test
	public void signedByteNamesOneNode() {
		assertEquals(0x85, Address.EMPTY.withSub((byte) 0x85).getBits());
		assertEquals(0x85, Address.EMPTY.withParent((byte) 0x85).getBits());
	}
}
