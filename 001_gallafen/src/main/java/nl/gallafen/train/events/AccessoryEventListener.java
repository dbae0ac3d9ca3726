package nl.gallafen.train.events;

import nl.gallafen.train.listener2.BaseListener;

/**
 * Listener of the changes of one accessory: a property with its new value, or the accessory as a
 * whole.
 */
public interface AccessoryEventListener extends BaseListener {

}
