/*
 * Base queue item for per-device updates, identified by an integer device id that subclasses read
 * directly. Two items match only when they have the exact same runtime class and the same id, so a
 * MeasuringDevice and a ValueDevice for one device never match.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.util.queue.AbstractQueueItem;
import nl.gallafen.util.queue.Task;

public abstract class Device extends AbstractQueueItem implements ControllerListener {

    protected final int deviceId;

    protected Device(int deviceId) {
        this.deviceId = deviceId;
    }

    public final int getDeviceId() {
        return deviceId;
    }

    @Override
    public final boolean matches(Task task) {
        if (getClass() == task.getClass()) {
            Device other = (Device) task;
            return deviceId == other.deviceId;
        } else {
            return false;
        }
    }

    @Override
    public void describe(StringBuilder builder) {
        builder.append("Device: ");
        builder.append(deviceId);
    }
}
