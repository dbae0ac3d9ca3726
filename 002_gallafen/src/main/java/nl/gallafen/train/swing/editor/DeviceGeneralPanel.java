package nl.gallafen.train.swing.editor;

import java.util.function.Predicate;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.swing.MainWindow;
import nl.gallafen.util.Messages;

/**
 * The general settings of a device: the accessory protocol and switch time, which only count while
 * the device serves accessories, the answer timeout and the message log.
 */
final class DeviceGeneralPanel {
    private final Predicate<ControlType> controlTypes;
    private final JLabel accessoryLabel = new JLabel(Messages.get("interface.accessory.protocol"));
    private final JComboBox<Accessory> accessoryField = new JComboBox<>(Accessory.values());
    private final JLabel switchTimeLabel = new JLabel(Messages.get("interface.switch.time"));
    private final JSpinner switchTimeField = new JSpinner(new SpinnerNumberModel(0, 0, 10000, 10));
    private final JLabel timeoutLabel = new JLabel(Messages.get("interface.timeout"));
    private final JSpinner timeoutField = new JSpinner(new SpinnerNumberModel(0, 0, 60000, 100));
    private final JCheckBox logField = new JCheckBox(Messages.get("interface.log.messages"));
    private final JComponent component;
    private boolean enabled = true;

    /**
     * @param controlTypes tells whether a control type is ticked for the device
     */
    DeviceGeneralPanel(MainWindow mainWindow, Predicate<ControlType> controlTypes) {
        this.controlTypes = controlTypes;
        FormBuilder form = FormBuilder.create(null);
        form.add(accessoryLabel);
        form.add(accessoryField);
        form.nextRow();
        form.add(switchTimeLabel);
        form.add(switchTimeField);
        form.nextRow();
        form.add(timeoutLabel);
        form.add(timeoutField);
        form.nextRow();
        form.add(logField);
        component = form.getPanel();
    }

    JComponent getComponent() {
        return component;
    }

    void addChangeListener(ChangeListener listener) {
        accessoryField.addActionListener(event -> listener.stateChanged(new ChangeEvent(this)));
        switchTimeField.addChangeListener(listener);
        timeoutField.addChangeListener(listener);
        logField.addItemListener(event -> listener.stateChanged(new ChangeEvent(this)));
    }

    /**
     * The accessory fields can only be changed while the device serves accessories.
     */
    void refresh(ControllerType type) {
        boolean accessories = enabled && controlTypes.test(ControlType.ACCESSORIES);
        accessoryLabel.setEnabled(accessories);
        accessoryField.setEnabled(accessories);
        switchTimeLabel.setEnabled(accessories);
        switchTimeField.setEnabled(accessories);
    }

    /**
     * Fills in the defaults of the type.
     */
    void setType(ControllerType type) {
        accessoryField.setSelectedItem(type.getDefaultAccessoryProtocol());
        timeoutField.setValue(Integer.valueOf(type.getDefaultTimeout()));
    }

    void reset() {
        accessoryField.setSelectedItem(Accessory.DEFAULT);
        switchTimeField.setValue(Integer.valueOf(0));
        timeoutField.setValue(Integer.valueOf(0));
        logField.setSelected(false);
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
        timeoutLabel.setEnabled(enabled);
        timeoutField.setEnabled(enabled);
        logField.setEnabled(enabled);
        refresh(null);
    }

    void load(Controller device) {
        accessoryField.setSelectedItem(device.getAccessoryProtocol());
        switchTimeField.setValue(Integer.valueOf(device.getSwitchTime()));
        timeoutField.setValue(Integer.valueOf(device.getTimeout()));
        logField.setSelected(device.isLogMessages());
    }

    void store(Controller device) {
        device.setAccessoryProtocol((Accessory) accessoryField.getSelectedItem());
        device.setSwitchTime(((Number) switchTimeField.getValue()).intValue());
        device.setTimeout(((Number) timeoutField.getValue()).intValue());
        device.setLogMessages(logField.isSelected());
    }
}
