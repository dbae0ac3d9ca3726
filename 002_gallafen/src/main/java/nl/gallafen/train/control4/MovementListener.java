package nl.gallafen.train.control4;

import nl.gallafen.train.model.ItemListener2;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;
import nl.gallafen.train.model.TrackPosition;

/**
 * Listens for locomotive movement, speed and stop events.
 */
public interface MovementListener extends ItemListener2, LocomotiveFactory {

    void onMoved(DecoderLocomotive locomotive, double speed, long time);

    /**
     * Gives the speed before and after the change.
     */
    void onSpeedChanged(DecoderLocomotive locomotive, float from, float to);

    void onStopped(DecoderLocomotive locomotive);

    /**
     * Applies a desired speed received for a locomotive; fac is NaN when none was given.
     */
    void setDesiredSpeed(DecoderLocomotive locomotive, float speed, float fac);

    /**
     * Applies a position received for a locomotive.
     */
    void setPosition(DecoderLocomotive locomotive, TrackPosition position);
}
