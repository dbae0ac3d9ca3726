package nl.gallafen.train.swing.controls;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import nl.gallafen.util.Messages;

/**
 * Caption and spinner for the speed step of a decoder, from 0 up to the decoder's number of
 * steps.
 */
public final class StepControl
{
    private final JLabel label;
    private final SpinnerNumberModel model = new SpinnerNumberModel(0, 0, 0, 1);
    private final JSpinner spinner = new JSpinner(model);
    private final List<ActionListener> listeners = new ArrayList<>();

    private boolean editable = true;
    private boolean enabled = true;

    public StepControl(String key)
    {
        this.label = new JLabel(Messages.get(key));
        label.setLabelFor(spinner);
        spinner.addChangeListener(e -> fireAction());
    }

    public JComponent getLabel()
    {
        return label;
    }

    public JComponent getValue()
    {
        return spinner;
    }

    public void setFont(Font font)
    {
        label.setFont(font);
        spinner.setFont(font);
    }

    public void addActionListener(ActionListener listener)
    {
        listeners.add(listener);
    }

    public void addMouseListener(MouseListener listener)
    {
        label.addMouseListener(listener);
        spinner.addMouseListener(listener);
    }

    public int getStep()
    {
        return model.getNumber().intValue();
    }

    /**
     * Shows the given step, kept within the range of the decoder.
     */
    public void setValue(int step)
    {
        final int max = ((Number) model.getMaximum()).intValue();

        model.setValue(Math.max(0, Math.min(step, max)));
    }

    /**
     * Takes the number of speed steps of a decoder as the highest step.
     *
     * @return true when the highest step has changed
     */
    public boolean setValueFrom(int steps)
    {
        final int max = Math.max(0, steps);

        if (((Number) model.getMaximum()).intValue() == max) {
            return false;
        }

        model.setMaximum(max);

        if (getStep() > max) {
            model.setValue(max);
        }

        return true;
    }

    public void increase()
    {
        setValue(getStep() + 1);
    }

    public void decrease()
    {
        setValue(getStep() - 1);
    }

    public boolean isWheelEnabled()
    {
        return spinner.isEnabled();
    }

    /**
     * Changes the step by the given number of wheel notches; turning the wheel towards the user
     * lowers the step.
     */
    public void scroll(int rotation)
    {
        setValue(getStep() - rotation);
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
        spinner.setEnabled(enabled && editable);
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        label.setEnabled(enabled);
        spinner.setEnabled(enabled && editable);
    }

    private void fireAction()
    {
        final ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);

        for (ActionListener listener : listeners) {
            listener.actionPerformed(event);
        }
    }
}
