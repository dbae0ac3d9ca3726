/*
 * Runnable that TrainListenerBase.fireStop queues with invokeLater off the Swing event thread, so
 * handleStop runs there for the train.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.SpeedMeasurement;

class StopTask implements Runnable {
    final SpeedMeasurement train;
    final TrainListenerBase listener;

    StopTask(TrainListenerBase listener, SpeedMeasurement train) {
        this.listener = listener;
        this.train = train;
    }

    @Override
    public void run() {
        listener.handleStop(train);
    }

}
