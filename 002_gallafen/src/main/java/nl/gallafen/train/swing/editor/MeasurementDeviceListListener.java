/*
 * Reloads the device list of a MeasurementDeviceSelector whenever the project's device list is
 * reloaded, gains or loses a device, or a device reports a change in its measurement devices.
 */
package nl.gallafen.train.swing.editor;

import javax.swing.SwingUtilities;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.device.DeviceChange;
import nl.gallafen.train.model.ControllerList;
import nl.gallafen.train.swing.listener.DeviceListAdapter;

class MeasurementDeviceListListener extends DeviceListAdapter {
    final MeasurementDeviceSelector selector;

    MeasurementDeviceListListener(MeasurementDeviceSelector selector) {
        this.selector = selector;
    }

    @Override
    public void devicesReloaded(ControllerList devices) {
        // A reload, an addition and a removal each rebuild the whole list on the calling thread.
        selector.loadDevices(devices);
    }

    @Override
    public void deviceAdded(ControllerList devices, Controller device) {
        selector.loadDevices(devices);
    }

    @Override
    public void deviceRemoved(ControllerList devices, Controller device) {
        selector.loadDevices(devices);
    }

    @Override
    public void devicePropertyChanged(ControllerList devices, Controller device, DeviceChange change, Object value) {
        if (change == DeviceChange.MEASUREMENT_DEVICES) {
            // Only MEASUREMENT_DEVICES changes trigger a reload, and unlike the other callbacks
            // this one is queued on the event dispatch thread.
            SwingUtilities.invokeLater(() -> selector.loadDevices(devices));
        }
    }
}
