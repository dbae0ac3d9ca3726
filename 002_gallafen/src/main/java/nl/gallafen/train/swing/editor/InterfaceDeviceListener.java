/*
 * Keeps the editor's interface choice model in step with the device list through
 * DeviceListModelUpdater, and passes events about the editor's chosen interface on to the editor.
 * Each callback that forwards to the editor first compares the event's device with
 * editor.getInterfaceDevice by identity, so events of other devices reach only the model. After
 * reloads and removals the editor can drop an interface that no longer exists. Device messages are
 * moved onto the event dispatch thread before they reach the editor.
 */
package nl.gallafen.train.swing.editor;

import java.io.IOException;

import javax.swing.SwingUtilities;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.device.DeviceChange;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.ControllerList;
import nl.gallafen.train.swing.list.ItemListModel;
import nl.gallafen.train.swing.list.listener.DeviceListModelUpdater;

class InterfaceDeviceListener extends DeviceListModelUpdater {
    final AddressableItemEditor editor;

    InterfaceDeviceListener(AddressableItemEditor editor, ItemListModel model) {
        super(model);
        this.editor = editor;
    }

    @Override
    public void onDevicePropertyChanged(ControllerList devices, Controller device, DeviceChange change) {
        // The superclass runs first, so the model is already updated when the editor reacts.
        super.onDevicePropertyChanged(devices, device, change);
        if (editor.getInterfaceDevice() == device) {
            editor.onInterfacePropertyChanged(device, change);
        }
    }

    @Override
    public void devicesReloaded(ControllerList devices) {
        super.devicesReloaded(devices);
        // After a reload the editor checks whether its interface is still in the list.
        editor.checkInterfaceRemoved(devices);
    }

    @Override
    public void deviceRemoved(ControllerList devices, Controller device) {
        super.deviceRemoved(devices, device);
        editor.checkInterfaceRemoved(devices);
    }

    @Override
    public void deviceStateChanged(Controller device) {
        if (editor.getInterfaceDevice() == device) {
            editor.onDeviceStateChanged(device);
        }
    }

    @Override
    public void deviceFailed(Controller device, IOException e) {}

    @Override
    public void nodeChanged(Controller device, Address address, boolean active) {
        if (editor.getInterfaceDevice() == device) {
            editor.onNodeChanged(address, active);
        }
    }

    // May arrive off the event dispatch thread.
    @Override
    public void deviceMessage(ControllerList devices, Controller device, int value) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleDeviceMessage(device, value);
        } else {
            // The identity check runs only when the queued task runs, so a message is dropped if
            // the interface has changed in the meantime.
            SwingUtilities.invokeLater(() -> handleDeviceMessage(device, value));
        }
    }

    protected void handleDeviceMessage(Controller device, int value) {
        if (editor.getInterfaceDevice() == device) {
            editor.onDeviceMessage(value);
        }
    }
}
