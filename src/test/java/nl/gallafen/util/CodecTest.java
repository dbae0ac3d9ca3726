package nl.gallafen.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Text forms of numbers and bytes: the function bit masks read from and written to a layout file,
 * and the hex used for addresses, firmware records and device logs.
 */
public class CodecTest {

	@Test
	public void bitMaskTextReadsAndWritesBackHighestBitFirst() {
		assertEquals(5L, Codec.parseBinary("0101"));
		// Any character other than '1' is a zero bit.
		assertEquals(5L, Codec.parseBinary("1x1"));
		assertEquals(0L, Codec.parseBinary(""));
		assertEquals("0101", Codec.toBinaryPadded(5, 4, ""));
		assertEquals("F=00000110", Codec.toBinaryPadded(6, 8, "F="));
		long mask = 0x8000_0001L;
		assertEquals(mask, Codec.parseBinary(Codec.toBinaryPadded(mask, 32, "")));
	}

	@Test
	public void hexDecodesOddLengthAndRejectsNonHexDigits() {
		assertArrayEquals(new byte[] {0x0A, (byte) 0xBC}, Codec.fromHex("abc"));
		assertArrayEquals(new byte[] {0x0A, 0x1F}, Codec.fromHex("0A1f"));
		assertEquals("0x1234", Codec.toHexPadded(0x1234, 2, "0x"));
		// Only the low width bytes are written.
		assertEquals("3456", Codec.toHexPadded(0x123456, 2, "").toUpperCase());
		try {
			Codec.fromHex("0g");
			fail("a non-hex digit must be refused");
		} catch (NumberFormatException expected) {
			// refused
		}
	}

	@Test
	public void decimalBeyondIntRangeIsRefused() {
		assertEquals(Integer.MIN_VALUE, Codecs.parseDecimal("-2147483648"));
		try {
			Codecs.parseDecimal("3000000000");
			fail("a number above the int range must be refused");
		} catch (NumberFormatException expected) {
			// refused
		}
	}
}
