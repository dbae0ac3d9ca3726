package nl.gallafen.train.model;

import nl.gallafen.train.control.Occupancy;
import nl.gallafen.util.ImmutableList;

/**
 * The occupancy detectors of a layout, as shown in their table.
 */
public interface OccupancyTable {

    ImmutableList items();

    Occupancy find(String name);
}
