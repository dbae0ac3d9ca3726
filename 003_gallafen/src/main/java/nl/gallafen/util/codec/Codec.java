/*
 * Translates between strings and single-byte codes, where each byte is a position in a fixed
 * character alphabet. The constructor builds a 256-entry reverse table for fast encoding of chars
 * below 256, and other chars fall back to a linear search. Position 0 also means "not found", so
 * the encoders use isUnknown to tell the two apart and substitute the caller's unknown byte.
 */
package nl.gallafen.util.codec;

import nl.gallafen.util.Codecs;

public abstract class Codec {

    private static final int SIZE = 256;
    
    private final String   name;
    private final char[]   alphabet;
    private final byte[]   indexes;
    
    protected Codec(final String name, final char... alphabet) {
        this.name = name;
        // The caller's array is kept rather than copied, so changing it later would put it out of
        // step with indexes.
        this.alphabet = alphabet;
        this.indexes = new byte[SIZE];
        for (int i = 0; i < alphabet.length; i++) {
            char c = alphabet[i];
            // Chars at 256 or above are left to the scan in indexOf. A later duplicate does not
            // replace an earlier nonzero entry.
            if (c < SIZE && indexes[c] == 0) {
                indexes[c] = (byte) i;
            }
        }
    }
    
    public String getName() {
        return name;
    }

    public String decode(final byte[] bytes) {
        return decode(bytes, 0, bytes.length);
    }
    
    public String decode(final byte[] bytes, final int position, final int count) {
        final char[] chars = new char[count];
        for (int i = 0; i < count; i++) {
            // Masking lets positions 128..255, which the byte cast stores as negative values,
            // decode correctly. Bytes past the end of the alphabet become '?'.
            final int b = bytes[position + i] & 0xFF;
            chars[i] = b < alphabet.length ? alphabet[b] : '?';
        }
        return new String(chars);
    }
    
    public int encodeInto(final String s, final byte[] dest, final int destStart, final int destLength, final byte unknown) {
        // Writes at most destLength chars and returns how many were written.
        final int count = Math.min(s.length(), destLength);
        for (int i = 0; i < count; i++) {
            final char c = s.charAt(i);
            final byte b = indexOf(c);
            // Index 0 stands for unknown, unless the character is the one at alphabet position 0.
            dest[destStart + i] = isUnknown(b, c) ? unknown : b;
        }
        return count;
    }
    
    public byte[] encode(final String s, final byte unknown) {
        final int len = s.length();
        final byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            final char c = s.charAt(i);
            final byte b = indexOf(c);
            bytes[i] = isUnknown(b, c) ? unknown : b;
        }
        return bytes;
    }

    private boolean isUnknown(final byte b, final char c) {
        // Example: with alphabet "ab", both 'a' and 'x' index to 0, but only 'x' is unknown
        // because alphabet[0] is 'a'.
        return b == 0 && (alphabet.length == 0 || alphabet[0] != c);
    }
    
    public byte indexOf(final char c) {
        if (c < SIZE) {
            return indexes[c];
        }
        for (int i = 0; i < alphabet.length; i++) {
            if (alphabet[i] == c) {
                return (byte) i;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        final int len = alphabet.length;
        final StringBuilder b = new StringBuilder(len * 12);
        b.append(name);
        for (int i = 0; i < len; i++) {
            final char c = alphabet[i];
            b.append('\n')
             .append(i)
             .append('=')
             .append('\\').append('u');
            Codecs.appendHexLong(b, c, 2);
            if (c >= ' ') {
                b.append(',').append(' ').append(c);
            }
        }
        return b.toString();
    }
}
