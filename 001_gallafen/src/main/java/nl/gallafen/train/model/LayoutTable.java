package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The layouts of a layout, as shown in their table.
 */
public interface LayoutTable {

    ImmutableList items();

    PartSource find(String name);
}
