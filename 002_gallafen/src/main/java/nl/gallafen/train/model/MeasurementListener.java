/*
 * Forwards speed and direction events of a decoder locomotive to its measurement, which reads the
 * new values from the vehicle itself and ignores events for other vehicles.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.events.LocomotiveAdapter;

class MeasurementListener extends LocomotiveAdapter<DecoderLocomotive>
{
    final SpeedMeasurement2 owner;

    MeasurementListener(SpeedMeasurement2 owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void handleSpeed(DecoderLocomotive vehicle, int speedStep)
    {
        owner.onSpeedChanged(vehicle);
    }

    @Override
    public void handleDirection(DecoderLocomotive vehicle, Direction2 direction)
    {
        owner.onDirectionChanged(vehicle);
    }
}
