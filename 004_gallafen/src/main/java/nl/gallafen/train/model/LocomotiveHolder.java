package nl.gallafen.train.model;

import nl.gallafen.train.control.Slot;

/**
 * Item that holds a control item of a given control type.
 */
public interface LocomotiveHolder extends Described2 {


    ControlType getControlType();


    Slot getLocomotive();

    /**
     * Replaces the held control item.
     */
    void setLocomotive(Slot pLocomotive);

}
