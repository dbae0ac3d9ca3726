package nl.gallafen.train.swing.editor;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.Address;

/**
 * Node panel that shows the device's nodes as they are and repaints on every change.
 */
final class DefaultDeviceNodePanel extends DeviceNodePanel {

    DefaultDeviceNodePanel(Controller device) {
        super(device);
        reloadNodes();
    }

    @Override
    protected void nodeStateChanged(Address address, boolean active) {
        refresh();
    }

    @Override
    protected void refresh() {
        revalidate();
        repaint();
    }
}
