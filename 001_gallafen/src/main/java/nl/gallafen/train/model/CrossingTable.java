package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The crossings of a layout, as shown in their table.
 */
public interface CrossingTable {

    ImmutableList items();

    CrossingItem find(String name);
}
