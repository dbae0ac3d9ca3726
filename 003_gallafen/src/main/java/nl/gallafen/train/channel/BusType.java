package nl.gallafen.train.channel;

/**
 * Bus transport used by a device.
 */
public enum BusType
{
    /** CAN bus. */
    CAN(0),
    /**
     * The code is stored apart from the ordinal, so reordering the constants leaves getCode
     * unchanged.
     */
    OC32(1);

    private final int code;

    private BusType(int code)
    {
        this.code = code;
    }

    /** Returns the code for this bus type. */
    public int getCode()
    {
        return this.code;
    }

}
