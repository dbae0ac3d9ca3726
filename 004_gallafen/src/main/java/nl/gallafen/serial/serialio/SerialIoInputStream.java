package nl.gallafen.serial.serialio;

import java.io.IOException;
import java.io.InputStream;

import Serialio.SerialPort;

/**
 * Reads from a SerialIO port; available never reports less than 0, also on a closed port.
 */
class SerialIoInputStream extends InputStream
{
	private final SerialPort port;

	SerialIoInputStream(SerialPort port)
	{
		this.port = port;
	}

	@Override
	public int available() throws IOException
	{
		return Math.max(port.rxReadyCount(), 0);
	}

	@Override
	public int read() throws IOException
	{
		return port.getByte();
	}

	@Override
	public int read(byte[] data, int offset, int length) throws IOException
	{
		if (length == 0)
		{
			return 0;
		}
		return port.getData(data, offset, length);
	}
}
