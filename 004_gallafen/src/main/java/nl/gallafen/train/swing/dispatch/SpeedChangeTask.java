/*
 * Runnable that TrainListenerBase.fireSpeedChange queues with invokeLater off the event dispatch
 * thread. The notch and speed are copied at fire time, so handleSpeedChange later receives the
 * values that were fired, together with the same train and direction.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.SpeedMeasurement;
import nl.gallafen.train.model.TrainDirection;

class SpeedChangeTask implements Runnable {
    final SpeedMeasurement train;
    final int notch;
    final float speed;
    final TrainDirection direction;
    final TrainListenerBase listener;

    SpeedChangeTask(TrainListenerBase listener, SpeedMeasurement train, int notch, float speed, TrainDirection direction) {
        this.listener = listener;
        this.train = train;
        this.notch = notch;
        this.speed = speed;
        this.direction = direction;
    }

    @Override
    public void run() {
        listener.handleSpeedChange(train, notch, speed, direction);
    }

}
