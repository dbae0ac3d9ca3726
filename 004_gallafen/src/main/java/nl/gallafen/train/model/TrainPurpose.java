/*
 * Two train purposes. Each label is looked up through Messages when the constants are created, and
 * toString returns it.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.Messages;

public enum TrainPurpose {

    CARGO (Messages.message ("train.type.cargo")),
    PASSENGERS (Messages.message ("train.type.passengers"));

    private String label;
    
    TrainPurpose (String label) {
        this.label = label;
    }

    @Override
    public String toString () {

        return label;
    }
}
