package nl.gallafen.train.control.ucon;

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
 * Connection to the \u03bcCon-Manager, which runs a {@link UconSession} on the booster manager's
 * messages. It keeps the channel interval the layout file and the interface editor read and
 * write: the time in milliseconds between two reads of the booster diagnostics.
 */
public class UconManager extends SerialConnection
{
	/**
	 * The diagnostics are read twice a second, as the layout file reads an interface without one.
	 */
	public static final int DEFAULT_CHANNEL_INTERVAL = 500;

	/** Read only in createSession, so a change counts from the next connect. */
	private volatile int channelInterval = DEFAULT_CHANNEL_INTERVAL;

	public UconManager(final ControlHandler handler)
	{
		// The same port settings as the \u03bcCon-S88-Master.
		super(handler, PortSettings.of(BaudRate.BAUD_9600, FlowControl.RTS_CTS),
			PortSetting.PORT, PortSetting.BAUDRATE, PortSetting.FLOWCONTROL);
	}

	public InterfaceType getInterfaceType()
	{
		return InterfaceType.UCON_MANAGER;
	}

	@Override
	protected Request createSession(final Connection connection)
	{
		return new UconSession(getLayout(), getContext(), connection, channelInterval);
	}

	public int getChannelInterval()
	{
		return channelInterval;
	}

	public void setChannelInterval(final int value)
	{
		this.channelInterval = value;
	}
}
