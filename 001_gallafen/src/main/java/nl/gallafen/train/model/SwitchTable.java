package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The switch decoders of a layout, as shown in their table.
 */
public interface SwitchTable {

    ImmutableList items();

    Decoder find(String name);
}
