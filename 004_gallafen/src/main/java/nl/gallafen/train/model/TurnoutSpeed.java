/*
 * Three turnout speed classes. Each holds a label resolved from its message key through Messages
 * when the enum loads, and toString returns that label.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.Messages;

public enum TurnoutSpeed {

    STANDARD ("turnout.speed.type.standard"),
    FAST ("turnout.speed.type.fast"),
    SLOW ("turnout.speed.type.slow");

    private final String label;

    TurnoutSpeed (String label) {

        this.label = Messages.message (label);
    }

    public String getLabel () {

        return label;
    }

    public boolean isStandard () {
        
        return this == STANDARD;
    }
    
    public String toString () {

        return label;
    }
}
