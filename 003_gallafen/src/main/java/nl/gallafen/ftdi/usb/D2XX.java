/*
 * JNI binding to the native "d2xx" library, which Platform tries to load once when the class
 * initialises. Construction registers the VID/PID pairs the native device search filters on. After
 * that, createDeviceInfoList lists the matching devices, and the open methods return a long handle
 * that the per-device native methods take until close. Device wraps this class and reads small
 * negative results as status codes; main exercises the raw calls directly.
 */
package nl.gallafen.ftdi.usb;

import nl.gallafen.util.Codecs;
import nl.gallafen.util.Platform;

final class D2XX
{
	/**
	 * Set once in the static initialiser; false means no native method can be linked, so callers
	 * check isLoaded first.
	 */
	private static final boolean loaded;
	static { loaded = Platform.loadNativeLibrary("d2xx"); }

	public static boolean isLoaded() { return loaded; }
	
	/**
	 * Demo: lists devices, opens each by location id, sets 250000 baud with no flow control,
	 * writes 128 zero bytes and prints the receive queue. It then lists again while the handles
	 * are open and finally closes every handle.
	 */
	public static void main(String[] args)
	{
		D2XX ftdi = new D2XX();
		
		int vid     = ftdi.getVID();
		int pid     = ftdi.getPID();
		
		System.out.println( Codecs.toHexWithPrefix(vid, 2, "VID=" ) );
		System.out.println( Codecs.toHexWithPrefix(pid, 2, "PID=" ) );
		
		DeviceInfo[] list = ftdi.createDeviceInfoList();
		
		if (list == null)
		{
			System.out.println("Error in retrieving info list");
			return;
		}
		
		int count  = list.length;
		
		System.out.println( "Count=" + count);

		if (count == 0) return;
		
		// Handles are kept so that all of them can be closed after the second listing.
		long[] handles = new long[count];
		
		for (int i=0; i < count; i++) 
		{
			DeviceInfo info = list[i];
			long handle = ftdi.openByLocationId(info.getLocationId());
			System.out.println( Codecs.toHexWithPrefix(handle, 8, "Handle=" ) );
			handles[i] = handle;
			
			ftdi.setBaudrate(handle, 250000);
			ftdi.setDataCharacteristics(handle, 8, 0, 0);
			ftdi.setFlowControl(handle, 0);
			
			byte[] data = new byte[128];
			int  bytesWritten = ftdi.write(handle, data, 0, data.length);
			System.out.println("Bytes written : " + bytesWritten);

			int bytesToRead = ftdi.getQueueStatus(handle);
			System.out.println("Bytes to read : " + bytesToRead);
		}
		
		DeviceInfo[] list2 = ftdi.createDeviceInfoList();
		
		for (DeviceInfo info : list2) System.out.println( info );
		
		for (int i=0; i < count; i++) ftdi.close( handles[i] );
	}
	
	/**
	 * Create the object and register the VID/PID pairs to search for. If a name
	 * was specified in the system property "d2xx.name" then only the matching pair is registered.
	 * If not then all implemented pairs are registered.
	 */
	public D2XX()
	{
		// Without the library, setVIDPID cannot be linked, so nothing is registered.
		if ( !isLoaded() ) return;
		
		String name = System.getProperty("d2xx.name");
		
		if (name != null)
		{
			// Matching ignores case and works by substring, tested in the order shown. The first
			// hit registers exactly one pair: "My-OpenDCC" becomes "my-opendcc" and registers
			// 0x0403/0xBFD8. A name matching none registers nothing.
			String s = name.toLowerCase();
			
			if      (s.contains("rmx"   )) setVIDPID(0x0403, 0x91D0);
			else if (s.contains("bidib" )) setVIDPID(0x0403, 0xBFDD);
			else if (s.contains("opendcc")) setVIDPID(0x0403, 0xBFD8);
			else if (s.contains("mobasbs")) setVIDPID(0x0403, 0xCB20);
			else if (s.contains("16xn"  )) setVIDPID(0x0403, 0x9838);
			else if (s.contains("tams88")) setVIDPID(0x0403, 0x7908);
		}
		else
		{
			// With no name given, all six pairs are registered.
			setVIDPID(0x0403, 0x91D0);
			setVIDPID(0x0403, 0xBFDD);
			setVIDPID(0x0403, 0xBFD8);
			setVIDPID(0x0403, 0xCB20);
			setVIDPID(0x0403, 0x9838);
			setVIDPID(0x0403, 0x7908);
		}
	}
	
	/** Returns the library version in BCD, e.g. 0x0219 = 2.19 */
	native int getLibraryVersion();
	
	/** Get driver version when a connection was made to the port. */
	native int getDriverVersion(long handle);
	
	native int getComPortNumber(long handle);
	
	native int setVIDPID(int vid, int pid);
	
	native int getVID();
	native int getPID();
	
	/**
	 * Create a list of all devices. These devices are not open yet.
	 */
	native DeviceInfo[] createDeviceInfoList();
	
	/**
	 * Each open call returns a handle; Device reads a value below 0 and above -20 as a negated
	 * status code instead.
	 */
	native long openByIndex        (int index);
	native long openBySerialNumber (String name);
	native long openByDescription  (String description);
	native long openByLocationId   (int locationID);

	native int close (long handle);
	
	/**
	 * Device reads the result as a byte count, or as a negated status code when it lies between -1
	 * and -19.
	 */
	native int read  (long handle, byte[] data, int offset, int maxBytes);
	native int write (long handle, byte[] data, int offset, int maxBytes);

	native int setBaudrate(long handle, int baudrate);
	native int setDataCharacteristics(long handle, int wordLength, int stopBits, int parity);
	native int setTimeouts(long handle, int readTimeout, int writeTimeout);
	native int setFlowControl(long handle, int flowControl);
	
	native int setDTR(long handle, boolean high);
	native int setRTS(long handle, boolean high);
	native int setBreak(long handle, boolean high);
	
	native int getModemStatus(long handle);
	
	native int setChars(long handle, byte eventChar, boolean eventEnable, byte errorChar, boolean errorEnable);
	
	native int getQueueStatus(long handle);
	
	native int purge(long handle, int mask);
	native int reset(long handle);
	native int getLatencyTimer(long handle);
	native int setLatencyTimer(long handle, int latency);
	native int setUSBParameters(long handle, int writeCount, int readCount);
	
	
}
