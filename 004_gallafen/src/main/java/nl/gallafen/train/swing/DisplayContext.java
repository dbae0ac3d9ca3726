package nl.gallafen.train.swing;

import nl.gallafen.train.swing.format.DecimalUnitFormatter;

/**
 * Gives the tables the formatters to show their values with.
 */
public interface DisplayContext {

    /**
     * Formatter of speeds in the unit chosen in the settings.
     */
    public DecimalUnitFormatter getSpeedFormatter();
}
