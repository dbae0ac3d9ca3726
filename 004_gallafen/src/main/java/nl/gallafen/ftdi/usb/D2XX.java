package nl.gallafen.ftdi.usb;

import nl.gallafen.common.Hex;
import nl.gallafen.common.Platform;

@SuppressWarnings("UnusedDeclaration")
final class D2XX
{
    private static final boolean LOADED = Platform.loadNativeLibrary("d2xx");

    public static boolean isLoaded()
    {
        return LOADED;
    }

    public static void main(final String[] args)
    {
        final D2XX openFTDI = new D2XX();

        openFTDI.setVIDPID(0x0403, 0x6001);
        final int vid = openFTDI.getVID();
        final int pid = openFTDI.getPID();
        System.out.println(Hex.longHexWithPrefix(vid, 4, "VID="));
        System.out.println(Hex.longHexWithPrefix(pid, 4, "PID="));

        final DeviceInfo[] devices = openFTDI.createDeviceInfoList();

        if (devices == null)
        {
            System.out.println("Error in retrieving info list");
            return;
        }

        final int count = devices.length;
        System.out.println("Count=" + count);
        if (count == 0)
            return;

        long[] handles = new long[count];
        for (int i = 0; i < count; i++)
        {
            final long handle = openFTDI.openByLocationId(devices[i].getLocationId());
            System.out.println(Hex.longHexWithPrefix(handle, 8, "Handle="));
            handles[i] = handle;

            openFTDI.setBaudrate(handle, 250000);
            openFTDI.setDataCharacteristics(handle, 8, 0, 0);
            openFTDI.setFlowControl(handle, 0);

            byte buffer[] = new byte[128];
            int written = openFTDI.write(handle, buffer, 0, buffer.length);
            System.out.println("Bytes written : " + written);

            int bytesToRead = openFTDI.getQueueStatus(handle);
            System.out.println("Bytes to read : " + bytesToRead);
        }

        final DeviceInfo[] devices2 = openFTDI.createDeviceInfoList();
        for (DeviceInfo deviceInfo : devices2)
        {
            System.out.println(deviceInfo);
        }

        for (int i = 0; i < count; i++)
            openFTDI.close(handles[i]);
    }

    native int getDriverVersion(/*FT_HANDLE*/long device)
    ;
    /**
     * return the library version
     */
    native int getLibraryVersion()
    ;
    /**
     * return the COM port number of the connected device
     */
    native int getComPortNumber(/*FT_HANDLE*/long device)
    ;

    native int setVIDPID(int vid, int pid)
    ;

    // return the current VID. Negative number is an error
    native int getVID()
    ;
    // return the current PID. Negative number is an error
    native int getPID()
    ;

    // Create a list of all connected devices.
    native DeviceInfo[] createDeviceInfoList()
    ;

    // Open the device by its index.
    // Negative numbers are error codes
    native long/*FT_HANDLE*/ openByIndex(int index)
    ;

    native long/*FT_HANDLE*/ openBySerialNumber(String serialNumber)
    ;

    native long/*FT_HANDLE*/ openByDescription(String description)
    ;

    native long/*FT_HANDLE*/ openByLocationId(int locationId)
    ;

    native int close(long/*FT_HANDLE*/ handle)
    ;

    // @return number of bytes read, or a negative error code
    native int read(long/*FT_HANDLE*/ handle, byte data[], int offset, int toRead)
    ;

    // @return number of bytes written, or a negative error code
    native int write(long/*FT_HANDLE*/ handle, byte data[], int offset, int toWrite)
    ;

    native int setBaudrate(long/*FT_HANDLE*/ handle, int baudrate)
    ;

    native int setDataCharacteristics(long/*FT_HANDLE*/ handle, int wordLength, int stopBits, int  parity)
    ;

    native int setTimeouts(long/*FT_HANDLE*/ handle, int readTimeout, int  writeTimeout)
    ;

    native int setFlowControl(long/*FT_HANDLE*/ handle, int flowcontrol)
    ;

    native int setDTR(long/*FT_HANDLE*/ handle, boolean state)
    ;

    native int setRTS(long/*FT_HANDLE*/ handle, boolean state)
    ;

    native int setBreak(long/*FT_HANDLE*/ handle, boolean state)
    ;

    native int getModemStatus(long/*FT_HANDLE*/ handle)
    ;

    native int setChars(long/*FT_HANDLE*/ handle, byte eventChar, boolean eventEnabled, byte errorChar, boolean errorEnabled
        )
    ;

    native int getQueueStatus(long/*FT_HANDLE*/ handle)
    ;

    // @param mask - bit 0: empty the receive buffer, bit 1: empty write buffer
    native int purge(long/*FT_HANDLE*/ handle, int mask)
    ;

    native int reset(long/*FT_HANDLE*/ handle)
    ;

    native int getLatencyTimer(long/*FT_HANDLE*/ handle)
    ;

    native int setLatencyTimer(long/*FT_HANDLE*/ handle, int ms)
    ;

    native int setUSBParameters(long/*FT_HANDLE*/ handle, int inSize, int outSize)
    ;
}
