package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The relays of a layout, as shown in their table.
 */
public interface RelayTable {

    ImmutableList items();

    CarProperties find(String name);
}
