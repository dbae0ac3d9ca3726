/*
 * Renders sensors in a label through ItemRenderer's renderValue, which calls the overrides here.
 * The text comes from the injected formatter's formatSignal and the icon from a feedback type
 * icon. The tooltip and color keep ItemRenderer's defaults, the description and null.
 */
package nl.gallafen.train.swing.renderer;

import javax.swing.Icon;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Sensor;

/**
 * Displays {@linkplain Sensor items} with formatted text and a type icon.
 */
public class FormattedItemRenderer extends ItemRenderer {

    private static final long serialVersionUID = 5611601708736362245L;

    /**
     * One icon instance is reused, and each build overwrites its type and highlight, so the
     * returned icon only reflects the sensor built last.
     */
    private final nl.gallafen.train.swing.icon.FeedbackTypeIcon icon = new nl.gallafen.train.swing.icon.FeedbackTypeIcon();

    private final nl.gallafen.train.swing.format.ItemFormatter formatter;

    public FormattedItemRenderer(nl.gallafen.train.swing.format.ItemFormatter formatter) {
        this.formatter = formatter;
    }

    public Class getType() {
        return Sensor.class;
    }

    protected String formatItemText(Sensor item) {
        return (formatter.formatSignal(item));
    }

    protected Icon buildItemIcon(Sensor item) {

        icon.setType(item.getType());
        icon.setHighlighted(item.isLocked());

        return icon;
    }

    @Override
    protected Icon getItemIcon(Configurable2 item) {
        return buildItemIcon((Sensor) item);
    }

    @Override
    protected String getItemText(Configurable2 item) {
        return formatItemText((Sensor) item);
    }


}
