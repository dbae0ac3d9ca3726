package nl.gallafen.train.swing.editor;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;

import nl.gallafen.communication.iface.DatagramService;
import nl.gallafen.swing.event.DocumentChangeAdapter;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.control.ConnectionType2;
import nl.gallafen.train.swing.MainWindow;
import nl.gallafen.util.Messages;

/**
 * The network address of a device: its host, port and channel.
 */
final class NetworkConnectionPanel {
    private final JTextField hostField = new JTextField(16);
    private final JSpinner portField = new JSpinner(new SpinnerNumberModel(0, 0, 65535, 1));
    private final JSpinner channelField = new JSpinner(new SpinnerNumberModel(0, 0, 65535, 1));
    private final JLabel kindLabel = new JLabel();
    private final JComponent component;

    NetworkConnectionPanel(MainWindow mainWindow) {
        FormBuilder form = FormBuilder.create(null);
        addRow(form, "interface.host", hostField);
        addRow(form, "interface.port", portField);
        addRow(form, "interface.channel", channelField);
        form.add(kindLabel);
        component = form.getPanel();
    }

    private static void addRow(FormBuilder form, String key, JComponent field) {
        form.add(new JLabel(Messages.get(key)));
        form.add(field);
        form.nextRow();
    }

    JComponent getComponent() {
        return component;
    }

    void addChangeListener(ChangeListener listener) {
        hostField.getDocument().addDocumentListener(new DocumentChangeAdapter() {
            @Override
            protected void documentChanged(DocumentEvent event) {
                listener.stateChanged(new ChangeEvent(NetworkConnectionPanel.this));
            }
        });
        portField.addChangeListener(listener);
        channelField.addChangeListener(listener);
    }

    /**
     * Shows how the device is reached over the network.
     */
    void setNetworkSettings(ConnectionType2 kind) {
        kindLabel.setText(kind != null ? kind.toString() : "");
    }

    void setDefaultPort(int port) {
        portField.setValue(Integer.valueOf(port));
    }

    void setDefaultChannel(int channel) {
        channelField.setValue(Integer.valueOf(channel));
    }

    void setConnection(DatagramService connection) {
        hostField.setText(connection.getName());
        portField.setValue(Integer.valueOf(connection.getPort()));
    }

    void setChannel(int channel) {
        channelField.setValue(Integer.valueOf(channel));
    }

    /**
     * The address as the panel shows it.
     */
    DatagramService getConnection() {
        return DatagramService.ofNameAndPort(hostField.getText().trim(), ((Number) portField.getValue()).intValue());
    }

    int getChannel() {
        return ((Number) channelField.getValue()).intValue();
    }

    void reset() {
        hostField.setText("");
        portField.setValue(Integer.valueOf(0));
        channelField.setValue(Integer.valueOf(0));
    }

    void setEnabled(boolean enabled) {
        hostField.setEnabled(enabled);
        portField.setEnabled(enabled);
        channelField.setEnabled(enabled);
    }
}
