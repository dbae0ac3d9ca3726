/*
 * Holds one HSI-88 message as bytes whose first byte is the type character, with the type resolved
 * once when the message is built. Outgoing messages come from a type plus optional argument bytes.
 * Incoming ones are copied from a slice of a read buffer, and an empty slice gives null.
 */
package nl.gallafen.train.protocol;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.bytes.ByteData;

/** Immutable message to or from HSI88 modules. */
public final class Hsi88Message extends ByteData {
    public static Hsi88Message ofType(final Hsi88MessageType type) {
        final byte[] buffer = new byte[1];
        // The type character is stored as one byte.
        buffer[0] = (byte) type.getCode();
        return new Hsi88Message(buffer);
    }

    public static Hsi88Message ofTypeWithArgs(final Hsi88MessageType type, final int ... args) {
        final byte[] buffer = new byte[1 + args.length];
        buffer[0] = (byte) type.getCode();
        for (int i = 0; i < args.length; ++i) {
            // Each argument keeps only its low 8 bits, so 300 is sent as 44.
            buffer[1 + i] = (byte) args[i];
        }
        // The type is taken as given, not derived again from the first byte.
        return new Hsi88Message(buffer, type);
    }

    public static Hsi88Message fromRange(final byte[] bytes, final int offset, final int length) {
        if (length <= 0) {
            return null;
        }
        final byte[] buffer = new byte[length];
        for (int i = 0; i < length; ++i) {
            buffer[i] = bytes[offset + i];
        }

        return new Hsi88Message(buffer);
    }

    private Hsi88Message(final byte[] buffer) {
        super(buffer);
        // fromChar ignores case, so 'M' and 'm' both give MODULES, and any other character gives
        // UNKNOWN.
        type = Hsi88MessageType.fromChar(byteAt(0));
    }

    private Hsi88Message(final byte[] buffer, final Hsi88MessageType type) {
        super(buffer);
        this.type = type;
    }

    public Hsi88MessageType getType() { return type; }
    public String getText() { return decodeString(0, length(), Encoding.LATIN1); }

    /** Describes message in human-readeable form. */
    @Override
    public String describe() { return type.name(); }


    private final Hsi88MessageType type;
}
