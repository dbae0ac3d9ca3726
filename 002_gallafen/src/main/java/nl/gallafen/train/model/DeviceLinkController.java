/*
 * A speed measurement driven by a SpeedDeviceController. The constructor registers the feedback
 * source with the device, and addListeners attaches a ControllerListener that calls beginMeasuring
 * and then onChange when the source fires. onChange finishes with the reported value and schedules
 * a timeout. removeListeners detaches in reverse order.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.events.DeviceSignalListener;
import nl.gallafen.train.events.StationListener2;

final public class DeviceLinkController extends SpeedMeasurement2 {

    final private DeviceInfo feedbackSource;

    final private SpeedDeviceController device;

    final private DeviceSignalListener listener;

    public DeviceLinkController(SpeedDevice speedDevice, DeviceInfo feedbackSource, SpeedDeviceController device,
                                StationListener2 stationListener) {

        // The vehicle comes from the device, so device must be non-null before any field is set.
        super(speedDevice, device.getVehicle(), stationListener);

        this.device = device;

        // The listener holds this controller and the source, and it ignores signals from every
        // other feedback.
        this.listener = new ControllerListener(this, feedbackSource);

        this.feedbackSource = feedbackSource;

        this.device.addDevice(feedbackSource);

    }

    @Override public void start(int queue, int index) {

        VehicleModel v = getVehicle();

        // The source is registered with the queue and the vehicle name before the parent starts.
        device.addDevice(feedbackSource, queue, v.getName());

        // The queue and the index are passed on to the parent.
        super.start(queue, index);

    }

    void onChange(Valued feedback) {

        // The measurement is finished with the value before the timeout is scheduled.
        finish(feedback.getValue());

        scheduleTimeout();

    }

    @Override public void onStart() {

        // The source is added with a NaN reading and its own name, then removed from the device.
        device.addDevice(feedbackSource, Float.NaN, feedbackSource.getName());

        device.removeDevice(feedbackSource);

    }

    @Override protected void addListeners() {

        super.addListeners();

        // The parent's listeners go first here, and in removeListeners the device listener is
        // removed before them.
        device.addListener(listener);

    }

    @Override protected void removeListeners() {

        device.removeListener(listener);

        super.removeListeners();

    }

}
