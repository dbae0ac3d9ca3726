/*
 * Serial connection preset for an Intellibox on USB. It opens at 115200 baud with no flow control,
 * hands the port and baud-rate settings to the superclass, turns on switch acknowledgement, and
 * reports the INTELLIBOX_USB interface type.
 */
package nl.gallafen.train.connection;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.model.ControlHandler;

public class IntelliBoxUsbConnection extends SerialConnection {

	public IntelliBoxUsbConnection(ControlHandler sink) {
		super(sink, PortSettings.of(BaudRate.BAUD_115200, FlowControl.NONE), PortSetting.PORT, PortSetting.BAUDRATE);
		// Switch commands on this connection are always acknowledged.
		setAcknowledgeSwitches(true);
	}

	/*
	 * Object.
	 */

	@Override
	public InterfaceType getInterfaceType() {
		return InterfaceType.INTELLIBOX_USB;
	}
}
