package nl.gallafen.train.model;

import java.util.EnumSet;
import java.util.Set;

/**
 * Option flags of a car route, the element class of the flag set stored under
 * {@link CarProperty2#OPTIONS}. No route option is defined: no sender names one, so the options
 * read as an empty set.
 */
public enum CarRouteOption {
    ;

    /**
     * @return every route option, in declaration order
     */
    public static Set getAvailable() {
        return EnumSet.allOf(CarRouteOption.class);
    }
}
