/*
 * Immutable flag holder with one shared instance for each of the 16 combinations of the four flag
 * bits, so of never allocates.
 */
package nl.gallafen.ftdi.usb;

// Modem status flags, taken from the upper four bits (4..7) of the status byte.
public class ModemStatus {
    private static final ModemStatus[] INSTANCES = new ModemStatus[16];

    static {
        for (int i = 0; i < 16; i++) {
            INSTANCES[i] = new ModemStatus(i << 4);
        }
    }

    public static ModemStatus of(int value) {
        // Shifts down and masks to choose the instance, so bits 0 to 3 and bits above 7 are
        // ignored; e.g. 0x63 selects instance 6, whose value is 0x60.
        return INSTANCES[((value) >> 4) & 0xf];
    }

    private int value;

    private ModemStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isBit4Set() {
        return (value & 0x10) != 0;
    }

    public boolean isBit5Set() {
        return (value & 0x20) != 0;
    }

    public boolean isBit6Set() {
        return (value & 0x40) != 0;
    }

    public boolean isBit7Set() {
        return (value & 0x80) != 0;
    }
}
