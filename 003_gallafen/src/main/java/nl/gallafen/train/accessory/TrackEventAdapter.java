/*
 * Translates car listener callbacks into EventDispatcher calls. The generic Event and Decoder
 * callbacks cast their element to Car and delegate to the car methods. Those methods read the
 * car's current state index, direction or channels and send them on. Address changes and whole
 * updates make the dispatcher resynchronize the car instead.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.train.listener.ComponentListener;
import nl.gallafen.train.model.Car;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Event;
import nl.gallafen.train.model.PartKey;
import nl.gallafen.train.model.TrackAddress;
import nl.gallafen.train.model.TrackProperty;

/**
 * Forwards changes of a car to the event dispatcher.
 */
class TrackEventAdapter extends ComponentListener
{
    final EventDispatcher controller;
    
    TrackEventAdapter(EventDispatcher controller)
    {
        this.controller = controller;
    }
    
    /**
     * A reset always pushes state index 0.
     */
    @Override
    public void carReset(Car accessory)
    { controller.updateState(accessory, 0); }
    
    /**
     * The index argument is ignored; the car's own state index is sent.
     */
    public void relayOne(Car accessory, int index)
    { controller.updateState(accessory, accessory.getStateIndex()); }
    
    /**
     * The change argument is ignored in favour of the car's current direction.
     */
    public void relayOther(Car accessory, Direction change)
    { controller.updateDirection(accessory, accessory.getDirection()); }
    
    /** A negative index updates all channels at once. */
    public void relayIndexed(Car accessory, int index)
    { 
        if (index < 0)
            controller.updateChannels(accessory, accessory.getChannels());
        else
            controller.updateChannel(accessory, index, accessory.getChannels().getChannel(index));
    }
    
    @Override
    public void carPropertyChanged(Car accessory, TrackProperty property, Object value)
    {
        if (property == TrackProperty.ADDRESS) {
            final TrackAddress address = accessory.getAddress();
            final TrackAddress newAddress = (TrackAddress)value;
            // Resynchronizes when the new address is null, or when both exist with different
            // values (e.g. 3 becoming 4). A null address becoming set does not trigger it.
            if ((newAddress == null) || (address != null && newAddress.getValue() != address.getValue())) {
                controller.resynchronize(accessory);
            }
        }
    }

    @Override
    public void carUpdated(Car accessory)
    { controller.resynchronize(accessory); }

    /**
     * The key is cast to TrackProperty, so any other key type throws ClassCastException.
     */
    @Override
    public void propertyChanged(Event element, PartKey property, Object value)
    { this.carPropertyChanged((Car)element, (TrackProperty)property, value); }

    @Override
    public void elementUpdated(Event element)
    { this.carUpdated((Car)element); }

    @Override
    public void outputChanged(Decoder element, int index)
    { this.relayIndexed((Car)element, index); }

    @Override
    public void directionChanged(Decoder element, Direction change)
    { this.relayOther((Car)element, change); }

    @Override
    public void stateChanged(Decoder element, int index)
    { this.relayOne((Car)element, index); }
}
