package nl.gallafen.train.model;

/**
 * Arithmetic operator of a relative aspect change: the new aspect is worked out from the current
 * aspect and an operand. NONE means no operator is set, so the change is not relative.
 */
public enum Operator {

    NONE(0, ""),
    ADD(1, "+"),
    SUBTRACT(2, "-"),
    MULTIPLY(3, "*"),
    DIVIDE(4, "/");

    private final int number;
    private final String label;

    private Operator(int number, String label) {
        this.number = number;
        this.label = label;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return label;
    }

    /**
     * @return true for an operator other than NONE
     */
    public boolean isSet() {
        return this != NONE;
    }

    /**
     * Applies this operator to a value.
     * <p>NONE, and a division by 0, leave the value as it is.</p>
     *
     * @param value the current value
     * @return the resulting value; it is not clamped to any range
     */
    public int resolve(int value, int operand) {
        switch (this) {
            case ADD:
                return value + operand;
            case SUBTRACT:
                return value - operand;
            case MULTIPLY:
                return value * operand;
            case DIVIDE:
                return operand != 0 ? value / operand : value;
            default:
                return value;
        }
    }

    @Override
    public String toString() {
        return label;
    }
}
