/*
 * Turns generic events from a node state into typed calls on its route item. The generic calls are
 * cast to Signal and ObjectProperty and sent to the typed handlers.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.events.AbstractLocoListener;

/**
 * Passes node-state events to its RouteItem; a change of table connections rebuilds the node for
 * that state.
 */
class RouteItemListener
    extends AbstractLocoListener
{
    final RouteItem owner;

    RouteItemListener(RouteItem owner)
    {
        this.owner = owner;
    }

    @Override
    public void onBlocked(Signal blocks)
    {
        owner.onBlockAdded(blocks);
    }

    @Override
    public void onUpdated(Signal route, ObjectProperty property,
        Object newValue)
    {
        // Any other property change is ignored.
        if (property == ObjectProperty.TRANSFER_TABLE_CONNECTIONS)
            owner.onNodeChanged(route);
    }

    @Override
    public void onBlockRemoved(Signal block)
    {
        owner.onBlockRemoved(block);
    }

    @Override
    public void onEventWith(Configurable2 block,
                            Property property,
                            Object value)
    {
        onUpdated((Signal)block, (ObjectProperty)property, value);
    }

    @Override
    public void onEvent(Configurable2 parent)
    {
        onBlockRemoved((Signal)parent);
    }

}
