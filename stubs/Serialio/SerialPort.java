/*
 * Stand-in for the Serialio serial-port library, a commercial driver that can't be had here.
 * It knows no serial device: the port list is empty and a port never opens, so the program
 * runs on with its other drivers.
 */
package Serialio;

import java.io.IOException;

/** A port with no device behind it: it never opens, and reading from it fails. */
public class SerialPort {

  private final SerialConfig config;
  private String name;
  private int timeoutRx;
  private int timeoutTx;

  public SerialPort(SerialConfig config) {
    this.config = config;
    this.name = config.getPortNameString();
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

  public void configure() throws IOException {
    throw new IOException("No such serial port: " + config.getPortNameString());
  }

  public boolean isOpen() {
    return false;
  }

  public void close() {
  }

  public void setDTR(boolean on) {
  }

  public void setRTS(boolean on) {
  }

  public boolean sigCTS() {
    return false;
  }

  public void setTimeoutRx(int millis) {
    timeoutRx = millis;
  }

  public void setTimeoutTx(int millis) {
    timeoutTx = millis;
  }

  /** Bytes waiting to be read; -1 as the port is not open. */
  public int rxReadyCount() {
    return -1;
  }

  public int getByte() throws IOException {
    throw new IOException("Serial port not open: " + name);
  }

  public int getData(byte[] buffer, int offset, int length) throws IOException {
    throw new IOException("Serial port not open: " + name);
  }

  public void putByte(byte b) {
  }

  public void putData(byte[] buffer, int offset, int length) {
  }

  public void txDrain() {
  }
}
