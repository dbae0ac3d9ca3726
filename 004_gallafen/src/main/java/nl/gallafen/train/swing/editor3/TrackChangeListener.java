/*
 * Keeps an ItemDetailPanel2 in step with track events for the train it shows. Each handler acts
 * only when the event's block is the view's current train, compared by reference, and then either
 * refreshes the details or clears the shown train. The generic onEventWith and onEvent callbacks
 * cast their arguments and hand them on to the route handlers.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.events.TrackAdapter;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.PropertyKey2;

class TrackChangeListener extends TrackAdapter {
    final LocomotiveListPanel panel;

    final ItemDetailPanel2 view;

    TrackChangeListener(final ItemDetailPanel2 view,
            final LocomotiveListPanel panel) {
        super();
        this.view = view;
        this.panel = panel;
    }

    @Override
    public void onRouteUpdated(final LayoutBlock train,
            final PropertyKey2 propertyKey, final Object value) {
        // Refreshes only for read-only or side-info properties; other property changes of the
        // shown train leave the view as it is.
        if (view.getCurrentTrain() == train &&
                (propertyKey.isReadOnly() || propertyKey.isSideInfo())) {
            view.updateDetails();
        }
    }

    @Override
    public void onRouteLocked(final LayoutBlock train, final LocationReservation route) {
        // Refreshes only when the reservation's location differs from the location in the train's
        // side info.
        if (view.getCurrentTrain() == train &&
                train.getSideInfo().getLocation() != route.getLocation()) {
            view.updateDetails();
        }
    }

    @Override
    public void onRouteChanged(final LayoutBlock train, final Direction route) {
        // Refreshes only when the new direction equals the train's target mode.
        if (view.getCurrentTrain() == train &&
                train.getTargetMode() == route) {
            view.updateDetails();
        }
    }

    @Override
    public void onRouteRemoved(final LayoutBlock train) {
        if (view.getCurrentTrain() == train) {
            view.updateDetails();
        }
    }

    @Override
    public void onRouteVisited(final LayoutBlock train) {
        // Clears the shown train only when it is the current one.
        if (view.getCurrentTrain() == train) {
            view.setCurrentTrain((LayoutBlock) null);
        }
    }

    @Override
    public void onEventWith(final Configurable2 item,
            final Property property, final Object value) {
        // Assumes a LayoutBlock and a PropertyKey2, so any other types make the cast throw
        // ClassCastException.
        onRouteUpdated((LayoutBlock) item, (PropertyKey2) property, value);
    }

    @Override
    public void onEvent(final Configurable2 item) {
        // Assumes a LayoutBlock, so any other item makes the cast throw ClassCastException.
        onRouteVisited((LayoutBlock) item);
    }
}
