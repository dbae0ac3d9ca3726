/*
 * Integer slider with an optional localized label, wrapped as an input component for forms. Slider
 * moves notify this component's listeners only while listening is on. When a label exists, it
 * follows the slider's enabled and visible state. The default value given at construction is what
 * reset and clear return to, and visibility doubles as whether the slider has a value.
 */
package nl.gallafen.train.swing.control;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;

import nl.gallafen.swing.input.InputComponent;
import nl.gallafen.swing.i18n.Localizer;

/**
 * A slider with associated text label.
 */
public final class LabeledSlider extends InputComponent
{
    private final JLabel label;

    private final JSlider slider;
    private final int defaultValue;

    public LabeledSlider(final String labelKey, final int min, final int max,
        final int defaultValue, final int majorTickSpacing, final int minorTickSpacing)
    {
        // Per JSlider, the range includes both min and max.
        slider = new JSlider(min, max);
        slider.setPaintLabels(true);
        slider.setPaintTicks(true);
        slider.setMajorTickSpacing(majorTickSpacing);
        slider.setMinorTickSpacing(minorTickSpacing);
        // With snapping on, a drag settles on a tick mark, so values between ticks are reached
        // only through setValue.
        slider.setSnapToTicks(true);
        // Set before the change listener is added, so the initial value sends no change
        // notification.
        slider.setValue(defaultValue);
        slider.addChangeListener(this::onSliderChanged);
        // Without a label key no label is made, and getLabel and getLabelComponent then return
        // null.
        if (labelKey != null)
        {
            label = new JLabel();
            Localizer.setLabel(label, labelKey);
            label.setLabelFor(slider);
        }
        else
        {
            label = null;
        }
        this.defaultValue = defaultValue;
    }

    private void onSliderChanged(final ChangeEvent event)
    {
        // Changes made while listening is off are not forwarded to listeners.
        if (isListening())
        {
            notifyChanged();
        }
    }

    public void resetToDefault()
    {
        // Goes through the slider's setValue, so a reset that changes the value notifies listeners
        // just like a user move.
        setValue(defaultValue);
    }

    /**
     * Same as {@link #resetToDefault()}.
     */
    public void clear()
    {
        resetToDefault();
    }

    /**
     * A slider always holds a value; it counts only while it is shown.
     */
    public boolean hasValue()
    {
        // Tied to visibility, so a hidden slider reports no value.
        return slider.isVisible();
    }

    /**
     * Shows the slider only where its value applies.
     */
    public void setAvailable(final boolean available)
    {
        setVisible(available);
    }

    /**
     * Same as {@link #getLabelComponent()}.
     */
    public JComponent getLabel()
    {
        return label;
    }

    public int getValue()
    {
        return slider.getValue();
    }

    public void setValue(final int value)
    {
        slider.setValue(value);
    }

    @Override
    public JComponent getLabelComponent()
    {
        return label;
    }

    @Override
    public JComponent getInputComponent()
    {
        return slider;
    }

    @Override
    public boolean isEnabled()
    {
        return slider.isEnabled();
    }

    @Override
    public void setEnabled(final boolean value)
    {
        if (label != null)
        {
            label.setEnabled(value);
        }
        slider.setEnabled(value);
    }

    @Override
    public boolean isVisible()
    {
        return slider.isVisible();
    }

    @Override
    public void setVisible(final boolean value)
    {
        if (label != null)
        {
            label.setVisible(value);
        }
        slider.setVisible(value);
    }
}
