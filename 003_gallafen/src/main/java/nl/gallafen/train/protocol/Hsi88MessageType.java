/*
 * Names the HSI-88 message kinds by their lowercase command character, with UNKNOWN for any other
 * character. A reply is paired with a request by comparing the resolved types.
 */
package nl.gallafen.train.protocol;

/** Identifier for messages from and to H88 devices. */
public enum Hsi88MessageType {
    TERMINAL('t'),
    CONFIG('s'),
    VERSION('v'),
    MODULES('m'),
    INPUT('i'),
    UNKNOWN(' ');

    public static final Hsi88MessageType fromChar(final int ch) {
        // The input is lowercased first, so 'V' (86) becomes 'v' and gives VERSION. A space also
        // gives UNKNOWN.
        final char c = Character.toLowerCase((char) ch);
        for (final Hsi88MessageType type : values()) {
            if (type.getCode() == c) {
                return type;
            }
        }

        return UNKNOWN;
    }

    public char getCode() { return code; }
    public boolean isKnown() { return this != UNKNOWN; }

    public boolean matches(final Hsi88Message message) {
        return this == message.getType();
    }

    private Hsi88MessageType(final char code) {
        this.code = code;
    }

    private final char code;
}
