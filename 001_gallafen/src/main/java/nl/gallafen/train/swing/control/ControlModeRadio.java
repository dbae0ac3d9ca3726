/*
 * Radio button group for the digital control modes, offering every mode by default. The first mode
 * given is handed to the base class, and an empty list throws ArrayIndexOutOfBoundsException.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.RadioGroup;
import nl.gallafen.train.model.ControlMode;

/**
 * Group of selectable items representing the digital control mode.
 */
public final class ControlModeRadio extends RadioGroup
{
    public ControlModeRadio(final String nameOfText)
    {
        this(nameOfText, ControlMode.values());
    }

    public ControlModeRadio(final String nameOfText, final ControlMode... items)
    {
        super(nameOfText, true, items[0], items);
    }
}
