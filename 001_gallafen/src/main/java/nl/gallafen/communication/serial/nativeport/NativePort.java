/*
 * A serial port backed by a native handle that is opened in the constructor. open only applies the
 * line settings and raises DTR, and also RTS when RTS/CTS flow control is chosen. An atomic closed
 * flag guards the handle: write, read and available throw ClosedPortException once it is set. Both
 * stream classes call back into this object, so they share one handle and one closed state.
 */
package nl.gallafen.communication.serial.nativeport;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.SneakyThrows;
import nl.gallafen.communication.serial.NativeSerial;
import nl.gallafen.communication.serial.PortConfig;
import nl.gallafen.communication.serial.port.ClosedPortException;
import nl.gallafen.util.Sleeper;

public final class NativePort extends PortConfig {
	private final NativeSerial nativePort;
	private final AtomicBoolean closed;

	public NativePort(final String deviceName, final String portName, int timeout) {
		super(portName, timeout);
		this.closed = new AtomicBoolean();
		// The native handle is acquired here, so an instance holds the device from construction
		// on, even before open is called.
		this.nativePort = NativeSerial.openPort(deviceName);
	}
	
	public String getDeviceName() {
		return nativePort.getPortName();
	}

	@Override
	public boolean isOpen() {
		return !isClosed();
	}

	@Override
	public void open() {
		final var flowControl = getFlowControl();
		nativePort.configureParams(getDataBits2(), getStopBits2(), getParity2(), getFlowControl());
		nativePort.setBaudRate(getBaudRate());
		nativePort.setDataTerminalReady(true);
		closed.set(false);
		if (flowControl.isRtsCts()) { 
			nativePort.setRequestToSend(true);
			// After RTS goes up there is a 50 ms pause, but CTS is not checked here.
			Sleeper.sleepMillis(50);
		}
	}
	
	@Override
	public OutputStream getOutputStream() {
		return new NativeOutputStream(this);
	}

	@Override
	public InputStream getInputStream() {
		return new NativeInputStream(this);
	}
	
	public boolean isClosed() {
		return closed.get();
	}
	
	@Override
	public void close() {
		// compareAndSet lets only the first caller close the handle, so repeated or concurrent
		// closes release it once.
		if (closed.compareAndSet(false, true)) {
			nativePort.closePort();
		}
	}

	/**
	 * SneakyThrows lets ClosedPortException escape without write, read or available declaring it.
	 */
	@SneakyThrows
	private void ensureOpen() {		
		if (isClosed())
			throw new ClosedPortException(this.getDeviceName());
	}
	
	public int write(final byte[] buffer, final int offset, final int length) {
		ensureOpen();
		return nativePort.writeBytes(buffer, offset, length);
	}

	/**
	 * Unlike write and read, flush doesn't check the closed flag first.
	 */
	public void flush() {
		nativePort.flushOutput();
	}
	
	public int available() {
		ensureOpen();
		return nativePort.bytesAvailable();
	}
	
	public int read(final byte[] buffer, final int offset, final int length) {
		ensureOpen();
		return nativePort.readBytes(buffer, offset, length);
	}
}
