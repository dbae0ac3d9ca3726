package nl.gallafen.train.message.feedback;

import java.util.Arrays;

/**
 * The S88 values of a feedback connection, one for each connector in order. Immutable: the values
 * are copied in and never handed out as an array.
 */
public final class FeedbackValues {

    /**
     * Copies the values, so later changes to the array don't reach this object.
     */
    public static FeedbackValues of(int[] values) {
        return new FeedbackValues(values.clone());
    }

    private final int[] values;

    private FeedbackValues(int[] values) {
        this.values = values;
    }

    public int size() {
        return values.length;
    }

    public int get(int index) {
        return values[index];
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FeedbackValues && Arrays.equals(values, ((FeedbackValues) obj).values);
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
