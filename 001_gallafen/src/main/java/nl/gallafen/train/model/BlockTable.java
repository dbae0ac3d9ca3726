package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The blocks of a layout, as shown in their table.
 */
public interface BlockTable {

    ImmutableList items();

    Location find(String name);
}
