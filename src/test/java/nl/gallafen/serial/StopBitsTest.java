package nl.gallafen.serial;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Stop bits are read from a layout file by name and handed to the port drivers by code.
 */
public class StopBitsTest {

	@Test
	public void readByNameFromTheLayoutAndByCodeFromTheDriver() {
		assertSame(StopBits.ONE_BIT, StopBits.fromName("1", StopBits.TWO_BITS));
		assertSame(StopBits.ONE_AND_HALF_BITS, StopBits.fromName("1.5", StopBits.TWO_BITS));
		assertSame(StopBits.TWO_BITS, StopBits.fromName(null, StopBits.TWO_BITS));
		assertSame(StopBits.TWO_BITS, StopBits.fromName("3", StopBits.TWO_BITS));

		for (StopBits bits : (Iterable<StopBits>) StopBits.all()) {
			assertSame(bits, StopBits.fromValue(bits.getCode()));
		}
		// 3 is the drivers' code for 1.5 stop bits
		assertSame(StopBits.ONE_AND_HALF_BITS, StopBits.fromValue(3));
		assertSame(StopBits.ONE_BIT, StopBits.fromValue(0));
	}
}
