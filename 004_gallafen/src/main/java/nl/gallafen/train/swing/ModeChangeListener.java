/*
 * Route listener that repaints a single sensor slot in the module monitor when a sensor's INVERTED
 * property changes. It finds the SensorSlots holding the sensor through the FeedbackManager, then
 * the sensor's position within them, and passes both to repaintSlot.
 */
package nl.gallafen.train.swing;

import nl.gallafen.train.events.RouteAdapter;
import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.SensorSlots;
import nl.gallafen.train.layout.FeedbackManager;

class ModeChangeListener extends RouteAdapter {

    final FeedbackManager lookup;
    final ModuleMonitorPanel view;
    
    ModeChangeListener(ModuleMonitorPanel view, FeedbackManager lookup) {
        this.view = view;
        this.lookup = lookup;
    }
    
    @Override
    public void onRouteUpdated(LayoutModel model, Sensor sensor, PropertyKey property, Object value) {
        if (property == PropertyKey.INVERTED) {
            SensorSlots slots = lookup.getEntryFor(sensor);
            // Sensors with no slots, or not found in their slots, cause no repaint.
            if (slots != null) {
                int index = slots.indexOfSensor(sensor);
                if (index >= 0) {
                    view.repaintSlot(slots, index);
                }
            }
        }
    }
}
