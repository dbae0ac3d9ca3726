package nl.gallafen.train.rmx;

/**
 * A locomotive that holds a multiplex channel of the station: its address, the bus address of the
 * channel and the main and sub bits the station reported for it.
 */
public final class LocEntry {

    private final int busAddress;
    private final int address;
    private final int mainBits;
    private final int subBits;

    public LocEntry(int busAddress, int address, int mainBits, int subBits) {
        this.busAddress = busAddress;
        this.address = address;
        this.mainBits = mainBits;
        this.subBits = subBits;
    }

    /**
     * @return the locomotive address.
     */
    public int getAddress() {
        return address;
    }

    /**
     * @return the bus address of the multiplex channel.
     */
    public int getBusAddress() {
        return busAddress;
    }

    /**
     * @return the channel value as one word: the main bits low, the sub bits high.
     */
    public int getSxValue() {
        return (subBits << 8) | mainBits;
    }

    @Override
    public String toString() {
        return "Loc " + address + " on " + busAddress;
    }
}
