package nl.gallafen.train.swing.label;

import javax.swing.JLabel;

import nl.gallafen.train.model.TimeOfDay;
import nl.gallafen.train.swing.entries.ComponentKind;

/**
 * Shows a time of day, with or without its week day and seconds.
 */
public final class TimeModel extends AbstractRenderer {

    private final boolean showDay;

    private final boolean showSeconds;

    public TimeModel(boolean showDay, boolean showSeconds) {
        this.showDay = showDay;
        this.showSeconds = showSeconds;
    }

    @Override
    public Class getValueClass() {
        return TimeOfDay.class;
    }

    @Override
    protected String nullText() {
        return ComponentKind.TIME.getText();
    }

    @Override
    protected void renderFallback(final Object value, final JLabel label) {
        if (value instanceof TimeOfDay && ((TimeOfDay) value).isSet()) {
            label.setText(textFor((TimeOfDay) value));
            label.setToolTipText(null);
            label.setIcon(null);
        } else {
            super.renderFallback(value instanceof TimeOfDay ? null : value, label);
        }
    }

    protected String textFor(TimeOfDay time) {
        final String text = showSeconds ?
                String.format("%02d:%02d:%02d", time.getHour(), time.getMinute(), time.getSecond()) :
                String.format("%02d:%02d", time.getHour(), time.getMinute());

        return showDay ? time.getDay() + " " + text : text;
    }
}
