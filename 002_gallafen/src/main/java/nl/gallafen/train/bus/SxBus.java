/*
 * Keeps the 128 channel states of one SX bus, each an 8-bit value plus a 0x100 flag that marks a
 * channel never written since construction. Reads, writes and per-channel formatting all lock on
 * the instance. An out-of-range address makes a read or write return -1 instead of throwing.
 * toString holds that lock across the whole loop, so a dump shows one consistent snapshot.
 */
package nl.gallafen.train.bus;

import nl.gallafen.util.Codec;

/**
 * SX bus state objects
 */
public class SxBus {

    /**
     * Lies just above the byte mask, so it flags "unwritten" without touching the value bits, and
     * readState reports such a channel as 0.
     */
    private static final int INITIAL_STATE = 0x100;
    private static final int BYTE_MASK = 0xFF;

    private final int busNumber;
    private final int address;
    private final short[] states;

    public SxBus(int number, int address) {
        this.busNumber = number;
        this.address = address;

        this.states = new short[128];
        for (int i = 0; i < this.states.length; i++) {
            this.states[i] = INITIAL_STATE;
        }
    }

    public int getBusNumber() {
        return this.busNumber;
    }

    public int getAddress() {
        return this.address;
    }

    /**
     * @return the number of channels (slots) of the bus
     */
    public int getChannelCount() {
        return this.states.length;
    }

    public synchronized int readState(int busAddress) {
        if (busAddress < 0 || busAddress >= this.states.length) {
            return -1;
        }

        return ((int) this.states[busAddress]) & BYTE_MASK;
    }

    public synchronized int readWord(int busAddress) {
        // Big-endian pair: states 0x12 and 0x34 at n and n+1 give 0x1234, and address 127 fails
        // because it has no following channel.
        if (busAddress < 0 || busAddress + 1 >= this.states.length) {
            return -1;
        }
        return (this.states[busAddress] & BYTE_MASK) << 8 | (this.states[busAddress + 1] & BYTE_MASK);
    }

    public synchronized int writeState(int busAddress, int value) {
        if (busAddress < 0 || busAddress >= this.states.length) {
            return -1;
        }
        int old = this.states[busAddress];

        // On the first write the old value is reported as the new value inverted, so every bit
        // looks changed: writing 0x05 returns 0xFA.
        if ((old & INITIAL_STATE) != 0) {
            old = value ^ BYTE_MASK;
        }

        this.states[busAddress] = (short) (value & BYTE_MASK);
        return old & BYTE_MASK;
    }

    public synchronized void appendState(int busAddress, StringBuilder sb) {
        // The address must be within 0 to 127, because unlike the read and write methods this one
        // does no range check.
        int state = this.states[busAddress];
        sb.append(busAddress);
        sb.append(" = ");
        Codec.appendBinary(sb, state & BYTE_MASK, 8);
        // The star marks a channel that still holds its initial, never-written state.
        if ((state & INITIAL_STATE) != 0) {
            sb.append('*');
        }
    }

    public String describeState(int busAddress) {
        StringBuilder sb = new StringBuilder();
        sb.append("SX bus ");
        sb.append(getBusNumber());
        sb.append(" : ");
        appendState(busAddress, sb);
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SX bus ");
        sb.append(getBusNumber());
        sb.append(" :");

        // appendState takes the same lock again, which Java monitors allow.
        synchronized (this) {
            for (int i = 0; i < this.states.length; i++) {
                sb.append('\n');
                appendState(i, sb);
            }
        }
        return sb.toString();
    }

}
