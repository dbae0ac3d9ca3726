/*
 * Forwards device events to a DeviceNodePanel, but only for the panel's own device, compared by
 * identity; events of other devices are ignored. Property changes cause a full node reload only
 * when they are of kind DEVICE_DATA, and node updates are applied in place. Connect, disconnect,
 * restart and single node switch events go to the panel's matching hooks.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.device.DeviceChange;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.swing.listener.DeviceAdapter;
import nl.gallafen.util.Sequence;

class DeviceNodeListener extends DeviceAdapter {
    final DeviceNodePanel panel;

    DeviceNodeListener(DeviceNodePanel panel) {
        this.panel = panel;
    }

    @Override
    protected void propertyChanged(Controller device, DeviceChange change) {
        if (device == panel.getDevice()) {
            switch (change) {
                // DEVICE_DATA replaces the whole node list; every other kind of change is ignored
                // here.
                case DEVICE_DATA:
                    panel.reloadNodes();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void nodesUpdated(Controller device, Sequence changes) {
        if (device == panel.getDevice()) {
            // Changes are applied to the existing node states without a reload, and then the panel
            // refreshes.
            panel.applyNodeChanges(changes);
        }
    }

    @Override
    protected void deviceConnected(Controller device) {
        if (device == panel.getDevice()) {
            panel.onConnected();
        }
    }

    @Override
    protected void deviceDisconnected(Controller device) {
        if (device == panel.getDevice()) {
            panel.onDisconnected();
        }
    }

    @Override
    protected void deviceRestarted(Controller device) {
        if (device == panel.getDevice()) {
            panel.onRestarted();
        }
    }

    @Override
    protected void nodeChanged(Controller device, Address address, boolean active) {
        if (device == panel.getDevice()) {
            panel.nodeStateChanged(address, active);
        }
    }
}
