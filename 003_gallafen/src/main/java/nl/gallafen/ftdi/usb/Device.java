/*
 * Public wrapper around the native binding. Static factories open a device by serial number,
 * description or location id and return a Device holding the handle; instance methods forward to
 * the native call with that handle. Every native result goes through checkHandle or checkStatus,
 * which turn a value from -1 to -19 into an FtdiException carrying the matching FtStatus and pass
 * other values through as counts or data. One shared D2XX instance, created when the class
 * initialises, holds the registered VID/PID filters. Once close has run, methods that call
 * checkOpen throw ClosedPortException.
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
import nl.gallafen.util.Codecs;

public final class Device
{
	private static final Logger  logger = Logger.getLogger( Device.class.getName() );
	/**
	 * Creating it registers the default VID/PID pairs, or the one chosen by the d2xx.name
	 * property, before any listing.
	 */
	private static final D2XX    d2xx   = new D2XX();
	
	private final long    handle;
	private final String  description;
	
	public static boolean    isAvailable () { return D2XX.isLoaded(); }
	
	/**
	 * Get the version of the D2XX library.
	 */
	public static Version getLibraryVersion()
	{
		int ver = d2xx.getLibraryVersion();
		// A negative result gives null; any other value is decoded as BCD by toVersion.
		return ver < 0 ? null : toVersion(ver);
	}
	
	/**
	 * Registers a pair for listDevices to match; a status error becomes an FtdiException.
	 */
	public static void setVIDPID(int vid, int pid) { checkStatus( d2xx.setVIDPID(vid, pid) ); }
	
	/**
	 * Only negative values are checked as a status; one at -20 or below is returned unchanged.
	 */
	public static int getPID() { int pid = d2xx.getPID(); if (pid < 0) checkStatus(pid); return pid; }
	public static int getVID() { int vid = d2xx.getVID(); if (vid < 0) checkStatus(vid); return vid; }

	/**
	 * Get a list with device descriptions for all attached devices with configured VID, PID pair.
	 */
	public static DeviceInfo[] listDevices()
	{
		DeviceInfo[] result;
		
		// The listing is timed only when FINE logging is on, so the clock is not read otherwise.
		if ( logger.isLoggable(Level.FINE) )
		{
			long start   = System.currentTimeMillis();
			result = d2xx.createDeviceInfoList();
			long time = System.currentTimeMillis() - start;
			logger.fine( time + " ms to retrieve info list.");
		}
		else result = d2xx.createDeviceInfoList();
		
		return result;
	}

	/**
	 * Open device with the given information by its location, the description is kept
	 * for logging because devices may change places.
	 */
	public static Device openDevice(DeviceInfo info) { return openByLocationId(info.getLocationId(), info.getDescription() ); }
	
	/**
	 * descr is only kept for messages and logging and need not match the device.
	 */
	public static Device openBySerial(String serialNo, String descr)
	{
		final long handle = d2xx.openBySerialNumber(serialNo);
		checkHandle(handle);
		return new Device( handle, descr );
	}
	
	public static Device openByDescription(String descr)
	{
		final long handle = d2xx.openByDescription(descr);
		checkHandle(handle);
		return new Device( handle, descr );
	}
	
	public static Device openByLocationId(int locationID, String descr)
	{
		final long handle = d2xx.openByLocationId(locationID);
		checkHandle(handle);
		return new Device( handle, descr );
	}
	
	/**
	 * When the handle < 0 and > -20 (-FtStatus.CODE_LIMIT) then it is not used as a handle but as a status.
	 */
	@SneakyThrows
	private static void checkHandle(final long handle)
	{
		// Only -1 to -19 are read as a status, so -2 throws an FtdiException for DEVICE_NOT_FOUND.
		// Any other value, including 0 or lower negatives, is accepted as a handle.
		if (handle < 0 && handle > -FtStatus.CODE_LIMIT)
			throw new FtdiException( (int) -handle );
	}
	
	/**
	 * When the status < 0 and > -20 (-FtStatus.CODE_LIMIT) then it is an error status.
	 */
	@SneakyThrows
	private static void checkStatus(final int status)
	{
		// Same rule for int results: a byte count such as 128 passes, while -4 throws for
		// IO_ERROR.
		if (status < 0 && status > -FtStatus.CODE_LIMIT)
			throw new FtdiException( -status );
	}
	
	/**
	 * Atomic, so concurrent close calls reach the native close only once.
	 */
	private final AtomicBoolean closed = new AtomicBoolean();
	
	/**
	 * Create the device object with the given description.
	 */
	private Device(long handle, String description)
	{
		this.handle      = handle;
		this.description = description;
	}
	
	public String getDescription() { return description; }
	public long   getHandle()      { return handle; }
	
	public boolean isClosed() { return closed.get(); }

	public void close()
	{
		// Only the first call flips the flag and closes the handle; later calls do nothing. The
		// flag is set before the native close, so the device counts as closed even if that close
		// reports an error.
		if( closed.compareAndSet(false, true) )
			checkStatus( d2xx.close(handle) );
	}
	
	/**
	 * Reset the port.
	 */
	public void reset() { checkStatus( d2xx.reset(handle) ); }
	
	/**
	 * Purge RX and/or TX buffer
	 */
	public void purge(boolean rx, boolean tx)
	{
		// Bit 0x01 selects RX and 0x02 selects TX, so both together give 3; with neither set, no
		// native call is made.
		int mask = 0;
		
		if (rx) mask |= 0x01;
		if (tx) mask |= 0x02;
		if (mask != 0) checkStatus( d2xx.purge(handle, mask) );
	}
	
	@SneakyThrows
	private void checkOpen() { if ( isClosed() ) throw new ClosedPortException( description ); }

	public int write(byte[] data, int offset, int len)
	{
		// Rejects use after close with ClosedPortException before the handle reaches native code.
		checkOpen();
		int bytesWritten = d2xx.write(handle, data, offset, len);
		// The count is returned only after checkStatus has ruled out an error code.
		checkStatus(bytesWritten);
		return bytesWritten;
	}
	
	public int read(byte[] data, int offset, int len)
	{
		checkOpen();
		int bytesRead = d2xx.read(handle, data, offset, len);
		checkStatus(bytesRead);
		return bytesRead;
	}

	public void setFlowControl(FlowControl flow)
	{
		checkOpen();
		int fc;
		
		// RTS/CTS is tested first, so it wins if both report true; XON/XOFF comes next, and
		// anything else disables flow control.
		if ( flow.isRtsCts() ) fc = 0x100;
		else if ( flow.isXonXoff() ) fc = 0x400;
		else fc = 0;
		
		checkStatus( d2xx.setFlowControl(handle, fc) );
	}

	public void setBaudrate(BaudRate rate) { checkOpen(); checkStatus( d2xx.setBaudrate(handle, rate.getValue() ) ); }
	
	public void setDataCharacteristics(DataBits dataBits, StopBits stopBits, Parity parity)
	{
		checkOpen();
		
		// Only two stop bits map to 2; every other StopBits value, such as S1, is sent as 0.
		int stops = stopBits == StopBits.S2 ? 2 : 0;
		
		checkStatus( d2xx.setDataCharacteristics(handle, dataBits.getValue(), stops, parity.getValue() ) );
	}

	public void setTimeouts  (int read, int write) { checkOpen(); checkStatus( d2xx.setTimeouts  (handle, read, write) ); }

	public void setDTR  (boolean state) { checkOpen(); checkStatus( d2xx.setDTR  (handle, state) ); }
	public void setRTS  (boolean state) { checkOpen(); checkStatus( d2xx.setRTS  (handle, state) ); }
	public void setBreak(boolean state) { checkOpen(); checkStatus( d2xx.setBreak(handle, state) ); }

	/**
	 * Bytes waiting in the receive queue; DeviceInputStream uses this both for available and to
	 * cap reads.
	 */
	public int getQueueStatus() { checkOpen(); final int result = d2xx.getQueueStatus(handle); checkStatus(result); return result; }
	
	public ModemStatus getModemStatus()
	{
		// ModemStatus.fromBits keeps only bits 4 to 7; checkStatus runs first so that an error
		// code is never decoded as line bits.
		int bits = d2xx.getModemStatus(handle);
		
		checkStatus(bits);
		
		return ModemStatus.fromBits( bits );
	}
	
	/**
	 * Get the configured port latency in milliseconds.
	 */
	public int getLatencyTimer()
	{
		int result = d2xx.getLatencyTimer(handle);
		checkStatus(result);
		return result;
	}
	
	public void setLatencyTimer(int delay)                        { checkStatus( d2xx.setLatencyTimer   (handle, delay) ); }
	public void setUSBParameters(int writeCount, int readCount)   { checkStatus( d2xx.setUSBParameters(handle, writeCount, readCount) ); }

	/**
	 * Set special event characters.
	 * An event character ends a successful read call.
	 * An error character signals parity errors.
	 * 
	 * See {@link #getModemStatus() getModemStatus}
	 */
	public void setChars(byte event, boolean eventEnable, byte error, boolean errEnable)
	{
		checkStatus( d2xx.setChars(handle, event, eventEnable, error, errEnable) );
	}
	

	/**
	 * Get driver version when a connection was made to the port.
	 */
	public Version getDriverVersion()
	{
		int driverVersion = d2xx.getDriverVersion(handle);
		
		checkStatus( driverVersion );
		
		return toVersion(driverVersion);
	}
	
	/**
	 * Get the number of the com port as assigned by the OS.
	 */
	public int getComPortNumber()
	{
		int result = d2xx.getComPortNumber(handle);
		
		checkStatus(result);
		
		return result;
	}

	/**
	 * Bytes 2, 1 and 0 become the three version parts, so 0x00021108 gives 2.11.8; higher bits are
	 * dropped.
	 */
	private static Version toVersion(int v) { return Version.of( decodeBcd(v >> 16), decodeBcd(v >> 8), decodeBcd(v) ); }
	
	/** Decode the lowest byte as two BCD digits. */
	private static int decodeBcd(int v) { return 10 * ( (v >> 4) & 0x000F ) + ( v & 0x000F ); }
	
	@Override
	public String toString() { return Codecs.toHexWithPrefix(handle, 8, "Device : handle=0x"); }
	
	/**
	 * Demo for one pair: registers it and opens each matching device. It sets 230400 baud, 8 data
	 * bits, one stop bit and no flow control, writes 128 zero bytes and prints the queued count,
	 * then relists and closes all devices.
	 */
	public static void main(String[] args)
	{
		Device.setVIDPID(0x0403, 0x6001);
		
		int vid     = Device.getVID();
		int pid     = Device.getPID();
		
		System.out.println( Codecs.toHexWithPrefix(vid, 4, "VID=0x" ) );
		System.out.println( Codecs.toHexWithPrefix(pid, 4, "PID=0x" ) );
		
		DeviceInfo[] list = Device.listDevices();
		
		if (list == null)
		{
			System.out.println("Error in retrieving info list");
			return;
		}
		
		int count  = (int) list.length;
		
		System.out.println( "Count=" + count);

		if (count == 0) return;

		Device[] devices = new Device[count];
		
		for (int i=0; i < count; i++) 
		{
			DeviceInfo info  = list[i];
			Device     device = Device.openByLocationId(info.getLocationId(), info.getDescription() );
			System.out.println(device);
			
			devices[i] = device;
			
			device.setBaudrate(BaudRate.B230400);
			device.setDataCharacteristics(DataBits.D8, StopBits.S1, Parity.NONE);
			device.setFlowControl( FlowControl.NONE );
			
			byte[] data = new byte[128];
			int  bytesWritten = device.write(data, 0, data.length);
			System.out.println("Bytes written : " + bytesWritten);

			int bytesToRead = device.getQueueStatus();
			System.out.println("Bytes to read : " + bytesToRead);
		}
		
		// Lists through the shared native instance while the devices are still open.
		DeviceInfo[] list2 = d2xx.createDeviceInfoList();
		
		for (DeviceInfo info : list2) System.out.println( info );
		
		for (int i=0; i < count; i++) devices[i].close();
	}
}
