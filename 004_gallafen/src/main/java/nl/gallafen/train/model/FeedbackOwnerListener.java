/*
 * Passes each onSwitchDisabled event from a sensor on to its owning SpeedMeasurement's onFeedback,
 * with the disabled flag serving as the occupied flag.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.events.SwitchAdapter;

class FeedbackOwnerListener extends SwitchAdapter {

    final SpeedMeasurement owner;

    FeedbackOwnerListener(SpeedMeasurement owner) {
        this.owner = owner;
    }

    @Override
    public void onSwitchDisabled(Sensor sensor, boolean disabled) {
        owner.onFeedback(sensor, disabled);
    }
}
