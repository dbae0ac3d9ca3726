package nl.gallafen.train.swing.controls;

import java.awt.Dimension;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;

import nl.gallafen.swing.file.Accessory;
import nl.gallafen.swing.file.TimeField;
import nl.gallafen.train.model.SpeedClock;
import nl.gallafen.util.TimeFormat;

/**
 * A component for viewing and setting a time value using a slider.
 */
public final class TimeRangeSlider
        extends Accessory
{
    /**
     * The number of minutes in a day.
     */
    private static final int MINUTES_PER_DAY = 24 * 60;

    private final TimeField timeValue;

    private final JSlider slider;

    /**
     * Creates a new time slider. The initial time is set to 00:00:00, the range
     * is set to 00:00:00 to 24:00:00.
     *
     * @param key The key.
     * @return The slider.
     */
    public static TimeRangeSlider create(String key)
    {
        return new TimeRangeSlider(key, 0, 0, 0);
    }

    /**
     * Creates a new time slider.
     *
     * @param key The key.
     * @param begin The start of the value range.
     * @param end   The end of the value range.
     * @param value The initial time.
     * @return The slider.
     */
    public static TimeRangeSlider create(String key,
            int begin, int end, int value)
    {
        return new TimeRangeSlider(key, begin, end, value);
    }

    /**
     * Creates a new time slider.
     *
     * @param key The key.
     * @param begin The start of the value range.
     * @param end   The end of the value range.
     * @param value The initial time.
     */
    private TimeRangeSlider(String key, int begin, int end, int value)
    {
        // The times are in seconds while the slider works in whole minutes, so 3690 s becomes
        // minute 61.
        int min = begin / 60;
        int max = end / 60;

        // An end at or before the start is taken to wrap past midnight. For example, 22:00 to
        // 02:00 gives 1320 to 1560.
        if (max <= min)
        {
            max += MINUTES_PER_DAY;
        }

        timeValue = TimeField.create(key, begin);
        timeValue.setRequired(true);
        timeValue.addListener((s, ov, nv) -> onTimeChanged());
        slider = new JSlider(min, max);
        // Labels must be built after the slider exists, because addLabel reads its minimum.
        buildLabels(begin, end);
        slider.setPaintLabels(true);
        slider.setPaintTicks(true);
        // A major tick falls every hour and a minor tick every quarter hour; snapping keeps values
        // on quarter hours.
        slider.setMajorTickSpacing(60);
        slider.setMinorTickSpacing(15);
        slider.setSnapToTicks(true);
        slider.addChangeListener(this::onSliderChanged);
        Dimension dim = slider.getPreferredSize();
        // The slider is twice its natural width so the labels do not crowd.
        dim.width = 2 * dim.width;
        slider.setPreferredSize(dim);
        // The initial value goes through setTime, so a negative value means the current clock
        // time.
        setTime(value);
    }

    private void buildLabels(int begin, int end)
    {
        Hashtable<Integer, JLabel> labels = new Hashtable<>();
        // Hour labels within two hours of either end label are left out so they do not overlap it.
        int overlapTime = 2 * 60 * 60;
        addLabel(begin, TimeFormat.format(begin), labels);
        // When begin equals end the range is a full day, so the end label sits 24 hours later.
        int endTime = (begin == end) ? 24 * 60 * 60 + end : end;
        addLabel(endTime, TimeFormat.format(end), labels);

        if (begin < end)
        {
            for (int hour = 0; hour < 24; hour += 3)
            {
                int time = hour * 60 * 60;

                if (time >= begin + overlapTime && time <= end - overlapTime)
                {
                    addLabel(time, formatHour(hour), labels);
                }
            }
        }
        else
        {
            // On a wrapped range the visible hours lie after begin or before end.
            for (int hour = 0; hour < 24; hour += 3)
            {
                int time = hour * 60 * 60;

                if (time >= begin + overlapTime || time <= end - overlapTime)
                {
                    addLabel(time, formatHour(hour), labels);
                }
            }
        }

        slider.setLabelTable(labels);
    }

    private static String formatHour(int hour)
    {
        return (hour > 9) ? Integer.toString(hour) : ("0" + hour);
    }

    private void addLabel(int time, String text,
            Dictionary<Integer, JLabel> labels)
    {
        int start = slider.getMinimum();
        int minute = time / 60;

        // Times before the slider start belong to the next day. For example, 01:00 with a start of
        // 1320 maps to minute 1500.
        if (minute < start)
        {
            minute += MINUTES_PER_DAY;
        }

        JLabel label = new JLabel(text);
        labels.put(minute, label);
    }

    /**
     * Called when the field value has changed.
     */
    private void onTimeChanged()
    {
        showSliderTime(timeValue.getValue());
        fireChanged();
    }

    /**
     * Called when the slider value has changed.
     *
     * @param e The event.
     */
    private void onSliderChanged(ChangeEvent e)
    {
        if (eventsEnabled())
        {
            // Show the time in the field
            int minutes = slider.getValue();

            // Slider minutes past midnight are folded back into one day before being stored as
            // seconds.
            if (minutes >= MINUTES_PER_DAY)
            {
                minutes -= MINUTES_PER_DAY;
            }

            timeValue.setValue(minutes * 60);
            fireChanged();
        }
    }

    private void showSliderTime(int time)
    {
        // A negative time leaves the slider where it is.
        if (time < 0)
        {
            return;
        }

        int minute = time / 60;
        int start = slider.getMinimum();

        if (minute < start)
        {
            minute += MINUTES_PER_DAY;
        }

        // Times outside the slider range update only the field.
        if (minute <= slider.getMaximum())
        {
            // Update brackets stop the programmatic move from echoing back through
            // onSliderChanged.
            beginUpdate();
            slider.setValue(minute);
            endUpdate();
        }
    }

    /**
     * Returns the time represented by this slider.
     *
     * @return The time.
     */
    public int getTime()
    {
        return timeValue.getValue();
    }

    /**
     * Sets the time represented by this slider.
     *
     * @param time The time.
     */
    public void setTime(int time)
    {
        if (time < 0)
        {
            // A negative time means the current simulated day second.
            time = SpeedClock.currentDaySecond();
        }

        timeValue.setValue(time);
        showSliderTime(time);
    }

    @Override
    public JComponent getLabelComponent()
    {
        return timeValue.getLabel();
    }

    @Override
    public JComponent getComponent()
    {
        return timeValue.getComponent();
    }

    public JComponent getSlider()
    {
        return slider;
    }

    @Override
    public boolean isEnabled()
    {
        return slider.isEnabled();
    }

    @Override
    public void setEnabled(boolean v)
    {
        timeValue.setEnabled(v);
        slider.setEnabled(v);
    }

    @Override
    public boolean isVisible()
    {
        return slider.isVisible();
    }

    @Override
    public void setVisible(boolean v)
    {
        timeValue.setVisible(v);
        slider.setVisible(v);
    }

}
