/*
 * Exposes one float value; SpeedDeviceController.setValue takes it alongside a device.
 */
package nl.gallafen.train.model;

public interface Valued {

    float getValue();
}
