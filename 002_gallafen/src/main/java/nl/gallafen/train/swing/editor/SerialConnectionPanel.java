package nl.gallafen.train.swing.editor;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.communication.serial.BaudRate;
import nl.gallafen.communication.serial.DataBits;
import nl.gallafen.communication.serial.FlowControl;
import nl.gallafen.communication.serial.Parity;
import nl.gallafen.communication.serial.PortInfo;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.SerialSettings;
import nl.gallafen.communication.serial.StopBits;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.settings.SerialPortSetting;
import nl.gallafen.train.model.LocalSettingsHost;
import nl.gallafen.train.swing.MainWindow;
import nl.gallafen.util.Messages;

/**
 * The serial port of a device and how the port is set up.
 */
final class SerialConnectionPanel {
    private final SerialPortSetting portField = new SerialPortSetting(LocalSettingsHost.INSTANCE);
    private final JComboBox<BaudRate> baudRateField = new JComboBox<>(BaudRate.values());
    private final JComboBox<DataBits> dataBitsField = new JComboBox<>(DataBits.values());
    private final JComboBox<StopBits> stopBitsField = new JComboBox<>(StopBits.values());
    private final JComboBox<Parity> parityField = new JComboBox<>(Parity.values());
    private final JComboBox<FlowControl> flowControlField = new JComboBox<>(FlowControl.values());
    private final JSpinner timeoutField = new JSpinner(new SpinnerNumberModel(0, 0, 60000, 100));
    private final JComponent component;

    SerialConnectionPanel(MainWindow mainWindow) {
        FormBuilder form = FormBuilder.create(null);
        final JPanel portRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        portRow.add(portField.getComponent());
        portRow.add(portField.getRefreshButton());
        addRow(form, "interface.port", portRow);
        addRow(form, "interface.baud.rate", baudRateField);
        addRow(form, "interface.data.bits", dataBitsField);
        addRow(form, "interface.stop.bits", stopBitsField);
        addRow(form, "interface.parity", parityField);
        addRow(form, "interface.flow.control", flowControlField);
        addRow(form, "interface.timeout", timeoutField);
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
        portField.addChangeListener(listener);
        for (JComboBox<?> field : new JComboBox<?>[] {baudRateField, dataBitsField, stopBitsField, parityField,
                flowControlField}) {
            field.addActionListener(event -> listener.stateChanged(new ChangeEvent(this)));
        }
        timeoutField.addChangeListener(listener);
    }

    void setBaudRate(BaudRate baudRate) {
        baudRateField.setSelectedItem(baudRate);
    }

    void setDataBits(DataBits dataBits) {
        dataBitsField.setSelectedItem(dataBits);
    }

    void setStopBits(StopBits stopBits) {
        stopBitsField.setSelectedItem(stopBits);
    }

    void setParity(Parity parity) {
        parityField.setSelectedItem(parity);
    }

    void setFlowControl(FlowControl flowControl) {
        flowControlField.setSelectedItem(flowControl);
    }

    void setTimeout(int timeout) {
        timeoutField.setValue(Integer.valueOf(timeout));
    }

    int getTimeout() {
        return ((Number) timeoutField.getValue()).intValue();
    }

    void setConnection(SerialSettings connection) {
        portField.clearSelection();
        portField.selectPort(connection.getPortType(), connection.getPortName());
        setBaudRate(connection.getBaudRate());
        setDataBits(connection.getDataBits());
        setStopBits(connection.getStopBits());
        setParity(connection.getParity());
        setFlowControl(connection.getFlowControl());
    }

    /**
     * The port as the panel shows it.
     */
    SerialSettings getConnection() {
        final PortInfo port = portField.getSelectedPort();
        return SerialSettings.of(port != null ? port.getPortName() : "", port != null ? port.getPortType() : PortType.RS232, (BaudRate) baudRateField.getSelectedItem(),
                (DataBits) dataBitsField.getSelectedItem(), (StopBits) stopBitsField.getSelectedItem(),
                (Parity) parityField.getSelectedItem(), (FlowControl) flowControlField.getSelectedItem());
    }

    void reset() {
        portField.clearSelection();
        baudRateField.setSelectedIndex(0);
        dataBitsField.setSelectedIndex(0);
        stopBitsField.setSelectedIndex(0);
        parityField.setSelectedIndex(0);
        flowControlField.setSelectedIndex(0);
        timeoutField.setValue(Integer.valueOf(0));
    }

    void setEnabled(boolean enabled) {
        portField.setEnabled(enabled);
        baudRateField.setEnabled(enabled);
        dataBitsField.setEnabled(enabled);
        stopBitsField.setEnabled(enabled);
        parityField.setEnabled(enabled);
        flowControlField.setEnabled(enabled);
        timeoutField.setEnabled(enabled);
    }
}
