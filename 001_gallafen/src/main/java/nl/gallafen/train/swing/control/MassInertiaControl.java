package nl.gallafen.train.swing.control;

import nl.gallafen.util.Messages;
import nl.gallafen.util.TimeScale;
import nl.gallafen.swing.input.BooleanField;
import nl.gallafen.swing.input.IntField;
import nl.gallafen.swing.input.UnitIntField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.train.model.InertiaSettings;

/**
 * Controls to set mass inertia.
 */
public final class MassInertiaControl
{
    private final BooleanField inertiaControl;
    private final UnitIntField delayControl;
    private final IntField stepControl;

    public MassInertiaControl(final String labelName)
    {
        // Create controls
        inertiaControl = BooleanField.create(false, Messages.getString(labelName));
        delayControl = new UnitIntField("mass.inertia.delay", 100, 5000, 10, 100, TimeScale.MS);
        // Step ranges from 1 to 60 in steps of 1; delay ranges from 100 to 5000 ms in steps of 10.
        stepControl = IntField.create("mass.inertia.step", 1, 60,  1, 1);

        // Add callbacks for the inertia delay and step
        inertiaControl.addListener((field, oldValue, newValue) -> refresh());
    }

    private void refresh()
    {
        // Show inertia parameter controls only when inertia is enabled
        final boolean enableInertia = inertiaControl.getValue();
        delayControl.setVisible(enableInertia);
        stepControl.setVisible(enableInertia);
    }

    /**
     * Reset the control.
     */
    public void reset()
    {
        // The fields are hidden explicitly, because resetting the checkbox may not fire the
        // listener that hides them.
        inertiaControl.reset();
        delayControl.reset();
        stepControl.reset();
        delayControl.setVisible(false);
        stepControl.setVisible(false);
    }

    /**
     * Set the enablement of the controls.
     *
     * @param enabledState true to enable the controls, false to disable
     */
    public void setEnabledState(final boolean enabledState)
    {
        inertiaControl.setEnabled(enabledState);
        delayControl.setEnabled(enabledState);
        stepControl.setEnabled(enabledState);
    }

    /**
     * Get inertia settings (delay/step).
     *
     * @return the inertia settings
     */
    public InertiaSettings getMode()
    {
        final InertiaSettings inertiaMode;
        // While inertia is off, the delay and step values are ignored and NONE is returned.
        if (inertiaControl.getValue())
        {
            final int delay = delayControl.getValue();
            final int step = stepControl.getValue();
            inertiaMode = InertiaSettings.of(delay, step);
        }
        else
        {
            inertiaMode = InertiaSettings.NONE;
        }
        return inertiaMode;
    }

    /**
     * Set inertia settings (delay/step).
     *
     * @param inertiaMode the mass inertia settings
     */
    public void setMode(final InertiaSettings inertiaMode)
    {
        if (inertiaMode.isNone())
        {
            // Switch inertia off
            inertiaControl.setValue(false);
            // Resetting delay and step means that switching inertia back on starts from their
            // defaults.
            delayControl.reset();
            stepControl.reset();
            delayControl.setVisible(false);
            stepControl.setVisible(false);
        }
        else
        {
            // Switch inertia on
            inertiaControl.setValue(true);
            // The checkbox is set first; visibility is also set directly, whether or not its
            // listener fires.
            delayControl.setValue(inertiaMode.getDelay());
            stepControl.setValue(inertiaMode.getStep());
            delayControl.setVisible(true);
            stepControl.setVisible(true);
        }
    }

    /**
     * Add listener to all fields.
     * @param listener the listener to add
     */
    public void bindListener(final ValueListener listener)
    {
        // The listener sees every change in all three fields, including ones made by setMode and
        // reset.
        inertiaControl.addListener(listener);
        delayControl.addListener(listener);
        stepControl.addListener(listener);
    }

    /**
     * Write component to the specified layout builder at the current position.
     * @param builder the layout builder receiving the components
     */
    public void writeTo(final LayoutBuilder builder)
    {
        // Adds five components in a row: the checkbox, then label and input for delay, then label
        // and input for step.
        builder.add(inertiaControl.getInputComponent());
        builder.add(delayControl.getLabel());
        builder.add(delayControl.getInputComponent());
        builder.add(stepControl.getLabel());
        builder.add(stepControl.getInputComponent());
    }
}
