package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The vehicles of a layout, as shown in their table.
 */
public interface VehicleTable {

    ImmutableList items();

    Junction find(String name);
}
