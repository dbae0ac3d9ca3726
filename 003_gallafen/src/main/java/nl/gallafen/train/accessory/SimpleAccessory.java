/*
 * Concrete AbstractAccessory whose lifecycle and listener methods do nothing. Only the constructor
 * does work: it passes its arguments up and sets the bus type again.
 */
package nl.gallafen.train.accessory;

/**
 * Accessory that adds no behaviour of its own.
 */
public final
class SimpleAccessory extends AbstractAccessory
{
    public SimpleAccessory(String name, String key, BusType busType, boolean isRelay)
    {
        super(name, key, busType, isRelay);
        setBusType(busType);
    }
    
    @Override
    public void initialize()
    {}

    @Override
    public void update()
    {}

    @Override
    public void dispose()
    {}

    /**
     * Listeners passed here are neither registered nor kept.
     */
    @Override
    public void addListener(ControllerListener listener)
    {}
}
