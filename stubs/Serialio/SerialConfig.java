/*
 * Stand-in for the Serialio serial-port library, a commercial driver that can't be had here.
 * Its ports are opened through jSerialComm (see SerialPort).
 */
package Serialio;

/** A port's settings: the bit rate as an index into the standard rates, or as a raw rate. */
public class SerialConfig {

  private static final int[] BIT_RATES = {
      110, 300, 600, 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200, 230400, 460800, 921600};

  private final String portName;
  private int bitRate = 6;
  private int dataBits = 3;
  private int stopBits;
  private int parity;
  private int handshake;

  public SerialConfig(String portName) {
    this.portName = portName;
  }

  public String getPortNameString() {
    return portName;
  }

  public int getBitRateIndex(int rate) {
    for (int i = 0; i < BIT_RATES.length; i++) {
      if (BIT_RATES[i] == rate) {
        return i;
      }
    }
    return -1;
  }

  public int getBitRateNumber() {
    return bitRate < BIT_RATES.length ? BIT_RATES[bitRate] : bitRate;
  }

  public void setBitRate(int bitRate) {
    this.bitRate = bitRate;
  }

  public int getDataBits() {
    return dataBits;
  }

  public void setDataBits(int dataBits) {
    this.dataBits = dataBits;
  }

  public int getStopBits() {
    return stopBits;
  }

  public void setStopBits(int stopBits) {
    this.stopBits = stopBits;
  }

  public int getParity() {
    return parity;
  }

  public void setParity(int parity) {
    this.parity = parity;
  }

  public int getHandshake() {
    return handshake;
  }

  public void setHandshake(int handshake) {
    this.handshake = handshake;
  }
}
