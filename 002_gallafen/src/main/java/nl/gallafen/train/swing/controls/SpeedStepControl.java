package nl.gallafen.train.swing.controls;

import java.awt.Font;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.util.Messages;

/**
 * A caption and a spinner for the speed step of a vehicle, from 0 up to its number of speed
 * steps.
 */
public final class SpeedStepControl
{
    private final JLabel label;
    private final SpinnerNumberModel model = new SpinnerNumberModel(0, 0, 0, 1);
    private final JSpinner spinner = new JSpinner(model);

    /**
     * Creates a new speed step control.
     *
     * @param key The name key.
     */
    public SpeedStepControl(String key)
    {
        label = new JLabel(Messages.get(key));
    }

    public JLabel getLabel()
    {
        return label;
    }

    public JComponent getEditor()
    {
        return spinner;
    }

    public void setFont(Font font)
    {
        label.setFont(font);
        spinner.setFont(font);
    }

    public void addMouseListener(MouseListener listener)
    {
        label.addMouseListener(listener);
        spinner.addMouseListener(listener);
    }

    /**
     * The listener hears of clicks on the caption.
     */
    public void addClickListener(MouseListener listener)
    {
        label.addMouseListener(listener);
    }

    /**
     * The listener hears of every change of the speed step.
     */
    public void addChangeListener(ChangeListener listener)
    {
        model.addChangeListener(listener);
    }

    public void setEnabled(boolean enabled)
    {
        label.setEnabled(enabled);
        spinner.setEnabled(enabled);
    }

    /**
     * Sets the number of speed steps; a speed step above it is lowered to it.
     *
     * @return whether the number changed
     */
    public boolean setSteps(int steps)
    {
        final int max = Math.max(0, steps);
        if (((Integer) model.getMaximum()).intValue() == max)
        {
            return false;
        }
        model.setMaximum(max);
        if (getValue() > max)
        {
            setValue(max);
        }
        return true;
    }

    public int getValue()
    {
        return model.getNumber().intValue();
    }

    /**
     * Sets the speed step, kept between 0 and the number of speed steps.
     */
    public void setValue(int value)
    {
        final int max = ((Integer) model.getMaximum()).intValue();
        model.setValue(Math.max(0, Math.min(max, value)));
    }

    /**
     * Moves the speed step by the increment, within 0 and the number of speed steps.
     */
    public void moveBy(int increment)
    {
        setValue(getValue() + increment);
    }

    /**
     * @return whether the speed step went up
     */
    public boolean next()
    {
        final int old = getValue();
        moveBy(1);
        return getValue() != old;
    }

    /**
     * @return whether the speed step went down
     */
    public boolean previous()
    {
        final int old = getValue();
        moveBy(-1);
        return getValue() != old;
    }
}
