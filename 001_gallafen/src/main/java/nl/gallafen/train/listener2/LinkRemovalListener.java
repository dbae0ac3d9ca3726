package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Link;

/**
 * Adds a Link removal callback.
 */
public abstract interface LinkRemovalListener
extends BaseListener {
    void onRemoved(Link l);
}
