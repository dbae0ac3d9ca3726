/*
 * Deferred job that asks the listener's SensorComponent to drop the given sensor if that sensor is
 * still attached.
 */
package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.Sensor;

class ClearSensorTask implements Runnable {
    final Sensor sensor;

    final SensorListener listener;

    ClearSensorTask(SensorListener listener, Sensor sensor) {
        this.listener = listener;
        this.sensor = sensor;
    }

    public void run() {
        listener.component.onSensorRemoved(sensor);
    }
}
