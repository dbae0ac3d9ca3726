/*
 * Resolves Z21 message header codes to named commands through a 256-slot lookup table that the
 * static block fills when the class loads. Codes with no constant resolve to UNKNOWN. fromMessage
 * first checks the message prefix and treats a zero prefix as XBUS before it looks at the header
 * code. CommandSender uses the XBUS and event checks to match replies to requests.
 */
package nl.gallafen.train.z21;

public enum CommandCode
{
    GET_SERIAL( 0x10),
    GET_HWINFO( 0x1A),

    LOGOFF(     0x30),
    XBUS(0x40), // carries its own checksum
    SET_BROADCAST_FLAGS( 0x50),
    GET_BROADCAST_FLAGS( 0x51),

    GET_LOCOMOTIVE_MODE( 0x60),
    SET_LOCOMOTIVE_MODE( 0x61),
    GET_TURNOUT_MODE(    0x70),
    SET_TURNOUT_MODE(    0x71),

    RMBUS_EVENT(  0x80),
    RMBUS_DATA(   0x81),
    RMBUS_PROG_MOD(0x82),
    SYSTEM_EVENT( 0x84),
    SYSTEM_DATA(  0x85),
    RAILCOM_EVENT( 0x88),
    RAILCOM_DATA( 0x89),
    LOCONET_RX( 0xA0),
    LOCONET_TX( 0xA1),
    LOCONET_LAN( 0xA2),
    LOCONET_DISPATCH( 0xA3),
    LOCONET_DETECTOR( 0xA4),

    BOOSTER_GET_DESCRIPTION( 0xB8),
    BOOSTER_SET_DESCRIPTION( 0xB9),
    BOOSTER_SYSTEMSTATE_DATACHANGED(0xBA),
    BOOSTER_SYSTEMSTATE_GETDATA(0xBB),

    CAN_DETECTOR( 0xC4),
    CAN_BOOSTER_GET_DESCRIPTION( 0xC8),
    CAN_BOOSTER_SET_DESCRIPTION( 0xC9),
    CAN_BOOSTERSTATE_DATACHANGED( 0xCA),
    CAN_BOOSTERSTATE_SET_TRACKPOWER( 0xCB),

    DECODER_GET_DESCRIPTION( 0xD8),
    DECODER_SET_DESCRIPTION( 0xD9),
    DECODER_SYSTEMSTATE_DATACHANGED(0xDA),
    DECODER_SYSTEMSTATE_GETDATA(0xDB),

    ZLINK_GET_HWINFO( 0xE8),

    UNKNOWN(  -1);

    /**
     * Indexed directly by code 0 to 0xFF; once the static block has run, every slot holds a
     * constant, so lookups never yield null.
     */
    private static final CommandCode[] CODE_TABLE = new CommandCode[0x100];

    static
    {
        // UNKNOWN is skipped because its code of -1 is not a valid index; if two constants shared
        // a code, the later one would own the slot.
        for (CommandCode c : values())
            if (c.isKnown())
                CODE_TABLE[c.code] = c;

        // Fills the remaining gaps so that unlisted codes such as 0x00 map to UNKNOWN.
        for (int i = 0; i < CODE_TABLE.length; i++)
            if (CODE_TABLE[i] == null)
                CODE_TABLE[i] = UNKNOWN;
    }

    public static CommandCode fromCode(int code)
    {
        // For example, 0x84 gives SYSTEM_EVENT, while -5 or 0x100 fall outside the table and give
        // UNKNOWN.
        return code >= 0 && code < CODE_TABLE.length ? CODE_TABLE[code] : UNKNOWN;
    }

    public static CommandCode fromMessage(Message m)
    {
        // A zero prefix means XBUS whatever the header code holds.
        if(m.getPrefix() == 0)
            return XBUS;

        return fromCode(m.getHeaderCode());
    }

    private final int code;

    CommandCode(int code)
    {
        this.code = code;
    }

    public boolean isKnown()
    {
        return code >= 0;
    }

    public int getCode()
    {
        return code;
    }

    public boolean isXbus()
    {
        return this == XBUS;
    }

    public boolean isSystemType()
    {
        return this == SYSTEM_EVENT || this == SYSTEM_DATA || this == CAN_BOOSTERSTATE_DATACHANGED || this == GET_SERIAL;
    }
}
