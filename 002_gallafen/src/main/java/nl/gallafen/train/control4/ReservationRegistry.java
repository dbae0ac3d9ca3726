/*
 * Keeps, for each Identifier, an immutable list of the Configurable items that reserved it.
 * reserve adds an item under its own identifier, releaseFor takes it out again, and releaseFrom
 * removes an item from a target identifier and then reserves it under its own. Invalid identifiers
 * are ignored throughout. Lists are replaced rather than changed, and an entry is dropped once its
 * list is empty, so a missing key means nothing is reserved.
 */
package nl.gallafen.train.control4;

import java.util.Map;

import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;

public final class ReservationRegistry
{
    private final Map reservations;

    public ReservationRegistry()
    {
        reservations = MapFactory.newHashMap();
    }

    // ==========================================================================
    public void clear()
    {
        reservations.clear();
    }

    public ImmutableList getReservation(Identifier id)
    {
        // Never returns null: an invalid or unknown id yields the empty list. id itself must not
        // be null, since isValid is called on it.
        ImmutableList result = null;
        if(id.isValid())
        {
            result = (ImmutableList)reservations.get(id);
        }
        if(result == null)
        {
            result = ImmutableList.empty();
        }
        return result;
    }

    public void releaseFor(Configurable item)
    {
        Identifier itemId = item.getIdentifier();
        if(itemId.isValid())
        {
            removeFrom(itemId, item);
        }
    }

    private void removeFrom(Identifier itemId, Configurable item)
    {
        ImmutableList reserved = (ImmutableList)reservations.get(itemId);
        if(reserved != null)
        {
            ImmutableList newReservations = reserved.minus(item);
            // When minus returns the same instance, the item was not in the list, and the map is
            // left alone.
            if(newReservations != reserved)
            {
                if(newReservations.isEmpty())
                {
                    // Dropping empty lists keeps every stored list holding at least one item.
                    reservations.remove(itemId);
                }
                else
                {
                    reservations.put(itemId, newReservations);
                }
            }
        }
    }

    public void reserve(Configurable item)
    {
        Identifier itemId = item.getIdentifier();
        if(itemId.isValid())
        {
            ImmutableList reserved = (ImmutableList)reservations.get(itemId);
            if(reserved == null)
            {
                this.reservations.put(itemId, ImmutableList.of(item));
            }
            else if(!reserved.contains(item))
            {
                ImmutableList newReservations = reserved.append(item);
                this.reservations.put(itemId, newReservations);
            }
        }
    }

    public void releaseFrom(Configurable item, Identifier target)
    {
        if(target.isValid())
        {
            removeFrom(target, item);
        }
        // The item is reserved under its own identifier even when target is invalid and nothing
        // was removed.
        reserve(item);
    }
}
