package nl.gallafen.train.model;

/**
 * An item whose control mode (manual, semi-automatic, automatic) can be set, unless its control
 * state is locked.
 */
public interface ModeControlled {

    /**
     * The current control state of the item.
     * @return the control state; locked when the mode may not change.
     */
    Controllable getControlState();

    /**
     * @param mode the new mode.
     */
    void setControlMode(ControlType2 mode);
}
