package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The lanes of a layout, as shown in their table.
 */
public interface RouteSet {

    ImmutableList items();

    Turnout find(String name);
}
