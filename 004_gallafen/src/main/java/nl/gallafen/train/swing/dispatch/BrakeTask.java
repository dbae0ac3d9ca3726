package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.SpeedMeasurement;

/**
 * Runnable that TrainListenerBase.fireBrake queues with invokeLater when called off the Swing
 * event thread, so handleBrake runs there with the same train.
 */
class BrakeTask implements Runnable {
    final SpeedMeasurement train;
    final TrainListenerBase listener;

    BrakeTask(TrainListenerBase listener, SpeedMeasurement train) {
        this.listener = listener;
        this.train = train;
    }

    @Override
    public void run() {
        listener.handleBrake(train);
    }

}
