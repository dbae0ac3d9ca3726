package nl.gallafen.train.events;

import nl.gallafen.train.listener2.BaseListener;

/**
 * Listener of the changes of one booster: a property with its new value, or the booster as a
 * whole.
 */
public interface BoosterEventListener extends BaseListener {

}
