/*
 * Device operation statuses, each bound to a numeric code, with fromCode as the reverse lookup.
 * getLabel supplies the FtdiException message, and isIoError picks out the one status that create
 * turns into an InterruptedIOException.
 */
package nl.gallafen.ftdi.usb;

public enum FtdiStatus {
    OK(0),
    INVALID_HANDLE(1),
    DEVICE_NOT_FOUND(2),
    DEVICE_NOT_OPENED(3),
    IO_ERROR(4),
    INSUFFICIENT_RESOURCES(5),
    INVALID_PARAMETER(6),
    INVALID_BAUD_RATE(7),
    DEVICE_NOT_OPENED_FOR_ERASE(8),
    DEVICE_NOT_OPENED_FOR_WRITE(9),
    FAILED_TO_WRITE_DEVICE(10),
    EEPROM_READ_FAILED(11),
    EEPROM_WRITE_FAILED(12),
    EEPROM_ERASE_FAILED(13),
    EEPROM_NOT_PRESENT(14),
    EEPROM_NOT_PROGRAMMED(15),
    INVALID_ARGS(16),
    NOT_SUPPORTED(17),
    OTHER_ERROR(18),
    ;

    public static final int COUNT = 20;

    private static final FtdiStatus[] VALUES = values();

    /**
     * An unlisted code maps to OTHER_ERROR, so an unknown code is never reported as success.
     */
    public static FtdiStatus fromCode(final int code) {
        for (final FtdiStatus status : VALUES) {
            if (status.getCode() == code) {
                return status;
            }
        }
        return OTHER_ERROR;
    }

    private final int code;

    FtdiStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The constant's name in lower case; e.g. INVALID_BAUD_RATE gives invalid_baud_rate.
     */
    public String getLabel() {
        return name().toLowerCase();
    }

    public boolean isIoError() {
        return this == IO_ERROR;
    }

}
