/*
 * Translates interlock listener callbacks into calls on the EventDispatcher. The generic Event and
 * Decoder callbacks cast their element to Interlock and hand off to the interlock methods. Those
 * methods read the current state index, direction or channels from the interlock and push them to
 * the dispatcher. Address changes and whole updates make the dispatcher resynchronize the
 * interlock instead. A non-Interlock element makes the cast throw ClassCastException.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.train.listener.InterlockListener;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Event;
import nl.gallafen.train.model.Interlock;
import nl.gallafen.train.model.InterlockProperty;
import nl.gallafen.train.model.PartKey;
import nl.gallafen.train.model.TrackAddress;

/**
 * Forwards changes of an interlock to the event dispatcher.
 */
class AccessoryEventAdapter extends InterlockListener
{
    final EventDispatcher controller;
    
    AccessoryEventAdapter(EventDispatcher controller)
    {
        this.controller = controller;
    }
    
    /**
     * A reset pushes state index 0 rather than reading the interlock's state.
     */
    @Override
    public void interlockReset(Interlock accessory)
    { controller.updateState(accessory, 0); }
    
    /**
     * The index argument is ignored; the state index is read from the interlock itself.
     */
    public void relayOne(Interlock accessory, int index)
    { controller.updateState(accessory, accessory.getStateIndex()); }
    
    /**
     * The reported change is ignored and the interlock's current direction is sent.
     */
    public void relayOther(Interlock accessory, Direction change)
    { controller.updateDirection(accessory, accessory.getDirection()); }
    
    /** A negative index updates all channels at once. */
    public void relayIndexed(Interlock accessory, int index)
    { 
        if (index < 0)
            controller.updateChannels(accessory, accessory.getChannels());
        else
            controller.updateChannel(accessory, index, accessory.getChannels().getChannel(index));
    }
    
    @Override
    public void interlockPropertyChanged(Interlock accessory, InterlockProperty property, Object value)
    {
        if (property == InterlockProperty.ADDRESS) {
            final TrackAddress address = accessory.getAddress();
            final TrackAddress newAddress = (TrackAddress)value;
            // Resynchronizes when the new address is null, or when both addresses exist and their
            // values differ (e.g. 5 becoming 7). An address going from null to 7 does not trigger
            // it.
            if ((newAddress == null) || (address != null && newAddress.getValue() != address.getValue())) {
                controller.resynchronize(accessory);
            }
        }
    }

    @Override
    public void interlockUpdated(Interlock accessory)
    { controller.resynchronize(accessory); }

    /**
     * Casts the key to InterlockProperty, so only interlock property keys may arrive here.
     */
    @Override
    public void propertyChanged(Event element, PartKey property, Object value)
    { this.interlockPropertyChanged((Interlock)element, (InterlockProperty)property, value); }

    @Override
    public void elementUpdated(Event element)
    { this.interlockUpdated((Interlock)element); }

    @Override
    public void outputChanged(Decoder element, int index)
    { this.relayIndexed((Interlock)element, index); }

    @Override
    public void directionChanged(Decoder element, Direction change)
    { this.relayOther((Interlock)element, change); }

    @Override
    public void stateChanged(Decoder element, int index)
    { this.relayOne((Interlock)element, index); }
}
