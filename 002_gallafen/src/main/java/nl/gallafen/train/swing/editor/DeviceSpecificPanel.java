package nl.gallafen.train.swing.editor;

import java.util.function.Predicate;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.device.DefaultDeviceSettings;
import nl.gallafen.train.device.DeviceSettings;
import nl.gallafen.train.device.node.NodeOrder;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.swing.MainWindow;
import nl.gallafen.util.Messages;

/**
 * The settings of a device that belong to its type: the order in which its nodes are listed.
 */
final class DeviceSpecificPanel {
    private final Predicate<ControlType> controlTypes;
    private final JLabel nodeOrderLabel = new JLabel(Messages.get("interface.node.order"));
    private final JComboBox<NodeOrder> nodeOrderField = new JComboBox<>(NodeOrder.values());
    private final JComponent component;
    private boolean enabled = true;

    /**
     * @param controlTypes tells whether a control type is ticked for the device
     */
    DeviceSpecificPanel(MainWindow mainWindow, Predicate<ControlType> controlTypes) {
        this.controlTypes = controlTypes;
        FormBuilder form = FormBuilder.create(null);
        form.add(nodeOrderLabel);
        form.add(nodeOrderField);
        component = form.getPanel();
    }

    JComponent getComponent() {
        return component;
    }

    void addChangeListener(ChangeListener listener) {
        nodeOrderField.addActionListener(event -> listener.stateChanged(new ChangeEvent(this)));
    }

    /**
     * Nodes report feedbacks, so their order can only be changed while the device serves
     * feedbacks.
     */
    void refresh(ControllerType type) {
        boolean feedbacks = enabled && controlTypes.test(ControlType.FEEDBACKS);
        nodeOrderLabel.setEnabled(feedbacks);
        nodeOrderField.setEnabled(feedbacks);
    }

    /**
     * Shows the settings; without settings the nodes are listed by address.
     */
    void setType(ControllerType type, DeviceSettings settings) {
        nodeOrderField.setSelectedItem(settings != null ? settings.getNodeOrder() : NodeOrder.ADDRESS);
    }

    void reset() {
        nodeOrderField.setSelectedItem(NodeOrder.ADDRESS);
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
        refresh(null);
    }

    /**
     * Settings that can't be changed, such as those a device reports itself, are left as they are.
     */
    void store(Controller device) {
        DeviceSettings settings = device.getSettings();
        if (settings instanceof DefaultDeviceSettings) {
            ((DefaultDeviceSettings) settings).setNodeOrder((NodeOrder) nodeOrderField.getSelectedItem());
        }
    }
}
