/*
 * Carries a named float reading for a device through the update queue and delivers it to listeners
 * that implement DeviceListener.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.util.queue.Task;

public final class ValueDevice extends Device {
    private final float value;
    private final String name;

    public ValueDevice(int deviceId, float value, String name) {
        super(deviceId);
        this.value = value;
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    @Override
    public final boolean absorb(Task task) {
        if (task instanceof ValueDevice) {
            ValueDevice other = (ValueDevice) task;
            // Absorbs only an exact duplicate with the same id, value and name. The float
            // comparison uses ==, so a NaN value never matches and 0.0 matches -0.0. The name must
            // not be null.
            return (deviceId == other.deviceId) && (value == other.value) && name.equals(other.name);
        } else {
            return false;
        }
    }

    @Override
    public void accept(ModelListener listener) {
        if (listener instanceof DeviceListener) {
            ((DeviceListener) listener).onValue(deviceId, value, name);
        }
    }

    @Override
    public final void describe(StringBuilder builder) {
        super.describe(builder);
        builder.append(", value=");
        builder.append(value);
        builder.append(", name=");
        builder.append(name);
    }
}
