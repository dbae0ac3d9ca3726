package nl.gallafen.train.model;

import nl.gallafen.train.event.TrackListener;

/**
 * Watches the accessory of a locomotive and notifies a callback when the
 * address of a changed accessory matches the address of the locomotive.
 */
final
class LocomotiveAccessoryWatcher extends TrackListener
        implements Subscriber
{
//------------------------------------------------------------------------------
// Properties
//

    /**
     * The locomotive this train listener is tracking
     */
    final Locomotive locomotive;

    /**
     * The listener method
     */
    private final Callback callback;

//------------------------------------------------------------------------------
// Constructors
//

    public LocomotiveAccessoryWatcher(Locomotive locomotive, Callback callback)
    {
        // The callback receives this listener as its first argument, so it can tell which
        // locomotive fired.
        this.locomotive = locomotive;
        this.callback = callback;
    }

//------------------------------------------------------------------------------
// Public methods
//

    @Override
    public void activate()
    {
        // The accessory is looked up again on each call; a locomotive without one is silently not
        // watched.
        Accessory accessory = locomotive.getAccessory();
        if (accessory != null)
        {
            accessory.addListener(this);
        }
    }

    @Override
    public void deactivate()
    {
        Accessory accessory = locomotive.getAccessory();
        if (accessory != null)
        {
            accessory.removeListener(this);
        }
    }

    @Override
    public void accessoryRemoved(Accessory accessory)
    {
        // The listener detaches itself from the removed accessory so it keeps no reference to it.
        accessory.removeListener(this);
    }

    @Override
    public void accessoryChanged(Accessory accessory)
    {
        // Only changes whose accessory address equals the locomotive's loco address reach the
        // callback; the second argument is always null.
        Address3 address = locomotive.getLocoAddress();
        if (accessory.getAddress().equals(address))
        {
            callback.publish(this, null);
        }
    }

    @Override
    public boolean accepts(Query query)
    {
        Accessory accessory = locomotive.getAccessory();
        // The test compares with getAddress, not getLocoAddress as accessoryChanged does, and
        // ignores the query.
        return accessory != null && accessory.getAddress().equals(locomotive.getAddress());
    }

}
