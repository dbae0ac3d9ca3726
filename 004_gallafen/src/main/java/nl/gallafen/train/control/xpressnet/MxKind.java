package nl.gallafen.train.control.xpressnet;

/**
 * The unit a message of the MX1 connection is meant for or comes from: the MX1 command station
 * itself, an MX8 accessory module or an MX9 feedback module.
 */
public enum MxKind
{
    MX1,
    MX8,
    MX9;

    /**
     * Out-of-range values give MX1.
     */
    public static MxKind fromCode(int code)
    {
        MxKind[] kinds = values();
        return code >= 0 && code < kinds.length ? kinds[code] : MX1;
    }

    public int getCode()
    {
        return ordinal();
    }
}
