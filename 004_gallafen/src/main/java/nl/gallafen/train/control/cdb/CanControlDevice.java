package nl.gallafen.train.control.cdb;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.can.CommandStation;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.SerialConnection;
import nl.gallafen.train.model.ControlHandler;

/**
 * The CAN-Control-Schnitte of the CAN-digital-bahn, which passes the 13-byte CAN frames of the
 * M\u00e4rklin bus over its serial port, so it runs the CAN command station session.
 */
public class CanControlDevice extends SerialConnection
{
	/**
	 * Channels are read every second.
	 */
	public static final int DEFAULT_CHANNEL_INTERVAL = 1000;

	/**
	 * These settings are volatile so any thread can change them. They are read only in
	 * createSession, so a change affects only sessions created later.
	 */
	private volatile int channelInterval = DEFAULT_CHANNEL_INTERVAL;
	private volatile int longAddressOffset;
	private volatile int mfxCounter;

	public CanControlDevice(final ControlHandler handler)
	{
		// The interface runs at 500000 baud without flow control; port and baud rate can be
		// changed.
		super(handler, PortSettings.of(BaudRate.fromValue(500000), FlowControl.NONE),
			PortSetting.PORT, PortSetting.BAUDRATE);
	}

	@Override
	public InterfaceType getInterfaceType()
	{
		return InterfaceType.CDB_CC;
	}

	/**
	 * Feedback comes in as CAN events, so it is not polled; the interface keeps no locomotive
	 * file to read.
	 */
	protected CommandStation createStation(final Connection connection)
	{
		return new CommandStation(getLayout(), getContext(), connection, getChannelInterval(),
			getLongAddressOffset(), 0, 0, false);
	}

	@Override
	protected Request createSession(final Connection connection)
	{
		return createStation(connection);
	}

	public int getChannelInterval()
	{
		return channelInterval;
	}

	public void setChannelInterval(final int value)
	{
		this.channelInterval = value;
	}

	public int getLongAddressOffset()
	{
		return longAddressOffset;
	}

	public void setLongAddressOffset(final int value)
	{
		this.longAddressOffset = value;
	}

	/**
	 * The mfx counter kept in the layout file.
	 */
	public int getMfxCounter()
	{
		return mfxCounter;
	}

	public void setMfxCounter(final int value)
	{
		this.mfxCounter = value;
	}
}
