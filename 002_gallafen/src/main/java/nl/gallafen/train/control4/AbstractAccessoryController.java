package nl.gallafen.train.control4;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import nl.gallafen.train.events.DeviceSignalListener;
import nl.gallafen.train.model.AttributeValue;
import nl.gallafen.train.model.DeviceInfo;
import nl.gallafen.train.model.FeedbackDuo;
import nl.gallafen.train.model.Measurement;
import nl.gallafen.train.model.MeasurementValue;
import nl.gallafen.train.model.Ordered;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.SpeedDeviceController;
import nl.gallafen.train.model.Valued;
import nl.gallafen.train.model.VehicleType2;

/**
 * Keeps the speed measuring devices, the measurement chosen per kind of vehicle and the state of
 * each running measurement. Subclasses decide what happens when a measurement is chosen, started,
 * configured, progresses, stops or finishes.
 */
public abstract class AbstractAccessoryController extends AbstractComponent implements SpeedDeviceController {

    /**
     * The attribute under which a finished measurement gives its duration.
     */
    private enum Result implements Ordered {
        DURATION;

        @Override
        public Class getOwnerClass() {
            return AbstractAccessoryController.class;
        }

        @Override
        public Class getValueClass() {
            return Float.class;
        }
    }

    private final Map<DeviceInfo, Valued> devices = new LinkedHashMap<>();
    private final Map<VehicleType2, Measurement> measurements = new EnumMap<>(VehicleType2.class);
    private final Map<Measurement, String> progress = new LinkedHashMap<>();
    private final Map<Measurement, Float> lengths = new LinkedHashMap<>();
    private final Map<Measurement, AttributeValue> results = new LinkedHashMap<>();

    protected AbstractAccessoryController(ContextProvider owner) {
        super(owner);
    }

    public abstract void onInfoChanged(VehicleType2 entityType, MeasurementValue info);

    public abstract void onConfigure(Measurement accessory);

    public abstract void onProgress(Measurement accessory, float length, String touch);

    public abstract void onStop(Measurement accessory);

    public abstract void onStart(Measurement accessory);

    public abstract void onFinish(Measurement accessory, AttributeValue info);

    @Override
    public Scheduler getVehicle() {
        return getTrack();
    }

    @Override
    public void addListener(DeviceSignalListener listener) {
        addListener((nl.gallafen.train.listener2.Listener) listener);
    }

    @Override
    public void removeListener(DeviceSignalListener listener) {
        removeListener((nl.gallafen.train.listener2.Listener) listener);
    }

    @Override
    public void dispose() {
        stop();
        synchronized (this) {
            devices.clear();
            measurements.clear();
            progress.clear();
            lengths.clear();
            results.clear();
        }
    }

    @Override
    public void addDevice(DeviceInfo data) {
        synchronized (this) {
            devices.put(data, null);
        }
        fireSignalChange(data);
    }

    /**
     * A value that is not a number adds the device without a value.
     */
    @Override
    public void addDevice(DeviceInfo data, float value, String unit) {
        final Valued valued = Float.isNaN(value) ? null : () -> value;
        synchronized (this) {
            devices.put(data, valued);
        }
        fireSignalChange(data);
        if (valued != null) {
            fireSignalPass(data, valued);
        }
    }

    @Override
    public void removeDevice(DeviceInfo data) {
        final boolean removed;
        synchronized (this) {
            removed = devices.containsKey(data);
            devices.remove(data);
        }
        if (removed) {
            fireSignalChange(data);
        }
    }

    @Override
    public void updateDevice(DeviceInfo data) {
        fireSignalChange(data);
    }

    @Override
    public void setValue(DeviceInfo data, Valued value) {
        synchronized (this) {
            devices.put(data, value);
        }
        fireSignalPass(data, value);
    }

    /**
     * The measurement kept for the kind of vehicle; the default one until one is chosen.
     */
    @Override
    public synchronized Measurement getMeasurement(VehicleType2 type) {
        return measurements.getOrDefault(type, FeedbackDuo.DEFAULT);
    }

    @Override
    public void setMeasurement(VehicleType2 type, Measurement value) {
        onInfoChanged(type, new MeasurementValue(value));
    }

    /**
     * Only a known kind of vehicle has a measurement.
     */
    @Override
    public boolean isMeasurementAllowed(VehicleType2 type, Measurement value) {
        return type != null && type.isKnown();
    }

    @Override
    public void notifyStarted(Measurement measurement) {
        onStart(measurement);
    }

    @Override
    public void notifyFinished(Measurement measurement, float duration) {
        onFinish(measurement, new AttributeValue(Result.DURATION, Float.valueOf(duration)));
    }

    /**
     * Keeps the measurement for the kind of vehicle; false when it is not allowed or unchanged.
     */
    protected final boolean applyInfo(VehicleType2 type, MeasurementValue info) {
        final Measurement value = info != null ? info.getMeasurement() : null;
        if (!isMeasurementAllowed(type, value)) {
            return false;
        }
        synchronized (this) {
            if (Objects.equals(measurements.get(type), value)) {
                return false;
            }
            if (value == null) {
                measurements.remove(type);
            } else {
                measurements.put(type, value);
            }
        }
        forEachListener((Consumer<DeviceSignalListener>) listener -> listener.onSignalState(this, type));
        return true;
    }

    protected final InfoServer getInfoServer() {
        return getCarSettings();
    }

    /**
     * A configured measurement starts without progress and without result.
     */
    protected final void configure(Measurement measurement) {
        synchronized (this) {
            progress.put(measurement, "");
            lengths.remove(measurement);
            results.remove(measurement);
        }
        fireMeasurementState(measurement);
    }

    protected final void changeText(Measurement measurement, float length, String text) {
        synchronized (this) {
            progress.put(measurement, text);
            lengths.put(measurement, Float.valueOf(length));
        }
        fireMeasurementState(measurement);
    }

    protected final void stop(Measurement measurement) {
        synchronized (this) {
            progress.remove(measurement);
            lengths.remove(measurement);
        }
        fireMeasurementState(measurement);
    }

    /**
     * The result of an earlier run of the measurement is dropped.
     */
    protected final void fireAccessoryRemoved(Measurement measurement) {
        synchronized (this) {
            results.remove(measurement);
        }
        fireMeasurementState(measurement);
    }

    protected final void fireAccessoryChanged(Measurement measurement, AttributeValue info) {
        synchronized (this) {
            progress.remove(measurement);
            results.put(measurement, info);
        }
        fireMeasurementState(measurement);
    }

    public final synchronized String getProgress(Measurement measurement) {
        return progress.get(measurement);
    }

    public final synchronized Float getLength(Measurement measurement) {
        return lengths.get(measurement);
    }

    public final synchronized AttributeValue getResult(Measurement measurement) {
        return results.get(measurement);
    }

    /**
     * Each kind of vehicle measured by the given measurement is reported as changed.
     */
    private void fireMeasurementState(Measurement measurement) {
        final VehicleType2[] types;
        synchronized (this) {
            types = measurements.entrySet().stream()
                    .filter(e -> e.getValue().equals(measurement))
                    .map(Map.Entry::getKey)
                    .toArray(VehicleType2[]::new);
        }
        for (final VehicleType2 type : types) {
            forEachListener((Consumer<DeviceSignalListener>) listener -> listener.onSignalState(this, type));
        }
    }

    private void fireSignalChange(DeviceInfo data) {
        forEachListener((Consumer<DeviceSignalListener>) listener -> listener.onSignalChange(this, data));
    }

    private void fireSignalPass(DeviceInfo data, Valued value) {
        forEachListener((Consumer<DeviceSignalListener>) listener -> listener.onSignalPass(this, data, value));
    }
}
