/*
 * Waits for a controlled vehicle to report a direction opposite to the one recorded at
 * registration, then unregisters itself and hands the task to the Swing event thread; the
 * locomotive overload forwards to the vehicle overload.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.StatusListenerAdapter;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.ControlledVehicle;

class ArrivalListener extends StatusListenerAdapter {

    final Direction2 direction;
    final ControlledVehicle vehicle;
    final Runnable runnable;
    final CarEditorPanel owner;

    ArrivalListener(
            final CarEditorPanel panel,
            final Direction2 expected,
            final ControlledVehicle vehicle,
            final Runnable task) {
        this.owner = panel;
        this.direction = expected;
        this.vehicle = vehicle;
        this.runnable = task;
    }

    public void onChange(
            final ControlledVehicle source,
            final Direction2 from) {

        // Reads the watched vehicle's current direction rather than the event source or old value,
        // and removes the listener before queuing the task so later changes no longer reach it.
        if (direction.isOpposite(vehicle.getDirection())) {
            vehicle.removeListener(this);
            SwingUtilities.invokeLater(runnable);
        }
    }

    @Override
    public void onChange(
            final Locomotive source,
            final Direction2 from) {
        onChange((ControlledVehicle) source, from);
    }
}
