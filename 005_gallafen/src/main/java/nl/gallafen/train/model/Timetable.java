package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * A named timetable of the layout: its entries, in the order of their times.
 */
public interface Timetable {

    String getName();

    ImmutableList getEntries();

}
