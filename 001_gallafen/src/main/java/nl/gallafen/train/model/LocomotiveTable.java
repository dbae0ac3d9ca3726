package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The locomotives of a layout, as shown in their table.
 */
public interface LocomotiveTable {

    ImmutableList items();

    Locomotive find(String name);
}
