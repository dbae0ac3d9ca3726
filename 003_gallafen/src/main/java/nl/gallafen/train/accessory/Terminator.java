/*
 * Line terminators of one or two characters, written either to a stream or into a byte array.
 */
package nl.gallafen.train.accessory;

import java.io.IOException;
import java.io.OutputStream;

public enum Terminator {
    LF('\n'),
    CR('\r'),
    CRLN('\r', '\n'),
    LNCR('\n', '\r');

    /**
     * Marks an absent second character, so NUL can never be written as a second character.
     */
    private static final char NUL_CHAR = '\0';

    private final char firstChar;
    private final char secondChar;

    private Terminator(char first) {
        this(first, NUL_CHAR);
    }

    private Terminator(char first, char second) {
        this.firstChar = first;
        this.secondChar = second;
    }

    /**
     * Each char is written as its low byte, and IO errors escape unchecked.
     */
    public void writeTo(OutputStream stream) {
        try {
            stream.write(firstChar);
            if (secondChar != NUL_CHAR) {
                stream.write(secondChar);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns the index after the last byte written. For example, CRLN at offset 5 fills indexes 5
     * and 6 and returns 7. The array must have room, or an out-of-bounds exception is thrown.
     */
    public int writeBytes(byte[] bytes, int offset) {
        int index = offset;
        bytes[index++] = (byte) firstChar;
        if (secondChar != NUL_CHAR) {
            bytes[index++] = (byte) secondChar;
        }
        return index;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
