package nl.gallafen.train.swing.items.signal;

import nl.gallafen.train.model.Country;

/**
 * A signal element of the switchboard, shown or hidden in the palette by the country of its
 * signal type.
 */
public interface Indicator {

    Country getCountry();
}
