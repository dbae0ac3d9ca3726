/*
 * Holds one protocol line as bytes, without its '<' and '>', and decodes it as Latin-1, so each
 * byte is one character. A message is built from text, from a DCC frame written as hex, or from a
 * copied slice of a byte array. Readers treat byte 0 as the command letter and the rest as words
 * separated by spaces. matches pairs two messages by their command letters.
 */
package nl.gallafen.train.arduino;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.control.dcc.Frame;
import nl.gallafen.util.ByteCodecs;

public final class ArduinoMessage extends MessageBytes {

    public static final Encoding CHARSET = Encoding.LATIN1;

    private ArduinoMessage(byte[] data) {
        super(data);
    }

    /**
     * @return stream output message
     */
    public static ArduinoMessage fromHandle(Frame dccFrame) {

        int size = dccFrame.size();
        // 'M 1' takes 3 bytes, and each frame byte adds a space and two hex digits, high nibble
        // first, so a 2-byte frame gives 9 bytes.
        byte[] data = new byte[3 + 3 * size];

        int index = 0;

        data[index++] = 'M';
        data[index++] = ' ';
        data[index++] = '1';

        for (int i = 0; i < size; i++) {
            int item = dccFrame.byteAt(i);
            data[index++] = ' ';
            data[index++] = (byte) ByteCodecs.hexDigit(item >> 4);
            data[index++] = (byte) ByteCodecs.hexDigit(item & 0xf);
        }

        return new ArduinoMessage(data);
    }

    /**
     * @return arduino message
     */
    public static ArduinoMessage fromText(String text) {
        byte[] data = CHARSET.encode(text);
        return new ArduinoMessage(data);
    }

    /**
     * @return arduino message
     */
    public static ArduinoMessage fromBytes(byte[] data, int startIndex, int length) {

        // The range is copied, so the message does not share the caller's array; a range past the
        // end of the array throws ArrayIndexOutOfBoundsException.
        byte[] copy = new byte[length];
        for (int i = 0; i < length; i++) {
            copy[i] = data[startIndex + i];
        }
        return new ArduinoMessage(copy);
    }

    /**
     * @return command character
     */
    public char getCommand() {
        return charAt(0);
    }

    public char charAt(int index) {
        // Latin-1 maps each byte from 0 to 255 to the char with the same code.
        return (char) unsignedByteAt(index);
    }

    /**
     * @return word.
     */
    public String getWord(int skip) {

        // Word 0 starts right after the command letter at index 1, and words are split on single
        // spaces, so 'Q 5' has an empty word 0, word 1 '5', and '' for word 2 or beyond; two
        // spaces in a row give an empty word.
        int size = size();
        int start = 1;
        int count = 0;
        for (int i = 1; i < size; i++) {
            if (charAt(i) == ' ') {
                if (count == skip) {
                    return decodeString(start, i - start, CHARSET);
                }
                count += 1;
                start = i + 1;
            }
        }

        return (count == skip) ? decodeString(start, size - start, CHARSET) : "";
    }

    /**
     * @return characters from the given index on.
     */
    public String getRest(int skip) {

        int size = size();
        // A skip at or past the end yields an empty string instead of an exception.
        return skip < size ? decodeString(skip, size - skip, CHARSET) : "";
    }

    @Override
    public String getText() {
        return decodeString(0, size(), CHARSET);
    }

    @Override
    public String toString() {

        int size = size();

        StringBuilder text = new StringBuilder(size + 8);

        text.append('<').append(decodeString(0, size, CHARSET)).append('>');
        return text.toString();
    }

    public boolean matches(ArduinoMessage response) {

        char command = getCommand();
        char responseCommand = response.getCommand();

        // The switch keys on the argument's letter: argument 's' matches when this message starts
        // with 'i', and 'Z' matches when it starts with 'Y' or 'X'; any letter not listed must be
        // the same in both messages.
        switch (response.getCommand()) {
            case '0':
            case '1':
                return command == 'p';
            case 'E':
                return command == 'e';
            case 'Q':
                return command == 'Q' || command == 'q';
            case 'R':
                return command == 'r';
            case 'S':
                return command == 'Q' || command == 'X' || command == 'O';
            case 'T':
                return command == 'X' || command == 'H';
            case 'Z':
                return command == 'Y' || command == 'X';
            case 'e':
                return command == 'O';
            case 's':
                return command == 'i';
            case 't':
                return command == 'T';
            default:
                return command == responseCommand;
        }
    }
}
