/*
 * Millisecond delay spinner with a check box that switches to a default delay. Checked, the
 * spinner is disabled and shows fallbackDelay, and getEffectiveDelay returns -1. Unchecked, the
 * spinner holds the user's delay, which activeDelay remembers so that unchecking restores it. The
 * spinner's change listener updates activeDelay, and the check box's action listener swaps the
 * shown value. The three factories differ only in spinner range and label keys.
 */
package nl.gallafen.train.swing.settings;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import nl.gallafen.swing.choice.ObservableControl;
import nl.gallafen.swing.input.SpinnerFactory;
import nl.gallafen.swing.label.Localizer;
import nl.gallafen.train.swing.format.IntegerUnitFormatter;
import nl.gallafen.train.measure.TimeUnit2;

public class SwitchingDelaySetting extends ObservableControl
{
    /**
     * Sentinel for "use the default". It lies below the minimum of all three spinner models, so it
     * cannot clash with a real delay.
     */
    private static final int DISABLED = -1;

    private final JLabel label;
    private final JSpinner spinner;
    private final JCheckBox checkBox;
    private int activeDelay;
    private int fallbackDelay;

    public static SwitchingDelaySetting createSwitchingTime()
    {
        // Starts at 100 ms and ranges from 25 to 5000 in steps of 25.
        return new SwitchingDelaySetting(new SpinnerNumberModel(100, 25, 5000, 25),
                "accessory.switching.time", "accessory.switching.time.default");
    }

    public static SwitchingDelaySetting createFeedbackOn()
    {
        // Starts at 0 ms and ranges from 0 to 500 in steps of 10.
        return new SwitchingDelaySetting(new SpinnerNumberModel(0, 0, 500, 10),
                "feedback.delay.on", "feedback.delay.default");
    }

    public static SwitchingDelaySetting createFeedbackOff()
    {
        // Starts at 0 ms and ranges from 0 to 2500 in steps of 10.
        return new SwitchingDelaySetting(new SpinnerNumberModel(0, 0, 2500, 10),
                "feedback.delay.off", "feedback.delay.default");
    }

    private SwitchingDelaySetting(SpinnerNumberModel model, String labelKey,
            String checkBoxKey)
    {
        // delay in milliseconds
        IntegerUnitFormatter formatter = IntegerUnitFormatter.create(TimeUnit2.MS);
        this.label = new JLabel();
        this.spinner = SpinnerFactory.createSpinner(model, formatter, formatter.getFormat(),
                " " + formatter.getUnit().getLabel(), 4);
        this.checkBox = new JCheckBox();
        Localizer.applyTo(this.label, labelKey);
        this.label.setLabelFor(spinner);
        this.spinner.addChangeListener(new SwitchingDelayChangeListener(this));
        Localizer.applyTo(checkBox, checkBoxKey);
        checkBox.addActionListener(new SwitchingDelayActionListener(this));
    }

    public JComponent getLabel()
    {
        return label;
    }

    public JComponent getComponent()
    {
        return spinner;
    }

    public JComponent getCheckBox()
    {
        return checkBox;
    }

    void updateEnabledState()
    {
        boolean disabled = isDisabled();
        spinner.setEnabled(!disabled);
        // For example, with fallback 200 and active 300, checking shows 200 and unchecking shows
        // 300 again. The write of 200 does not overwrite activeDelay, because rememberValue
        // ignores changes while checked.
        writeSpinnerValue(disabled ? fallbackDelay : activeDelay);
    }

    void rememberValue()
    {
        // Only an unchecked spinner holds a user delay worth remembering.
        if (!isDisabled()) activeDelay = readSpinnerValue();
    }

    public int getEffectiveDelay()
    {
        return isDisabled() ? DISABLED : readSpinnerValue();
    }

    public void setDelay(int value)
    {
        // The writes below are bracketed by suspend and resume, and the listeners fire only while
        // the owner is active.
        suspend();
        if (value == DISABLED)
        {
            // The box is checked before the fallback is written, so rememberValue ignores that
            // write and activeDelay survives.
            checkBox.setSelected(true);
            spinner.setEnabled(false);
            writeSpinnerValue(fallbackDelay);
        }
        else
        {
            checkBox.setSelected(false);
            spinner.setEnabled(true);
            writeSpinnerValue(value);
            // activeDelay is set directly, so it holds even if the spinner raises no change event
            // for an unchanged value.
            activeDelay = value;
        }
        resume();
    }

    public void setFallbackDelay(int value)
    {
        if (fallbackDelay != value)
        {
            fallbackDelay = value;
            // The fallback appears in the spinner only while the box is checked.
            if (checkBox.isSelected()) writeSpinnerValue(value);
            // An active delay of 0 is treated as never set and takes the fallback. For example, a
            // feedback setting still at 0 becomes 100 when the fallback is set to 100.
            if (activeDelay == 0) activeDelay = value;
        }
    }

    private int readSpinnerValue()
    {
        Object value = spinner.getValue();
        // A non-number spinner value falls back to the remembered active delay.
        return value instanceof Number ? ((Number)value).intValue() : activeDelay;
    }

    private void writeSpinnerValue(int value)
    {
        spinner.setValue(value);
    }

    public void disable()
    {
        setDelay(DISABLED);
    }

    public boolean isDisabled()
    {
        return checkBox.isSelected();
    }

    public boolean isEnabled()
    {
        return checkBox.isEnabled();
    }

    public boolean isVisible()
    {
        return checkBox.isVisible();
    }

    public void setEnabled3(boolean enabled)
    {
        label.setEnabled(enabled);
        // The spinner is enabled only when the setting is enabled and not switched to the default.
        spinner.setEnabled(enabled && !isDisabled());
        checkBox.setEnabled(enabled);
    }

    public void setVisible(boolean visible)
    {
        label.setVisible(visible);
        spinner.setVisible(visible);
        checkBox.setVisible(visible);
    }
}
