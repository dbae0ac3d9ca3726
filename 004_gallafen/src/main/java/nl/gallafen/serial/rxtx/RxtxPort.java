package nl.gallafen.serial.rxtx;

import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.DataBits;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.OpenPort;
import nl.gallafen.serial.Parity;
import nl.gallafen.serial.StopBits;

/**
 * A serial port opened through RXTX. The codes of data bits, stop bits and parity are the values
 * RXTX uses; flow control is translated to and from the RXTX flag bits.
 */
class RxtxPort implements OpenPort
{
	private final SerialPort port;
	private final InputStream input;
	private final OutputStream output;

	RxtxPort(SerialPort port, int timeout) throws IOException
	{
		this.port = port;
		try
		{
			if (timeout > 0)
			{
				port.enableReceiveTimeout(timeout);
			}
			input = port.getInputStream();
			output = port.getOutputStream();
		}
		catch (UnsupportedCommOperationException e)
		{
			port.close();
			throw new IOException("Receive timeout not supported on " + port.getName(), e);
		}
		catch (IOException e)
		{
			port.close();
			throw e;
		}
	}

	public String getPortName()
	{
		return port.getName();
	}

	public BaudRate getBaudRate()
	{
		return BaudRate.fromValue(port.getBaudRate());
	}

	public DataBits getDataBits()
	{
		return DataBits.fromValue(port.getDataBits());
	}

	public StopBits getStopBits()
	{
		return StopBits.fromValue(port.getStopBits());
	}

	public Parity getParity()
	{
		return Parity.fromValue(port.getParity());
	}

	public FlowControl getFlowControl()
	{
		return toFlowControl(port.getFlowControlMode());
	}

	/**
	 * Settings the driver refuses are reported as an IllegalArgumentException.
	 */
	public void configure(BaudRate baudRate, DataBits dataBits, StopBits stopBits, Parity parity, FlowControl flowControl)
	{
		try
		{
			port.setSerialPortParams(baudRate.getCode(), dataBits.getCode(), stopBits.getCode(), parity.getCode());
			port.setFlowControlMode(toFlowMode(flowControl));
		}
		catch (UnsupportedCommOperationException e)
		{
			throw new IllegalArgumentException("Unsupported settings for " + port.getName() + ": " + e.getMessage(), e);
		}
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
		return input;
	}

	public void flush() throws IOException
	{
		output.flush();
	}

	public boolean isCtsAsserted() throws IOException
	{
		return port.isCTS();
	}

	static int toFlowMode(FlowControl flowControl)
	{
		int mode = SerialPort.FLOWCONTROL_NONE;
		if (flowControl.usesRtsCtsIn())
		{
			mode |= SerialPort.FLOWCONTROL_RTSCTS_IN;
		}
		if (flowControl.usesRtsCtsOut())
		{
			mode |= SerialPort.FLOWCONTROL_RTSCTS_OUT;
		}
		if (flowControl.usesXonXoffIn())
		{
			mode |= SerialPort.FLOWCONTROL_XONXOFF_IN;
		}
		if (flowControl.usesXonXoffOut())
		{
			mode |= SerialPort.FLOWCONTROL_XONXOFF_OUT;
		}
		return mode;
	}

	/**
	 * RTS/CTS wins when the driver reports both kinds.
	 */
	static FlowControl toFlowControl(int mode)
	{
		boolean rtsIn = (mode & SerialPort.FLOWCONTROL_RTSCTS_IN) != 0;
		boolean rtsOut = (mode & SerialPort.FLOWCONTROL_RTSCTS_OUT) != 0;
		boolean xonIn = (mode & SerialPort.FLOWCONTROL_XONXOFF_IN) != 0;
		boolean xonOut = (mode & SerialPort.FLOWCONTROL_XONXOFF_OUT) != 0;
		if (rtsIn || rtsOut)
		{
			return rtsIn && rtsOut ? FlowControl.RTS_CTS : rtsIn ? FlowControl.RTS_CTS_IN : FlowControl.RTS_CTS_OUT;
		}
		if (xonIn || xonOut)
		{
			return xonIn && xonOut ? FlowControl.XON_XOFF : xonIn ? FlowControl.XON_XOFF_IN : FlowControl.XON_XOFF_OUT;
		}
		return FlowControl.NONE;
	}
}
