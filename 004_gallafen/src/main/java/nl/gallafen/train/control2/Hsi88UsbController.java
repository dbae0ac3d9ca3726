package nl.gallafen.train.control2;

import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.model.ControlHandler;

/**
 * The HSI-88 on its USB port, which the system offers as a serial port; the device number tells
 * several attached devices apart.
 */
public class Hsi88UsbController extends Hsi88Controller
{
	private volatile int deviceNumber;

	public Hsi88UsbController(final ControlHandler handler)
	{
		super(handler);
	}

	@Override
	public InterfaceType getInterfaceType()
	{
		return InterfaceType.HSI88_USB;
	}

	public int getDeviceNumber()
	{
		return deviceNumber;
	}

	public void setDeviceIndex(final int index)
	{
		this.deviceNumber = index;
	}
}
