/*
 * Describes a test on a feedback item's integer state value as an operator plus an operand, with
 * shared instances for plain on and off. matches applies the test to a TimedState. Equality and
 * hashing use the operator and operand, so conditions can be compared and kept in hashed
 * collections.
 */
package nl.gallafen.train.model;

public final class FeedbackCondition implements Marker {

    /**
     * Shared instances whose operands are the TimedState off and on values.
     */
    private static final FeedbackCondition OFF_CONDITION = new FeedbackCondition(FeedbackValue.OFF, TimedState.STATE_OFF);
    private static final FeedbackCondition ON_CONDITION = new FeedbackCondition(FeedbackValue.ON, TimedState.STATE_ON);

    public static final  FeedbackCondition fromBoolean(boolean state) {
        return state ? ON_CONDITION : OFF_CONDITION;
    }

    public static FeedbackCondition of(FeedbackValue operator, int operand) {
        // For ON and OFF the operand argument is ignored and the shared instance is returned, so
        // of(ON, 7) equals fromBoolean(true).
        switch (operator) {
            case OFF:
                return OFF_CONDITION;
            case ON:
                return ON_CONDITION;
            default:
                return new FeedbackCondition(operator, operand);
        }
    }

    private final FeedbackValue operator;
    private final int operand;

    private FeedbackCondition(FeedbackValue operator, int operand) {
        this.operator = operator;
        this.operand = operand;
    }

    public FeedbackValue getOperator() {
        return operator;
    }

    public int getOperand() {
        return operand;
    }

    public boolean isActive() {
        return operator.isExtended();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + operator.hashCode();
        result = prime * result + operand;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FeedbackCondition other = (FeedbackCondition) obj;
        // Operators are enum constants, so identity comparison is enough.
        return operator == other.operator && operand == other.operand;
    }

    @Override
    public String toString() {
        return "Change type=" + operator + ", value=" + operand;
    }

    public boolean matches(TimedState state) {
        int value = state.getValue();
        switch (operator) {
            case EQUAL:
                return value == operand;
            case GREATER:
                return value > operand;
            case LESS:
                return value < operand;
            case NOT:
                return value != operand;
            // ON accepts any positive value, so a state of 2 matches; the unknown state -1 matches
            // neither ON nor OFF.
            case ON:
                return value > 0;
            case OFF:
                return value == 0;
            // Operators without a case here never match.
            default:
                return false;
        }
    }

}
