package nl.gallafen.train.swing.field.select;

import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.renderer.ItemRenderer;
import nl.gallafen.train.swing.settings.list.AbstractListSelector;

/**
 * Feedback list selector.
 */
public final class SensorListSelector
extends AbstractListSelector
{
    /**
     * Create a feedback selector.
     *
     * @param label label value
     * @param optional include option to select nothing (e.g. none)
     * @param format the layout format; feedbacks are shown by their name
     */
    public SensorListSelector(String label, boolean optional, TrainFormatter format) {
        super(label, new SensorRenderer(), optional);
    }

    /**
     * @return the selected feedback, or null when none is selected
     */
    public Sensor getSelectedSensor() {
        Object value = getValue();
        return (value instanceof Sensor) ? (Sensor) value : null;
    }

    public void setSensor(Sensor sensor) {
        setValue(sensor);
    }

    /**
     * Selects nothing.
     */
    public void reset() {
        clear();
    }

    public void setEnabled(boolean enabled) {
        setEnabled3(enabled);
    }

    /**
     * Shows a feedback by its name.
     */
    private static final class SensorRenderer extends ItemRenderer {

        private static final long serialVersionUID = 1L;

        public Class getType() {
            return Sensor.class;
        }
    }
}
