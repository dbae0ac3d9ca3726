package nl.gallafen.train.accessory;

/**
 * Base of an accessory of a controller: its name, key, the bus type it is reached through and
 * whether it is a relay.
 */
public abstract
class AbstractAccessory
{
    private final String name;
    private final String key;
    private final boolean relay;
    private BusType busType;

    protected AbstractAccessory(String name, String key, BusType busType, boolean relay)
    {
        this.name = name;
        this.key = key;
        this.busType = busType;
        this.relay = relay;
    }

    public final String getName()
    {
        return name;
    }

    public final String getKey()
    {
        return key;
    }

    public final boolean isRelay()
    {
        return relay;
    }

    public final BusType getBusType()
    {
        return busType;
    }

    public final void setBusType(BusType busType)
    {
        this.busType = busType;
    }

    /**
     * Called once before the accessory is used.
     */
    public abstract void initialize();

    /**
     * Brings the accessory up to date with its controller.
     */
    public abstract void update();

    /**
     * Called when the accessory is no longer used.
     */
    public abstract void dispose();

    public abstract void addListener(ControllerListener listener);

    @Override
    public String toString()
    {
        return name;
    }
}
