package nl.gallafen.train.decoder;

import java.util.Map;
import java.util.function.BiConsumer;

import nl.gallafen.train.node.ElementList;
import nl.gallafen.train.model.HardwareType;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.common.MapFactory;
import nl.gallafen.util.ObjectList;

/**
 * Keep names for boosters
 */
public final class BoosterNames
{

    /**
     * Map for names, keys are booster IDs.
     * An empty name means the booster has no name yet.
     */
    private final Map names = MapFactory.create();

    /** Cached name config*/
    private ElementList cachedConfig = ElementList.EMPTY;

    /**
     * Add booster ID
     * @param id of booster
     * @return true if booster was added,
     * false if such booster is already present
     * and it won't added again
     */
    public synchronized boolean add(Identifier id)
    {
        // Existing IDs keep their name, including the empty name.
        String old = (String) names.get(id);
        if( old != null ) {
            return false;
        }

        names.put(id, "");
        // The cached config is dropped so the next build includes the new booster.
        cachedConfig = null;
        return true;
    }

    /**
     *
     * @param b id
     * @param name non-null to be checked
     * @return true if new name was set
     */
    public synchronized boolean setName(Identifier b, String name)
    {
        // Stores the name even when unchanged. Passing a null name throws.
        String old = (String) names.put(b, name);
        if( name.equals( old ) )
        {
            return false;
        }

        // Force to re-generate config
        cachedConfig = null;
        return true;
    }

    public synchronized String getName(Identifier id)
    {
        return (String) names.get( id );
    }

    /**
     *
     * @param b id
     * @param name non-null to be checked
     */
    public synchronized void putName(Identifier b, String name)
    {
        // Same as setName without the result. The cache is dropped only when the name changes.
        String old = (String) names.put(b, name );
        if( !name.equals( old ) )
        {
            cachedConfig = null;
        }
    }

    /**
     * Build actual config by adding name for each booster
     *
     * @return config with booster names
     */
    public synchronized ElementList buildConfig()
    {
        // Null means stale. Rebuilt once, then reused until a name changes.
        if( cachedConfig == null ) {

            ObjectList gen = ObjectList.create();

            names.forEach((BiConsumer<Identifier, String>) (id, name) -> {

                String addr = BoosterAddress.formatAddress(id);
                String boosterName;
                if( name.isEmpty() )
                {
                    // An unnamed booster is shown by its formatted address.
                    boosterName = addr;
                }
                else
                {
                    int baseAddr = BoosterAddress.getAddressLow(id);

                    if( baseAddr == 0 ) // just a booster
                    {
                        boosterName = name;
                    }
                    else
                    {
                        // Sub-addresses get a suffix. For example, name "B" with low address 3
                        // gives "B-3".
                        boosterName = name + "-" + baseAddr;
                    }
                }

                gen.add(new TrainDescriptor(HardwareType.BOOSTER, id,
                        boosterName, addr));

            });

            cachedConfig = ElementList.of(gen.toList());
        }
        return cachedConfig;
    }

}
