package nl.gallafen.train.swing.editor5;

import java.util.Set;

import javax.swing.event.ChangeListener;

import nl.gallafen.communication.serial.BaudRate;
import nl.gallafen.communication.serial.DataBits;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.FlowControl;
import nl.gallafen.communication.serial.PortInfo;
import nl.gallafen.communication.serial.Parity;
import nl.gallafen.communication.serial.SerialSettings;
import nl.gallafen.communication.serial.SettingKey;
import nl.gallafen.communication.serial.StopBits;
import nl.gallafen.swing.settings.BaudRateSetting;
import nl.gallafen.swing.settings.DataBitsSetting;
import nl.gallafen.swing.settings.FlowControlSetting;
import nl.gallafen.swing.settings.ParitySetting;
import nl.gallafen.swing.settings.SerialPortSetting;
import nl.gallafen.swing.settings.StopBitsSetting;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

/**
 * Panel with input components for the settings to control
 * the serial port for communication.  The panel allows for
 * enabling/disabling for all its input widgets.
 *
 * <p>The following properties are defined:</p>
 * <dl>
 * <dt>port</dt>	<dd>the port name</dd>
 * <dt>baudRate</dt>	<dd>the baud rate</dd>
 * <dt>dataBits</dt>	<dd>the data bits for the connection</dd>
 * <dt>stopBits</dt>	<dd>the stop bits</dd>
 * <dt>parity</dt>	<dd>the parity bit</dd>
 * <dt>flowControl</dt>	<dd>the flow control</dd>
 * </dl>
 * <p>
 * For each property, there are methods to get it and set it.
 * See for example {@link #getPortName getPortName}.
 * </p>
 */
public final class SerialSettingsPanel extends ChangeAwarePanel {

    /** The port name field. */
    private final SerialPortSetting port;

    /** The baud rate field. */
    private final BaudRateSetting baudRate;

    /** The data bits setting. */
    private final DataBitsSetting dataBits;

    /** The stop bits setting. */
    private final StopBitsSetting stopBits;

    /** The parity setting. */
    private final ParitySetting parity;

    /** The flow control setting. */
    private final FlowControlSetting flowControl;

    /**
     * Constructs a panel for the serial port settings.
     *
     * @param frame  the main UI frame that loads the panel
     */
    public SerialSettingsPanel(MainFrame frame) {
        super(frame);

        // The port list is read from the frame once, when the panel is built.
        this.port = new SerialPortSetting(frame.getSerialPorts().getPortList());
        this.baudRate = new BaudRateSetting();
        this.dataBits = new DataBitsSetting();
        this.stopBits = new StopBitsSetting();
        this.parity = new ParitySetting();
        this.flowControl = new FlowControlSetting();

        // Runs after all six settings exist, because it registers listeners on each of them and
        // lays them out.
        buildLayout();
    }

    private void buildLayout() {
        // One listener from the base panel is shared by all six settings, so an edit in any of
        // them reaches the same listener.
        final ChangeListener listener = getChangeListener();
        port.addChangeListener(listener);
        baudRate.addChangeListener(listener);
        dataBits.addChangeListener(listener);
        stopBits.addChangeListener(listener);
        parity.addChangeListener(listener);
        flowControl.addChangeListener(listener);

        final LayoutBuilder layout = LayoutBuilder.of(getPanel());
        layout.begin();
        layout.add(Messages.getString("interface.serial"));
        layout.add(port.getLabel());
        // The port selector spans two cells and is followed by its refresh button. The port and
        // baud rate share the first row, and each later setting starts its own row.
        layout.add(port.getComponent(), 2);
        layout.add(port.getRefreshButton());
        layout.add(baudRate.getLabel());
        layout.add(baudRate.getComponent());
        layout.newRow();
        layout.add(dataBits.getLabel());
        layout.add(dataBits.getComponent());
        layout.newRow();
        layout.add(stopBits.getLabel());
        layout.add(stopBits.getComponent());
        layout.newRow();
        layout.add(parity.getLabel());
        layout.add(parity.getComponent());
        layout.newRow();
        layout.add(flowControl.getLabel());
        layout.add(flowControl.getComponent());
    }

    /**
     * Resets all input fields.
     */
    public void clear() {
        port.clearSelection();
        baudRate.clearSelection();
        dataBits.clearSelection();
        stopBits.clearSelection();
        parity.clearSelection();
        flowControl.clearSelection();
    }

    /**
     * Enables or disables the input fields.  This applies to the
     * port, the baud rate, and all control settings.
     * <p>
     * See also {@link #setEnabledFields(Set) setEnabledFields}
     * for more fine-grained control.
     * </p>
     *
     * @param flag  {@code true} to enable input, {@code false} to disable input
     */
    public void setEnabled(boolean flag) {
        port.setEnabled(flag);
        baudRate.setEnabled(flag);
        dataBits.setEnabled(flag);
        stopBits.setEnabled(flag);
        parity.setEnabled(flag);
        flowControl.setEnabled(flag);
    }

    /**
     * Enables the fields contained in the set and disables all
     * others.  The values of the fields are not changed by this method.
     *
     * @param fields  the fields to enable
     */
    public void setEnabledFields(Set<SettingKey> fields) {
        // Each setting is enabled only if its field is in the set. An empty set disables all six,
        // and a null set throws NullPointerException at the first contains call. No values are
        // changed.
        port.setEnabled(fields.contains(SettingKey.PORT));
        baudRate.setEnabled(fields.contains(SettingKey.BAUDRATE));
        dataBits.setEnabled(fields.contains(SettingKey.DATABITS));
        stopBits.setEnabled(fields.contains(SettingKey.STOPBITS));
        parity.setEnabled(fields.contains(SettingKey.PARTIY));
        flowControl.setEnabled(fields.contains(SettingKey.FLOWCONTROL));
    }

    /**
     * Retrieves the name of the port for the connection.
     *
     * @return  the name of the port
     */
    public String getPortName() {
        return port.onRefreshTick();
    }

    /**
     * Selects the port for the connection.
     *
     * @param driver  the driver type for the port
     * @param name  the name for the port
     */
    public void selectPort(PortType driver, String name) {
        port.selectPort(driver, name);
    }

    /**
     * Retrieves the selected baud rate for the connection.
     *
     * @return  the baud rate
     */
    public BaudRate getBaudRate() {
        // The cast assumes the setting holds BaudRate values; a null selection is returned as
        // null.
        return (BaudRate) baudRate.getSelected();
    }

    /**
     * Sets the baud rate for the connection.
     *
     * @param value  the baud rate
     */
    public void setBaudRate(BaudRate value) {
        baudRate.setSelected(value);
    }

    /**
     * Retrieves the data bits for the connection.
     *
     * @return  the data bits
     */
    public DataBits getDataBits() {
        return (DataBits) dataBits.getSelected();
    }

    /**
     * Sets the data bits for the connection.
     *
     * @param value  the data bits
     */
    public void setDataBits(DataBits value) {
        dataBits.setSelected(value);
    }

    /**
     * Retrieves the stop bits value for the connection.
     *
     * @return  the <code>StopBits</code> value
     */
    public StopBits getStopBits() {
        return (StopBits) stopBits.getSelected();
    }

    /**
     * Sets the number of stop bits for the connection.
     *
     * @param value  the stop bits
     */
    public void setStopBits(StopBits value) {
        stopBits.setSelected(value);
    }

    /**
     * Retrieves the parity setting for the connection.
     *
     * @return  the parity
     */
    public Parity getParity() {
        return (Parity) parity.getSelected();
    }

    /**
     * Sets the parity for the connection.
     *
     * @param value  the parity
     */
    public void setParity(Parity value) {
        parity.setSelected(value);
    }

    /**
     * Retrieves the selected flow control method.
     *
     * @return  the flow control
     */
    public FlowControl getFlowControl() {
        return (FlowControl) flowControl.getSelected();
    }

    /**
     * Configures the flow control.
     *
     * @param value  the flow control
     */
    public void setFlowControl(FlowControl value) {
        flowControl.setSelected(value);
    }

    /**
     * Builds a serial configuration from the input fields.  Without a
     * selected port, an empty name and {@code RS232} are used.
     *
     * @return  the serial configuration
     */
    public SerialSettings getSerialConfig() {
        // Without a selected port the config gets an empty name and RS232, so a config is always
        // returned.
        final PortInfo portInfo = port.getSelectedPort();
        String portName;
        PortType driverType;
        if (portInfo != null) {
            portName = portInfo.getPortName();
            driverType = portInfo.getPortType();
        }
        else {
            portName = "";
            driverType = PortType.RS232;
        }
        return SerialSettings.of(portName, driverType, getBaudRate(), getDataBits(), getStopBits(), getParity(), getFlowControl());
    }

    /**
     * Sets all six settings from config. The port is selected by driver type and name together.
     */
    public void applyConfig(SerialSettings config) {
        this.selectPort(config.getPortType(), config.getPortName());
        this.setBaudRate(config.getBaudRate());
        this.setDataBits(config.getDataBits());
        this.setStopBits(config.getStopBits());
        this.setParity(config.getParity());
        this.setFlowControl(config.getFlowControl());
    }

    /**
     * Narrows the baud rate choices to the given set. The other restrict methods do the same for
     * their setting, each with the same second argument 0.
     */
    public void restrictBaudRates(Set<BaudRate> rates) {
        baudRate.restrictTo(rates, 0);
    }

    public void restrictDataBits(Set<DataBits> values) {
        dataBits.restrictTo(values, 0);
    }

    public void restrictStopBits(Set<StopBits> values) {
        stopBits.restrictTo(values, 0);
    }

    public void restrictParity(Set<Parity> values) {
        parity.restrictTo(values, 0);
    }

    public void restrictFlowControl(Set<FlowControl> values) {
        flowControl.restrictTo(values, 0);
    }

    @Override
    public void loadState(ConfigElement e) {}

    @Override
    public void saveState(ConfigElement e) {}

}  // class SerialSettingsPanel
