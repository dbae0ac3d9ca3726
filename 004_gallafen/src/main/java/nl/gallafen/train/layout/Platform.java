/*
 * A turnout that only passes its name, description, state and shape to AbstractTurnout.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutShape;

public final class Platform extends AbstractTurnout {

    public Platform(String name, String description, TurnoutState state, TurnoutShape type) {
        super(name, description, state, type);
    }
}
