package nl.gallafen.train.model;

import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.SpeedUnit;

/**
 * A layout document that shows its lengths and speeds in the units the user prefers.
 */
public interface Layoutable {

    /**
     * Sets the unit lengths are shown in.
     */
    void setLengthUnit(LengthUnit unit);

    /**
     * Sets the unit speeds are shown in.
     */
    void setSpeedUnit(SpeedUnit unit);
}
