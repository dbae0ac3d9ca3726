/*
 * Stand-in for the Serialio serial-port library, a commercial driver that can't be had here.
 * It lists and opens the system's serial ports through jSerialComm.
 */
package Serialio;

public class SerialPortLocal extends SerialPort {

  public SerialPortLocal(SerialConfig config) {
    super(config);
  }

  /** The names of the serial ports this system has. */
  public static String[] getPortList() {
    com.fazecast.jSerialComm.SerialPort[] ports = com.fazecast.jSerialComm.SerialPort.getCommPorts();
    String[] names = new String[ports.length];
    for (int i = 0; i < ports.length; i++) {
      names[i] = ports[i].getSystemPortPath();
    }
    return names;
  }
}
