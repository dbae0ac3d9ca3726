package nl.gallafen.train.control4;

import java.util.function.Consumer;

/**
 * A named position check with an action to run when it is passed.
 */
public final class Check implements Comparable<Check> {
    /**
     * Checks are ordered by position in their own direction; the name is used only for replacement
     * and removal.
     */
    private final String name;
    private final double position;
    private final boolean forward;
    private final Consumer action;

    /**
     * Constructs a new instance.
     */
    public Check(String name, double position, boolean forward, Consumer action) {
        this.name = name;
        this.position = position;
        this.forward = forward;
        this.action = action;
    }

    /**
     * Returns the name of this instance.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the position of this check.
     */
    public double getPosition() {
        return position;
    }

    /**
     * Returns whether this is a forward check.
     */
    boolean isForward() {
        return forward;
    }

    /**
     * Returns whether {@code refPos} is past this check's position in its direction.
     */
    public boolean isPassed(double refPos) {
        // The comparison is strict, so a check exactly at refPos is not yet passed.
        if (forward) {
            return refPos > position;
        } else {
            return refPos < position;
        }
    }

    /**
     * Executes the registered action.
     */
    public void execute(Object route) {
        action.accept(route);
    }

    /**
     * Compares the positions of this check with another check.
     */
    public int compareByPosition(Check other) {
        // Reversed for backward checks, so the first check to be passed always sorts first.
        int result = Double.compare(position, other.getPosition());
        return forward ? result : -result;
    }

    @Override
    public String toString() {
        return String.format("%s position %s %.3f m", name, forward ? ">" : "<", position);
    }

    /**
     * Returns a copy of this check, shifted by the given delta.
     */
    public Check shiftedBy(double delta) {
        // A zero shift returns this same instance and no copy.
        if (delta == 0) {
            return this;
        }
        return new Check(name, position + delta, forward, action);
    }

    @Override
    public int compareTo(Check k) {
        return compareByPosition(k);
    }
}
