/*
 * Life cycle of a SpeedMeasurement: it starts, finishes a step that reports an index, speed and
 * direction, stops, or aborts.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.SpeedMeasurement;
import nl.gallafen.train.model.TrainDirection;

public interface SignalListener {

    void onMeasurementStarted(SpeedMeasurement measurement);

    void onMeasurementFinished(SpeedMeasurement measurement, int index, float speed, TrainDirection direction);

    void onMeasurementStopped(SpeedMeasurement measurement);

    void onMeasurementAborted(SpeedMeasurement measurement);

}
