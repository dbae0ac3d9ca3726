package nl.gallafen.train.swing.cell;

import java.awt.Color;

/**
 * A value column for the speed and address of a vehicle: the text of its cell may be coloured,
 * gray while the vehicle stands still or is off.
 */
public abstract class SpeedBaseColumn<T> extends ValueColumn<T> {

    /** Colour of the value while the vehicle stands still. */
    protected static final Color idleColor = Color.GRAY;

    /** Colour of the value while the vehicle is at step 0. */
    protected static final Color inactiveColor = Color.GRAY;

    protected SpeedBaseColumn(String key, int alignment, boolean visible) {
        super(key, alignment, visible);
    }

    protected SpeedBaseColumn(String key, boolean visible) {
        super(key, visible);
    }

    /**
     * Colours the text; null gives the default colour.
     */
    protected final void setTextColor(Color color) {
        setValueColor(color);
    }

    /**
     * @return whether the value of the cell can be edited; not by default
     */
    public boolean isEditable() {
        return false;
    }
}
