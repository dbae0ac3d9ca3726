/*
 * Wraps an already-opened FTDI USB device as a configurable serial connection. open pushes the
 * inherited settings to the device, purges its buffers and, under RTS/CTS flow control, raises RTS
 * and requires CTS before returning. Each stream request builds a new stream over the same device.
 * close and isOpen defer to the device.
 */
package nl.gallafen.communication.serial.ftdi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.SneakyThrows;
import nl.gallafen.ftdi.usb.Device;
import nl.gallafen.ftdi.usb.DeviceInputStream;
import nl.gallafen.ftdi.usb.DeviceOutputStream;
import nl.gallafen.util.Sleeper;

public final class FtdiPort extends BaseFtdiPort {
	private final Device device;

	public FtdiPort(Device device, String portName, int timeout) {
		super(portName, timeout);
		this.device = device;
	}
	
	/**
	 * Called from open after the timeouts are set, so the line settings come last, just before the
	 * purge.
	 */
	private void configure() {
		device.setBaudRate(getBaudRate());
		device.setDataCharacteristics(getDataBits2(), getStopBits2(), getParity2());
		device.setFlowControl(getFlowControl());
	}

	@SneakyThrows
	@Override
	public void open() {
		int bufferSize = getBufferSize();
		int readTimeout = getReadTimeout();
		Byte eventChar = getExtraByte();
		// Both the device read and write timeouts take this value.
		int timeout = getPortNumber();
		// A failure here is only printed, and open carries on with the device's existing USB
		// buffer sizes.
		try {
			device.setUsbParameters(bufferSize, bufferSize);
		} catch (final IOException e) {
			e.printStackTrace();
		}

		// A set extra byte becomes the enabled event character; without one, the event character
		// is disabled.
		if (eventChar != null) {
			device.setChars(eventChar, true, (byte) 0, false);
		} else {
			device.setChars((byte) 0, false, (byte) 0, false);
		}

		// The latency timer takes the read timeout, which is 10 unless changed.
		device.setLatencyTimer(readTimeout);
		device.setTimeouts(timeout, timeout);
		configure();
		// Both receive and transmit buffers are purged, then there is a 20 ms pause before any RTS
		// handling.
		device.purge(true, true);
		Sleeper.sleepMillis(20);

		if (isRtsEnabled()) {
			device.setRts(true);
			Sleeper.sleepMillis(50);
			// If CTS is still low 50 ms after RTS goes up, the port is closed and an IOException
			// is thrown without a throws clause, through SneakyThrows.
			if (!isClearToSend()) {
				close();
				throw new IOException("Not clear to send");
			}
		}
	}

	public DeviceOutputStream createOutputStream() {
		return new DeviceOutputStream(device);
	}

	public DeviceInputStream createInputStream() {
		return new DeviceInputStream(device);
	}
	
	private boolean isRtsEnabled() {
		return getFlowControl().isRtsCts();
	}
	
	private boolean isClearToSend() {
		return device.getModemStatus().isBit4Set(); // CTS is bit 4 (0x10) of the modem status
	}

	@Override
	public void close() {
		device.close();
	}

	@Override
	public boolean isOpen() {
		return !device.isClosed();
	}

	/**
	 * Every call returns a new stream over the same device.
	 */
	@Override
	public InputStream getInputStream() {
		return createInputStream();
	}

	@Override
	public OutputStream getOutputStream() {
		return createOutputStream();
	}
}
