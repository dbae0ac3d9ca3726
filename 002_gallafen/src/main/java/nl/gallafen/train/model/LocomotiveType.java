package nl.gallafen.train.model;

import nl.gallafen.util.Messages;

/**
 * Indication of the locomotive type.
 */
public enum LocomotiveType implements NamedItem {

    /**
     * Steam locomotives
     */
    STEAM       (Messages.get("locomotive.type.steam")),

    /**
     * Diesel locomotives
     */
    DIESEL      (Messages.get("locomotive.type.diesel")),

    /**
     * Electric locomotives
     */
    ELECTRIC    (Messages.get("locomotive.type.electric")),

    /**
     * Miscellaneous locomotives
     */
    MISC        (Messages.get("locomotive.type.misc"));


    /**
     * Holds the localized label, not the resource key, despite the field name.
     */
    private final String key;


    private LocomotiveType(String key) {
        this.key = key;
    }


    /**
     * Retrieve the localised description of the locomotive type
     * 
     * @return
     */
    public String getKey() {
        return key;
    }


    @Override
    public String toString() {
        return key;
    }


    public boolean isElectric() {
        return this == ELECTRIC;
    }


    public boolean isDiesel() {
        return this == DIESEL;
    }


    public boolean isSteam() {
        return this == STEAM;
    }


    public boolean isMisc() {
        return this == MISC;
    }


    /**
     * Every locomotive type is always enabled.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }
}
