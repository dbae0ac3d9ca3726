package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.file.CheckControl;
import nl.gallafen.swing.file.IntegerField;
import nl.gallafen.swing.file.UnitField;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.layout.FormLayout;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.style.text.TextStyle;
import nl.gallafen.train.model.MassSimulation;
import nl.gallafen.util.Messages;
import nl.gallafen.train.measure.TimeUnit2;

/**
 * A component for editing {@link MassSimulation mass inertia} settings.
 */
public final class InertiaSettings
{
    private final CheckControl checkBox;

    private final UnitField delayField;

    private final IntegerField stepField;

    /**
     * Creates a new inertia field with the specified key.
     *
     * @param basis The property key basis.
     */
    public InertiaSettings(String basis)
    {
        // The check box starts cleared, so both fields start out hidden until it is selected.
        checkBox = CheckControl.create(false, basis);
        delayField = new UnitField("mass.inertia.delay",
                100, 5000, 10, 100, TimeUnit2.MS);
        stepField = IntegerField.create("mass.inertia.step", 1,
                60, 1, 1);
        // Only the check box drives visibility; the two value fields never change it.
        checkBox.addListener((s, ov, nv) -> refreshFields());
    }

    private void refreshFields()
    {
        boolean active = checkBox.isSelected();
        delayField.setVisible(active);
        stepField.setVisible(active);
    }

    /**
     * Resets the settings.
     */
    public void reset()
    {
        checkBox.reset();
        delayField.reset();
        stepField.reset();
        // Hidden explicitly because resetting the check box may not notify the listener that would
        // hide them.
        delayField.setVisible(false);
        stepField.setVisible(false);
    }

    /**
     * Allows or disallows the accompanying field value.
     *
     * @param active The status.
     */
    public void setActive(boolean active)
    {
        checkBox.setEnabled(active);
        delayField.setEnabled(active);
        stepField.setEnabled(active);
    }

    /**
     * The same as {@link #setActive(boolean)}.
     *
     * @param enabled The status.
     */
    public void setEnabled(boolean enabled)
    {
        setActive(enabled);
    }

    /**
     * The same as {@link #setActive(boolean)}.
     *
     * @param editable The status.
     */
    public void setEditable(boolean editable)
    {
        setActive(editable);
    }

    /**
     * The same as {@link #reset()}.
     */
    public void clear()
    {
        reset();
    }

    /**
     * The same as {@link #getSettings()}.
     *
     * @return The settings.
     */
    public MassSimulation getValue()
    {
        return getSettings();
    }

    /**
     * The same as {@link #setSettings(MassSimulation)}.
     *
     * @param simulation The settings.
     */
    public void setValue(MassSimulation simulation)
    {
        setSettings(simulation);
    }

    /**
     * Returns the arrangement of inertia settings.
     *
     * @return The settings.
     */
    public MassSimulation getSettings()
    {
        // A cleared check box yields NONE whatever the fields still hold.
        if (checkBox.isSelected())
        {
            return MassSimulation.of(delayField.getValue(),
                    stepField.getValue());
        }
        else
        {
            return MassSimulation.NONE;
        }
    }

    /**
     * Sets the arrangement of inertia settings.
     *
     * @param simulation The settings.
     */
    public void setSettings(MassSimulation simulation)
    {
        // Field visibility is set here directly rather than left to the check box listener.
        if (simulation.isNone())
        {
            checkBox.setSelected(false);
            delayField.reset();
            stepField.reset();
            delayField.setVisible(false);
            stepField.setVisible(false);
        }
        else
        {
            checkBox.setSelected(true);
            delayField.setValue(simulation.getMass());
            stepField.setValue(simulation.getSteps());
            delayField.setVisible(true);
            stepField.setVisible(true);
        }
    }

    /**
     * Adds a change listener to this control.
     *
     * @param listener The listener to add.
     */
    public void addChangeListener(ValueListener listener)
    {
        // One listener is shared by all three controls, so it fires for any of them.
        checkBox.addListener(listener);
        delayField.addListener(listener);
        stepField.addListener(listener);
    }

    /**
     * Adds the components of this panel to a layout manager.
     *
     * @param layout The layout manager.
     */
    public void addTo(FormLayout layout)
    {
        // The add order sets the form order: check box, then delay label and field, then step
        // label and field.
        layout.add(checkBox.getComponent());
        layout.add(delayField.getLabel());
        layout.add(delayField.getComponent());
        layout.add(stepField.getLabel());
        layout.add(stepField.getComponent());
    }

    /**
     * Adds the components of this panel to a form, in the order of
     * {@link #addTo(FormLayout)}.
     *
     * @param layout The form.
     */
    public void addTo(LayoutBuilder layout)
    {
        layout.add(checkBox.getComponent());
        layout.add(delayField.getLabel());
        layout.add(delayField.getComponent());
        layout.add(stepField.getLabel());
        layout.add(stepField.getComponent());
    }

    /**
     * Shows the labels and fields of this panel in the given style.
     */
    public void setStyle(TextStyle style)
    {
        style.applyTo(checkBox.getComponent());
        style.applyTo(delayField.getLabel());
        style.applyTo(delayField.getComponent());
        stepField.setStyle(style);
    }
}
