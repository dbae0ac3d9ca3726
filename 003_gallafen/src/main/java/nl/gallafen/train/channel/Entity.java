package nl.gallafen.train.channel;

import java.util.Map;

import nl.gallafen.train.model.Address2;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ImmutableSet;

/** Description of an Entity. */

public class Entity
{
    private final Address2 address;
    private final ImmutableSet lookup;
    private final Map properties;
    private final ImmutableList items;

    /**
     * Returns a value object without any listed items.
     *
     * @see #of(Address2, Map, ImmutableList)
     */

    public static Entity of(Address2 address, Map properties)
    {
        return new Entity(address, properties, ImmutableList.empty());
    }

    /**
     * Creates a new device.
     *
     * @param address    address
     * @param properties the device's name and properties
     * @param items      the items that the device contains
     */

    public static Entity of(Address2 address, Map properties, ImmutableList items)
    {
        return new Entity(address, properties, items);
    }

    /**
     * Initializes a new instance.
     *
     * @param address    the entity address
     * @param properties the properties, including "name"
     * @param items      the sub-items, if any
     */

    protected Entity(Address2 address, Map properties, ImmutableList items)
    {
        this.address = address;
        // The key set is taken at construction, so properties added to the map later do not appear
        // in it, while getProperty still reads the live map.
        this.lookup = ImmutableSet.keysOf(properties);
        this.properties = properties;
        this.items = items;
    }

    /** @return the address */

    public final Address2 getAddress()
    {
        return address;
    }

    /** @return the "name" property value */

    public final String getName()
    {
        Object name = getProperty("name");
        // A missing name gives an empty string, never null; any other value is shown through
        // toString.
        return (name == null) ? "" : name.toString();
    }

    /** @return the device property names */

    public final ImmutableSet getLookup()
    {
        return lookup;
    }

    /** @return the specified property value */

    public final Object getProperty(String name)
    {
        return properties.get(name);
    }

    /** @return the items */

    public final ImmutableList getItems()
    {
        return items;
    }
}
