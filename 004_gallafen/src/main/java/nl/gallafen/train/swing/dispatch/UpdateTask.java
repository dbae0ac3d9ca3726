/*
 * Runnable that TrainListenerBase.fireUpdate queues with invokeLater off the Swing event thread,
 * so handleUpdate runs there for the train.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.SpeedMeasurement;

class UpdateTask implements Runnable {
    final SpeedMeasurement train;
    final TrainListenerBase listener;

    UpdateTask(TrainListenerBase listener, SpeedMeasurement train) {
        this.listener = listener;
        this.train = train;
    }

    @Override
    public void run() {
        listener.handleUpdate(train);
    }

}
