/*
 * Contract for an active route selection runner that, for a given turnout, yields the next lane
 * state and waiting chance and can be checked, notified and reset.
 */
package nl.gallafen.train.route;

import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.control4.LaneState;

/**
 * Describes the active internal route selection runner.
 */
public interface RouteListener2 {

    boolean isValid();

    LaneState transitionFor(Turnout source);

    WaitingChance waitFor(Turnout source);

    void onChange(Turnout source);

    void reset();
}
