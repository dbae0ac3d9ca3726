package nl.gallafen.train.model;

/**
 * The logical operator that combines the conditions of a list.
 */
public final class LogicalOperatorValue implements ItemValue {

    public static LogicalOperatorValue of(LogicalOperator operator) {
        return new LogicalOperatorValue(operator);
    }

    private final LogicalOperator operator;

    private LogicalOperatorValue(LogicalOperator operator) {
        this.operator = operator;
    }

    /** @return the operator, or {@code null} when none is chosen */
    public LogicalOperator getOperator() {
        return operator;
    }

    @Override
    public String toString() {
        return operator == null ? "" : operator.getLabel();
    }
}
