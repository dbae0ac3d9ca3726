package nl.gallafen.train.layout;

import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutShape;

/**
 * Turnout of the layout's own accessory registry; it only passes its settings to the base class.
 */
public class TurnoutItem extends AbstractTurnout {

    public TurnoutItem(String name, String description, TurnoutState state, TurnoutShape type) {
        super(name, description, state, type);
    }
}
