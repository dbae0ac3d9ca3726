/*
 * Resets the parent route controller whenever the train is switched, or when the train's ITEMS
 * property changes; changes to other properties are ignored.
 */
package nl.gallafen.train.path;

import nl.gallafen.train.events.TrainChangeAdapter;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainProperty;

/**
 * Adapter for reacting to route changes
 */
class ActiveRouteListener extends TrainChangeAdapter {

    /**
     * Parent controller whose reset both callbacks trigger.
     */
    final RouteController2 controller;
    final ActiveRoute route;

    ActiveRouteListener(final ActiveRoute route, final RouteController2 parent) {
        this.route = route;
        this.controller = parent;
    }

    @Override
    public void onSwitchDetail(final Train state, final TrainProperty option, final Object value) {
        if (option == TrainProperty.ITEMS)
            this.controller.reset();
    }

    @Override
    public void onSwitch(final Train state) {
        this.controller.reset();
    }
}
