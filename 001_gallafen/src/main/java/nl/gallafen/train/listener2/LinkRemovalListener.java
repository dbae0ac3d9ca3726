package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Signal;

/**
 * Adds a Signal removal callback.
 */
public abstract interface LinkRemovalListener
extends BaseListener {
    void onRemoved(Signal signal);
}
