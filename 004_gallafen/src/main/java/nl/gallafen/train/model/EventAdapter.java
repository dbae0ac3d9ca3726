/*
 * Listener that relays locomotive speed and direction changes to a SpeedMeasurement. Only the
 * locomotive is passed on; the new speed or direction value is not forwarded.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.events.AbstractFunctionListener;

/**
 * Forwards locomotive changes to a speed measurement.
 */
class EventAdapter extends AbstractFunctionListener {

    final SpeedMeasurement measurement;

    EventAdapter(SpeedMeasurement aMeasurement) {

        measurement = aMeasurement;
    }


    @Override
    public void onLocoSpeedChanged(Locomotive2 pItem, float pValue) {

        measurement.onSpeedChanged(pItem);
    }


    @Override
    public void onLocoDirectionSet(Locomotive2 pItem, TrainDirection pValue) {

        measurement.onDirectionChanged(pItem);
    }
}
