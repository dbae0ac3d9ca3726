package nl.gallafen.train.rmx;

/**
 * A locomotive address the station serves, with the RMX protocol code it was last reported with.
 */
final class LocoSlot {
    private final int address;
    private volatile int protocolCode;

    LocoSlot(final int address) {
        this.address = address;
    }

    public int getAddress() {
        return address;
    }

    /** @return the RMX protocol code of the slot, 0 while none is known */
    public int getProtocolCode() {
        return protocolCode;
    }

    public void setProtocolCode(final int code) {
        this.protocolCode = code;
    }

    @Override
    public String toString() {
        return "LocoSlot[" + address + "]";
    }
}
