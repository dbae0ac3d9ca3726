/*
 * Stand-in for the Serialio serial-port library, a commercial driver that can't be had here.
 * It knows no serial device: the port list is empty and a port never opens, so the program
 * runs on with its other drivers.
 */
package Serialio;

public class SerialPortLocal extends SerialPort {

  public SerialPortLocal(SerialConfig config) {
    super(config);
  }

  /** The names of the serial ports this system has: none known to this stand-in. */
  public static String[] getPortList() {
    return new String[0];
  }
}
