package nl.gallafen.train.layout;

import nl.gallafen.train.model.StepState;

/**
 * Transfer table of the layout's own accessory registry; it only passes its settings to the base
 * class.
 */
public class TransferTableItem extends TransferTable {

    public TransferTableItem(String name, String description, StepState state) {
        super(name, description, state);
    }
}
