package nl.gallafen.train.channel;

/**
 * Describes a device: its key, name, class and index.
 */
public final class DeviceDescriptor
{
    /**
     * These are the property key names used to describe a device; renaming one changes the key
     * text itself.
     */
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_NAME = "name";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ARTICLE = "article";
    public static final String KEY_VENDOR = "vendor";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_MODULE = "module";
    public static final String KEY_SERIAL = "serial";
    public static final String KEY_VERSION = "version";
    public static final String KEY_PROTOCOL = "protocol";
    public static final String KEY_DRIVER = "driver";
    public static final String KEY_BOOSTER = "booster";
    public static final String KEY_BUS = "bus";
    public static final String KEY_CHANNELS = "channels";
    public static final String KEY_PORTS = "ports";

    /**
     * All fields are final and set once in the constructor, so a descriptor never changes after
     * creation.
     */
    private final String key;
    private final String name;
    private final Class deviceClass;
    private final int index;

    /**
     * Creates a descriptor with the key composed from the prefix {@code interface.device.} and the device name.
     * 
     * @param name name of the device.
     * @param deviceClass class of the device.
     * @param index device index.
     */
    public DeviceDescriptor(String name, Class deviceClass, int index)
    {
        // The key is the name prefixed with "interface.device.", so a device named "lnusb" gets
        // the key "interface.device.lnusb"; a null name becomes "interface.device.null".
        this("interface.device." + name, name, deviceClass, index);
    }

    /**
     * Creates a descriptor.
     * 
     * @param key unique key for the device.
     * @param name name of the device.
     * @param deviceClass class of the device.
     * @param index device index.
     */
    public DeviceDescriptor(String key, String name, Class deviceClass, int index)
    {
        this.key = key;
        this.name = name;
        this.deviceClass = deviceClass;
        this.index = index;
    }

    /**
     * Returns the descriptor key.
     */
    public final String getKey()
    {
        return this.key;
    }

    /**
     * Returns the device name.
     */
    public final String getName()
    {
        return this.name;
    }

    /**
     * Returns the device class.
     */
    public final Class getDeviceClass()
    {
        return this.deviceClass;
    }

    /**
     * Returns the device index.
     */
    public final int getIndex()
    {
        return this.index;
    }
}
