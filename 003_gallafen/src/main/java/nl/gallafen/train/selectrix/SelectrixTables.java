package nl.gallafen.train.selectrix;

/**
 * Two byte arrays with SX addresses and data.
 */
public final class SelectrixTables {

    private final SelectrixBusState bus;
    /**
     * Contains SX addresses and values, alternating.
     */
    final byte[] addressTable;

    /**
     * Contains SX data bytes.
     */
    final byte[] valueTable;

    private final int channelCount;

    /**
     * Create a new pair of tables for the specified bus.
     *
     * @param bus The SX bus to create tables for.
     */
    public SelectrixTables(SelectrixBusState bus) {
        this.bus = bus;
        int max = bus.getChannelCount();
        // One entry more than the bus holds, for the closing 0x7f entry.
        channelCount = max + 1;
        valueTable = new byte[channelCount];
        // Two bytes per entry: an address byte followed by a value slot, left at zero.
        addressTable = new byte[channelCount << 1];
        for (int i = 0; i < max; ++i) {
            // Channel i goes at even offset 2*i; the odd bytes stay zero.
            addressTable[i << 1] = (byte) i;
        }
        // The last entry sits at offset 2*max with address 0x7f, so 104 channels give a 210-byte
        // table.
        addressTable[max << 1] = (byte) 0x7f;
    }

    /**
     * Get the SX bus that was used to create this table.
     *
     * @return The bus that was specified in the constructor.
     */
    public SelectrixBusState getBus() {
        return bus;
    }

    /**
     * Get the length of the address table, in bytes.
     *
     * @return The length of the address table.
     */
    public int getTableLength() {
        return channelCount << 1;
    }

    /**
     * Get the number of address/value pairs in the tables.
     *
     * @return The number of Selectrix channels, including the final entry for
     * channel 127.
     */
    public int getChannelCount() {
        return channelCount;
    }

    /**
     * Get the SX channel number from the address table.
     *
     * @param table Index of the SX channel in one of the tables.
     * @return Unsigned byte value of the SX channel.
     */
    public int getAddress(int table) {
        // The index counts entries, not bytes: entry 3 is read from byte 6.
        return addressTable[table << 1] & 0xff;
    }

    /**
     * Get the SX data byte from the value table.
     *
     * @param table Index of the SX channel in one of the tables.
     * @return Unsigned byte value of the data.
     */
    public int getValue(int table) {
        return valueTable[table] & 0xff;
    }

}
