/*
 * Collects entities in an unsorted working list and serves reads from a sorted list that is built
 * lazily on the first read. add folds the cached sorted list back into the working list and clears
 * the cache, so the next read sorts every entity by address again; reads between adds reuse the
 * same list. add and getSorted lock this instance, and every query goes through getSorted.
 */
package nl.gallafen.train.channel;

import java.util.Comparator;
import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import nl.gallafen.train.model.Address2;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

/** Collection of entities, sorted by address. */

public final class EntityCollection implements Iterable
{
    private final ObjectList entities = ObjectList.empty();

    private ImmutableList sorted = ImmutableList.empty();

    public EntityCollection()
    {
    }

    /**
     * Adds an entity to the collection.
     *
     * @return false if the entity is null
     */

    public boolean add(Entity device)
    {
        // Null is rejected before locking and is never stored.
        if (device == null)
            return false;

        synchronized (this)
        {
            // sorted starts as an empty list, so the first add copies nothing back.
            if (sorted != null)
            {
                entities.addAll(sorted);
                sorted = null;
            }

            entities.add(device);
        }

        return true;
    }

    public synchronized ImmutableList getSorted()
    {
        if (sorted == null)
        {
            entities.sort((Comparator<Entity>) (d1, d2) -> d1.getAddress().compareTo(d2.getAddress()));
            sorted = entities.takeAll();
        }

        return sorted;
    }

    /**
     * Returns the entity for the specified address.
     */

    public Entity findByAddress(Address2 addr)
    {
        return (Entity) getSorted().findBy((Function<Entity, Address2>) Entity::getAddress, addr);
    }

    /**
      Returns the entity that first tests true for the predicate.
     */

    public Entity find(Predicate test)
    {
        return (Entity) getSorted().findFirst(test);
    }

    @Override
    public Iterator iterator()
    {
        return getSorted().iterator();
    }

    @Override
    public void forEach(Consumer consumer)
    {
        getSorted().forEach(consumer);
    }

    public ImmutableList map(Function function)
    {
        return getSorted().map(function);
    }
}
