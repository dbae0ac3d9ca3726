package nl.gallafen.train.model;

/**
 * One cell of an accessory's state mapping: whether a state switches the given output.
 */
public final class AccessoryOutput {

    private final int output;
    private final boolean on;

    public static AccessoryOutput of(int output, boolean on) {
        return new AccessoryOutput(output, on);
    }

    private AccessoryOutput(int output, boolean on) {
        this.output = output;
        this.on = on;
    }

    /**
     * @return the output number, counted from 0
     */
    public int getOutput() {
        return output;
    }

    /**
     * @return true when the state switches the output
     */
    public boolean isOn() {
        return on;
    }

    /**
     * @return the message that switches the output
     */
    public MessageType getMessage() {
        return MessageType.of(output);
    }

    /**
     * @return the same output with the given flag; this instance when the flag is unchanged
     */
    public AccessoryOutput with(boolean value) {
        return value == on ? this : new AccessoryOutput(output, value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AccessoryOutput && ((AccessoryOutput) obj).output == output
                && ((AccessoryOutput) obj).on == on;
    }

    @Override
    public int hashCode() {
        return on ? output * 2 + 1 : output * 2;
    }

    @Override
    public String toString() {
        return "output " + output + (on ? " on" : " off");
    }
}
