/*
 * Maps bytes to characters of an alphabet that a subclass supplies, and back: byte value v encodes
 * as alphabet[v], and a character decodes to its index. The constructor builds a 256-entry table
 * so that characters below 256 decode in one lookup, while higher characters fall back to a linear
 * scan. Because 0 also stands for "not found", both decode methods check whether a zero result
 * really is alphabet[0] before they substitute the caller's default byte.
 */
package nl.gallafen.util.codec;

import nl.gallafen.util.Codec;

public abstract class AlphabetCodec {

    private static final int MAX_BYTE_VALUE = 256;

    private final String name;

    private final char[] alphabet;

    private final byte[] decodeTable;

    protected AlphabetCodec(String name, char... alphabet) {
        this.name = name;
        this.alphabet = alphabet;

        // Lookup table for characters below 256; the first occurrence wins.
        decodeTable = new byte[MAX_BYTE_VALUE];
        for (int i = 0; i < alphabet.length; i++) {
            char c = alphabet[i];
            if (c < decodeTable.length && decodeTable[c] == 0) {
                // Indices above 127 are stored as negative bytes (index 200 becomes -56); masking
                // with 255 gives back 200.
                decodeTable[c] = (byte) i;
            }
        }
    }

    public String getName() {
        return name;
    }

    public String encode(byte[] data) {
        return encode(data, 0, data.length);
    }

    public String encode(byte[] data, int startIndex, int length) {
        char[] value = new char[length];
        for (int i = 0; i < length; i++) {
            // Masking turns the signed byte into 0..255; a value at or past the alphabet length
            // encodes as '?'.
            int charIndex = data[startIndex + i] & 255;
            value[i] = (charIndex < alphabet.length) ? alphabet[charIndex] : '?';
        }
        return new String(value);
    }

    public int decodeInto(String text, byte[] out, int outIndex, int maxSize, byte defaultByte) {
        // At most maxSize characters are decoded, and the returned count is the number of bytes
        // written; out must have room for them from outIndex on.
        int count = Math.min(text.length(), maxSize);
        for (int i = 0; i < count; i++) {
            char c = text.charAt(i);
            byte b = decodeChar(c);
            out[outIndex + i] = isUnknown(b, c) ? defaultByte : b;
        }
        return count;
    }

    public byte[] decode(String text, byte defaultByte) {
        int count = text.length();
        byte[] data = new byte[count];
        for (int i = 0; i < count; i++) {
            char c = text.charAt(i);
            byte b = decodeChar(c);
            data[i] = isUnknown(b, c) ? defaultByte : b;
        }
        return data;
    }

    private boolean isUnknown(byte b, char c) {
        // A zero from decodeChar counts as unknown unless the character is alphabet[0], whose real
        // index is 0.
        return b == 0 && (alphabet.length == 0 || alphabet[0] != c);
    }

    public byte decodeChar(char c) {
        if (c < decodeTable.length) {
            return decodeTable[c];
        }
        // Characters of 256 and above miss the table, so the first matching position in the
        // alphabet is used, and 0 is returned when none matches.
        for (int i = 0; i < alphabet.length; i++) {
            if (alphabet[i] == c) {
                return (byte) i;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        final int charCount = alphabet.length;
        StringBuilder sb = new StringBuilder(charCount * 12);
        sb.append(name);
        for (int i = 0; i < charCount; i++) {
            char c = alphabet[i];
            sb.append('\n').append(i).append("=\\u");
            Codec.appendHexBigEndian(sb, c, 2);
            // Control characters below space appear only in hex, not as literal characters.
            if (c >= ' ') {
                sb.append(", ").append(c);
            }
        }
        return sb.toString();
    }
}
