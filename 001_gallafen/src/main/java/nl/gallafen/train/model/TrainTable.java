package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The trains of a layout, as shown in their table.
 */
public interface TrainTable {

    ImmutableList items();

    Accessories find(String name);
}
