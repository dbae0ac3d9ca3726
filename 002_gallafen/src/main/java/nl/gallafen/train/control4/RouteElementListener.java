/*
 * Forwards events from a TrackRoute's accessory tracker back to that route. onSpeed calls
 * onSwitchReleased, a detail change on a type field calls onSwitchActivated, and onTimetableEnd
 * re-checks the route's state through refreshState.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.SpeedAdapter;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackElement;

class RouteElementListener extends SpeedAdapter {

    final TrackRoute route;

    RouteElementListener(TrackRoute route) {
        this.route = route;
    }

    @Override
    public void onSpeed(TrackElement element) {
        route.onSwitchReleased(element);
    }

    @Override
    public void onSpeedDetail(TrackElement element, ConfigField field, Object value) {
        // Other detail changes are ignored, so only type-field changes reach the route.
        if (field.isTypeField()) {
            route.onSwitchActivated(element);
        }
    }

    @Override
    public void onTimetableEnd(TrackElement element) {
        route.refreshState();
    }

    @Override
    public void onSpeedDetail(ResourceItem item, StateFlags flag, Object value) {
        // The generic overloads only cast and delegate, so items of other types throw
        // ClassCastException.
        onSpeedDetail((TrackElement)item, (ConfigField)flag, value);
    }

    @Override
    public void onSpeed(ResourceItem item) {
        onSpeed((TrackElement)item);
    }
}
