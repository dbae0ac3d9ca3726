package nl.gallafen.serial.serialio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.DataBits;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.OpenPort;
import nl.gallafen.serial.Parity;
import nl.gallafen.serial.StopBits;
import Serialio.SerialConfig;
import Serialio.SerialPort;

/**
 * A serial port opened through SerialIO. The library keeps data bits as an offset from 5 and stop
 * bits as an offset from 1; its handshake value has bit 0x01 for Xon/Xoff (0x40 in, 0x80 out) and
 * bit 0x02 for RTS/CTS (0x10 in, 0x20 out).
 */
class SerialIoPort implements OpenPort
{
	private final SerialPort port;
	private final OutputStream output;

	SerialIoPort(SerialPort port)
	{
		this.port = port;
		this.output = new SerialIoOutputStream(port);
	}

	private SerialConfig getConfig()
	{
		return port.getConfig();
	}

	public String getPortName()
	{
		return port.getName();
	}

	public BaudRate getBaudRate()
	{
		return BaudRate.fromValue(getConfig().getBitRateNumber());
	}

	public DataBits getDataBits()
	{
		return DataBits.fromValue(5 + getConfig().getDataBits());
	}

	public StopBits getStopBits()
	{
		return StopBits.fromValue(1 + getConfig().getStopBits());
	}

	public Parity getParity()
	{
		return Parity.fromValue(getConfig().getParity());
	}

	public FlowControl getFlowControl()
	{
		int handshake = getConfig().getHandshake();
		if ((handshake & 0x01) != 0)
		{
			boolean in = (handshake & 0x40) != 0;
			boolean out = (handshake & 0x80) != 0;
			return in == out ? FlowControl.XON_XOFF : in ? FlowControl.XON_XOFF_IN : FlowControl.XON_XOFF_OUT;
		}
		if ((handshake & 0x02) != 0)
		{
			boolean in = (handshake & 0x10) != 0;
			boolean out = (handshake & 0x20) != 0;
			return in == out ? FlowControl.RTS_CTS : in ? FlowControl.RTS_CTS_IN : FlowControl.RTS_CTS_OUT;
		}
		return FlowControl.NONE;
	}

	/**
	 * A rate the library knows is stored as its index, any other as the rate itself. The library
	 * has no code for 1.5 stop bits, which is set as 2. A failure of the port to take the settings
	 * is thrown as an UncheckedIOException.
	 */
	public void configure(BaudRate baudRate, DataBits dataBits, StopBits stopBits, Parity parity, FlowControl flowControl)
	{
		SerialConfig config = getConfig();
		int index = config.getBitRateIndex(baudRate.getCode());
		config.setBitRate(index == -1 ? baudRate.getCode() : index);
		config.setDataBits(dataBits.getCode() - 5);
		config.setStopBits(Math.min(stopBits.getCode() - 1, 1));
		config.setParity(parity.getCode());
		config.setHandshake(toHandshake(flowControl));
		try
		{
			port.configure();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	static int toHandshake(FlowControl flowControl)
	{
		int handshake = 0;
		if (flowControl.usesRtsCts())
		{
			handshake = 0x02;
			handshake |= flowControl.usesRtsCtsIn() ? 0x10 : 0;
			handshake |= flowControl.usesRtsCtsOut() ? 0x20 : 0;
		}
		else if (flowControl.usesXonXoff())
		{
			handshake = 0x01;
			handshake |= flowControl.usesXonXoffIn() ? 0x40 : 0;
			handshake |= flowControl.usesXonXoffOut() ? 0x80 : 0;
		}
		return handshake;
	}

	public void close() throws IOException
	{
		port.close();
	}

	public OutputStream getOutputStream()
	{
		return output;
	}

	public InputStream getInputStream() throws IOException
	{
		if (!port.isOpen())
		{
			throw new IOException("Serial port not open: " + port.getName());
		}
		return new SerialIoInputStream(port);
	}

	/**
	 * Waits until the library has sent everything written so far.
	 */
	public void flush() throws IOException
	{
		port.txDrain();
	}

	public boolean isCtsAsserted() throws IOException
	{
		return port.sigCTS();
	}
}
