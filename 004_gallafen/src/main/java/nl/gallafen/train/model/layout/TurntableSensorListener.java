package nl.gallafen.train.model.layout;

/**
 * Anonymous implementation of a {@code SwitchListener}.
 * It dispatches the pending turntable target on occupancy feedback events.
 */
class TurntableSensorListener extends nl.gallafen.train.events.SwitchAdapter {
    final TurntableController controller;

    TurntableSensorListener(TurntableController controller) {
        this.controller = controller;
    }

    /**
     * Invoked when a switch was deactivated.
     *
     * @param model    the switch that was deactivated
     * @param selected Selected if {@code true}
     */
    @Override
    public void onSwitchDisabled(nl.gallafen.train.model.Sensor model, boolean selected) {
        // The deactivated sensor is passed to the controller, which compares it with its current
        // feedback.
        controller.onSensorEvent(model);
    }

    /**
     * Invoked when a switch was removed.
     *
     * @param model the switch that was removed
     */
    @Override
    public void onSwitchSelected(nl.gallafen.train.model.Sensor model) {
        // The controller clears its feedback only when the removed sensor is the one in use.
        controller.onSensorRemoved(model);
    }

    @Override
    public void onEvent(nl.gallafen.train.model.Configurable2 item) {
        // Generic events are treated as removals. The item must be a Sensor or the cast throws.
        onSwitchSelected((nl.gallafen.train.model.Sensor) item);
    }
}
