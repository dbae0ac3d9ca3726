package nl.gallafen.serial.serialio;

import java.io.IOException;
import java.util.List;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.serial.AbstractPortManager;
import nl.gallafen.serial.OpenPort;
import nl.gallafen.serial.PortType;
import nl.gallafen.serial.SimplePortIdentifier;
import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

/**
 * Port manager on the SerialIO library. It lists the local serial ports and opens them as RS232
 * ports.
 */
public class SerialIoPortManager extends AbstractPortManager
{
	public SerialIoPortManager()
	{
		super(PortType.RS232);
	}

	public List getPortIdentifiers()
	{
		ImmutableList portIds = ImmutableList.empty();
		for (String name : SerialPortLocal.getPortList())
		{
			portIds = portIds.append(new SimplePortIdentifier(name, PortType.RS232));
		}
		return portIds;
	}

	/**
	 * The port is opened with the library's default settings; configure on the result applies the
	 * real ones. The last argument is the receive and transmit timeout in milliseconds.
	 */
	public OpenPort openPort(String portName, PortType type, String interfaceName, int timeout) throws IOException
	{
		SerialPortLocal port = new SerialPortLocal(new SerialConfig(portName));
		try
		{
			port.configure();
		}
		catch (IOException e)
		{
			port.close();
			throw e;
		}
		port.setTimeoutRx(timeout);
		port.setTimeoutTx(timeout);
		return new SerialIoPort(port);
	}
}
