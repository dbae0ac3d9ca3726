/*
 * Static helpers that turn numbers and byte arrays into binary, hex, escaped and Base64 text, and
 * parse hex, binary and Base64 text back. The append methods write into a caller's StringBuilder,
 * and the to... methods size a builder, add the prefix and delegate to them. Number formatting
 * shares one locale-default NumberFormat guarded by a lock.
 */
package nl.gallafen.util;

import java.io.OutputStream;

import lombok.SneakyThrows;

public final class ByteCodecs {

  private static final java.text.NumberFormat NUMBER_FORMAT =
    java.text.NumberFormat.getInstance();
  // ===================
  // .  * Characters :
  // ===================

  public static boolean isHexDigit(char c) {
    return ((c >= '0') && (c <= '9')) ||
      ((c >= 'a') && (c <= 'f')) ||
      ((c >= 'A') && (c <= 'F'));
  }

  public static char hexDigit(int value) {
    // Values 10 to 15 give uppercase A to F, and anything from 16 upward gives '?'.
    if (value < 10) return (char) ('0'+value);
    if (value < 16) return (char) ('A'+value-10);
    return '?';
  }

  // ===================
  // .  * BINARIES :
  // ===================

  public static String toBinaryString(long value) {
    return Long.toBinaryString(value);
  }

  public static String toPrefixedBinary(long value, int bitCount,
                                        CharSequence prefix) {
    int preLen = prefix.length();
    StringBuilder sb = new StringBuilder(bitCount + preLen);
    if (preLen > 0) sb.append(prefix);
    appendBinary(sb, value, bitCount);
    return sb.toString();
  }

  public static void appendBinary(StringBuilder sb, long value, int bitCount) {
    // At most 64 bits are written, most significant first. For example value 5 with bitCount 4
    // gives "0101".
    int mask = bitCount > Long.SIZE ? Long.SIZE : bitCount;
    for (int cnt = mask-1; cnt >= 0; cnt--) {
      boolean b = (value >>> cnt & 0x01) != 0;
      sb.append(b ? '1' : '0');
    }
  }

  public static long parseBinary(CharSequence data) {
    long result =0L;
    int  length = data.length();
    for (int i=0; i<length; i++) {
      // Skipping the shift while the result is zero does not change the outcome, because shifting
      // zero is still zero. Any character other than '1' counts as a 0 bit, so "101" gives 5.
      if (result != 0L) result <<= 1;
      if (data.charAt(i) == '1') result |= 1L;
    }
    return result;
  }

  // ===================
  // .  * BYTES :
  // ===================

  public static void appendEscapedBytes(StringBuilder sb, long value,
                                        int count) {
    // Up to 8 bytes are emitted, highest byte first.
    int mask = (count > 8) ? 8 : count;
    for (int cnt = mask-1; cnt >= 0; cnt--) {
      byte b = (byte) (value >>> (8*cnt));
      appendEscapedByte(sb, b);
    }
  }

  public static void appendEscapedByte(StringBuilder sb, byte b) {
    int value = b & 0xff;
    if (value < 32 || value >= 128) {
      sb.append("\\u00");
      appendHex(sb, value, 1);
      sb.append("");
    } else {
      sb.append((char)value);
    }
  }

  // ==================
  // .  * HEX ..... :
  // ==================

  public static String toPrefixedHex(long value, int byteCount,
                                     CharSequence prefix) {
    StringBuilder sb =
      new StringBuilder(2*byteCount+prefix.length());
    sb.append(prefix);
    appendHex(sb, value, byteCount);
    return sb.toString();
  }

  public static void appendHex(StringBuilder sb, long value, int byteCount) {
    // Big-endian and zero-padded to byteCount bytes, capped at 8. For example 0x1234 with 3 bytes
    // gives "001234".
    int mask = (byteCount > 8) ? 8 : byteCount;
    for (int cnt = mask-1; cnt >= 0; cnt--) {
      int b = (int) (value >>> (8*cnt));
      appendHexByte(sb, b & 0xff);
    }
  }

  public static void appendHexLittleEndian(StringBuilder sb, long value,
                                           int byteCount) {
    int mask = (byteCount > 8) ? 8 : byteCount;
    // The same bytes in reverse order, lowest first, so 0x1234 with 3 bytes gives "341200".
    for (int cnt = 0; cnt < mask; cnt++) {
      int b = (int) (value >>> (8*cnt));
      appendHexByte(sb, b & 0xff);
    }
  }

  public static String toHexString(byte[] data, String prefix) {
    return toHexStringRange(data, 0, data.length, prefix);
  }

  public static String toHexStringRange(byte[] data, int offset, int length,
                                        String prefix) {
    StringBuilder sb = new StringBuilder(2*length+prefix.length());
    sb.append(prefix);
    appendHexBytes(sb, data, offset, length);
    return sb.toString();
  }

  public static String toHexStringSeparated(byte[] data, int offset, int length,
                                            String prefix,
                                            String separator) {
    StringBuilder sb =
      new StringBuilder(length*(2+separator.length())+prefix.length());
    sb.append(prefix);
    appendHexBytesSeparated(sb, data, offset, length, separator);
    return sb.toString();
  }

  public static void appendHexBytes(StringBuilder sb, byte[] bytes, int offset,
                                    int length) {
    for (int i=0; i<length; i++) {
      int value = bytes[offset+i]&0xFF;
      appendHexByte(sb, value);
    }
  }

  public static void appendHexBytesSeparated(StringBuilder sb, byte[] bytes, int
    offset, int length, CharSequence separator) {
    for (int i=0; i<length; i++) {
      // The separator goes only between bytes, so {0x01, 0xAB} with ":" gives "01:AB".
      if (i>0) sb.append(separator);
      int value = bytes[offset+i]&0xFF;
      appendHexByte(sb, value);
    }
  }

  public static void appendHexByte(StringBuilder sb, int value) {
    // Each value is expected to be 0 to 255. Otherwise the high nibble is 16 or more and prints as
    // '?'.
    appendHexByteSeparated(sb, value, "");
  }

  public static void appendHexByteSeparated(StringBuilder sb,
                                            int value, CharSequence separator) {
    assert separator != null : "Separator ";
    // Append high nibble
    sb.append(hexDigit(value >> 4));
    // Append separator
    if (separator.length() > 0) sb.append(separator);
    // Append low nibble
    sb.append(hexDigit(value & 0xf));
  }

  @SneakyThrows
  public static void writeHexByte(OutputStream os, byte bRaw) {
    int b = bRaw & 0xff;
    // The two hex digit characters are written as single ASCII bytes. An IOException from the
    // stream escapes unchecked through SneakyThrows.
    os.write(hexDigit(b >> 4));
    os.write(hexDigit(b & 0xf));
  }

  @SuppressWarnings("MagicNumber")
  public static byte[] parseHex(String text) {
    // Odd number of digits => Pad with zero
    int length = text.length();
    // An odd length gets a leading zero, so "ABC" is parsed as "0ABC" and gives {0x0A, 0xBC}.
    if (length %2 != 0) return parseHex("0"+text);
    // Need to lowercase
    String digits = text.toLowerCase();
    // Create buffer
    byte[] buffer = new byte[length/2];
    int pos = 0;
    for (var i=0; i<buffer.length; i++) {
      char hi = digits.charAt(pos++);
      char lo = digits.charAt(pos++);
      buffer[i] = (byte) (16 * hexValue(hi) + hexValue(lo));
    }
    return buffer;
  }

  @SuppressWarnings("MagicNumber")
  private static int hexValue(char c) {
    int ret = c-'0';
    if (ret >= 0 && ret < 10) return ret;
    if (c < 128) {
      // Clearing bit 0x20 folds lowercase letters to uppercase. Characters outside 0-9 and A-F, in
      // either case, throw NumberFormatException.
      ret = (c & 0xdf) -'A';
      if (ret >= 0 && ret < 6) return ret+10;
    }
    throw new NumberFormatException();
  }

  // ===================
  // .  * FORMATTING :
  // ===================

  public static String formatNumber(double value) {
    // NOTE : Formatter is not thread safe
    synchronized (NUMBER_FORMAT) {
      return NUMBER_FORMAT.format(value);
    }
  }

  // ==================
  // .  * BASE 64 : 
  // ==================

  public static boolean isBase64Char(char c) {
    // The padding character '=' is accepted here as well as the 64 alphabet characters.
    return ((c >= '0') && (c <= '9')) || ((c >= 'a') && (c <= 'z')) ||
      ((c >= 'A') && (c <= 'Z')) || (c == '+') || (c == '/') || (c == '=');
 }

  @SuppressWarnings("MagicNumber")
  private static char base64Char(int value) {
    // Maps 0 to 63 onto the standard alphabet A-Z, a-z, 0-9, '+' and '/'.
    if (value < 26) return (char) ('A'+value);
    if (value < 52) return (char) ('a'+(value-26));
    if (value < 62) return (char) ('0'+(value-52));
    if (value == 62) return '+';
    if (value == 63) return '/';
    // Values from 64 upward produce a NUL character.
    return '\0';
  }

  @SuppressWarnings("MagicNumber")
  private static int base64Value(char c) {
    if (c >= 'A' && c <= 'Z') return c-'A';
    if (c >= 'a' && c <= 'z') return 26+c-'a';
    if (c >= '0' && c <= '9') return 52+c-'0';
    if (c == '+') return 62;
    if (c == '/') return 63;
    // Characters outside the alphabet, including '=', decode as 0 instead of throwing.
    return 0;
  }

  public static String toBase64(byte[] data) {
    return toBase64Range(data, 0, data.length);
  }

  @SuppressWarnings("MagicNumber")
  public static String toBase64Range(byte[] data, int offset, int length) {
    // Every started group of three bytes gives four characters, so 4 bytes need ((4+2)/3)<<2 = 8.
    int outLength = ((length+2)/3)<<2;
    StringBuilder builder = new StringBuilder(outLength);
    appendBase64(builder, data, offset, length);
    return builder.toString();
  }

  @SuppressWarnings("MagicNumber")
  public static void appendBase64(StringBuilder builder, byte[] data, int
                                  offset, int length) {
    int fullGroups = length / 3;
    int pos = offset;
    int triple;
    // Fully filled groups. Make into 4 base chars.
    for (int group = 0; group < fullGroups; group++) {
      // Three bytes are packed into 24 bits and split into four 6-bit indices, highest first.
      triple = ((data[pos++] & 0xFF) << 16) |
               ((data[pos++] & 0xFF) << 8) |
                (data[pos++] & 0xff);
      builder.append(base64Char(triple >> 18));
      builder.append(base64Char((triple >> 12) & 0x3f));
      builder.append(base64Char((triple >> 6) & 0x3f));
      builder.append(base64Char(triple & 0x3f));
    }
    // -- Partial group ...
    int remainder = length % 3;
    if (remainder == 1) {
      // 8 bits padded to 12 = 2 chars. Pad with "==".
      triple = (data[pos++] & 0xFF) << 4;
      builder.append(base64Char(triple >> 6));
      builder.append(base64Char(triple & 0x3f));
      builder.append("==");
    } else if (remainder == 2) {
      // 16 bits padded to 18 = 3 chars. Pad with "=".
      triple = ((data[pos++] & 0xFF) << 10) |
                ((data[pos++] & 0xFF) << 2);
      builder.append(base64Char(triple >> 12));
      builder.append(base64Char((triple >> 6) & 0x3f));
      builder.append(base64Char(triple & 0x3f));
      builder.append('=');
    }
  }

  @SuppressWarnings("MagicNumber")
  public static byte[] parseBase64(CharSequence data) {
    int length = data.length();
    // Empty text gives an empty array. Any other length must be a multiple of 4 and at least 4, or
    // NumberFormatException is thrown.
    if (length == 0) return new byte[0];
    if (length < 4) throw new NumberFormatException("Text too short");
    if ((length & 3) != 0) {
      throw new NumberFormatException("Text not multiple of 4");
    }
    // Determine number of padding chars
    int padding = data.charAt(length-1) == '=' ?
      ((data.charAt(length-2) == '=') ? 2 : 1) : 0;
    int groupCount = length>>2;
    byte[] ret = new byte[3*groupCount-padding];

    int dst = 0, src = 0;
    // Do main pieces
    int triple;
    // With padding, the loop starts its count at 1, so it decodes all groups but the last. The
    // padded last group is decoded below.
    for (int group = (padding == 0)?0 : 1; group < groupCount; group++) {
      triple  = (base64Value(data.charAt(src++)) << 18) |
                (base64Value(data.charAt(src++)) << 12) |
                (base64Value(data.charAt(src++)) << 6) |
                 base64Value(data.charAt(src++));
      ret[dst++] = (byte) (triple >> 16);
      ret[dst++] = (byte) ((triple >> 8)&0xff);
      ret[dst++] = (byte) (triple&0xff);
    }
    // Do partial group
    if (padding == 1) {
      // 3 characters -> 2 bytes
      triple = (base64Value(data.charAt(src++)) << 12) |
               (base64Value(data.charAt(src++)) << 6) |
                base64Value(data.charAt(src++));
      // For "TWE=" the value is 79236, and the bytes come back as 0x4D and 0x61.
      ret[dst++] = (byte) (triple >> 10);
      ret[dst++] = (byte) ((triple >> 2) & 0xff);
    } else if (padding == 2) {
      // 2 characters -> 1 byte
      triple = (base64Value(data.charAt(src++)) << 6) |
               (base64Value(data.charAt(src++)));
      // Two characters give 12 bits, and the top 8 of them are the single output byte.
      ret[dst++] = (byte) ((triple >> 4) & 0xff);
    }
    return ret;
  }

  // ==================
  // .  Construction :
  // ==================

  private ByteCodecs() {}
}
