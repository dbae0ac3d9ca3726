package nl.gallafen.train.swing.label;

import javax.swing.JLabel;

import nl.gallafen.train.model.TimeOfDay;
import nl.gallafen.train.swing.entries.ComponentKind;

/**
 * Shows the time a timer is set to.
 */
public final class TimerRenderer extends AbstractRenderer {

    @Override
    public Class getValueClass() {
        return TimeOfDay.class;
    }

    @Override
    protected String nullText() {
        return ComponentKind.TIMER.getText();
    }

    @Override
    protected void renderFallback(final Object value, final JLabel label) {
        if (value instanceof TimeOfDay && ((TimeOfDay) value).isSet()) {
            label.setText(((TimeOfDay) value).format());
            label.setToolTipText(null);
            label.setIcon(null);
        } else {
            super.renderFallback(value instanceof TimeOfDay ? null : value, label);
        }
    }
}
