package nl.gallafen.serial.ftdi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import nl.gallafen.ftdi.usb.Device;
import nl.gallafen.ftdi.usb.DeviceInputStream;
import nl.gallafen.ftdi.usb.FtdiOutputStream;
import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.DataBits;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.OpenPort;
import nl.gallafen.serial.Parity;
import nl.gallafen.serial.StopBits;

/**
 * An FTDI device opened as a serial port. The driver cannot be asked for its line settings, so
 * the port reports those last given to configure, starting from the driver's default 9600 baud,
 * 8 data bits, 1 stop bit, no parity and no flow control.
 */
class FtdiPort implements OpenPort
{
	/** Bit of the modem status that is set while CTS is asserted. */
	private static final int CTS = 0x10;

	private final String portName;
	private final Device device;
	private final OutputStream output;
	private BaudRate baudRate = BaudRate.BAUD_9600;
	private DataBits dataBits = DataBits.EIGHT_BITS;
	private StopBits stopBits = StopBits.ONE_BIT;
	private Parity parity = Parity.NONE;
	private FlowControl flowControl = FlowControl.NONE;

	FtdiPort(String portName, Device device)
	{
		this.portName = portName;
		this.device = device;
		this.output = new FtdiOutputStream(device);
	}

	public String getPortName()
	{
		return portName;
	}

	public synchronized BaudRate getBaudRate()
	{
		return baudRate;
	}

	public synchronized DataBits getDataBits()
	{
		return dataBits;
	}

	public synchronized StopBits getStopBits()
	{
		return stopBits;
	}

	public synchronized Parity getParity()
	{
		return parity;
	}

	public synchronized FlowControl getFlowControl()
	{
		return flowControl;
	}

	public synchronized void configure(BaudRate baudRate, DataBits dataBits, StopBits stopBits, Parity parity, FlowControl flowControl)
	{
		device.setBaudRate(nl.gallafen.communication.serial.BaudRate.fromBaud(baudRate.getCode()));
		device.setDataCharacteristics(nl.gallafen.communication.serial.DataBits.fromValue(dataBits.getCode()),
				nl.gallafen.communication.serial.StopBits.fromValue(stopBits.getCode()),
				nl.gallafen.communication.serial.Parity.fromCode(parity.getCode()));
		device.setFlowControl(toDriverFlow(flowControl));
		this.baudRate = baudRate;
		this.dataBits = dataBits;
		this.stopBits = stopBits;
		this.parity = parity;
		this.flowControl = flowControl;
	}

	/**
	 * The driver's flow control codes are flags: 1 and 2 for RTS/CTS in and out, 4 and 8 for
	 * Xon/Xoff in and out.
	 */
	static nl.gallafen.communication.serial.FlowControl toDriverFlow(FlowControl flowControl)
	{
		int code = 0;
		code |= flowControl.usesRtsCtsIn() ? 1 : 0;
		code |= flowControl.usesRtsCtsOut() ? 2 : 0;
		code |= flowControl.usesXonXoffIn() ? 4 : 0;
		code |= flowControl.usesXonXoffOut() ? 8 : 0;
		return nl.gallafen.communication.serial.FlowControl.fromCode(code);
	}

	public void close() throws IOException
	{
		device.close();
	}

	public OutputStream getOutputStream()
	{
		return output;
	}

	public InputStream getInputStream() throws IOException
	{
		return new DeviceInputStream(device);
	}

	public void flush() throws IOException
	{
		output.flush();
	}

	public boolean isCtsAsserted() throws IOException
	{
		return (device.getModemStatus().getValue() & CTS) != 0;
	}
}
