package nl.gallafen.train.control2;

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
 * Serial connection to the HSI-88 feedback interface, which runs an HSI-88 session.
 */
public class Hsi88Controller extends SerialConnection
{
	/**
	 * The S88 module counts of the three chains, handed to each new session; without them the
	 * session puts all modules on the left chain.
	 */
	private volatile FeedbackCount feedback;

	public Hsi88Controller(final ControlHandler handler)
	{
		super(handler, PortSettings.of(BaudRate.BAUD_9600, FlowControl.RTS_CTS),
			PortSetting.PORT, PortSetting.BAUDRATE, PortSetting.FLOWCONTROL);
	}

	public InterfaceType getInterfaceType()
	{
		return InterfaceType.HSI88;
	}

	public FeedbackCount getS88Modules()
	{
		return feedback;
	}

	public void setFeedback(final FeedbackCount count)
	{
		this.feedback = count;
	}

	@Override
	protected Request createSession(final Connection connection)
	{
		return new Hsi88Driver(getLayout(), getContext(), connection, getS88Modules());
	}
}
