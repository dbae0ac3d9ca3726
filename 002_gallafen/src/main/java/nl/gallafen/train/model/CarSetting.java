package nl.gallafen.train.model;

import java.util.EnumSet;
import java.util.Set;

/**
 * Option flags of a car route item, the element class of its option flag set. No option is
 * defined: an options element names none of them, so it reads as an empty set.
 */
public enum CarSetting {
    ;

    /**
     * @return every option, for a selector that offers them all.
     */
    public static Set all() {
        return EnumSet.allOf(CarSetting.class);
    }
}
