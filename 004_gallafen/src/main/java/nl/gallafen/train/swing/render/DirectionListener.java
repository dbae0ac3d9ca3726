/*
 * Invalidates its DirectionItem when the item's block reports a DIRECTION property update or a
 * route lock, so the arrows are repainted; other property updates are ignored.
 */
package nl.gallafen.train.swing.render;

import nl.gallafen.train.events.TrackAdapter;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.PropertyKey2;
import nl.gallafen.train.model.Configurable2;

class DirectionListener extends TrackAdapter {

    final DirectionItem owner;

    DirectionListener(DirectionItem _elt) {
        super();
        owner = _elt;
    }

    @Override
    public void onRouteUpdated(LayoutBlock _blk, PropertyKey2 _key, Object _val) {
        if (_key == PropertyKey2.DIRECTION) {
            owner.invalidate();
        }
    }

    @Override
    public void onRouteLocked(LayoutBlock _blk, LocationReservation _info) {
        owner.invalidate();
    }


    @Override
    public void onEventWith(Configurable2 c, Property p, Object info) {
        // Generic events are routed to onRouteUpdated; c must be a LayoutBlock and p a
        // PropertyKey2, or the casts throw ClassCastException.
        onRouteUpdated((LayoutBlock) c, (PropertyKey2) p, info);
    }
}
