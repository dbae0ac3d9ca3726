/*
 * Wraps a native D2XX driver object so that USB serial devices can be opened by serial number,
 * description or location id, configured, read and written, and queried for library, driver and
 * port details. Static methods call the shared driver directly, and instance methods pass the
 * stored handle to it. Driver results come back as int or long values where -19 to -1 are error
 * statuses, which checkHandle and checkStatus turn into FtdiException, thrown without a throws
 * clause through SneakyThrows. The read, write, line-setting and queue methods first reject a
 * device whose local closed flag is set. main walks through the whole sequence: set the IDs, list,
 * open, configure, write, query and close.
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
import nl.gallafen.communication.serial.port.ClosedPortException;
import nl.gallafen.util.Codec;

public final class Device {
    private static final Logger LOG = Logger.getLogger(Device.class.getName());
    /**
     * One driver instance serves every static method and every opened device; devices differ only
     * by the handle they pass.
     */
    private static final D2XX driver = new D2XX();

    /**
     * Handle returned by the driver's open call; it is passed unchanged to every instance-level
     * driver call.
     */
    private final long handle;
    private final String description;

    //=========================================================================================
    //  Driver related methods.
    //=========================================================================================

    public static boolean isLibraryLoaded() {
        return D2XX.isLoaded();
    }

    public static Version getLibraryVersion() {
        // Any negative result yields null here instead of an exception, unlike the checkStatus
        // path used elsewhere.
        int version = driver.getLibraryVersion();
        return version < 0 ? null : decodeVersion(version);
    }

    public static void setVidPid(int vid, int pid) {
        int status = driver.setVIDPID(vid, pid);
        checkStatus(status);
    }

    public static int getPid() {
        // Negative values below -19 are not error statuses under checkStatus, so they are returned
        // to the caller unchanged.
        int pid = driver.getPID();
        if (pid < 0) {
            checkStatus(pid);
        }
        return pid;
    }

    public static int getVid() {
        int vid = driver.getVID();
        if (vid < 0) {
            checkStatus(vid);
        }
        return vid;
    }

    //----------------------------------------------------------------------------------------
    //  Device lookup methods.
    //----------------------------------------------------------------------------------------
    public static DeviceInfo[] listDevices() {
        // The clock is read only when FINE logging is enabled; both branches make the same single
        // driver call and return its result as is.
        if (LOG.isLoggable(Level.FINE)) {
            long startTime = System.currentTimeMillis();
            DeviceInfo[] infos = driver.createDeviceInfoList();
            long elapsedTime = System.currentTimeMillis() - startTime;
            LOG.fine(elapsedTime + " ms to retrieve info list.");
            return infos;
        } else {
            return driver.createDeviceInfoList();
        }
    }

    public static Device openByInfo(DeviceInfo info) throws FtdiException {
        // Opens by location id and keeps the info's description as the device label.
        return openByLocation(info.getLocationId(), info.getDescription());
    }

    public static Device openBySerial(String serialNumber, String description) {
        long handle = driver.openBySerialNumber(serialNumber);
        checkHandle(handle);
        return new Device(handle, description);
    }

    public static Device openByDescription(String description) {
        long handle = driver.openByDescription(description);
        checkHandle(handle);
        return new Device(handle, description);
    }

    public static Device openByLocation(int locationId, String description) {
        long handle = driver.openByLocationId(locationId);
        checkHandle(handle);
        return new Device(handle, description);
    }

    @SneakyThrows
    private static void checkHandle(long handle) {
        // Only -19 to -1 counts as a driver error; every other value, including large negative
        // numbers, is taken as a valid handle. For example, -4 throws for status 4.
        if (handle < 0 && handle > -20) {
            throw FtdiException.create(FtdiStatus.fromCode((int) -handle));
        }
    }

    @SneakyThrows
    private static void checkStatus(int status) {
        // Same range as checkHandle: for example -3 throws for status 3, while zero and positive
        // counts, ids and flags pass through.
        if (status < 0 && status > -20) {
            throw FtdiException.create(FtdiStatus.fromCode(-status));
        }
    }

    //=========================================================================================
    //  Instance related methods.
    //=========================================================================================

    private final AtomicBoolean closed = new AtomicBoolean();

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

    public boolean isClosed() {
        return closed.get();
    }

    public void close() {
        // The driver handle is closed only once.
        if (closed.compareAndSet(false, true)) {
            // The flag is already set before the driver call, so if the driver reports an error
            // the device still counts as closed and later close calls do nothing.
            int status = driver.close(handle);
            checkStatus(status);
        }
    }

    public void reset() {
        int status = driver.reset(handle);
        checkStatus(status);
    }

    public void purge(boolean rx, boolean tx) {
        // Bit 1 selects the receive buffer and bit 2 the transmit buffer, so purging both sends
        // mask 3; if neither is requested, the driver is not called.
        int mask = 0;
        if (rx) {
            mask |= 1;
        }
        if (tx) {
            mask |= 2;
        }
        if (mask != 0) {
            int status = driver.purge(handle, mask);
            checkStatus(status);
        }
    }

    @SneakyThrows
    private void checkOpen() {
        // Only the local flag is checked; a handle that the driver no longer accepts surfaces
        // later as a status error.
        if (isClosed()) {
            throw new ClosedPortException(description);
        }
    }

    public int write(byte[] buffer, int offset, int length) {
        checkOpen();
        // A nonnegative result is the transferred byte count and is returned; a result from -19 to
        // -1 throws instead.
        int count = driver.write(handle, buffer, offset, length);
        checkStatus(count);
        return count;
    }

    public int read(byte[] buffer, int offset, int length) {
        checkOpen();
        int count = driver.read(handle, buffer, offset, length);
        checkStatus(count);
        return count;
    }

    public void setFlowControl(FlowControl value) {
        checkOpen();
        // D2XX flow control flags: 0x100 = RTS/CTS, 0x400 = XON/XOFF, 0 = none.
        int flags;
        if (value.isRtsCts()) {
            flags = 256;
        } else if (value.isXonXoff()) {
            flags = 1024;
        } else {
            flags = 0;
        }
        int status = driver.setFlowControl(handle, flags);
        checkStatus(status);
    }

    public void setBaudRate(BaudRate value) {
        checkOpen();
        // The enum's getOrdinal value is passed directly as the rate argument, with no conversion
        // here.
        int status = driver.setBaudrate(handle, value.getOrdinal());
        checkStatus(status);
    }

    public void setDataCharacteristics(DataBits dataBits, StopBits stopBits, Parity parity) {
        checkOpen();
        // 2 selects two stop bits, 0 one stop bit.
        int stopFlag = StopBits.S2 == stopBits
                ? 2
                : 0;
        // Data bits and parity are also passed by getOrdinal, and any StopBits value other than S2
        // is sent as one stop bit.
        int status = driver.setDataCharacteristics(handle, dataBits.getOrdinal(), stopFlag, parity.getOrdinal());
        checkStatus(status);
    }

    public void setTimeouts(int read, int write) {
        checkOpen();
        int status = driver.setTimeouts(handle, read, write);
        checkStatus(status);
    }

    public void setDtr(boolean value) {
        checkOpen();
        int status = driver.setDTR(handle, value);
        checkStatus(status);
    }

    public void setRts(boolean value) {
        checkOpen();
        int status = driver.setRTS(handle, value);
        checkStatus(status);
    }

    public void setBreak(boolean flag) {
        checkOpen();
        int status = driver.setBreak(handle, flag);
        checkStatus(status);
    }

    public int getQueueStatus() {
        checkOpen();
        // The same int serves as both status and result; a nonnegative value is returned as the
        // queue count, which main prints as the bytes waiting to be read.
        int status = driver.getQueueStatus(handle);
        checkStatus(status);
        return status;
    }

    public ModemStatus getModemStatus() {
        // The raw nonnegative value is decoded by ModemStatus.of; unlike most status queries, this
        // one skips checkOpen.
        int modemStatus = driver.getModemStatus(handle);
        checkStatus(modemStatus);
        return ModemStatus.of(modemStatus);
    }

    public int getLatencyTimer() {
        int timer = driver.getLatencyTimer(handle);
        checkStatus(timer);
        return timer;
    }

    public void setLatencyTimer(int milliseconds) {
        int status = driver.setLatencyTimer(handle, milliseconds);
        checkStatus(status);
    }

    public void setUsbParameters(int readSize, int writeSize) throws FtdiException {
        int status = driver.setUSBParameters(handle, readSize, writeSize);
        checkStatus(status);
    }


    public void setChars(byte eventChar, boolean eventCharFlag, byte errorChar, boolean errorCharFlag) {
        int status = driver.setChars(handle, eventChar, eventCharFlag, errorChar, errorCharFlag);
        checkStatus(status);
    }

    public Version getDriverVersion() throws FtdiException {
        int version = driver.getDriverVersion(handle);
        checkStatus(version);
        return decodeVersion(version);
    }

    public int getComPortNumber() throws FtdiException {
        int number = driver.getComPortNumber(handle);
        checkStatus(number);
        return number;
    }

    private static Version decodeVersion(int version) {
        // Each of the three low bytes is read as two BCD digits and the top byte is ignored:
        // 0x00021216 gives 0x0002 → 2, 0x000212 → 12 and 0x00021216 → 16, so the version is
        // 2.12.16.
        return Version.of(bcdToDecimal(version >> 16), bcdToDecimal(version >> 8), bcdToDecimal(version));
    }

    private static int bcdToDecimal(int bcd) {
        // Only the lowest byte counts, because the nibbles are masked with 0x0F after shifting;
        // for example 0x0212 gives 10*1 + 2 = 12.
        return 10 * ((bcd >> 4) & 0x0F) + (bcd & 0x0F);
    }

    @Override
    public String toString() {
        return Codec.toHexPadded(handle, 8, "Device : handle=0x");
    }

    public static void main(String[] args) {
        // Sets the IDs and then reads them back, so the output shows what the driver reports, not
        // the values passed in.
        setVidPid(0x0403, 0x6001);
        int vid = getVid();
        int pid = getPid();
        System.out.println(Codec.toHexPadded(vid, 4, "VID=0x"));
        System.out.println(Codec.toHexPadded(pid, 4, "PID=0x"));

        DeviceInfo[] list = listDevices();
        // A null list is reported as a retrieval failure, while an empty list simply ends the run.
        if (list == null) {
            System.out.println("Error in retrieving info list");
            return;
        }
        int count = list.length;
        System.out.println("Count=" + count);
        if (count == 0) {
            return;
        }
        Device[] devices = new Device[count];
        // Every listed device is opened by location, kept in the array for closing later, set to
        // 230400 baud, 8N1 with no flow control, and then sent 128 zero bytes.
        for (int i = 0; i < count; i++) {
            DeviceInfo info = list[i];
            Device device = Device.openByLocation(info.getLocationId(), info.getDescription());
            System.out.println(device);
            devices[i] = device;
            device.setBaudRate(BaudRate.B230400);
            device.setDataCharacteristics(DataBits.D8, StopBits.S1, Parity.NONE);
            device.setFlowControl(FlowControl.NONE);
            byte[] bytes = new byte[128];
            int bytesWritten = device.write(bytes, 0, bytes.length);
            System.out.println("Bytes written : " + bytesWritten);
            // The queue is read right after the write, so the count reflects whatever data has
            // arrived by then.
            int bytesToRead = device.getQueueStatus();
            System.out.println("Bytes to read : " + bytesToRead);
        }

        // The list is fetched again straight from the driver after the devices were opened,
        // bypassing listDevices and its timing log.
        DeviceInfo[] infoList = driver.createDeviceInfoList();
        for (DeviceInfo info : infoList) {
            System.out.println(info);
        }
        // Devices are closed only after both listings, in the order they were opened.
        for (int i = 0; i < count; i++) {
            devices[i].close();
        }
    }
}
