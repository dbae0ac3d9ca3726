package nl.gallafen.train.listener;

import nl.gallafen.train.model.Car;
import nl.gallafen.train.model.CarAccessory;
import nl.gallafen.train.model.CarEvent;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Event;
import nl.gallafen.train.model.PartKey;
import nl.gallafen.train.model.StatusChange;

/**
 * Receives the changes of a car, both as a car and as the decoder that drives it.
 */
public interface CarListener {

    /**
     * @param car the car that moved to another place
     * @param event the event that moved it
     */
    void locationChanged(Car car, CarEvent event);

    void carActivated(Car car);

    void carStarted(Car car);

    void carStopped(Car car);

    void statusChanged(Car car, StatusChange value);

    /**
     * @param old the speed before the change
     */
    void speedChanged(Car car, float old);

    /**
     * @param accessory the accessory of the car that changed
     * @param value the new value
     */
    void accessoryChanged(Car car, CarAccessory accessory, Object value);

    /**
     * @param event the car whose part changed
     * @param key the part that changed
     * @param value the new value
     */
    void partChanged(Event event, PartKey key, Object value);

    /**
     * @param event the car that was disposed of
     */
    void disposed(Event event);

    void decoderMoved(Decoder decoder, int degree, int speedStep);

    void decoderAddressChanged(Decoder decoder, int address);

    void decoderDirectionChanged(Decoder decoder, Direction direction);

    void decoderPositionChanged(Decoder decoder, int index);

    void decoderCleared(Decoder decoder);
}
