package nl.gallafen.train.control.ucon;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.SerialConnection;
import nl.gallafen.train.measure.Scale;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.model.Layout;

/**
 * Serial connection to a feedback interface: the subclass names its type and scale and builds the
 * request that runs on the connection, reporting to the layout and this connection's listener.
 */
public abstract class FeedbackInterface extends SerialConnection
{
	protected FeedbackInterface(final ControlHandler handler)
	{
		super(handler, PortSettings.of(BaudRate.BAUD_9600, FlowControl.RTS_CTS),
			PortSetting.PORT, PortSetting.BAUDRATE, PortSetting.FLOWCONTROL);
	}

	public abstract InterfaceType getControlType();

	public abstract Scale getProtocol();

	protected abstract Request createRequest(Connection socket);

	public InterfaceType getInterfaceType()
	{
		return getControlType();
	}

	@Override
	public Scale getScale()
	{
		return getProtocol();
	}

	@Override
	protected Request createSession(final Connection connection)
	{
		return createRequest(connection);
	}

	/**
	 * The layout the feedback states are reported to.
	 */
	protected Layout getSink()
	{
		return getLayout();
	}

	protected ConnectionListener getConnectionListener()
	{
		return getContext();
	}
}
