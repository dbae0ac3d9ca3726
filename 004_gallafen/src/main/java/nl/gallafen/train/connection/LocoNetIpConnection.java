/*
 * Socket-based LocoNet connection whose options (echo requests, new-style functions, switch
 * acknowledgement and the reporting address range) are held in volatile fields. createSession
 * reads these options once, through createMonitor, when it builds a LocoNetSession. A change to an
 * option therefore only reaches sessions created after it. The class also answers the slot policy
 * for a decoder spec and accepts every control type.
 */
package nl.gallafen.train.connection;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.SocketConnection;
import nl.gallafen.train.control.loconet.LocoNetBaseConnection;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.decoder.MotorolaDecoder;
import nl.gallafen.train.model.protocol.Protocol;

public class LocoNetIpConnection extends SocketConnection implements SlotPolicy, LocoNetBaseConnection {

	public static final int DEFAULT_TIMEOUT = 2000;
	public static final int DEFAULT_PORT_TIMEOUT = 2000;

	/*
	 * Object.
	 */

	private volatile boolean requestEcho = true;
	private volatile boolean newFunctions = false;
	private volatile boolean acknowledgeSwitches = false;

	/**
	 * Starts as EMPTY rather than null, so a session created before any setter call still receives
	 * a range.
	 */
	private volatile AddressRange reportAddresses = AddressRange.EMPTY;

	public LocoNetIpConnection(ControlHandler sink) {
		super(sink, 128, 1024, DEFAULT_PORT_TIMEOUT, null);
	}

	/*
	 * Object.
	 */

	public InterfaceType getInterfaceType() {
		return InterfaceType.LOCONET_IP;
	}

	@Override
	public int slotsFor(DecoderSpec spec) {
		// Protocols with extended speed get 0x4000 when new functions are on and 29 when they are
		// off; all other protocols get 5. The flag is read on each call, so toggling it changes
		// later answers at once.
		return spec.getProtocol().hasExtendedSpeed() ? (isNewFunctions() ? 0x4000 : 29) : 5;
	}

	@Override
	public int priorityFor(DecoderSpec spec) {
		// mfx decoders and the generic Motorola decoder use 14; other specs give their own speed
		// steps.
		return spec.getProtocol() == Protocol.MFX || spec == MotorolaDecoder.DEFAULT ? 14 : spec.getSpeedSteps();
	}

	protected LocoNetSession createMonitor(Connection connection) {
		// The options are read at this moment and passed by value (the range object is immutable),
		// so setters called later do not change what this call handed to the session.
		return new LocoNetSession(getLayout(), getContext(), connection, isRequestEcho(), getReportAddresses(), isAcknowledgeSwitches(), isNewFunctions());
	}

	public boolean accepts(ControlType type) {
		return true;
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

	@Override
	protected Request createSession(Connection connection) {
		return createMonitor(connection);
	}
}
