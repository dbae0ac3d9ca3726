/*
 * Defines a serial station type that fixes the port at 9600 baud, two stop bits, no parity and
 * RTS/CTS flow control, and lists port, baud rate and flow control as its settings. For each
 * connection it builds a VersionInfoCommunicator as its request.
 */
package nl.gallafen.train.control.intellibox;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.Parity;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.serial.StopBits;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.protocol.Protocol;

public class IntelliboxStation extends ProtocolInterface {

	public IntelliboxStation( final ControlHandler model) {

		super( model, PortSettings.of(
				BaudRate.BAUD_9600, StopBits.TWO_BITS, Parity.NONE, FlowControl.RTS_CTS),
				PortSetting.PORT, PortSetting.BAUDRATE, PortSetting.FLOWCONTROL);
	}

	public InterfaceType getInterfaceType() {

		return InterfaceType.INTELLIBOX;
	}

	/**
	 * Extended mode is passed as the communicator's intelligentMode flag, which gives it eight
	 * extra functions, matching the 17 DCC functions reported below (9 plus 8).
	 */
	protected VersionInfoCommunicator createCommunicator( final Connection socket) {

		return new VersionInfoCommunicator( getLayout(), getContext(), socket, getEventInterval(),
				isExtended());
	}

	@Override
	public int functionCount( final DecoderSpec spec) {

		// DCC gets 17 functions in extended mode and 9 otherwise; every other protocol gets 5.
		if (spec.getProtocol() == Protocol.DCC) {

			return isExtended() ? 17 : 9;
		}

		return 5;
	}

	@Override
	protected Request createRequest( Connection socket) {
		// Each connection gets a fresh communicator.
		return createCommunicator( socket);
	}

}
