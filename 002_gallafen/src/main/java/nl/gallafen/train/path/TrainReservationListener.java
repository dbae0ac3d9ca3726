package nl.gallafen.train.path;

import nl.gallafen.train.events.ControllerListener;
import nl.gallafen.train.model.TrainContext;

/**
 * Tells the reservation manager when its context runs on after a pause: reservations are refused
 * while the context is paused, so the waiting trains are checked again.
 */
class TrainReservationListener implements ControllerListener {
    TrainReservationListener(ReservationManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAdded(TrainContext context) {
    }

    @Override
    public void onRemoved(TrainContext context) {
    }

    @Override
    public void onPaused(TrainContext context) {
        if (!context.isPaused()) {
            owner.scheduleTrainCheck();
        }
    }

    @Override
    public void onMuted(TrainContext context) {
    }

    @Override
    public void onStopped(TrainContext context) {
    }

    final ReservationManager owner;
}
