package nl.gallafen.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Interface settings store the baud rate as a number; reading them back goes through fromValue.
 */
public class BaudRateTest {

	@Test
	public void fromValueGivesTheStandardRateOrKeepsAnOtherRate() {
		assertSame(BaudRate.BAUD_9600, BaudRate.fromValue(9600));
		assertSame(BaudRate.BAUD_115200, BaudRate.fromValue(115200));
		assertEquals(8, BaudRate.all().size());

		// a rate outside the list is kept as given, not replaced by a standard one
		BaudRate odd = BaudRate.fromValue(16457);
		assertEquals(16457, odd.getCode());
		assertEquals("16457 Baud", odd.getLabel());
	}
}
