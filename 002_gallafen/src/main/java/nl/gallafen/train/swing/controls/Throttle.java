package nl.gallafen.train.swing.controls;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.format.NumberEnumFormatter;

/**
 * Slider that sets the speed of a train. The listeners hear of each value the user sets; values
 * set by the program with {@link #setValueSilently(float)} are not passed on.
 */
public final class Throttle
{
    /**
     * The slider's maximum until {@link #setMaximum(float)} sets the top speed of the vehicle.
     */
    private static final int MAXIMUM = 200;

    /**
     * The change of one key press or one wheel notch.
     */
    private static final int STEP = 1;

    private final NumberEnumFormatter format;
    private final JSlider slider = new JSlider(0, MAXIMUM, 0);
    private final List<ActionListener> listeners = new ArrayList<>();
    private final ChangeListener unitListener = e -> updateToolTip();

    private boolean silent;

    public Throttle(NumberEnumFormatter format)
    {
        this.format = format;
        slider.setFocusable(false);
        // A squeezed form gives the slider its minimum width, which would leave only the knob.
        slider.setMinimumSize(slider.getPreferredSize());
        slider.addChangeListener(e -> fireAction());
        format.addListener(unitListener);
        updateToolTip();
    }

    public void dispose()
    {
        format.removeListener(unitListener);
    }

    public JComponent getComponent()
    {
        return slider;
    }

    public void setFont(Font font)
    {
        slider.setFont(font);
    }

    public void setEnabled(boolean enabled)
    {
        slider.setEnabled(enabled);
    }

    public void addActionListener(ActionListener listener)
    {
        listeners.add(listener);
    }

    public void addMouseListener(MouseListener listener)
    {
        slider.addMouseListener(listener);
    }

    public float getValue()
    {
        return slider.getValue();
    }

    /**
     * Sets the highest speed of the slider, the scale of the vehicle's speed limit, without telling the listeners.
     */
    public void setMaximum(float maximum)
    {
        silent = true;
        try {
            slider.setMaximum(Math.round(maximum));
        } finally {
            silent = false;
        }
    }

    /**
     * Sets the value without telling the listeners.
     */
    public void setValueSilently(float value)
    {
        silent = true;
        try {
            slider.setValue(Math.round(value));
        } finally {
            silent = false;
        }
    }

    public void increase()
    {
        slider.setValue(slider.getValue() + STEP);
    }

    public void decrease()
    {
        slider.setValue(slider.getValue() - STEP);
    }

    public boolean isWheelEnabled()
    {
        return slider.isEnabled();
    }

    /**
     * Moves the slider by the given number of wheel notches; turning the wheel towards the user
     * lowers the speed.
     */
    public void scroll(int rotation)
    {
        slider.setValue(slider.getValue() - rotation * STEP);
    }

    private void updateToolTip()
    {
        slider.setToolTipText(format.format(slider.getValue(), true));
    }

    private void fireAction()
    {
        updateToolTip();
        if (!silent && !slider.getValueIsAdjusting()) {
            final ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
            for (ActionListener listener : listeners) {
                listener.actionPerformed(event);
            }
        }
    }
}
