package nl.gallafen.serial.ftdi;

import java.io.IOException;
import java.util.List;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.ftdi.usb.Device;
import nl.gallafen.ftdi.usb.DeviceInfo;
import nl.gallafen.serial.AbstractPortManager;
import nl.gallafen.serial.OpenPort;
import nl.gallafen.serial.PortType;
import nl.gallafen.serial.SimplePortIdentifier;

/**
 * Port manager on the FTDI direct driver. A port is named by the serial number of its FTDI device.
 */
public class FtdiPortManager extends AbstractPortManager
{
	public FtdiPortManager()
	{
		super(PortType.FTDI);
	}

	/**
	 * Devices without a serial number, such as those already opened elsewhere, are left out.
	 */
	public List getPortIdentifiers()
	{
		ImmutableList portIds = ImmutableList.empty();
		for (DeviceInfo info : Device.listDevices())
		{
			String serialNumber = info.getSerialNumber();
			if (serialNumber != null && serialNumber.length() > 0)
			{
				portIds = portIds.append(new SimplePortIdentifier(serialNumber, PortType.FTDI));
			}
		}
		return portIds;
	}

	/**
	 * The last argument is the read and write timeout in milliseconds; 0 or less keeps the
	 * driver's default.
	 */
	public OpenPort openPort(String portName, PortType type, String interfaceName, int timeout) throws IOException
	{
		Device device = Device.openBySerial(portName, findDescription(portName));
		boolean configured = false;
		try
		{
			if (timeout > 0)
			{
				device.setTimeouts(timeout, timeout);
			}
			configured = true;
		}
		finally
		{
			if (!configured)
			{
				device.close();
			}
		}
		return new FtdiPort(portName, device);
	}

	/**
	 * Falls back to the serial number when no listed device has it.
	 */
	private static String findDescription(String serialNumber)
	{
		for (DeviceInfo info : Device.listDevices())
		{
			if (serialNumber.equals(info.getSerialNumber()))
			{
				return info.getDescription();
			}
		}
		return serialNumber;
	}
}
