/*
 * Stand-in for the Serialio serial-port library, a commercial driver that can't be had here.
 * It hands the port on to jSerialComm, which opens a serial device by its name (also a pty such
 * as /dev/pts/3) with the settings of the port's SerialConfig.
 */
package Serialio;

import java.io.IOException;

/** A port on a serial device, opened and set up by configure. */
public class SerialPort {

  private final SerialConfig config;
  private final com.fazecast.jSerialComm.SerialPort device;
  private String name;
  private int timeoutRx;
  private int timeoutTx;

  public SerialPort(SerialConfig config) {
    this.config = config;
    this.name = config.getPortNameString();
    this.device = com.fazecast.jSerialComm.SerialPort.getCommPort(name);
  }

  public SerialConfig getConfig() {
    return config;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isSupported(String method) {
    return false;
  }

  /**
   * Applies the settings of the config, opening the port first if needed. Data bits count from 5,
   * stop bits from 1 (1: two bits); the handshake has 0x10/0x20 for RTS/CTS in and out and
   * 0x40/0x80 for Xon/Xoff in and out.
   */
  public void configure() throws IOException {
    int handshake = config.getHandshake();
    int flow = ((handshake & 0x10) != 0 ? com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_RTS_ENABLED : 0)
        | ((handshake & 0x20) != 0 ? com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_CTS_ENABLED : 0)
        | ((handshake & 0x40) != 0 ? com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_XONXOFF_IN_ENABLED : 0)
        | ((handshake & 0x80) != 0 ? com.fazecast.jSerialComm.SerialPort.FLOW_CONTROL_XONXOFF_OUT_ENABLED : 0);
    device.setComPortParameters(config.getBitRateNumber(), 5 + config.getDataBits(),
        config.getStopBits() == 0 ? com.fazecast.jSerialComm.SerialPort.ONE_STOP_BIT
            : com.fazecast.jSerialComm.SerialPort.TWO_STOP_BITS, config.getParity());
    device.setFlowControl(flow);
    if (!device.isOpen() && !device.openPort()) {
      throw new IOException("Cannot open serial port: " + config.getPortNameString());
    }
    applyTimeouts();
  }

  public boolean isOpen() {
    return device.isOpen();
  }

  public void close() {
    device.closePort();
  }

  public void setDTR(boolean on) {
    if (on) {
      device.setDTR();
    } else {
      device.clearDTR();
    }
  }

  public void setRTS(boolean on) {
    if (on) {
      device.setRTS();
    } else {
      device.clearRTS();
    }
  }

  public boolean sigCTS() {
    return device.getCTS();
  }

  public void setTimeoutRx(int millis) {
    timeoutRx = millis;
    applyTimeouts();
  }

  public void setTimeoutTx(int millis) {
    timeoutTx = millis;
    applyTimeouts();
  }

  /** A receive timeout of 0 reads what is there without waiting. */
  private void applyTimeouts() {
    device.setComPortTimeouts(timeoutRx > 0 ? com.fazecast.jSerialComm.SerialPort.TIMEOUT_READ_SEMI_BLOCKING
        : com.fazecast.jSerialComm.SerialPort.TIMEOUT_NONBLOCKING, timeoutRx, timeoutTx);
  }

  /** Bytes waiting to be read; -1 when the port is not open. */
  public int rxReadyCount() {
    return device.isOpen() ? device.bytesAvailable() : -1;
  }

  /** The next byte, or -1 when none came within the receive timeout. */
  public int getByte() throws IOException {
    byte[] one = new byte[1];
    return getData(one, 0, 1) == 1 ? one[0] & 0xff : -1;
  }

  public int getData(byte[] buffer, int offset, int length) throws IOException {
    if (!device.isOpen()) {
      throw new IOException("Serial port not open: " + name);
    }
    int count = device.readBytes(buffer, length, offset);
    if (count < 0) {
      throw new IOException("Serial port read failed: " + name);
    }
    return count;
  }

  public void putByte(byte b) {
    putData(new byte[] {b}, 0, 1);
  }

  public void putData(byte[] buffer, int offset, int length) {
    device.writeBytes(buffer, length, offset);
  }

  /** Waits until the bytes written have left the port. */
  public void txDrain() {
    while (device.isOpen() && device.bytesAwaitingWrite() > 0) {
      Thread.onSpinWait();
    }
  }
}
