package nl.gallafen.train.swing.editor;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import nl.gallafen.communication.iface.DatagramService;
import nl.gallafen.communication.iface.FileService;
import nl.gallafen.communication.iface.Service;
import nl.gallafen.communication.serial.SerialSettings;
import nl.gallafen.train.control.ConnectionType2;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;

/**
 * The connection of a device: the serial port, the network address or the device file, whichever
 * the device's type is reached through. A type with no connection kind shows nothing.
 */
public final class DeviceConnectionPanel {
    private final SerialConnectionPanel serialPanel = new SerialConnectionPanel(null);
    private final NetworkConnectionPanel networkPanel = new NetworkConnectionPanel(null);
    private final DirectConnectionPanel directPanel = new DirectConnectionPanel(null);
    private final JPanel component = new JPanel(new BorderLayout());
    private ControllerType type = ControllerType.DEMO;

    public JComponent getComponent() {
        return component;
    }

    public void addChangeListener(ChangeListener listener) {
        serialPanel.addChangeListener(listener);
        networkPanel.addChangeListener(listener);
        directPanel.addChangeListener(listener);
    }

    /**
     * Shows the panel of the type's connection kind, filled with the type's defaults.
     */
    public void showType(ControllerType type) {
        this.type = type;
        ConnectionType2 connectionType = type.getConnectionType();
        component.removeAll();
        if (connectionType.isSerial()) {
            serialPanel.setBaudRate(type.getBaudRate());
            serialPanel.setDataBits(type.getDataBits());
            serialPanel.setStopBits(type.getStopBits());
            serialPanel.setParity(type.getParity());
            serialPanel.setFlowControl(type.getFlowControl());
            serialPanel.setTimeout(type.getDefaultTimeout());
            component.add(serialPanel.getComponent(), BorderLayout.CENTER);
        } else if (connectionType.isNetwork()) {
            networkPanel.setNetworkSettings(type.getNetworkSettings());
            networkPanel.setDefaultPort(connectionType.getDefaultPort());
            networkPanel.setDefaultChannel(connectionType.getDefaultChannel());
            component.add(networkPanel.getComponent(), BorderLayout.CENTER);
        } else if (connectionType.isDirect()) {
            component.add(directPanel.getComponent(), BorderLayout.CENTER);
        }
        component.revalidate();
        component.repaint();
    }

    /**
     * Fills the shown panel with the device's connection; a connection of another kind, or none,
     * leaves the defaults of the type.
     */
    public void showConnection(Service connection, int channel) {
        if (connection instanceof SerialSettings) {
            serialPanel.setConnection((SerialSettings) connection);
        } else if (connection instanceof DatagramService) {
            networkPanel.setConnection((DatagramService) connection);
            if (channel > 0) {
                networkPanel.setChannel(channel);
            }
        } else if (connection instanceof FileService) {
            directPanel.setConnection((FileService) connection);
        }
    }

    /**
     * Writes the connection the panel shows into the device; a type with no connection kind
     * leaves the device's connection as it is.
     */
    public void store(Controller device) {
        ConnectionType2 connectionType = type.getConnectionType();
        if (connectionType.isSerial()) {
            device.setConnection(serialPanel.getConnection());
            device.setTimeout(serialPanel.getTimeout());
        } else if (connectionType.isNetwork()) {
            device.setConnection(networkPanel.getConnection());
            device.setChannel(networkPanel.getChannel());
        } else if (connectionType.isDirect()) {
            device.setConnection(directPanel.getConnection());
        }
    }

    /**
     * Shows the device's own timeout in place of the type's.
     */
    public void showTimeout(int timeout) {
        serialPanel.setTimeout(timeout);
    }

    public void reset() {
        serialPanel.reset();
        networkPanel.reset();
        directPanel.reset();
    }

    public void setEnabled(boolean enabled) {
        serialPanel.setEnabled(enabled);
        networkPanel.setEnabled(enabled);
        directPanel.setEnabled(enabled);
    }
}
