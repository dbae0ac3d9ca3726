/*
 * ListenerSet whose item callbacks attach a RouteListener2 to a LayoutBlock when an item is added
 * and remove it when one is removed. The recipient must be a LayoutBlock and the item a
 * RouteListener2, or the casts throw ClassCastException.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.events.RouteListener2;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutBlock;

public final class TrackPartAction extends ListenerSet {

    public TrackPartAction(int clsEventType, RouteListener2 listener) {
        super(clsEventType, listener);
    }

    public void attach(LayoutBlock block, RouteListener2 listener) {
        block.addListener(listener);
    }

    public void detach(LayoutBlock block, RouteListener2 listener) {
        block.removeListener(listener);
    }

    @Override
    public void onItemRemoved(Configurable2 recipient, Object convertee) {
        detach((LayoutBlock) recipient, (RouteListener2) convertee);
    }

    @Override
    public void onItemAdded(Configurable2 recipient, Object convertee) {
        attach((LayoutBlock) recipient, (RouteListener2) convertee);
    }
}
