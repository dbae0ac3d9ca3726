package nl.gallafen.train.can;

/** Message types of the CAN interface. */

public enum MessageType
{
    TERMINAL('t'),

    /** Configuration; carries the total module count. */
    CONFIG('s'),

    /** Version of the interface. */
    VERSION('v'),

    /** Feedback states of the modules. */
    MODULES('m'),

    /** Feedback input event. */
    INPUT('i'),

    CLEAR_TEXT('k'),

    PROGRAM('p'),

    /** Ends the session. */
    END('e'),

    RESET('r'),

    /** Registers the client; answered with OK. */
    REGISTER('w'),

    /**
     * Returned for any code without a match; the blank code itself also maps here.
     */
    UNKNOWN(' ');

    private final char code;

    /** @return the type for the given code, or UNKNOWN */

    public final static MessageType fromCode(int ch)
    {
        // Codes are matched case-insensitively, so 'M' also maps to MODULES.
        char lower = Character.toLowerCase((char) ch);

        for (MessageType type : values())
            if (type.getCode() == lower)
                return type;

        return UNKNOWN;
    }

    private MessageType(char code)
    {
        this.code = code;
    }

    public char getCode()
    {
        return code;
    }

    public boolean isKnown()
    {
        return this != UNKNOWN;
    }

    /** @return true if a response is awaited for a request of this type */

    public boolean isUsable()
    {
        // END gets no awaited response, so sending it never blocks.
        return this != UNKNOWN && this != END;
    }

    public boolean matches(Message response)
    {
        // The REGISTER reply carries no type code of its own and is recognised by its text alone.
        return (this == REGISTER)
                ? response.getText().equals("OK")
                : this == response.getType();
    }
}
