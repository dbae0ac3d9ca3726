package nl.gallafen.train.loconet;

/**
 * The data values of a frame received from the Dinamo interface, seven bits each.
 */
public final class ReceivedMessage {
    private final int[] values;

    public ReceivedMessage(LocoNetMessage message) {
        int size = message.size();
        this.values = new int[size];

        for(int i = 0; i < size; ++i) {
            this.values[i] = message.get(i);
        }
    }

    public int length() {
        return this.values.length;
    }

    public int get(int index) {
        return this.values[index];
    }

    /**
     * Two values read as one 14-bit word, the first value high: values 6 and 0 give 0x300.
     */
    public int getWord(int index) {
        return this.values[index] << 7 | this.values[index + 1];
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(this.values.length * 4 + 16);
        b.append("Received (");
        b.append(this.values.length);
        b.append(')');

        for(int value : this.values) {
            b.append(' ');
            b.append(value);
        }

        return b.toString();
    }
}
