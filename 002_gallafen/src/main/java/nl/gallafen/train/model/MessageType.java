package nl.gallafen.train.model;

/**
 * A message that an accessory decoder sends to put an element in a state: it switches one output
 * of the decoder.
 */
public final class MessageType {

    private final int output;

    public static MessageType of(int output) {
        return new MessageType(output);
    }

    /**
     * The output of the given row of a list of outputs, the first row being output 0.
     */
    public static MessageType forIndex(int index) {
        return of(index);
    }

    private MessageType(int output) {
        this.output = output;
    }

    /**
     * @return the index of the decoder output switched by this message
     */
    public int getOutput() {
        return output;
    }

    /**
     * @return the decoder output as shown to the user
     */
    public String getLabel() {
        return Integer.toString(output);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MessageType && ((MessageType) obj).output == output;
    }

    @Override
    public int hashCode() {
        return output;
    }

    @Override
    public String toString() {
        return "output " + output;
    }
}
