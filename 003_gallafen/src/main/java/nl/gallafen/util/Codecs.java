package nl.gallafen.util;

import java.io.OutputStream;

public final class Codecs {

	/**
	 * Parses given string as decimal number.
	 * 
	 * @throws NumberFormatException If the string can't be parsed as a decimal number.
	 */
	public static int parseDecimal(CharSequence s) {
		// Whole sequence; an empty sequence fails with "No data".
		return parseDecimalRange(s, 0, s.length());
	}

	/**
	 * Parses given string as decimal number.
	 * 
	 * @throws NumberFormatException If the string can't be parsed as a decimal number.
	 */
	public static int parseDecimal(CharSequence s, int pos) {
		// Parses from pos to the end, so count is the length minus pos.
		return parseDecimalRange(s, pos, s.length() - pos);
	}

	/**
	 * Parses a range of given string as decimal number.
	 * 
	 * @throws NumberFormatException If the range can't be parsed as a decimal number.
	 */
	public static int parseDecimalRange(CharSequence s, int pos, int count) {
		// Counts one or below are handled here, so the first charAt below is always in range for
		// valid pos.
		if (count <= 0)
			throw new NumberFormatException("No data");
		final int start = pos;
		boolean neg = false;
		char c = s.charAt(pos++);
		if (c == '-') {
			// A lone sign is read as zero rather than rejected.
			if (count == 1)
				return 0;
			neg = true;
			c = s.charAt(pos++);
		} else if (c == '+') {
			if (count == 1)
				return 0;
			c = s.charAt(pos++);
		}
		long v = decimalDigit(c);
		// i starts past the sign and first digit, so the loop reads exactly count characters in
		// total.
		for (int i = pos - start; i < count; i++) {
			v = 10 * v + decimalDigit(s.charAt(pos++));
			if (v > 1L + Integer.MAX_VALUE)
				throw new NumberFormatException("Value out of range");
		}
		// Negation after accumulation; "-2147483648" still comes out as Integer.MIN_VALUE.
		if (neg)
			v = -v;
		if (v > Integer.MAX_VALUE)
			throw new NumberFormatException("Value out of range");
		return (int) v;
	}

	private static int decimalDigit(char c) {
		// Any char outside '0'..'9' gives d outside 0..9, including chars below '0' which give
		// negative d.
		final int d = (int) c - (int) '0';
		if (d < 0 || d >= 10)
			throw new NumberFormatException("Not a decimal digit " + c);
		return d;
	}

	/**
	 * Does given character represents a hexadecimal digit.
	 */
	public static boolean isHexDigit(char c) {
		return c >= '0' && c <= '9' || c >= 'a' && c <= 'f' || c >= 'A' && c <= 'F';
	}

	/**
	 * Converts given value to hexadecimal digit.
	 */
	public static char hexDigit(int n) {
		// Only meant for 0..15; negatives also take this branch and yield chars below '0'.
		if (n < 10)
			return (char) ('0' + n);
		if (n < 16)
			return (char) ('A' + n - 10);
		// Values of 16 and up give '?' instead of throwing.
		return '?';
	}

	/**
	 * Returns binary representation of given number.
	 */
	public static String intToBinary(int n) {
		return Integer.toBinaryString(n);
	}

	/**
	 * Returns binary representation of given number.
	 */
	public static String longToBinary(long n) {
		return Long.toBinaryString(n);
	}

	/**
	 * Returns binary representation with given prefix of given number and given number of digits.
	 */
	public static String toBinaryWithPrefix(long n, int digits, CharSequence prefix) {
		final int prefixSize = prefix.length();
		// Capacity is exact when digits is at most 64.
		final StringBuilder sb = new StringBuilder(digits + prefixSize);
		if (prefixSize > 0)
			sb.append(prefix);
		appendBinary(sb, n, digits);
		return sb.toString();
	}

	/**
	 * Appends binary representation of given value of given size.
	 */
	public static void appendBinary(StringBuilder sb, long v, int size) {
		// Capped at 64 digits; larger sizes do not pad. Example: v=5, size=4 gives "0101".
		for (int d = Math.min(size, 64) - 1; d >= 0; d--)
			sb.append((v >>> d & 1) != 0 ? '1' : '0');
	}

	/**
	 * Parses given string as binary number.
	 * 
	 * @throws NumberFormatException If the string can't be parsed as a binary number.
	 */
	public static int parseBinary(CharSequence s) {
		return parseBinaryRange(s, 0, s.length());
	}

	/**
	 * Parses given string as binary number from range.
	 * 
	 * @throws NumberFormatException If the string can't be parsed as a binary number.
	 */
	public static int parseBinaryFrom(CharSequence s, int pos) {
		return parseBinaryRange(s, pos, s.length() - pos);
	}

	/**
	 * Parses a range of given string as binary.
	 * 
	 * @throws NumberFormatException If the string can't be parsed as a binary number.
	 */
	public static int parseBinaryRange(CharSequence s, int pos, int count) {
		if (count <= 0)
			throw new NumberFormatException("No data");
		// At most 32 digits fit an int; 32 digits with a leading 1 give a negative value.
		if (count > 32)
			throw new NumberFormatException("Too much data");
		int v = binaryDigit(s.charAt(pos));
		for (int i = 1; i < count; i++)
			v = v << 1 | binaryDigit(s.charAt(pos + i));
		return v;
	}

	private static int binaryDigit(char c) {
		if (c == '1')
			return 1;
		if (c != '0')
			throw new NumberFormatException("Not a binary digit " + c);
		return 0;
	}

	/**
	 * Appends given value as bytes of escaped characters.
	 */
	public static void appendLongChars(StringBuilder sb, long v, int size) {
		// Most significant byte first, at most 8 bytes; size 2 with v=0x4142 appends "AB".
		for (int i = Math.min(size, 8) - 1; i >= 0; i--)
			appendEscapedByte(sb, (byte) (v >>> 8 * i));
	}

	/**
	 * Appends escaped version of given byte to string builder.
	 */
	public static void appendEscapedByte(StringBuilder sb, byte b) {
		// Masked so bytes 0x80..0xFF are treated as 128..255 and escaped.
		final int v = (int) b & 0xFF;
		// Printable ASCII from space to DEL is copied as is; the rest is written as an escape of
		// two hex digits.
		if (v >= ' ' && v < 128) {
			sb.append((char) v);
		} else {
			sb.append("\\u00");
			appendHexLong(sb, v, 1);
			sb.append("");
		}
	}

	/**
	 * Prints given value with given number of bytes.
	 */
	public static String toHexWithPrefix(long n, int digits, CharSequence prefix) {
		// digits counts bytes, so each one takes two characters.
		final StringBuilder sb = new StringBuilder(digits * 2 + prefix.length());
		sb.append(prefix);
		appendHexLong(sb, n, digits);
		return sb.toString();
	}

	/**
	 * Prints given value with given number of bytes. Ordered from most significant byte first.
	 */
	public static void appendHexLong(StringBuilder sb, long v, int count) {
		// Bytes above 8 are ignored; 0x1234 with count 2 gives "1234", with count 1 gives "34".
		for (int i = Math.min(count, 8) - 1; i >= 0; i--)
			appendHexByte(sb, (int) (v >>> 8 * i) & 0xFF);
	}

	/**
	 * Prints given value with given number of bytes. Ordered from least significant byte first.
	 */
	public static void appendHexLongLittleEndian(StringBuilder sb, long v, int count) {
		// Same bytes as appendHexLong in reverse order: 0x1234 with count 2 gives "3412".
		for (int i = 0, e = Math.min(count, 8); i < e; i++)
			appendHexByte(sb, (int) (v >>> 8 * i) & 0xFF);
	}

	/**
	 * Prints given byte array using hexadecimal format, no separator.
	 */
	public static String toHex(byte[] data, String prefix) {
		return toHexPrefixed(data, 0, data.length, prefix);
	}

	/**
	 * Prints given byte array using hexadecimal format, no separator.
	 */
	public static String toHexPrefixed(byte[] data, int offset, int length, CharSequence prefix) {
		final StringBuilder sb = new StringBuilder(length * 2 + prefix.length());
		sb.append(prefix);
		appendHex(sb, data, offset, length);
		return sb.toString();
	}

	/**
	 * Prints given byte array using hexadecimal format, separated by given separator.
	 */
	public static String toHexWithSeparator(byte[] data, int offset, int length,
			CharSequence prefix, CharSequence separator) {
		final StringBuilder sb = new StringBuilder(length * (2 + separator.length())
				+ prefix.length());
		sb.append(prefix);
		appendHexSeparated(sb, data, offset, length, separator);
		return sb.toString();

	}

	/**
	 * Prints given byte array using hexadecimal format, no separator.
	 */
	public static void appendHex(StringBuilder sb, byte[] data, int offset, int length) {
		for (int i = 0; i < length; i++)
			appendHexByte(sb, (int) data[offset + i] & 0xFF);
	}

	/**
	 * Prints given byte array using hexadecimal format, separated by given separator.
	 */
	public static void appendHexSeparated(StringBuilder sb, byte[] data, int offset, int length,
			CharSequence separator) {
		for (int i = 0; i < length; i++) {
			// The separator goes only between bytes, never before the first or after the last.
			if (i > 0)
				sb.append(separator);
			appendHexByte(sb, (int) data[offset + i] & 0xFF);
		}
	}

	/**
	 * Prints hex version of given value.
	 */
	public static void appendHexByte(StringBuilder sb, int v) {
		// v must be 0..255; larger values make hexDigit of the high half return '?'.
		appendHexDigits(sb, v, "");
	}

	/**
	 * Prints hex version of given value, each half separated by given separator.
	 */
	public static void appendHexDigits(StringBuilder sb, int v, CharSequence sep) {
		assert sep != null : "Separator ";
		sb.append(hexDigit(v >> 4));
		if (sep.length() > 0)
			sb.append(sep);
		sb.append(hexDigit(v & 0xF));
	}

	/**
	 * Writes hex version of given value to an OutputStream.
	 */
	public static void writeHexByte(OutputStream out, byte v) {
		try {
			int vv = (int) v & 0xFF;
			out.write(hexDigit(vv >> 4));
			out.write(hexDigit(vv & 0xF));
		} catch (Throwable ex) {
			// Rethrows IOException unchecked, so callers need no throws clause.
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Parses given hex string to a byte array.
	 */
	public static byte[] parseHex(CharSequence s, int pos) {
		// pos at or past the end gives the shared empty array, not a fresh one.
		int rest = s.length() - pos;
		if (rest <= 0)
			return EMPTY_BYTES;
		// Odd lengths round up; the extra leading digit becomes its own byte, so "ABC" gives 0x0A,
		// 0xBC.
		final byte[] data = new byte[(rest + 1) >> 1];
		int i = 0;
		if (rest % 2 != 0) {
			final char hi = s.charAt(pos++);
			data[i++] = (byte) hexDigitValue(hi);
		}
		for (int n = data.length; i < n; i++) {
			final char hi = s.charAt(pos++);
			final char lo = s.charAt(pos++);
			data[i] = (byte) (16 * hexDigitValue(hi) + hexDigitValue(lo));
		}
		return data;
	}

	/**
	 * Parses given string as hexadecimal integer.
	 * 
	 * @throws NumberFormatException If the string can't be parsed as a hexadecimal integer.
	 */
	public static int parseHexInt(CharSequence s) {
		return parseHexIntRange(s, 0, s.length());
	}

	/**
	 * Parses given string as hexadecimal integer from range.
	 * 
	 * @throws NumberFormatException If the string can't be parsed as a hexadecimal integer.
	 */
	public static int parseHexIntFrom(CharSequence s, int pos) {
		return parseHexIntRange(s, pos, s.length() - pos);
	}

	/**
	 * Parses a range of given string as hexadecimal integer.
	 * 
	 * @throws NumberFormatException If the string can't be parsed as a hexadecimal integer.
	 */
	public static int parseHexIntRange(CharSequence s, int pos, int count) {
		if (count <= 0)
			throw new NumberFormatException("No data");
		// Eight hex digits fill an int; "FFFFFFFF" comes out as -1.
		if (count > 8)
			throw new NumberFormatException("Too much data");
		int v = hexDigitValue(s.charAt(pos));
		for (int i = 1; i < count; i++)
			v = v << 4 | hexDigitValue(s.charAt(pos + i));
		return v;
	}

	private static int hexDigitValue(char ch) {
		final int digitValue = ch - '0';
		if (digitValue >= 0 && digitValue < 10)
			return digitValue;
		if (ch < 128) {
			// Clearing 0x20 folds lower case onto upper case; the ch < 128 check keeps non-ASCII
			// chars from folding into range.
			final int letterValue = (ch & ~0x20) - 'A';
			if (letterValue >= 0 && letterValue < 6)
				return 10 + letterValue;
		}
		throw new NumberFormatException("Not a hex digit " + ch);
	}

	/**
	 * Does given character represents a base 64 character value.
	 */
	public static boolean isBase64Char(char c) {
		return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c == '+'
				|| c == '/' || c == '=';
	}

	private static char base64Char(int n) {
		if (n < 26)
			return (char) ('A' + n);
		if (n < 52)
			return (char) ('a' + n - 26);
		if (n < 62)
			return (char) ('0' + n - 52);
		if (n == 62)
			return '+';
		if (n == 63)
			return '/';
		// Only called with 6-bit values, so this branch is not reached from appendBase64.
		return 0;
	}

	private static int base64Value(char c) {
		if (c >= 'A' && c <= 'Z')
			return c - 'A';
		if (c >= 'a' && c <= 'z')
			return c - 'a' + 26;
		if (c >= '0' && c <= '9')
			return c - '0' + 52;
		if (c == '+')
			return 62;
		if (c == '/')
			return 63;
		// Unknown characters, including '=', decode as zero instead of failing.
		return 0;
	}

	/**
	 * Converts a byte array to Base64 text.
	 */
	public static String toBase64(byte[] bytes) {
		return toBase64Range(bytes, 0, bytes.length);
	}

	public static String toBase64Range(byte[] bytes, int offset, int size) {
		// Four output chars per started group of three bytes: 4 bytes gives 8 chars.
		final int len = (size + 2) / 3 << 2;
		final StringBuilder sb = new StringBuilder(len);
		appendBase64(sb, bytes, offset, size);
		return sb.toString();
	}

	/**
	 * Appends given byte array as Base64 text chars.
	 */
	public static void appendBase64(StringBuilder sb, byte[] bytes, int offset, int size) {
		// Full 3-byte groups become 4 chars each; a trailing 1 or 2 bytes are padded with '='
		// below.
		final int g = size / 3;
		final int rem = size % 3;
		int i = offset;
		for (int j = 0; j < g; j++) {
			final int b1 = bytes[i++] & 0xFF;
			final int b2 = bytes[i++] & 0xFF;
			final int b3 = bytes[i++] & 0xFF;
			final int v = b1 << 16 | b2 << 8 | b3;
			sb.append(base64Char(v >> 18));
			sb.append(base64Char(v >> 12 & 0x3F));
			sb.append(base64Char(v >> 6 & 0x3F));
			sb.append(base64Char(v & 0x3F));
		}
		if (rem == 1) {
			// One byte shifted left 4 fills two 6-bit chars; the low 4 bits are zero.
			final int v = (bytes[i++] & 0xFF) << 4;
			sb.append(base64Char(v >> 6));
			sb.append(base64Char(v & 0x3F));
			sb.append("==");
		} else if (rem == 2) {
			// Two bytes shifted left 2 fill three 6-bit chars.
			final int v = (bytes[i++] & 0xFF) << 10 | (bytes[i++] & 0xFF) << 2;
			sb.append(base64Char(v >> 12));
			sb.append(base64Char(v >> 6 & 0x3F));
			sb.append(base64Char(v & 0x3F));
			sb.append('=');
		}
	}

	/**
	 * Converts a Base64 string to bytes.
	 */
	public static byte[] parseBase64(CharSequence text) {
		final int len = text.length();
		if (len <= 0)
			return EMPTY_BYTES;
		if (len < 4)
			throw new NumberFormatException("Text too short");
		if ((len & 3) != 0)
			throw new NumberFormatException("Text not multiple of 4");
		// One '=' leaves two decoded bytes in the last group, two '=' leave one, so rem counts
		// missing bytes.
		int rem = text.charAt(len - 1) != '=' ? 0 : text.charAt(len - 2) != '=' ? 1 : 2;
		final byte[] array = new byte[(len >> 2) * 3 - rem];
		int i = 0, j = 0;
		// With padding, the last group is left out of this loop and decoded separately below.
		for (int g = rem == 0 ? 0 : 1, n = len >> 2; g < n; g++) {
			final int b1 = base64Value(text.charAt(i++));
			final int b2 = base64Value(text.charAt(i++));
			final int b3 = base64Value(text.charAt(i++));
			final int b4 = base64Value(text.charAt(i++));
			final int b = b1 << 18 | b2 << 12 | b3 << 6 | b4;
			array[j++] = (byte) (b >> 16);
			array[j++] = (byte) (b >> 8 & 0xFF);
			array[j++] = (byte) (b & 0xFF);
		}
		if (rem == 1) {
			final int b1 = base64Value(text.charAt(i++));
			final int b2 = base64Value(text.charAt(i++));
			final int b3 = base64Value(text.charAt(i++));
			final int b = b1 << 12 | b2 << 6 | b3;
			// Three chars hold 18 bits; the top 16 are the two bytes, the 2 padding bits are
			// dropped.
			array[j++] = (byte) (b >> 10);
			array[j++] = (byte) (b >> 2 & 0xFF);
		} else if (rem == 2) {
			final int b1 = base64Value(text.charAt(i++));
			final int b2 = base64Value(text.charAt(i++));
			final int b = b1 << 6 | b2;
			// Two chars hold 12 bits; the top 8 are the byte, the 4 padding bits are dropped.
			array[j++] = (byte) (b >> 4 & 0xFF);
		}
		return array;
	}

	/**
	 * Formats given number of thousandths as a number rounded to one decimal behind the decimal
	 * point; the decimal is left out when it is zero.
	 */
	public static String formatHundredths(long n) {
		// Divides by 100 with rounding to keep tenths: 12345 gives 123, so the result is "12" and
		// tenth 3.
		final int i = (int) Math.round(n / 100D);
		final int left = i / 10;
		// For negative n the tenth is taken without sign, so -1500 gives "-1" followed by the
		// separator and "5".
		final int right = Math.abs(i % 10);
		if (0 == right)
			return Integer.toString(left);
		final StringBuilder sb = new StringBuilder(8);
		// Separator comes from the current locale messages, so output depends on it.
		final char sep = Messages.getInstance().getDecimalSeparator();
		if (i < 0 && left == 0)
			sb.append('-');
		sb.append(left).append(sep).append(right);
		return sb.toString();
	}

	public static final byte[] EMPTY_BYTES = new byte[0];

	private Codecs() {
	}

	/**
	 * Rethrows given throwable unchanged, also when it is a checked exception.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generics erasure lets a checked exception escape as unchecked; the return type only lets
		// callers write throw.
		throw (T) thrown;
	}

}
