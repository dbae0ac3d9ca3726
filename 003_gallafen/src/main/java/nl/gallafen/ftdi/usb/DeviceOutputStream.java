/*
 * Port output stream that hands each write straight to Device.write, so flush has nothing to do;
 * closing it closes the shared Device.
 */
package nl.gallafen.ftdi.usb;

import nl.gallafen.communication.serial.port.PortOutputStream;

public final class DeviceOutputStream extends PortOutputStream
{
	private final Device device;
	
	public DeviceOutputStream(Device device) { this.device = device;}
	
	@Override
	protected int writeBytes(byte[] data, int offset, int length) { return device.write(data, offset, length); }

	/**
	 * Does nothing.
	 */
	@Override
	public void flush() {}

	@Override
	public void close() { device.close(); }
}
