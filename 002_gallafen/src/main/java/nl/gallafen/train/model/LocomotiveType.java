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
     * Holds the localized label, not the resource key.
     */
    private final String label;


    private LocomotiveType(String label) {
        this.label = label;
    }


    /**
     * Retrieve the localised description of the locomotive type
     * 
     * @return
     */
    public String getLabel() {
        return label;
    }


    @Override
    public String toString() {
        return label;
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
