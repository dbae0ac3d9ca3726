package nl.gallafen.train.control.bluecher;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.SerialConnection;
import nl.gallafen.train.model.ControlHandler;

/**
 * Serial connection to the Bl\u00fccher GBM16XN occupancy detector, which runs a GBM16XN session.
 */
public class Gbm16xnFeedback extends SerialConnection
{
	public Gbm16xnFeedback(final ControlHandler handler)
	{
		super(handler, PortSettings.of(BaudRate.BAUD_115200, FlowControl.NONE),
			PortSetting.PORT, PortSetting.BAUDRATE);
	}

	public InterfaceType getInterfaceType()
	{
		return InterfaceType.BL_GBM16XN;
	}

	@Override
	protected Request createSession(final Connection connection)
	{
		return new Gbm16xnSession(getLayout(), getContext(), connection);
	}
}
