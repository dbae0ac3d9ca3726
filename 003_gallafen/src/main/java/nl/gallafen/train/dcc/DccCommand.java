package nl.gallafen.train.dcc;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.bytes.ByteArray;
import nl.gallafen.train.dcc2.DccPacket;
import nl.gallafen.util.Codecs;

/**
 * Immutable representation of a DCC++ command or response.
 * <p>
 * DCC++ messages are text enclosed in angle brackets.
 */
public final class DccCommand extends DccMessage {
    public static final Encoding charset = Encoding.LATIN1;
    
    /**
     * Create an {@code M 1} command that carries the bytes of a packet as
     * pairs of hexadecimal digits.
     * @param packet the data.
     * @return the new instance.
     */
    public static DccCommand fromBytes(ByteArray packet) {
        // M 1 <hex> <hex> ...
        final int eCount = packet.size();
        // Three bytes for "M 1" plus three per packet byte (a space and two hex digits); a 4-byte
        // packet gives 15 bytes.
        byte[] converted = new byte[3 + 3 * eCount];
        int index = 0;
        converted[index++] = 'M';
        converted[index++] = ' ';
        converted[index++] = '1';
        for (int eIndex = 0; eIndex < eCount; ++eIndex) {
            int eValue = packet.getByte(eIndex);
            converted[index++] = ' ';
            // The high nibble comes first, so the value 0xA5 is written as "A" then "5".
            converted[index++] = (byte)Codecs.hexDigit(eValue >> 4);
            converted[index++] = (byte)Codecs.hexDigit(eValue & 0xF);
        }
        return new DccCommand(converted);
    }
    
    /**
     * Create an instance from a sequence of character codes.
     * @param characters the characters to encode.
     * @return the instance.
     */
    public static DccCommand fromString(String characters) {
        // Characters outside the Latin-1 range cannot be represented in the encoded bytes.
        final byte[] encoded = charset.encode(characters);
        return new DccCommand(encoded);
    }
    
    /**
     * Create an instance from a range of the elements in a byte array.
     * @param array the array to take the data from.
     * @param offset the offset of the first element to take.
     * @param length the number of elements to take.
     * @return the instance.
     */
    public static DccCommand fromRange(byte[] array, int offset, int length) {
        // Copies the range so that later changes to the source array do not reach the command. The
        // offset and length must lie inside the array, or an index exception is thrown.
        final byte[] copy = new byte[length];
        for (int index = 0; index < length; ++index)
            copy[index] = array[offset + index];
        return new DccCommand(copy);
    }

    private DccCommand(byte[] bytes) {
        super(bytes);
    }

    /**
     * The type is the first character, so an empty command has no type and this throws.
     */
    public char getType() {
        return charAt(0);
    }
    
    /**
     * Get a character, treating the bytes as ASCII.
     * @param index the index of the character.
     * @return the character.
     */
    public char charAt(int index) {
        return (char)byteAt(index);
    }
    
    /**
     * Tokens are separated by single spaces and counting starts after the type character, so for
     * "M 1 0A" token 0 is empty, token 1 is "1" and token 2 is "0A". Consecutive spaces yield
     * empty tokens, and an index past the last token returns an empty string.
     */
    public String getToken(int index) {
        final int bCount = length();
        int tStart = 1;
        int tIndex = 0;
        for (int bIndex = 1; bIndex < bCount; ++bIndex) {
            if (charAt(bIndex) == ' ') {
                if (tIndex == index)
                    return decodeString(tStart, bIndex - tStart, charset);
                tStart = bIndex + 1;
                ++tIndex;
            }
        }
        return (tIndex == index) ? decodeString(tStart, bCount - tStart, charset)
                                 : "";
    }
    
    /**
     * An index at or past the end returns an empty string instead of failing.
     */
    public String getTextFrom(int index) {
        final int bCount = length();
        return (index < bCount) ? decodeString(index, bCount - index, charset)
                                : "";
    }
    
    @Override
    public String getText() {
        return decodeString(0, length(), charset);
    }
    
    /**
     * The angle brackets are added here for display and are not part of the stored bytes.
     */
    @Override
    public String toString() {
        final int bCount = length();
        final StringBuilder buffer = new StringBuilder(bCount + 8);
        buffer.append('<');
        buffer.append(decodeString(0, bCount, charset));
        buffer.append('>');
        return buffer.toString();
    }

    /**
     * Decides whether this message, a received response, answers the request "other". Most
     * requests are answered by a response of a different type letter. Unlisted types match only
     * the same letter.
     */
    public boolean matches(DccCommand other) {
        final char thisType = getType();
        final char otherType = other.getType();
        final boolean match;
        switch (other.getType()) {
        case 's': match = (thisType == 'i'); break;
        case 'Q': match = (thisType == 'Q') || (thisType == 'q'); break;
        case 'S': match = (thisType == 'Q') || (thisType == 'X') || (thisType == 'O'); break;
        case 'T': match = (thisType == 'X') || (thisType == 'H'); break;
        case 'R': match = (thisType == 'r'); break;
        case 't': match = (thisType == 'T'); break;
        case 'Z': match = (thisType == 'Y') || (thisType == 'X'); break;
        case 'E': match = (thisType == 'e'); break;
        // Requests of type '0' and '1' are both answered by a 'p' response.
        case '0':
        case '1': match = (thisType == 'p'); break;
        case 'e': match = (thisType == 'O'); break;
        default: match = (thisType == otherType); break;
        }
        return match;
    }
}
