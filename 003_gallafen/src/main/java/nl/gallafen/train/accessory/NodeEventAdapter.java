/*
 * Translates generic element and decoder callbacks into EventDispatcher calls for nodes typed as
 * Item. Each callback casts its element to Item and delegates to an item method. Those methods
 * cast again to Interlock to read state, direction, channels or address, so they only work for
 * items that are interlocks. Address changes and whole updates make the dispatcher resynchronize
 * the node, while state, direction and output changes push the node's current values.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.train.listener.ElementListener;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Event;
import nl.gallafen.train.model.Interlock;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.NodeEventArgs;
import nl.gallafen.train.model.PartKey;
import nl.gallafen.train.model.TrackAddress;

/**
 * Forwards changes of a node to the event dispatcher.
 */
class NodeEventAdapter extends ElementListener
{
    final EventDispatcher controller;
    
    NodeEventAdapter(EventDispatcher controller)
    {
        this.controller = controller;
    }
    
    /**
     * Uses the node's current state index and ignores the index argument. The node's state
     * members are those of an interlock, so only interlock items may report here.
     */
    public void relayOne(Item node, int index)
    { controller.updateState(node, ((Interlock)node).getStateIndex()); }
    
    /**
     * The reported change is ignored; the node's current direction is sent instead.
     */
    public void relayOther(Item node, Direction change)
    { controller.updateDirection(node, ((Interlock)node).getDirection()); }
    
    /** A negative index updates all channels at once. */
    public void relayIndexed(Item node, int index)
    { 
        if (index < 0)
            controller.updateChannels(node, ((Interlock)node).getChannels());
        else
            controller.updateChannel(node, index, ((Interlock)node).getChannels().getChannel(index));
    }
    
    @Override
    public void itemPropertyChanged(Item node, NodeEventArgs property, Object value)
    {
        if (property == NodeEventArgs.ADDRESS) {
            final TrackAddress address = ((Interlock)node).getAddress();
            final TrackAddress newAddress = (TrackAddress)value;
            // Resynchronizes when the new address is null, or when both addresses exist with
            // different values (e.g. 5 becoming 7). Going from null to an address does not trigger
            // it.
            if ((newAddress == null) || (address != null && newAddress.getValue() != address.getValue())) {
                controller.resynchronize(node);
            }
        }
    }

    /**
     * A whole-item update always asks the dispatcher for a full resynchronization.
     */
    @Override
    public void itemUpdated(Item part)
    { controller.resynchronize(part); }
    

    /**
     * Casts the key to NodeEventArgs, so any other key type throws ClassCastException.
     */
    @Override
    public void propertyChanged(Event element, PartKey property, Object value)
    { this.itemPropertyChanged((Item)element, (NodeEventArgs)property, value); }

    @Override
    public void elementUpdated(Event element)
    { this.itemUpdated((Item)element); }

    @Override
    public void outputChanged(Decoder element, int index)
    { this.relayIndexed((Item)element, index); }

    @Override
    public void directionChanged(Decoder element, Direction change)
    { this.relayOther((Item)element, change); }

    @Override
    public void stateChanged(Decoder element, int index)
    { this.relayOne((Item)element, index); }
}
