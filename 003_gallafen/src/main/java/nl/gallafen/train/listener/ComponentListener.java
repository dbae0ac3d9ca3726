package nl.gallafen.train.listener;

import nl.gallafen.train.model.Car;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Event;
import nl.gallafen.train.model.PartKey;
import nl.gallafen.train.model.TrackProperty;

/**
 * Receives the changes of the cars of the layout, both as cars and as the decoders that drive
 * them; every callback does nothing here, so a subclass overrides only the ones it wants.
 *
 * @param <T> the kind of car
 */
public abstract class ComponentListener<T> {

    /**
     * @param value the new speed
     */
    public void onSpeed(T car, int value) {
    }

    /**
     * @param direction the new direction
     */
    public void onDirection(T car, Direction direction) {
    }

    /**
     * @param key the function that changed
     */
    public void onFunction(T car, int key) {
    }

    /**
     * @param key the output that was switched
     * @param state the new state of the output
     */
    public void onSwitch(T car, int key, int state) {
    }

    /**
     * @param car the car that was removed
     */
    public void onRemoved(T car) {
    }

    /**
     * @param car the car that was reset to its first state
     */
    public void carReset(Car car) {
    }

    /**
     * @param car the car whose property changed
     * @param value the new value
     */
    public void carPropertyChanged(Car car, TrackProperty property, Object value) {
    }

    /**
     * @param car the car that was updated as a whole
     */
    public void carUpdated(Car car) {
    }

    /**
     * @param element the element whose part changed
     * @param property the part
     * @param value the new value
     */
    public void propertyChanged(Event element, PartKey property, Object value) {
    }

    /**
     * @param element the element that was updated as a whole
     */
    public void elementUpdated(Event element) {
    }

    /**
     * @param index the output that changed, or a negative number for all of them
     */
    public void outputChanged(Decoder decoder, int index) {
    }

    /**
     * @param direction the new direction
     */
    public void directionChanged(Decoder decoder, Direction direction) {
    }

    /**
     * @param index the index of the new state
     */
    public void stateChanged(Decoder decoder, int index) {
    }
}
