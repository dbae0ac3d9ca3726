/*
 * Carries a device's measuring on/off flag through the update queue and delivers it to listeners
 * that implement DeviceListener.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.util.queue.Task;

public final class MeasuringDevice extends Device {
    private final boolean measuring;

    public MeasuringDevice(int deviceId, boolean measuring) {
        super(deviceId);
        this.measuring = measuring;
    }

    public final boolean isMeasuring() {
        return measuring;
    }

    @Override
    public void accept(ModelListener listener) {
        // Other listener types are ignored, and the boolean that onMeasuring returns is not used.
        if (listener instanceof DeviceListener) {
            ((DeviceListener) listener).onMeasuring(deviceId, measuring);
        }
    }

    @Override
    public final boolean absorb(Task task) {
        // Absorbs only an exact duplicate with the same device id and the same flag. For example,
        // measuring=true for device 4 does not absorb measuring=false for device 4.
        if (task instanceof MeasuringDevice) {
            MeasuringDevice other = (MeasuringDevice) task;
            return (deviceId == other.deviceId) && (measuring == other.measuring);
        } else {
            return false;
        }
    }

    @Override
    public final void describe(StringBuilder builder) {
        super.describe(builder);
        builder.append(", measuring=");
        builder.append(measuring);
    }
}
