/*
 * Forwards interface events to a TrainStatusPanel. Vehicle and state changes redraw its status
 * icon, progress changes pass the interface's mode to its progress bar, and property changes go to
 * the panel's own handler. Function and data changes are ignored.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.device.ControlInterface;
import nl.gallafen.train.control.ControlAttribute;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.swing.listeners.StateAdapter;
import nl.gallafen.util.ImmutableList;

/**
 * Keeps the status panel in sync with the interface's state and settings.
 */
class TrainStatusListener extends StateAdapter {

    final TrainStatusPanel owner;

    TrainStatusListener(TrainStatusPanel owner) {
        this.owner = owner;
    }

    @Override
    protected void onVehicleChanged(ControlInterface vehicle) {
        owner.updateStatusIcon();
    }

    @Override
    protected void onStateChanged(ControlInterface train) {
        owner.updateStatusIcon();
    }

    @Override
    protected void onProgressChanged(ControlInterface train) {
        // The mode returned by getMode is the progress the panel's bar shows or hides.
        owner.updateProgress(train.getMode());
    }

    /**
     * Function updates leave the status panel unchanged, as do data results below.
     */
    @Override
    protected void onFunctionsChanged(ControlInterface train, ImmutableList functions) {
    }

    @Override
    protected void onDataChanged(ControlInterface train, Identifier id, boolean succeeded) {
    }

    @Override
    protected void onPropertyChanged(ControlInterface train, ControlAttribute property) {
        owner.onPropertyChanged(property);
    }
}
