/*
 * Port input stream over a Device that reads only what the receive queue holds. Closing it closes
 * the Device shared with any output stream.
 */
package nl.gallafen.ftdi.usb;

import nl.gallafen.communication.serial.port.PortInputStream;

public final class DeviceInputStream extends PortInputStream
{
	private final Device device;
	
	public DeviceInputStream(Device device) { this.device = device; }
	
	@Override
	public int available() { return device.getQueueStatus(); }
	
	@Override
	protected int readBytes(byte[] data, int offset, int length)
	{
		// With 10 bytes queued and 64 requested, this reads 10; with nothing queued, it requests
		// 0.
		length = Math.min( device.getQueueStatus(), length);
		return device.read(data, offset, length);
	}

	@Override
	public void close() { device.close(); }
}
