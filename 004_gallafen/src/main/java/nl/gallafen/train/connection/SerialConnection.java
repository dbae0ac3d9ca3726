package nl.gallafen.train.connection;

import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.loconet.LocoNetBaseConnection;
import nl.gallafen.train.model.ControlHandler;

/**
 * LocoNet over a serial port; settings are read when a session is created, as in
 * LocoNetIpConnection.
 */
public abstract class SerialConnection extends nl.gallafen.train.control.SerialConnection implements LocoNetBaseConnection {

	private volatile boolean requestEcho = true;
	private volatile boolean newFunctions = false;
	private volatile boolean acknowledgeSwitches = false;
	private volatile AddressRange reportAddresses = AddressRange.EMPTY;

	protected SerialConnection(ControlHandler sink, PortSettings config, PortSetting... settings) {
		super(sink, config, settings);
	}

	@Override
	protected Request createSession(Connection connection) {
		return new LocoNetSession(getLayout(), getContext(), connection, isRequestEcho(), getReportAddresses(), isAcknowledgeSwitches(), isNewFunctions());
	}

	/*
	 * Properties.
	 */

	public boolean isRequestEcho() {
		return requestEcho;
	}

	public void setRequestEcho(boolean value) {
		requestEcho = value;
	}

	public boolean isNewFunctions() {
		return newFunctions;
	}

	public void setNewFunctions(boolean value) {
		newFunctions = value;
	}

	public boolean isAcknowledgeSwitches() {
		return acknowledgeSwitches;
	}

	public void setAcknowledgeSwitches(boolean value) {
		acknowledgeSwitches = value;
	}

	public AddressRange getReportAddresses() {
		return reportAddresses;
	}

	public void setReportAddresses(AddressRange value) {
		reportAddresses = value;
	}
}
