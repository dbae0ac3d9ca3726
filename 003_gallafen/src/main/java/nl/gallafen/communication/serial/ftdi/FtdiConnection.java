package nl.gallafen.communication.serial.ftdi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.SneakyThrows;
import nl.gallafen.ftdi.usb.Device;
import nl.gallafen.ftdi.usb.DeviceInputStream;
import nl.gallafen.ftdi.usb.DeviceOutputStream;
import nl.gallafen.util.Clock;

/**
 * Serial port wrapper.
 */
public final class FtdiConnection extends BufferedSerialConnection {
	/** The port */
	private final Device device;

	/**
	 * Constructor.
	 *
	 * @param device     the port
	 * @param portName   the port name
	 * @param timeoutMs  the read/write timeout in ms
	 */
	public FtdiConnection(Device device, String portName, int timeoutMs) {
		super(portName, timeoutMs);

		this.device = device;
	}

	/**
	 * Applies baud rate, framing and flow control taken from the settings stored in PortConfig.
	 */
	private void configureDevice() {
		device.setBaudRate(getBaudRate());
		device.setDataCharacteristics(getDataBits2(), getStopBits2(), getParity2());
		device.setFlowControl(getFlowControl());
	}

	/**
	 * Opens the port.
	 */
	@Override
	@SneakyThrows
	@SuppressWarnings("resource")
	public void open() {
		var bufferSize = getBufferSize();
		var readTimeout = getReadTimeout();
		var extraByte = getExtraByte();
		var timeoutMs = getPortNumber();

		try {
			// A failure to set the USB buffer sizes is printed and opening continues.
			device.setUsbParameters(bufferSize, bufferSize);
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		if (extraByte != null) {
			// Sets the character the device reads as its event character.
			device.setChars((byte) extraByte, true, (byte) 0, false); // extra byte enabled
		}
		else {
			device.setChars((byte) 0, false, (byte) 0, false); // extra byte disabled
		}

		device.setLatencyTimer(readTimeout);

		// Set timeouts in msec
		device.setTimeouts(timeoutMs, timeoutMs);

		// Configure port
		configureDevice();

		// Clears both buffers after configuration so bytes left from an earlier setup are not
		// read.
		device.purge(true, true);

		Clock.sleepMillis(20);

		// With RTS/CTS flow control, raises RTS and waits 50 ms; if the peer has not raised CTS by
		// then, the device is closed and opening fails.
		if (isClearToSend()) {
			device.setRts(true);

			Clock.sleepMillis(50);

			if (!isClearToSendSet()) {
				close();

				throw new IOException("Not clear to send");
			}
		}
	}

	////////////////////////////////////////////////////////////////////
	// CTS

	/**
	 * Creates a new device output stream.
	 *
	 * @return the device output stream
	 */
	public DeviceOutputStream createOutputStream() {
		// Every call makes a new stream on the same device.
		return new DeviceOutputStream(device);
	}

	/**
	 * Creates a new device input stream.
	 *
	 * @return the device input stream
	 */
	public DeviceInputStream createInputStream() {
		return new DeviceInputStream(device);
	}

	private boolean isClearToSend() {
		return getFlowControl().isRtsCts();
	}

	private boolean isClearToSendSet() {
		return device.getModemStatus().isBit4Set();
	}

	// ------------------------------------------------------------------------
	//  Closing and Deallocating
	// ------------------------------------------------------------------------

	@Override
	public void close() {
		device.close();
	}

	@Override
	public boolean isOpen() {
		return !device.isClosed();
	}

	////////////////////////////////////////////////////////////////////
	// Streams

	@Override
	public InputStream getInputStream() {
		return createInputStream();
	}

	@Override
	public OutputStream getOutputStream() {
		return createOutputStream();
	}

}
