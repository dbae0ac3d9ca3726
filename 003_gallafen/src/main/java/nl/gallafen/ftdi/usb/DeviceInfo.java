/*
 * Immutable snapshot of one attached device as the info list reports it. The chip code becomes a
 * ChipType and the combined VID/PID word is split into two 16-bit values. An empty serial is
 * replaced by the location id, so every entry has a serial to show.
 */
package nl.gallafen.ftdi.usb;

import nl.gallafen.util.Codecs;

public final class DeviceInfo
{
	private final int      flags;
	private final ChipType type;
	private final int      locationId;
	private final int      vid;
	private final int      pid;
	private final long     handle;
	private final String   serialNumber;
	private final String   description;

	
	public DeviceInfo(int flags, int type, int vidPid, int locationId, String serial, String description, long handle)
	{
		this.flags  = flags;
		this.type   = ChipType.fromCode(type);
		// The upper 16 bits are the vendor id and the lower 16 the product id: 0x04036001 gives
		// 0x0403 and 0x6001.
		this.vid    = (vidPid >> 16) & 0xFFFF;
		this.pid    = (vidPid      ) & 0xFFFF;
		
		this.locationId   = locationId;
		// serial must not be null; when it is empty, the location id in hex is used instead.
		this.serialNumber = serial.length() > 0 ? serial : Codecs.toHexWithPrefix(this.locationId, 4, "");
		this.description  = description;
		this.handle       = handle;
	}
	
	/**
	 * An entry with a zero location, VID or PID counts as not usable.
	 */
	public boolean isValid() { return locationId != 0 && vid != 0 && pid != 0; }
	
	/**
	 * Bit 0 of the flags marks a device that is already open.
	 */
	public boolean isOpen() { return (flags & 0x01) != 0; }

	/**
	 * Get the raw flags.
	 */
	public int getFlags() { return flags; }
	
	/**
	 * Get the type of the chip (FT232BM, etc).
	 */
	public ChipType getType() { return type; }
	
	/**
	 * Get the Vendor ID.
	 */
	public int getVID() { return vid; }
	
	/**
	 * Get the Product ID.
	 */
	public int getPID() { return pid; }
	
	/**
	 * Get the USB bus/port/hub/... location.
	 */
	public int getLocationId() { return locationId; }
	
	public String getSerialNumber() { return serialNumber; }
	
	public String getDescription() { return description; }
	
	public long   getHandle()      { return handle;      }
	
	@Override
	public String toString()
	{
		return  new StringBuilder()
			.append( Codecs.toHexWithPrefix(vid, 2, "VID=" ) )
			.append( Codecs.toHexWithPrefix(pid, 2, ", PID=") )
			.append(", type=").append(type)
			.append(", serial=").append(serialNumber)
			.append(", description=").append(description)
			.append( ", locationID=" ).append( locationId )
			.append( Codecs.toBinaryWithPrefix(flags, 4, ", flags=" ) )
			.append( Codecs.toHexWithPrefix(handle, 8, ", handle=" ) )
			.toString();
	}
}
