/*
 * Forwards route-visited events for a layout block to the owning locomotive, which then removes
 * that block from its permissions.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.events.TrackAdapter;
import nl.gallafen.train.model.LayoutBlock;

class BlockListener extends TrackAdapter {

    final ForwardingLocomotive owner;

    BlockListener(ForwardingLocomotive owner) {
        this.owner = owner;
    }

    @Override
    public void onRouteVisited(LayoutBlock track) {
        owner.onBlockChanged(track);
    }
}
