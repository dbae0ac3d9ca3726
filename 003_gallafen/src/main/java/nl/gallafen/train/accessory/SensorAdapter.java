/*
 * Passes accessory callbacks to the EventDispatcher. A state change applies the accessory's
 * booster state, and an update, including a generic element update cast to Accessory,
 * resynchronizes the accessory.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.train.listener.TrackListener;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Event;

/**
 * Forwards changes of an accessory to the event dispatcher.
 */
class SensorAdapter extends TrackListener
{
    final EventDispatcher controller;
    
    SensorAdapter(EventDispatcher controller)
    { this.controller = controller; }
    
    /**
     * Sends the booster state, not a state index, to applyState.
     */
    @Override
    public void accessoryStateChanged(Accessory accessory)
    { controller.applyState(accessory, accessory.getBoosterState()); }

    @Override
    public void accessoryUpdated(Accessory accessory)
    { controller.resynchronize(accessory); }

    @Override
    public void elementUpdated(Event element)
    { this.accessoryUpdated((Accessory)element); }
}
