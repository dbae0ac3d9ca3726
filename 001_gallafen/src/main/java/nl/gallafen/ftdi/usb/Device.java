/*
 * Wraps a native FTDI driver object behind a Java API for finding, opening and driving USB serial
 * devices. Static methods query the library and list or open devices, and each opening method
 * checks the handle the driver returns before building a Device. Instance methods pass that handle
 * to the driver and turn small negative results into a D2xxException through checkResult. A shared
 * flag records whether close has been called, and the read, write and port-setting methods consult
 * it first. Packed BCD version numbers are decoded into Version objects.
 */
package nl.gallafen.ftdi.usb;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.app.Version;
import nl.gallafen.communication.serial.BaudRate;
import nl.gallafen.communication.serial.DataBits;
import nl.gallafen.communication.serial.FlowControl;
import nl.gallafen.communication.serial.Parity;
import nl.gallafen.communication.serial.StopBits;
import nl.gallafen.communication.serial.nativeport.DeviceOpenException;
import nl.gallafen.util.ByteCodecs;

public final class Device {

  // =============
  // .  Statics :
  // =============

  private static final Logger LOG =
    Logger.getLogger(Device.class.getName());
  /**
   * One driver object is shared by all static methods and every Device instance. Each instance
   * only adds its own handle.
   */
  private static final D2XX DRIVER = new D2XX();

  /**
   * Indicates whether the native FTDI library was correctly loaded.
   */
  public static boolean isLibraryLoaded() {
    return D2XX.isLoaded();
  }

  /**
   * Returns the version of the library.
   *
   * @return {@link Version} or <code>null</code>
   */
  public static Version getLibraryVersion() {
    int version = DRIVER.getLibraryVersion();
    // A negative library version means none is available, so null is returned. Otherwise the
    // packed value is decoded; for example 0x021012 becomes 2.10.12.
    return (version < 0) ? null : toVersion(version);
  }

  public static void setVidPid(int vid, int pid) {
    checkResult(DRIVER.setVIDPID(vid, pid));
  }

  public static int getProductId() {
    int result = DRIVER.getPID();
    // Negative results from -1 to -19 raise an exception in checkResult. Other negative values
    // pass through and are returned as they are.
    if (result < 0) checkResult(result);
    return result;
  }

  public static int getVendorId() {
    int result = DRIVER.getVID();
    if (result < 0) checkResult(result);
    return result;
  }

  public static DeviceInfo[] listDeviceInfos() {
    // The call is timed only when FINE logging is enabled. Otherwise the driver is called directly
    // with no clock reads.
    if (LOG.isLoggable(Level.FINE)) {
      long t1 = System.currentTimeMillis();
      DeviceInfo[] list = DRIVER.createDeviceInfoList();
      long t2 = System.currentTimeMillis();
      LOG.fine((t2-t1)+" ms to retrieve info list.");
      return list;
    } else {
      return DRIVER.createDeviceInfoList();
    }
  }

  public static Device openByDeviceInfo(DeviceInfo info) {
    // Opens by the location id from the info record, not by serial number or description. The
    // info's description is kept for error messages.
    return openByLocationId(info.getLocationId(), info.getDescription());
  }

  public static Device openBySerialNumber(String serialNumber,
                                          String description) {
    long handle = DRIVER.openBySerialNumber(serialNumber);
    // Throws only when the driver returns a handle from -1 to -19. Any other value becomes the
    // device handle.
    checkHandle(handle);
    return new Device(handle, description);
  }

  public static Device openByDescription(String description) {
    long handle = DRIVER.openByDescription(description);
    checkHandle(handle);
    return new Device(handle, description);
  }

  public static Device openByLocationId(int locationId, String description) {
    long handle = DRIVER.openByLocationId(locationId);
    checkHandle(handle);
    return new Device(handle, description);
  }

  // -- Helpers.

  @SneakyThrows
  private static void checkHandle(long handle) {
    // The error code is the negated handle, so a handle of -4 raises D2xxException(4).
    if (handle < 0 && handle > -20) throw new D2xxException((int) -handle);
  }

  @SneakyThrows
  private static void checkResult(int result) {
    // The same -1 to -19 window as checkHandle applies here. Zero, positive counts and values of
    // -20 or lower return normally.
    if ((result < 0) && (result > -20)) throw new D2xxException(-result);
  }

  private final long      handle;
  private final String    description;
  /**
   * Starts false and becomes true on the first close. From then on isOpen reports false.
   */
  private final AtomicBoolean open = new AtomicBoolean();

  private Device(long handle, String description) {
    this.handle = handle;
    this.description = description;
  }

  public String getDescription() {
    return description;
  }

  public long getHandle() {
    return handle;
  }

  public boolean isOpen() {
    return !open.get();
  }

  public void close() {
    // compareAndSet lets only one caller pass, even with concurrent closes, so the driver's close
    // runs at most once per handle. The flag stays set even if that close reports an error.
    if (open.compareAndSet(false, true)) {
      checkResult(DRIVER.close(handle));
    }
  }

  public void reset() {
    checkResult(DRIVER.reset(handle));
  }

  public void purge(boolean rx, boolean tx) {
    int mask = 0;
    // The rx request sets bit value 1 and the tx request sets bit value 2, so asking for both
    // gives a mask of 3.
    if (rx) mask |= 1;
    if (tx) mask |= 2;
    // When neither rx nor tx is requested, the driver is not called at all.
    if (mask != 0) checkResult(DRIVER.purge(handle, mask));
  }

  @SneakyThrows
  private void ensureClosed() {
    // Throws DeviceOpenException, carrying the description, once close has been called. Each I/O
    // and port-setting method calls this before touching the driver.
    if (!isOpen()) throw new DeviceOpenException(description);
  }

  public int write(byte[] src, int offset, int length) {
    ensureClosed();
    // The driver returns the number of bytes transferred, or a negative error code that
    // checkResult turns into an exception.
    int count = DRIVER.write(handle, src, offset, length);
    checkResult(count);
    return count;
  }

  public int read(byte[] dst, int offset, int length) {
    ensureClosed();
    int count = DRIVER.read(handle, dst, offset, length);
    checkResult(count);
    return count;
  }

  public void setFlowControl(FlowControl flow) {
    ensureClosed();
    int mask;
    // RTS/CTS is tested first, so a flow setting reporting both RTS/CTS and DTR/DSR sends 256. A
    // setting with neither sends 0.
    if (flow.isRtsCts()) {
      mask = 256;
    } else if (flow.isDtrDsr()){
      mask = 1024;
    } else {
      mask = 0;
    }
    checkResult(DRIVER.setFlowControl(handle, mask));
  }

  public void setBaudRate(BaudRate baudRate) {
    ensureClosed();
    checkResult(DRIVER.setBaudrate(handle, baudRate.getValue()));
  }

  public void setDataCharacteristics(DataBits wordLength, StopBits stopBits,
                                     Parity parity) {
    ensureClosed();
    // StopBits.S2 is sent to the driver as 2. Every other StopBits value is sent as 0.
    int _stopBits = ((stopBits == StopBits.S2)) ?
      2 : 0;
    checkResult(DRIVER.setDataCharacteristics(handle,
                                              wordLength.getValue(),
                                              _stopBits,
                                              parity.getValue()));
  }

  public void setTimeouts(int readTimeout, int writeTimeout) {
    ensureClosed();
    checkResult(DRIVER.setTimeouts(handle, readTimeout, writeTimeout));
  }

  public void setDtr(boolean on) {
    ensureClosed();
    checkResult(DRIVER.setDTR(handle, on));
  }

  public void setRts(boolean on) {
    ensureClosed();
    checkResult(DRIVER.setRTS(handle, on));
  }

  public void setBreak(boolean on) {
    ensureClosed();
    checkResult(DRIVER.setBreak(handle, on));
  }

  public int getQueueStatus() {
    ensureClosed();
    int count = DRIVER.getQueueStatus(handle);
    checkResult(count);
    return count;
  }

  public ModemStatus getModemStatus() {
    // This method and the ones below it go straight to the driver, without the closed-flag check
    // the methods above make.
    int count = DRIVER.getModemStatus(handle);
    checkResult(count);
    // The raw status integer returned by the driver is handed unchanged to ModemStatus.of.
    return ModemStatus.of(count);
  }

  public int getLatencyTimer() {
    int result = DRIVER.getLatencyTimer(handle);
    checkResult(result);
    return result;
  }

  public void setLatencyTimer(int latency) {
    checkResult(DRIVER.setLatencyTimer(handle, latency));
  }

  public void setUsbParameters(int inSize, int outSize) {
    checkResult(DRIVER.setUSBParameters(handle, inSize, outSize));
  }

  public void setChars(byte eventChar, boolean eventEnable,
                       byte errorChar, boolean errorEnable) {
    checkResult(
      DRIVER.setChars(handle, eventChar, eventEnable, errorChar, errorEnable));
  }

  public Version getDriverVersion() {
    int version = DRIVER.getDriverVersion(handle);
    checkResult(version);
    return toVersion(version);
  }

  public int getComPortNumber() {
    int number = DRIVER.getComPortNumber(handle);
    checkResult(number);
    return number;
  }

  // -- Helpers

  private static Version toVersion(int version24) {
    // Each shift brings one byte of the 24-bit value into the low position for decodeBcd. For
    // 0x021012 the three parts are 0x02, 0x10 and 0x12.
    return Version.of(decodeBcd(version24 >> 16),
                      decodeBcd(version24 >> 8),
                      decodeBcd(version24));
  }

  @SuppressWarnings("MagicNumber")
  private static int decodeBcd(int b) {
    // Only the low byte of the argument is used, read as two decimal digits. For example 0x12
    // gives 10*1+2 = 12.
    return (10 * ((b >> 4) & 0x0f)) + (b & 0x0F);
  }

  // =================
  // [ Overriding ] :
  // =================

  @Override
  public String toString() {
    // The handle is printed as 16 hex digits, so handle 1 gives "Device :
    // handle=0x0000000000000001".
    return ByteCodecs.toPrefixedHex(handle, Long.BYTES, "Device : handle=0x");
  }

  // ----------------
  // [ Main method ]
  // ----------------

  public static void main(String[] args) {

    // Demo run: it sets a fixed VID/PID pair, opens each listed device by location id and
    // configures it to 230400 baud, 8N1 with no flow control. It then writes a buffer, prints the
    // queue size and closes every device at the end.
    setVidPid(0x0403, 0x6001);
    int vid = getVendorId(), pid = getProductId();
    System.out.println(ByteCodecs.toPrefixedHex(vid, Integer.BYTES, "VID=0x"));
    System.out.println(ByteCodecs.toPrefixedHex(pid, Integer.BYTES, "PID=0x"));

    DeviceInfo[] infos = listDeviceInfos();
    if (infos == null) {
      System.out.println("Error in retrieving info list");
      return;
    }
    int count = infos.length;
    System.out.println("Count="+count);
    if (count == 0) return;

    // Opened devices are kept here so the final loop can close them after the listing step.
    Device[] devices = new Device[count];
    for (int i=0; i<count; i++) {
      DeviceInfo info = infos[i];
      Device device = Device.openByLocationId(info.getLocationId(),
                                              info.getDescription());
      System.out.println(device);
      devices[i] = device;

      device.setBaudRate(BaudRate.B230400);
      device.setDataCharacteristics(DataBits.D8, StopBits.S1, Parity.NONE);
      device.setFlowControl(FlowControl.NONE);

      // The new array is all zeros, so 128 zero bytes are written.
      byte[] in = new byte[128];
      int len = device.write(in, 0, in.length);
      System.out.println("Bytes written : "+len);
      int number = device.getQueueStatus();
      System.out.println("Bytes to read : "+number);
    }
    DeviceInfo[] infoList = DRIVER.createDeviceInfoList();
    for (var i : infoList) {
      System.out.println(i);
    }
    for (int i=0; i<count; i++) {
      Device device = devices[i];
      device.close();
    }
  }
}
