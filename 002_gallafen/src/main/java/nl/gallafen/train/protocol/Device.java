package nl.gallafen.train.protocol;

/**
 * The message groups of the MX10 network protocol, with the group number a frame carries.
 */
public enum Device {
    SYSTEM(0x00),
    ACCESSORY(0x01),
    VEHICLE(0x02),
    CONFIG(0x04),
    DATA(0x07),
    INFO(0x08),
    TRACK_CONFIG(0x09),
    NETWORK(0x0A),
    LONG_INFO(0x0B),

    /**
     * Any group not listed above.
     */
    UNKNOWN(-1);

    private static final Device[] ALL = values();

    private final int code;

    Device(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static Device of(int code) {
        for (Device device : ALL) {
            if (device.code == code) {
                return device;
            }
        }
        return UNKNOWN;
    }
}
