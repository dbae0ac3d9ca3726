package nl.gallafen.train.control4;

import nl.gallafen.train.model.NamedElement;
import nl.gallafen.util.FlagSet;

/**
 * Holder of a set of checked items.
 */
public interface CheckHolder {
    /**
     * Returns the set of checked items.
     */
    FlagSet getChecks();

    /**
     * Sets the set of checked items.
     */
    void setChecks(FlagSet states);

    /**
     * Returns whether the given item is in the checks.
     */
    default boolean hasCheck(NamedElement item) {
        // Throws if getChecks returns null.
        return getChecks().contains(item);
    }

}
