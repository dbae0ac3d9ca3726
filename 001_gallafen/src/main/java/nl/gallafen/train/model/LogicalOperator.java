package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.Messages;

/**
 * How the conditions of a list are combined: any of them, or all of them.
 */
public enum LogicalOperator {

    OR,
    AND;

    /**
     * The name of this operator as shown to the user.
     */
    public String getLabel() {
        return Messages.getString("logical.operator." + name().toLowerCase(Locale.ROOT));
    }

    @Override
    public String toString() {
        return getLabel();
    }
}
