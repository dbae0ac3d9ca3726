/*
 * Sensor listener that repaints its SensorComponent on state changes and, on selection, defers
 * clearing that sensor to the Swing event thread.
 */
package nl.gallafen.train.swing.render;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.SwitchAdapter;
import nl.gallafen.train.model.ObjectRef;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.Sensor;

class SensorListener extends SwitchAdapter {
    final SensorComponent component;

    SensorListener(SensorComponent component) {
        this.component = component;
    }

    @Override
    public void onSwitchDisabled(Sensor sensor, boolean hasChanged) {
        component.repaint();
    }

    @Override
    public void onSwitchReset(Sensor sensor) {
        component.repaint();
    }

    @Override
    public void onSwitchChanged(Sensor sensor, ObjectRef source) {
        component.repaint();
    }

    /**
     * Only type and inversion changes affect the drawing, so other properties are ignored.
     */
    @Override
    public void onSwitchUpdated(Sensor sensor, PropertyKey key, Object value) {
        if (key == PropertyKey.TYPE || key == PropertyKey.INVERTED)
            component.repaint();
    }

    /**
     * Queues the clear to run later on the Swing event thread instead of inside this notification.
     */
    @Override
    public void onSwitchSelected(Sensor sensor) {
        SwingUtilities.invokeLater(new ClearSensorTask(this, sensor));
    }
}
