/*
 * Wraps one open handle of the native D2XX driver, turning the driver's negative status returns
 * into IOExceptions and its raw integers into serial settings, versions and modem status. Static
 * methods use the shared driver object to set the VID/PID, list devices and open one, which yields
 * a Device holding the handle. Instance methods pass that handle back to the driver. Read, write,
 * the queue check and the line settings first refuse a closed device, and close releases the
 * native handle at most once.
 */
package nl.gallafen.ftdi.usb;

import java.io.EOFException;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.common.Hex;
import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.DataBits;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.Parity;
import nl.gallafen.serial.StopBits;

/**
 * An open FTDI device, wrapping a native handle of the D2XX driver.
 * Operations that read or write device data require the device to be open.
 */
public final class Device
{
    /**
     * Used by listDevices to log how long enumeration takes, only when FINE is enabled.
     */
    private static Logger log = Logger.getLogger(Device.class.getName());
    /**
     * One driver object shared by every Device and the static methods; each native call takes the
     * handle as an argument.
     */
    private static final D2XX driver = new D2XX();
    /**
     * Value returned by an open call that passed checkHandle, so it is not a status code in the
     * range -19 to -1.
     */
    private final long handle;
    /**
     * Set once by close; ensureOpen reads it before reads, writes and line settings.
     */
    private final AtomicBoolean closed = new AtomicBoolean();

    /**
     * Returns whether the native library is loaded
     */
    public static boolean isLibraryLoaded()
    {
        // True only if loading the "d2xx" library succeeded when D2XX was initialised; the native
        // methods cannot run without it.
        return D2XX.isLoaded();
    }

    public static Version getLibraryVersion() throws IOException
    {
        // The driver returns either a negative status or a version packed as BCD bytes, which
        // decodeVersion unpacks.
        final int version = driver.getLibraryVersion();
        checkStatus(version);
        return decodeVersion(version);
    }

    /**
     * Sets the Vendor ID and the Product ID.
     */
    public static void setVidPid(int vid, int pid) throws IOException
    {
        checkStatus(driver.setVIDPID(vid, pid));
    }

    public static int getPid() throws IOException
    {
        // Only negative values are statuses; zero and positive values are the PID itself.
        int pid = driver.getPID();
        if (pid < 0)
            checkStatus(pid);
        return pid;
    }

    public static int getVid() throws IOException
    {
        final int vid = driver.getVID();
        if (vid < 0)
            checkStatus(vid);
        return vid;
    }

    /**
     * Returns the driver's array as is; main treats a null result as a failed listing.
     */
    public static DeviceInfo[] listDevices()
    {
        final DeviceInfo infoList[];
        if (log.isLoggable(Level.FINE))
        {
            final long start = System.currentTimeMillis();
            infoList = driver.createDeviceInfoList();
            final long duration = System.currentTimeMillis() - start;
            log.fine(duration + " ms to retrieve info list.");
        }
        else
        {
            infoList = driver.createDeviceInfoList();
        }

        return infoList;
    }

    public static Device open(DeviceInfo deviceInfo) throws IOException
    {
        // Opens by the location id that the driver filled in for this listed device.
        return openByLocationId(deviceInfo.getLocationId());
    }

    public static Device openBySerialNumber(final String serialNumber) throws IOException
    {
        final long handle = driver.openBySerialNumber(serialNumber);
        checkHandle(handle);
        return new Device(handle);
    }

    public static Device openByDescription(final String description) throws IOException
    {
        final long handle = driver.openByDescription(description);
        checkHandle(handle);
        return new Device(handle);
    }

    /**
     * The parameter is passed to the driver as the location id.
     */
    public static Device openByLocationId(int deviceInfo) throws IOException
    {
        final long handle = driver.openByLocationId(deviceInfo);
        checkHandle(handle);
        return new Device(handle);
    }

    private static void checkHandle(long handle) throws IOException
    {
        // Handles are longs, so status codes are negated before lookup: a return of -4 throws for
        // status 4. Any value outside -19..-1, including zero, is kept as a handle.
        if (handle < 0 && handle > -20)
            throw FtdiException.create(FtdiStatus.fromCode((int) -handle));
    }

    private static void checkStatus(final int statusCode) throws IOException
    {
        // Same range rule for int returns: a read returning -2 throws for status 2, while 0 or a
        // byte count passes through.
        if (statusCode < 0 && statusCode > -20)
            throw FtdiException.create(FtdiStatus.fromCode(-statusCode));
    }

// Prevent instances from being created outside of this class
    private Device(final long handle)
    {
        this.handle = handle;
    }

    public long getHandle()
    {
        return handle;
    }

    public boolean isClosed()
    {
        return closed.get();
    }

    public void close() throws IOException
    {
        // compareAndSet lets only the first caller, across threads, close the native handle; later
        // calls return without error. If the driver's close fails, the device still counts as
        // closed.
        if (closed.compareAndSet(false, true))
            checkStatus(driver.close(handle));
    }

    public void reset() throws IOException
    {
        checkStatus(driver.reset(handle));
    }

    public void purge(boolean in, boolean out) throws IOException
    {
        // Bit 0 empties the receive buffer and bit 1 the transmit buffer, so asking for both gives
        // mask 3. With neither flag set, the driver is not called.
        int mask = 0;
        if (in)
            mask |= 1;
        if (out)
            mask |= 2;
        if (mask != 0)
            checkStatus(driver.purge(handle, mask));
    }

    private void ensureOpen() throws EOFException
    {
        // EOFException is a subclass of IOException, so callers handling IOException catch this
        // too.
        if (isClosed())
            throw new EOFException("FTDI device already closed");
    }

    public int write(final byte[] data, final int offset, final int length) throws IOException
    {
        ensureOpen();
        // Returns the count the driver reports, which can be less than length; this method does
        // not retry the rest.
        final int written = driver.write(handle, data, offset, length);
        checkStatus(written);
        return written;
    }

    public int read(final byte[] data, final int offset, final int length) throws IOException
    {
        ensureOpen();
        // A zero or positive count passes back; a status code throws through checkStatus.
        final int result = driver.read(handle, data, offset, length);
        checkStatus(result);
        return result;
    }

    public void setFlowControl(FlowControl flow) throws IOException
    {
        ensureOpen();
        // RTS/CTS wins: a flow that uses both gives 0x100, XON/XOFF alone gives 0x400, and neither
        // gives 0.
        int flowcontrol = 0;
        if (flow.usesRtsCts())
            flowcontrol += 0x100;
        else if (flow.usesXonXoff())
            flowcontrol += 0x400;
        checkStatus(driver.setFlowControl(handle, flowcontrol));
    }

    public void setBaudRate(BaudRate baudRate) throws IOException
    {
        ensureOpen();
        checkStatus(driver.setBaudrate(handle, baudRate.getValue()));
    }

    public void setDataCharacteristics(DataBits dataBits, StopBits stopBits, Parity parity) throws IOException
    {
        ensureOpen();
        // Only TWO_BITS maps to 2; every other StopBits value is sent as 0, the value D2XX.main
        // passes for one stop bit.
        final int stopBitValue = stopBits == StopBits.TWO_BITS ? 2 : 0;
        checkStatus(driver.setDataCharacteristics(handle, dataBits.getValue(), stopBitValue, parity.getValue()));
    }

    public void setTimeouts(final int readTimeout, final int writeTimeout) throws IOException
    {
        ensureOpen();
        checkStatus(driver.setTimeouts(handle, readTimeout, writeTimeout));
    }

    public void setDtr(boolean on) throws IOException
    {
        ensureOpen();
        checkStatus(driver.setDTR(handle, on));
    }

    public void setRts(boolean on) throws IOException
    {
        ensureOpen();
        checkStatus(driver.setRTS(handle, on));
    }

    public void setBreak(boolean on) throws IOException
    {
        ensureOpen();
        checkStatus(driver.setBreak(handle, on));
    }

    /**
     *   Returns the number of bytes in the receive queue
     */
    public int getQueueStatus() throws IOException
    {
        ensureOpen();
        final int status = driver.getQueueStatus(handle);
        checkStatus(status);
        return status;
    }

    /**
     * @return the modem status
     */
    public ModemStatus getModemStatus() throws IOException
    {
        final int status = driver.getModemStatus(handle);
        checkStatus(status);
        return ModemStatus.of(status);
    }

    public int getLatencyTimer() throws IOException
    {
        final int timeMillis = driver.getLatencyTimer(handle);
        checkStatus(timeMillis);
        return timeMillis;
    }

    public void setLatencyTimer(final int timeMillis) throws IOException
    {
        checkStatus(driver.setLatencyTimer(handle, timeMillis));
    }

    public void setUsbParameters(final int inSize, final int outSize) throws IOException
    {
        checkStatus(driver.setUSBParameters(handle, inSize, outSize));
    }

    public void setChars(final byte eventChar, final boolean eventEnabled, final byte errorChar, final boolean errorEnabled) throws IOException
    {
        checkStatus(driver.setChars(handle, eventChar, eventEnabled, errorChar, errorEnabled));
    }

    public Version getDriverVersion() throws IOException
    {
        // Asked per open handle, unlike the library version, which needs no device.
        final int driverVersion = driver.getDriverVersion(handle);
        checkStatus(driverVersion);
        return decodeVersion(driverVersion);
    }

    public int getComPortNumber() throws IOException
    {
        final int comPort = driver.getComPortNumber(handle);
        checkStatus(comPort);
        return comPort;
    }

    // The version holds three BCD-encoded bytes
    private static Version decodeVersion(final int version)
    {
        // Each byte holds two BCD digits: 0x00021206 gives bytes 0x02, 0x12 and 0x06, so version
        // 2.12.6.
        return Version.of(bcdDigit(version >> 16), bcdDigit(version >> 8), bcdDigit(version));
    }

    private static int bcdDigit(final int bcd)
    {
        // Only the low 8 bits count because of the masks: 0x12 gives 1 times 10 plus 2, which is
        // 12.
        return ((10 * ((bcd >> 4) & 0xf)) + (0xf & bcd));
    }

    @Override
    public String toString()
    {
        return Hex.longHexWithPrefix(handle, 8, "Device : handle=0x");
    }

    /**
     * Manual check: sets VID 0x0403 and PID 0x6001, opens each listed device, sets it to 230400
     * baud, 8 data bits, one stop bit, no parity and no flow control, writes 128 zero bytes and
     * prints the receive queue size.
     */
    public static void main(String[] args) throws IOException
    {
        Device.setVidPid(0x0403, 0x6001);
        final int vid = Device.getVid();
        final int pid = Device.getPid();
        System.out.println(Hex.longHexWithPrefix(vid, 4, "VID=0x"));
        System.out.println(Hex.longHexWithPrefix(pid, 4, "PID=0x"));

        final DeviceInfo[] devices = listDevices();

        if (devices == null)
        {
            System.out.println("Error in retrieving info list");
            return;
        }

        final int count = devices.length;
        System.out.println("Count=" + count);
        if (count == 0)
            return;

        Device[] ftDevices = new Device[count];
        for (int i = 0; i < count; i++)
        {
            final Device ftDevice = Device.openByLocationId(devices[i].getLocationId());
            System.out.println(ftDevice);
            ftDevices[i] = ftDevice;

            ftDevice.setBaudRate(BaudRate.BAUD_230400);
            ftDevice.setDataCharacteristics(DataBits.EIGHT_BITS, StopBits.ONE_BIT, Parity.NONE);
            ftDevice.setFlowControl(FlowControl.NONE);

            byte buffer[] = new byte[128];
            final int written = ftDevice.write(buffer, 0, buffer.length);
            System.out.println("Bytes written : " + written);

            int bytesToRead = ftDevice.getQueueStatus();
            System.out.println("Bytes to read : " + bytesToRead);
        }

        // Lists again while the devices are still open, so their flags can show the open state.
        final DeviceInfo[] devices2 = driver.createDeviceInfoList();
        for (DeviceInfo deviceInfo : devices2)
        {
            System.out.println(deviceInfo);
        }

        // Closes only after the second listing.
        for (int i = 0; i < count; i++)
            ftDevices[i].close();
    }
}
