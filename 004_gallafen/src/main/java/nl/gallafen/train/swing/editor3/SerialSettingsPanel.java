/*
 * Form for the settings of a serial port: a port selector with a refresh button, then baud rate,
 * data bits, stop bits, parity and flow control selectors. getPortSettings bundles the current
 * selections into one PortSettings value and setPortSettings spreads one back over the selectors.
 * setEnabledSettings chooses which selectors can be edited without changing their values.
 */
package nl.gallafen.train.swing.editor3;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.DataBits;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.Parity;
import nl.gallafen.serial.PortIdentifier;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.serial.PortType;
import nl.gallafen.serial.StopBits;
import nl.gallafen.swing.BaseController;
import nl.gallafen.swing.UserInterface;
import nl.gallafen.train.swing.serial.BaudRateSelector;
import nl.gallafen.train.swing.serial.DataBitsSelector;
import nl.gallafen.train.swing.serial.FlowControlSelector;
import nl.gallafen.train.swing.serial.ParitySelector;
import nl.gallafen.train.swing.serial.SerialPortSelector;
import nl.gallafen.train.swing.serial.StopBitsSelector;

public final class SerialSettingsPanel extends BaseController {

	/**
	 * Returned by getComponent and filled by buildLayout in the constructor.
	 */
	private final JPanel panel = new JPanel();
	
	private final SerialPortSelector portSelector = new SerialPortSelector(true);
	private final BaudRateSelector baudRateSelector = new BaudRateSelector();
	private final DataBitsSelector dataBitsSelector = new DataBitsSelector();
	private final StopBitsSelector stopBitsSelector = new StopBitsSelector();
	private final ParitySelector paritySelector = new ParitySelector();
	private final FlowControlSelector flowControlSelector = new FlowControlSelector();
	
	public SerialSettingsPanel(UserInterface mainUi) {
		super(mainUi);
		buildLayout();
	}
	
	@Override
	public JComponent getComponent() {
		return this.panel;
	}
	
	private void buildLayout() {
		// Right-aligned labels, a 4dlu gap, the fields, another gap, and a last column that grows;
		// only the port row uses that last column, for its refresh button.
		FormLayout layout = new FormLayout(
				"right:default, 4dlu, left:default, 4dlu, left:default:grow"
		);
		
		DefaultFormBuilder builder = new DefaultFormBuilder(layout, panel);
		builder.setDefaultDialogBorder();
		
		builder.append(this.portSelector.getLabel());
		builder.append(this.portSelector.getField());
		builder.append(this.portSelector.getRefreshButton());

		builder.append(this.baudRateSelector.getLabel());
		builder.append(this.baudRateSelector.getField());
		builder.nextLine();
		
		builder.append(this.dataBitsSelector.getLabel());
		builder.append(this.dataBitsSelector.getField());
		builder.nextLine();
		
		builder.append(this.stopBitsSelector.getLabel());
		builder.append(this.stopBitsSelector.getField());
		builder.nextLine();
		
		builder.append(this.paritySelector.getLabel());
		builder.append(this.paritySelector.getField());
		builder.nextLine();
		
		builder.append(this.flowControlSelector.getLabel());
		builder.append(this.flowControlSelector.getField());		
	}
	
	/**
	 * Enables the settings in the set and disables the others; disabled settings still keep and
	 * report their values.
	 */
	public void setEnabledSettings(Set<PortSetting> settings) {
		this.portSelector.setEnabled(settings.contains(PortSetting.PORT));
		this.baudRateSelector.setEnabled(settings.contains(PortSetting.BAUDRATE));
		this.dataBitsSelector.setEnabled(settings.contains(PortSetting.DATABITS));
		this.stopBitsSelector.setEnabled(settings.contains(PortSetting.STOPBITS));
		this.paritySelector.setEnabled(settings.contains(PortSetting.PARTIY));
		this.flowControlSelector.setEnabled(settings.contains(PortSetting.FLOWCONTROL));
	}
	
	public String getPortName() {
		return this.portSelector.getSelectedName();
	}
	
	public void setPort(String identifier, PortType type) {
		this.portSelector.setSelection(identifier, type);
	}

	public BaudRate getBaudRate() {
		// The selectors return plain objects, so each getter casts to its setting type; a value of
		// another type fails with ClassCastException.
		return (BaudRate) this.baudRateSelector.getValue();
	}
	
	public void setBaudRate(BaudRate rate) {
		this.baudRateSelector.setValue(rate);
	}
	
	public DataBits getDataBits() {
		return (DataBits) this.dataBitsSelector.getValue();
	}
	
	public void setDataBits(DataBits rate) {
		this.dataBitsSelector.setValue(rate);
	}
	
	public StopBits getStopBits() {
		return (StopBits) this.stopBitsSelector.getValue();
	}
	
	public void setStopBits(StopBits rate) {
		this.stopBitsSelector.setValue(rate);
	}
	
	public Parity getParity() {
		return (Parity) this.paritySelector.getValue();
	}
	
	public void setParity(Parity rate) {
		this.paritySelector.setValue(rate);
	}
	
	public FlowControl getFlowControl() {
		return (FlowControl) this.flowControlSelector.getValue();
	}
	
	public void setFlowControl(FlowControl rate) {
		this.flowControlSelector.setValue(rate);
	}
	
	public PortSettings getPortSettings() {
		// With no port selected the name is empty and the type RS232, so PortSettings.of always
		// gets a non-null name and type.
		PortIdentifier portId = this.portSelector.getSelectedPort();
		String port = "";
		PortType type = PortType.RS232;
		if (portId != null) {
			port = portId.getSystemName();
			type = portId.getType();
		} 
		return PortSettings.of(
				port,
				type,
				getBaudRate(),
				getDataBits(),
				getStopBits(),
				getParity(),
				getFlowControl()
			);
	}

	/**
	 * settings must not be null; the port is set first, then each remaining selector in form
	 * order.
	 */
	public void setPortSettings(PortSettings settings) {
		setPort(settings.getPortName(), settings.getType());
		setBaudRate(settings.getBaudRate());
		setDataBits(settings.getDataBits());
		setStopBits(settings.getStopBits());
		setParity(settings.getParity());
		setFlowControl(settings.getFlowControl());		
	}
}
