/*
 * Grid cell that carries a sensor, read by getState and replaced by setSensor.
 */
package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.Sensor;

public interface SensorHost extends GridCell, RoutableItem, ColouredItem {
    Sensor getState();

    void setSensor(Sensor sensor);
}
