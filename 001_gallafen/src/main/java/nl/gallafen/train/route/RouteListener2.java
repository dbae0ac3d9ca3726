package nl.gallafen.train.route;

import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.WaitSpec;
import nl.gallafen.train.model.handlers.Transition;

/**
 * Describes the active internal route selection runner.
 */
public interface RouteListener2 {

    boolean isValid();

    /**
     * Called to obtain the transition for a source; waitFor gives the matching wait.
     */
    Transition transitionFor(Turnout source);

    WaitSpec waitFor(Turnout source);

    void onChange(Turnout source);

    void reset();
}
