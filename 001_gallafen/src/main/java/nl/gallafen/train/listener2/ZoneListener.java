/*
 * Callbacks for a TrackrouteProvider: a Link attached or detached, a bare event, and an event with
 * LinkData and an untyped value.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Link;
import nl.gallafen.train.model.LinkData;
import nl.gallafen.train.model.TrackrouteProvider;

public abstract interface ZoneListener
extends Listener {
    void onAttached(TrackrouteProvider t, Link l);
    void onDetached(TrackrouteProvider t, Link l);
    void onEvent(TrackrouteProvider t);
   void onEvent(TrackrouteProvider t, Link l, LinkData d, Object o);
}
