package nl.gallafen.serial.serialio;

import java.io.OutputStream;

import Serialio.SerialPort;

/**
 * Writes to a SerialIO port; flush waits until the library has sent the data.
 */
class SerialIoOutputStream extends OutputStream
{
	private final SerialPort port;

	SerialIoOutputStream(SerialPort port)
	{
		this.port = port;
	}

	@Override
	public void write(int b)
	{
		port.putByte((byte) b);
	}

	@Override
	public void write(byte[] data, int offset, int length)
	{
		port.putData(data, offset, length);
	}

	@Override
	public void flush()
	{
		port.txDrain();
	}
}
