/*
 * Cell holding an immutable list of route holders; every change swaps in a new list. addItem
 * ignores duplicates, and removeItem spots an absent item by the identity of the list that minus
 * returns. Both report whether the cell changed.
 */
package nl.gallafen.train.control4;

import java.util.function.Consumer;

import nl.gallafen.train.model.RouteHolder;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.util.ImmutableList;

class ItemCell implements Cell
{
    private ImmutableList items = ImmutableList.empty();

    public ItemCell()
    {
    }

    @Override
    public boolean isSet()
    {
        return !items.isEmpty();
    }

    public final ImmutableList getItems()
    {
        return items;
    }

    public final boolean addItem(final RouteHolder item)
    {
        if (items.contains(item))
        {
            return false;
        }
        items = items.append(item);
        return true;
    }

    public final boolean removeItem(final RouteHolder item)
    {
        final ImmutableList newItems = items.minus(item);
        // minus returns the same instance when the item is absent, so this identity test means
        // nothing was removed.
        if (newItems == items)
            return false;

        items = newItems;
        return true;
    }

    @Override
    public final void forEachItem(final Consumer action)
    {
        items.forEach(action);
    }

    @Override
    public void describe(final StringBuilder builder)
    {
        // The flag puts ", " only between entries. A holder named A whose route has addresses 1
        // then 2 is written as "A (12)", because addresses are appended with no separator.
        boolean first = true;
        for (final RouteHolder item : (Iterable<RouteHolder>) items)
        {
            AddressList node = item.getRoute();
            if (first)
                first = false;
            else
                builder.append(", ");

            builder.append(item.getName());
            builder.append(" (");
            while (node != null)
            {
                builder.append(node.getAddress());
                node = node.getNext();
            }
            builder.append(')');
        }
    }

    // inherited methods

    @Override
    public String toString()
    {
        return "Items = " + items;
    }

}
