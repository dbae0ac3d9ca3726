/*
 * Adapts a Serialio SerialPortLocal to the SerialConnection interface. It translates between the
 * numeric fields of the library's SerialConfig and the enum types for baud rate, data bits, stop
 * bits, parity and flow control, and it wraps the port in stream objects. configure only edits the
 * shared SerialConfig, and open applies it through port.configure() and then drives the DTR and
 * RTS lines. Under RTS/CTS flow control, a CtsMonitor keeps the CTS readings taken by
 * checkClearToSend, and isOpen relies on those readings whenever CTS is currently low.
 */
package nl.gallafen.communication.serial.local;

import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.SneakyThrows;

import nl.gallafen.communication.serial.BaudRate;
import nl.gallafen.communication.serial.CtsMonitor;
import nl.gallafen.communication.serial.DataBits;
import nl.gallafen.communication.serial.FlowControl;
import nl.gallafen.communication.serial.Parity;
import nl.gallafen.communication.serial.SerialConnection;
import nl.gallafen.communication.serial.StopBits;
import nl.gallafen.util.Clock;

/**
 * Serial port local
 */
public final class LocalPort implements SerialConnection {

    private final SerialPortLocal port;
    private final int timeout;
    /**
     * Holds the CTS readings taken by checkClearToSend, answers isOpen while the line is low, and
     * is reset on close.
     */
    private final CtsMonitor pool;

    public LocalPort(SerialPortLocal port, int timeout) {
        this.port = port;
        this.timeout = timeout;
        this.pool = new CtsMonitor(20);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPortName() {
        return port.getName();
    }

    private SerialConfig getConfig() {
        return port.getConfig();
    }

    @Override
    public BaudRate getBaudRate() {
        return BaudRate.fromBaud(getConfig().getBitRateNumber());
    }

    @Override
    public DataBits getDataBits2() {
        // The config stores data bits as an offset from 5, the inverse of configure, so a stored 3
        // becomes fromValue(8).
        return DataBits.fromValue(5 + getConfig().getDataBits());
    }

    @Override
    public StopBits getStopBits2() {
        // Stop bits are stored as an offset from 1. After configure the stored value is 0 or 1,
        // which gives fromValue(1) or fromValue(2).
        return StopBits.fromValue(1 + getConfig().getStopBits());
    }

    @Override
    public Parity getParity2() {
        return Parity.fromCode(getConfig().getParity());
    }

    // Handshake bits: 1 = XON/XOFF, 2 = RTS/CTS; 0x10/0x20 = RTS/CTS in/out; 0x40/0x80 = XON/XOFF in/out
    @Override
    public FlowControl getFlowControl() {
        FlowControl fc;
        int handshake = getConfig().getHandshake();
        // XON/XOFF is tested first, so a value with both bit 1 and bit 2 set reads as XON/XOFF.
        // When both or neither direction bits are set, the bidirectional mode is returned.
        // Example: 0x12 has bit 2 and 0x10 but not 0x20, which gives RTSCTS_IN.
        if ((handshake & 1) != 0) {
            boolean in = (handshake & 0x40) != 0;
            boolean out = (handshake & 0x80) != 0;
            if (in && !out) fc = FlowControl.XONXOFF_IN;
            else if (out && !in) fc = FlowControl.XONXOFF_OUT;
            else fc = FlowControl.XONXOFF;
        } else if ((handshake & 2) != 0) {
            boolean in = (handshake & 0x10) != 0;
            boolean out = (handshake & 0x20) != 0;
            if (in && !out) fc = FlowControl.RTSCTS_IN;
            else if (out && !in) fc = FlowControl.RTSCTS_OUT;
            else fc = FlowControl.RTSCTS;
        } else {
            fc = FlowControl.NONE;
        }
        return fc;
    }

    @Override
    public void sendInitialByte(Byte initialByte) {
        // Intentionally does nothing
    }

    @Override
    public void configure(BaudRate baudRate, DataBits dataBits, StopBits stopBits, Parity parity, FlowControl flow) {
        SerialConfig config = getConfig();
        // Asks the config to turn the ordinal into its bit-rate index. If that returns -1, the
        // ordinal itself is used as the index.
        int bitrate = config.getBitRateIndex(baudRate.getOrdinal());
        if (bitrate == -1) {
            bitrate = baudRate.getOrdinal();
        }
        config.setBitRate(bitrate);
        // A DataBits whose ordinal is 8 is stored as 3, and getDataBits2 reads it back as
        // fromValue(8).
        int databits = dataBits.getOrdinal() - 5;
        config.setDataBits(databits);
        int stopbits = stopBits.getOrdinal() - 1;
        // Caps the stored offset at 1, so an ordinal of 2 stores 1 and an ordinal of 3 also stores
        // 1.
        config.setStopBits(Math.min(stopbits, 1));
        config.setParity(parity.getOrdinal());
        // RTS/CTS is checked before XON/XOFF, so a flow value that reports both is written as
        // RTS/CTS only. The bits written here match those decoded in getFlowControl.
        if (flow.isRtsCts()) {
            int handshake = 2;
            if (flow.isRtsCtsIn()) handshake |= 0x10;
            if (flow.isRtsCtsOut()) handshake |= 0x20;
            config.setHandshake(handshake);
        } else if (flow.isXonXoff()) {
            int handshake = 1;
            if (flow.isXonXoffIn()) handshake |= 0x40;
            if (flow.isXonXoffOut()) handshake |= 0x80;
            config.setHandshake(handshake);
        } else {
            config.setHandshake(0);
        }
    }

    @Override
    public OutputStream getOutputStream() {
        // Each call wraps the same port in a new stream, and closing either stream closes the
        // port. The input stream's constructor also sets the receive timeout to 0.
        return new SerialOutputStream(port);
    }

    @Override
    public InputStream getInputStream() {
        return new SerialInputStream(port);
    }

    private boolean usesHandshake() {
        FlowControl flow = getFlowControl();
        return flow.isRtsCts();
    }

    private boolean isClearToSend() {
        return port.sigCTS();
    }

    @Override
    @SneakyThrows
    public void open() {
        // Applies the current SerialConfig to the port before any control line is driven. The 20
        // ms pause after DTR and the 50 ms pause after RTS both come before CTS is sampled.
        port.configure();
        port.setDTR(true);
        Clock.sleepMillis(20);
        boolean usesHandshake = usesHandshake();
        if (usesHandshake) {
            port.setRTS(true);
            Clock.sleepMillis(50);
            // If CTS is still low after RTS is raised, the port is closed and an IOException is
            // thrown. @SneakyThrows lets the exception pass without a throws clause.
            if (!isClearToSend()) {
                close();
                throw new IOException("Not clear to send");
            }
        }
        // The constructor's timeout is applied only under RTS/CTS. Otherwise both timeouts are set
        // to 0.
        if (usesHandshake) {
            port.setTimeoutRx(timeout);
            port.setTimeoutTx(timeout);
            pool.scheduleTask(this::checkClearToSend);
        } else {
            port.setTimeoutRx(0);
            port.setTimeoutTx(0);
        }
    }

    @Override
    public void close() {
        // Resets the monitor before the port itself is closed.
        pool.reset();
        port.close();
    }

    /**
     * Runs through the monitor. While the port is open it records the current CTS state. It
     * cancels the task if reading CTS throws, and it shuts the monitor down once the port is
     * closed.
     */
    void checkClearToSend() {
        if (port.isOpen()) {
            try {
                pool.recordCtsState(isClearToSend());
            } catch (RuntimeException e) {
                pool.cancelTask();
            }
        } else {
            pool.shutdown();
        }
    }

    @Override
    public boolean isOpen() {
        // Under RTS/CTS, a low CTS line does not by itself report the port as closed. The answer
        // then comes from the CTS state the monitor has recorded.
        if (!port.isOpen()) return false;
        if (usesHandshake()) {
            if (!isClearToSend()) {
                return pool.isCtsActive();
            }
        }
        return true;
    }

}
