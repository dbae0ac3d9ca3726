package nl.gallafen.train.model;

/**
 * Runnable that notifies the measurement that the loc has stopped.
 */
class RunnableTask implements Runnable {

    final SpeedMeasurement measurement;

    RunnableTask(SpeedMeasurement aMeasurement) {

        measurement = aMeasurement;
    }


    /**
     * Intended for delayed execution, where the stop notice reaches the measurement.
     */
    @Override
    public void run() {

        measurement.onLocStopped();
    }
}
