package nl.gallafen.ftdi.usb;

import nl.gallafen.common.Hex;

@SuppressWarnings("UnusedDeclaration") // this class is instantiated by native code
public final class DeviceInfo
{
    private final int flags;
    private final ChipType type;
    private final int vid;
    private final int pid;
    private final int locationId;
    private final String serialNumber;
    private final String description;
    private final long handle;


    /**
     * @param flags         as returned by {@link #getFlags()}
     * @param type          the device type
     * @param vidPid        VID in the high 16 bits, PID in the low 16 bits
     * @param locationId    as returned by {@link #getLocationId()}
     * @param serialNumber  as returned by {@link #getSerialNumber()}, unless empty
     * @param description   as returned by {@link #getDescription()}
     * @param handle        a native handle to the device
     */
    public DeviceInfo(int flags, int type, int vidPid, int locationId, final String serialNumber, final String description, final long handle)
    {
        this.flags = flags;
        this.type = ChipType.fromCode(type);
        this.vid = (vidPid >> 16) & 0xFFFF;
        this.pid = vidPid & 0xFFFF;
        this.locationId = locationId;
        this.serialNumber = serialNumber.length() > 0 ? serialNumber : Hex.longHexWithPrefix(this.locationId, 4, "");
        this.description = description;
        this.handle = handle;
    }

    /**
     * Answers {@code true} if this is a valid device
     */
    public boolean isValid()
    {
        return locationId != 0 && vid != 0 && pid != 0;
    }

    /**
     * Is this device open?
     */
    public boolean isOpen()
    {
        return (flags & 0x1) != 0;
    }

    // Bit 0: open
    public int getFlags()
    {
        return flags;
    }

    public ChipType getType()
    {
        return type;
    }

    public int getVID()
    {
        return vid;
    }

    public int getPID()
    {
        return pid;
    }

    public int getLocationId()
    {
        return locationId;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public String getDescription()
    {
        return description;
    }

    public long getHandle()
    {
        return handle;
    }

    @Override
    public String toString()
    {
        return "VID=" + vid + ", PID=" + pid +
                ", type=" + type +
                ", serial=" + serialNumber +
                ", description=" + description +
                ", locationID=" + locationId +
                Hex.binaryWithPrefix(flags, 4, ", flags=") +
                Hex.longHexWithPrefix(handle, 8, ", handle=");
    }
}
