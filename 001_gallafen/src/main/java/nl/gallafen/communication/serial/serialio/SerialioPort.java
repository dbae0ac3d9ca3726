/*
 * Implements a serial connection over a Serialio SerialPortLocal. It reads and writes settings
 * straight in the port's SerialConfig rather than keeping its own copy. configure encodes the
 * shared enums into SerialConfig values, and the getters decode them back. open raises DTR. Under
 * RTS/CTS it also raises RTS, requires CTS, sets both timeouts and schedules pollPortState on a
 * CtsMonitor. isOpen and close both depend on that monitor.
 */
package nl.gallafen.communication.serial.serialio;

import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.SneakyThrows;
import nl.gallafen.communication.serial.BaudRate;
import nl.gallafen.communication.serial.DataBits;
import nl.gallafen.communication.serial.FlowControl;
import nl.gallafen.communication.serial.Parity;
import nl.gallafen.communication.serial.CtsMonitor;
import nl.gallafen.communication.serial.SerialConnection;
import nl.gallafen.communication.serial.StopBits;
import nl.gallafen.communication.serial.local.SerialInputStream;
import nl.gallafen.communication.serial.local.SerialOutputStream;
import nl.gallafen.util.Sleeper;

public final class SerialioPort implements SerialConnection {
	private final SerialPortLocal port;
	private final int timeoutMs; 
	private final CtsMonitor monitor;

	public SerialioPort(final SerialPortLocal port, final int timeoutMs) {
		this.port = port;
		this.timeoutMs = timeoutMs;
		monitor = new CtsMonitor(20);
	}
	
	@Override
	public String getPortName() {
		return port.getName();
	}
	
	private SerialConfig getSerialConfig() {
		return port.getConfig();
	}

	@Override
	public BaudRate getBaudRate() {
		return BaudRate.fromBaud(getSerialConfig().getBitRateNumber());
	}
	

	@Override
	public DataBits getDataBits2() {
		// Data bits are stored as an offset from 5, so a stored 3 reads back as 8. configure
		// subtracts 5 to match.
		return DataBits.fromValue(5 + getSerialConfig().getDataBits());
	}
	
	@Override
	public StopBits getStopBits2() {
		// Stop bits are stored as an offset from 1: a stored 0 reads as 1 and a stored 1 reads as
		// 2.
		return StopBits.fromValue(1 + getSerialConfig().getStopBits());
	}
	
	@Override
	public Parity getParity2() {
		return Parity.fromCode(getSerialConfig().getParity());
	}

	@Override
	public FlowControl getFlowControl() {
		// Bit 0 (value 1) marks XON/XOFF, with 0x40 for receive and 0x80 for transmit. Bit 1
		// (value 2) marks RTS/CTS, with 0x10 and 0x20. XON/XOFF wins when both are set. One
		// direction bit gives a one-way mode, and both or neither give the two-way mode. Example:
		// 0x81 gives XONXOFF_OUT, and 0x03 gives XONXOFF.
		int code = getSerialConfig().getHandshake();
		FlowControl flow;
		if ((code & 1) != 0) {
			final boolean rx = (code & 0x40) != 0;
			final boolean tx = (code & 0x80) != 0;
			if (rx && !tx) {
				flow = FlowControl.XONXOFF_IN;
			} else if (tx && !rx) {
				flow = FlowControl.XONXOFF_OUT;
			} else {
				flow = FlowControl.XONXOFF;
			}
		}  else if ((code & 2) != 0) {
			final boolean rx = (code & 0x10) != 0;
			final boolean tx = (code & 0x20) != 0;
			if (rx && !tx) {
				flow = FlowControl.RTSCTS_IN;
			} else if (tx && ! rx) {
				flow = FlowControl.RTSCTS_OUT;
			} else {
				flow = FlowControl.RTSCTS;
			}
		} else {
			flow = FlowControl.NONE;
		}
		return flow;
	}
	/**
	 * The initial byte is ignored for this port type.
	 */
	@Override
	public void sendInitialByte(final Byte value) {
	}
	
	@Override
	public void configure(
			final BaudRate baudRate, 
			final DataBits dataBits,
			final StopBits stopBits,
			final Parity parity,
			final FlowControl flow
	) {
		final SerialConfig config = getSerialConfig();
		final int bitRateIndex = config.getBitRateIndex(baudRate.getOrdinal()); 
		// Use the index of a known bit rate, otherwise the raw rate.
		config.setBitRate(bitRateIndex == -1 ? baudRate.getOrdinal() : bitRateIndex);
		config.setDataBits(dataBits.getOrdinal() - 5);
		// The code is the ordinal minus one, capped at 1: ordinal 1 gives 0 and ordinal 2 gives 1,
		// and any higher ordinal also gives 1.
		config.setStopBits(Math.min(stopBits.getOrdinal() - 1, 1));
		config.setParity(parity.getOrdinal());
		if (flow.isRtsCts()) {
			// Example: RTSCTS_IN alone gives 2 | 0x10 = 0x12, the inverse of the decoding in
			// getFlowControl.
			int handshake = 2;
			if (flow.isRtsCtsIn()) {
				handshake |= 0x10;
			}
			if (flow.isRtsCtsOut()) {
				handshake |= 0x20;
			}
			config.setHandshake(handshake);
		} else if (flow.isXonXoff()) {
			// Example: with only the output direction set, this gives 1 | 0x80 = 0x81, which
			// getFlowControl reads back as XONXOFF_OUT.
			int handshake = 1;
			if (flow.isXonXoffIn()) {
				handshake |= 0x40;
			}
			if (flow.isXonXoffOut()) {
				handshake |= 0x80;
			}
			config.setHandshake(handshake);
		} else {
			// A handshake of 0 sets neither mode bit, so getFlowControl reads it back as NONE.
			config.setHandshake(0);
		}
	}
	
	@Override
	public OutputStream getOutputStream() {
		// Every call returns a new stream over the same SerialPortLocal.
		return new SerialOutputStream(port);
	}

	@Override
	public InputStream getInputStream() {
		return new SerialInputStream(port);
	}

	private boolean isRtsEnabled() {
		return getFlowControl().isRtsCts();
	}

	private boolean isClearToSend() throws IOException {
		return port.sigCTS();
	}


	@SneakyThrows
	@Override
	public void open() {
		// Runs before the line signals change. DTR then goes high, followed by a 20 ms pause.
		port.configure();
		port.setDTR(true);
		Sleeper.sleepMillis(20);

		final boolean rtsEnabled = isRtsEnabled();
		if (rtsEnabled) {
			port.setRTS(true);
			Sleeper.sleepMillis(50);

			// If CTS is still low 50 ms after RTS goes up, close resets the monitor and closes the
			// port. An IOException is then thrown through SneakyThrows.
			if (!isClearToSend()) {
				close();
				throw new IOException("Not clear to send");
			}
		}

		// Only RTS/CTS mode uses timeoutMs and schedules CTS polling. Without it, both timeouts
		// are set to 0 and no poll task is scheduled.
		if (rtsEnabled) {
			port.setTimeoutRx(timeoutMs);
			port.setTimeoutTx(timeoutMs);
			monitor.scheduleTask(this::pollPortState);
		} else {
			port.setTimeoutRx(0);
			port.setTimeoutTx(0);
		}
	}
	
	@Override
	public void close() {
		// The monitor is reset before the port is closed.
		monitor.reset();
		port.close();
	}
	
	// Reports the CTS line state while RTS/CTS flow control is in use.
	void pollPortState() {
		// A closed port shuts the monitor down. A failed CTS read cancels only the poll task, and
		// otherwise the current CTS state is recorded for isOpen.
		if (port.isOpen()) {
			try {
				monitor.recordCtsState(isClearToSend());	
			} catch (final IOException e) {
				monitor.cancelTask();	
			}
		} else {
			monitor.shutdown();
		}
	}
	
	@SneakyThrows
	@Override
	public boolean isOpen() {
		// A closed port gives false. With no RTS/CTS, or with CTS high, the result is true.
		// Otherwise the result is the monitor's recorded CTS state, fed by pollPortState. An
		// IOException from the CTS read escapes through SneakyThrows.
		final boolean open;
		if (!port.isOpen()) {
			open = false;
		} else if (!isRtsEnabled() || isClearToSend()) {
			open = true;
		} else {
			open = monitor.isCtsActive();
		}
		return open;
	}
}
