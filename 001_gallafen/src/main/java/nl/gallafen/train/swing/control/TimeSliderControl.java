/*
 * Pairs a time text field with a slider counted in minutes, kept in step both ways. The slider
 * range is the given window, and a window that ends at or before its start is extended past
 * midnight by one day, so slider values can exceed 1440. Typing in the field moves the slider, and
 * moving the slider writes the time, folded back into one day, to the field. Both paths notify
 * this component's listeners, and the slider is updated with listeners off so the change is not
 * echoed back.
 */
package nl.gallafen.train.swing.control;

import java.awt.Dimension;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;

import nl.gallafen.swing.input.InputComponent;
import nl.gallafen.swing.input.TimeField;
import nl.gallafen.util.TimeFormat;
import nl.gallafen.train.model.TimeDefaults;

/**
 * Slider control for times between 00:00 and 24:00.
 */
public final class TimeSliderControl extends InputComponent
{
    private static final int MINUTES_PER_DAY = 24 * 60;

    private final TimeField timeModel;
    private final JSlider slider;

    /**
     * Create a time control allowing to select a specific time.
     *
     * @param nameText locale name of the control
     * @return the time control
     */
    public static TimeSliderControl ofName(final String nameText)
    {
        // All zeros means a full day: the end is not after the start, so the slider runs 0 to 1440
        // minutes and starts at midnight.
        return new TimeSliderControl(nameText, 0, 0, 0);
    }

    /**
     * Create a time between <code>from</code> and <code>to</code>, inclusive.
     * @param nameText locale name of the control
     * @param from start time in seconds past midnight (inclusive)
     * @param to end time in seconds past midnight (inclusive)
     * @param secondValue initial value in seconds past midnight
     * @return the time control
     */
    public static TimeSliderControl ofRange(final String nameText, final int from, final int to, final int secondValue)
    {
        return new TimeSliderControl(nameText, from, to, secondValue);
    }

    private TimeSliderControl(final String nameText, final int from, final int to, final int secondValue)
    {
        // Seconds are truncated to whole minutes, so 23:00 (82800 s) to 02:00 (7200 s) gives 1380
        // and 120.
        int fromMinutes = from / 60;
        int toMinutes = to / 60;
        if (toMinutes <= fromMinutes)
        {
            // In that example 120 is not above 1380, so it becomes 1560 and the slider runs from
            // 1380 to 1560, across midnight.
            toMinutes += 24 * 60;
        }
        // Seeded with the start time; setSeconds at the end of the constructor sets the real
        // initial value.
        timeModel = TimeField.createFromSeconds(nameText, from);
        timeModel.setAllowed(true);
        timeModel.addListener((field, oldValue, newValue) -> refreshFromModel());
        slider = new JSlider(fromMinutes, toMinutes);
        // Must come after the slider is created, because addLabel reads the slider minimum.
        buildLabels(from, to);
        slider.setPaintLabels(true);
        slider.setPaintTicks(true);
        // Major ticks fall every hour and minor ticks every quarter hour, so with snapping a drag
        // lands on 15-minute steps.
        slider.setMajorTickSpacing(60);
        slider.setMinorTickSpacing(15);
        slider.setSnapToTicks(true);
        slider.addChangeListener(this::onSliderChanged);
        final Dimension preferredSize = slider.getPreferredSize();
        // Doubles the width the slider would otherwise ask for.
        preferredSize.width = 2 * preferredSize.width;
        slider.setPreferredSize(preferredSize);
        // Applied last, once the slider and labels exist. A negative value falls back to the
        // default time.
        setSeconds(secondValue);
    }

    private void buildLabels(final int from, final int to)
    {
        final Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
        addLabel(from, TimeFormat.formatHourMinute(from), labels);
        // When from equals to, the end label is moved one day later. It then sits at the far end,
        // for example key 1440, instead of overwriting the start label at the same key.
        addLabel(from == to ? to + (3600 * 24) : to, TimeFormat.formatHourMinute(to), labels);
        // For a window within one day, three-hourly labels are kept only at least two hours clear
        // of both ends, so 06:00 to 18:00 gets 09, 12 and 15.
        if (from < to)
        {
            for (int i = 0; i < 24; i+= 3)
            {
                final int seconds = i * 3600;
                if (seconds >= from + 7200 && seconds <= to - 7200)
                {
                    addLabel(seconds, formatHour(i), labels);
                }
            }
        }
        else
        {
            // For a window that wraps midnight, or a full day, hours count if they are two hours
            // after the start or two before the end. 23:00 to 02:00 keeps only 00, which addLabel
            // places at 1440.
            for (int i = 0; i < 24; i+= 3)
            {
                final int seconds = i * 3600;
                if (seconds >= from + 7200 || seconds <= to - 7200)
                {
                    addLabel(seconds, formatHour(i), labels);
                }
            }
        }
        slider.setLabelTable(labels);
    }

    private static String formatHour(final int hour)
    {
        // Pads single-digit hours with a leading zero, so 3 becomes 03.
        return hour > 9 ? Integer.toString(hour) : ("0" + hour);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void addLabel(final int seconds, final String text, final Dictionary dict)
    {
        final int min = slider.getMinimum();
        int minutes = seconds / 60;
        if (minutes < min)
        {
            // Times before the slider minimum are treated as the next day, so 00:00 on a slider
            // starting at 1380 is keyed at 1440.
            minutes += MINUTES_PER_DAY;
        }
        dict.put(minutes, new JLabel(text));
    }

    private void refreshFromModel()
    {
        // Runs when the text field changes; a negative reading leaves the slider where it is.
        setSliderTime(timeModel.getSeconds());
        notifyChanged();
    }

    private void onSliderChanged(final ChangeEvent event)
    {
        if (isListening())
        {
            final int minutes = slider.getValue();
            final int mod_min;
            // Values of a day or more come from the part past midnight, so 1500 folds to 60
            // (01:00) and a full-day end of 1440 folds to 00:00.
            if (minutes >= MINUTES_PER_DAY)
            {
                mod_min = minutes - MINUTES_PER_DAY;
            }
            else
            {
                mod_min = minutes;
            }
            timeModel.setSeconds(mod_min * 60);
            notifyChanged();
        }
    }

    private void setSliderTime(final int seconds)
    {
        // Negative seconds leave the slider untouched.
        if (seconds < 0)
        {
            return;
        }
        int minutes = seconds / 60;
        if (minutes < slider.getMinimum())
        {
            minutes += MINUTES_PER_DAY;
        }
        // Times outside the window keep the slider's old position while the field still holds the
        // time. On 06:00 to 18:00, 20:00 (1200 minutes) is above the maximum of 1080 and is not
        // shown.
        if (minutes <= slider.getMaximum())
        {
            // Listeners are off during the move, so onSliderChanged does not write the value back
            // to the field.
            disableListeners();
            slider.setValue(minutes);
            enableListeners();
        }
    }

    public int getSeconds()
    {
        // Read from the text field, which may hold a time the slider cannot show.
        return timeModel.getSeconds();
    }

    public void setSeconds(final int value)
    {
        final int seconds;
        if (value < 0)
        {
            // Negative input is replaced by the default seconds from TimeDefaults.
            seconds = TimeDefaults.getDefaultSeconds();
        }
        else
        {
            seconds = value;
        }
        timeModel.setSeconds(seconds);
        setSliderTime(seconds);
    }

    @Override
    public JComponent getLabelComponent()
    {
        // Label and input come from the text field; the slider is exposed separately through
        // getSliderComponent.
        return timeModel.getLabel();
    }

    @Override
    public JComponent getInputComponent()
    {
        return timeModel.getInputComponent();
    }

    public JComponent getSliderComponent()
    {
        return slider;
    }

    @Override
    public boolean isEnabled()
    {
        // Reads the slider alone; setEnabled applies the value to both the field and the slider.
        return slider.isEnabled();
    }

    @Override
    public void setEnabled(final boolean value)
    {
        timeModel.setEnabled(value);
        slider.setEnabled(value);
    }

    @Override
    public boolean isVisible()
    {
        // Reads the slider alone; setVisible applies the value to both the field and the slider.
        return slider.isVisible();
    }

    @Override
    public void setVisible(final boolean value)
    {
        timeModel.setVisible(value);
        slider.setVisible(value);
    }
}
