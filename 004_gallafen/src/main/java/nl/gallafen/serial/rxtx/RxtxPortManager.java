package nl.gallafen.serial.rxtx;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.serial.AbstractPortManager;
import nl.gallafen.serial.OpenPort;
import nl.gallafen.serial.PortType;
import nl.gallafen.serial.SimplePortIdentifier;

/**
 * Port manager on the RXTX library (package gnu.io). It lists the serial ports RXTX finds and
 * opens them as RS232 ports.
 */
public class RxtxPortManager extends AbstractPortManager
{
	/**
	 * Milliseconds that open waits for another owner to give up the port.
	 */
	private static final int OPEN_WAIT = 2000;

	public RxtxPortManager()
	{
		super(PortType.RS232);
	}

	/**
	 * Parallel ports that RXTX also reports are left out.
	 */
	public List getPortIdentifiers()
	{
		ImmutableList portIds = ImmutableList.empty();
		Enumeration ports = CommPortIdentifier.getPortIdentifiers();
		while (ports.hasMoreElements())
		{
			CommPortIdentifier portId = (CommPortIdentifier) ports.nextElement();
			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL)
			{
				portIds = portIds.append(new SimplePortIdentifier(portId.getName(), PortType.RS232));
			}
		}
		return portIds;
	}

	/**
	 * The interface name is given to RXTX as the owner of the port. The last argument is the
	 * receive timeout in milliseconds; 0 or less leaves reads blocking.
	 */
	public OpenPort openPort(String portName, PortType type, String interfaceName, int timeout) throws IOException
	{
		CommPort port;
		try
		{
			port = CommPortIdentifier.getPortIdentifier(portName).open(interfaceName, OPEN_WAIT);
		}
		catch (NoSuchPortException e)
		{
			throw new FileNotFoundException("No such serial port: " + portName);
		}
		catch (PortInUseException e)
		{
			throw new IOException("Serial port " + portName + " is in use by " + e.currentOwner);
		}

		if (!(port instanceof SerialPort))
		{
			port.close();
			throw new IOException("Not a serial port: " + portName);
		}
		return new RxtxPort((SerialPort) port, timeout);
	}
}
