package nl.gallafen.train.model;

import nl.gallafen.train.control4.TurnoutImpl;

/**
 * Makes the new items that the editors add to the layout.
 */
public interface StateSourceFactory {

    /**
     * The factory of a layout that holds plain lanes, with no behaviour of their own.
     */
    StateSourceFactory DEFAULT = (name, description) -> {
        Turnout lane = new TurnoutImpl(name, description);
        lane.setDescription(description);
        return lane;
    };

    /**
     * Makes a new lane with the given name and description.
     */
    Turnout createLane(String name, String description);
}
