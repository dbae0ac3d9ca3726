/*
 * Stand-in for FTDI's Android USB driver (com.ftdi.j2xx), which exists only on Android. It stands
 * for a device that is not attached: it is never open, has nothing queued and takes no bytes.
 */
package com.ftdi.j2xx;

public class FT_Device {

  public boolean isOpen() {
    return false;
  }

  public void close() {
  }

  /** The number of received bytes waiting to be read. */
  public int getQueueStatus() {
    return 0;
  }

  public int read(byte[] data, int length) {
    return 0;
  }

  public int write(byte[] data, int length) {
    return 0;
  }

  public int write(byte[] data) {
    return write(data, data.length);
  }
}
