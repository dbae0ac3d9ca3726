package nl.gallafen.train.control.dtc;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.SerialConnection;
import nl.gallafen.train.control.motor.MotorSettings;
import nl.gallafen.train.model.ControlHandler;

/**
 * Serial connection to the DTC turntable controller, which runs a {@link DtcSession}. It keeps the
 * motor settings and the polarity offset the layout file and the interface editor read and write;
 * a negative offset switches automatic polarity off.
 */
public class DtcDevice extends SerialConnection
{
	private volatile int polarityOffset = -1;
	private volatile MotorSettings settings = MotorSettings.DEFAULT;

	public DtcDevice(final ControlHandler handler)
	{
		super(handler, PortSettings.of(BaudRate.BAUD_19200, FlowControl.NONE),
			PortSetting.PORT, PortSetting.BAUDRATE);
	}

	public InterfaceType getInterfaceType()
	{
		return InterfaceType.DTC;
	}

	/** The offset is read when the session is created; a change counts from the next connect. */
	@Override
	protected Request createSession(final Connection connection)
	{
		return new DtcSession(getLayout(), getContext(), connection, polarityOffset);
	}

	public int getPolarityOffset()
	{
		return polarityOffset;
	}

	public void setPolarityOffset(final int value)
	{
		this.polarityOffset = value;
	}

	public MotorSettings getSettings()
	{
		return settings;
	}

	public void setSettings(final MotorSettings value)
	{
		this.settings = value;
	}
}
