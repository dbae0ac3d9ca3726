package nl.gallafen.train.handlers;

import nl.gallafen.train.model.Item2;

/**
 * A handler of the items of a list, shown by its label and known by its name, that tells its
 * owner when an item is added or removed and when the list is closed.
 */
public abstract class RouteOptions
{
    private final String label;
    private final String name;
    private final boolean flag;
    private volatile Object owner;

    protected RouteOptions(String label, String name, boolean flag)
    {
        this.label = label;
        this.name = name;
        this.flag = flag;
    }

    public String getLabel()
    {
        return label;
    }

    public String getName()
    {
        return name;
    }

    public boolean isFlag()
    {
        return flag;
    }

    /**
     * The one the notices are for; null while nobody owns the handler.
     */
    public Object getOwner()
    {
        return owner;
    }

    public void setOwner(Object owner)
    {
        this.owner = owner;
    }

    public abstract void handleAdded(Item2 item);

    public abstract void handleRemoved(Item2 item);

    public abstract void handleClosed();

    @Override
    public String toString()
    {
        return label;
    }
}
