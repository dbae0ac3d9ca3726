/*
 * Callbacks for device updates, either a measuring flag or a named float value, each tagged with
 * the device id.
 */
package nl.gallafen.train.accessory;

public interface DeviceListener {
    boolean onMeasuring(int deviceId, boolean measuring);

    boolean onValue(int deviceId, float value, String name);
}
