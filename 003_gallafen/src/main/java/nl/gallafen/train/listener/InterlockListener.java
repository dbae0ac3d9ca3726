package nl.gallafen.train.listener;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Event;
import nl.gallafen.train.model.Interlock;
import nl.gallafen.train.model.InterlockProperty;
import nl.gallafen.train.model.PartKey;

/**
 * Receives the changes of the interlocks of the layout, both as interlocks and as the decoders
 * that drive them; every callback does nothing here, so a subclass overrides only the ones it
 * wants.
 */
public abstract class InterlockListener {

    /**
     * @param interlock the interlock that was reset to its first state
     */
    public void interlockReset(Interlock interlock) {
    }

    /**
     * @param interlock the interlock whose property changed
     * @param value the new value
     */
    public void interlockPropertyChanged(Interlock interlock, InterlockProperty property, Object value) {
    }

    /**
     * @param interlock the interlock that was updated as a whole
     */
    public void interlockUpdated(Interlock interlock) {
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
