package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Iterator;

import nl.gallafen.common.ImmutableList;

/**
 * Value object for lists, backed by an immutable list.
 *
 * @param <V> Value type.
 */
public abstract class ObjectList<V extends Object> implements Iterable<V> {


    // Fields =================================================================

    protected final ImmutableList items;


    // Init =====================================================================

    /**
     * Create a new object list from the given values.
     *
     * @param pValues Values.
     */
    protected ObjectList(V[] pValues) {

        // The list may keep its own copy or the given array; values must be of type V.
        items = ImmutableList.ofArray(pValues);
    }


    /**
     * Create a new object list from the given values.
     *
     * @param pValues Values.
     */
    protected ObjectList(Collection<V> pValues) {

        items = ImmutableList.copyOf(pValues);
    }


    // Query ====================================================================

    public boolean isEmpty() {

        return items.isEmpty();
    }


    public int size() {

        return items.size();
    }


    public V get(int pIndex) {

        // Unchecked cast; the items are assumed to be of type V.
        return (V)items.get(pIndex);
    }


    public int indexOf(Object pValue) {

        return items.indexOf(pValue);
    }


    public boolean contains(Object pValue) {

        return items.contains(pValue);
    }


    public Iterator<V> iterator() {

        return (Iterator<V>)items.iterator();
    }


    // Definitions ==============================================================

    @Override
    public int hashCode() {

        return items.hashCode();
    }


    /**
     * Lists of different subclasses are never equal, even with the same items.
     */
    @Override
    public boolean equals(Object obj) {

        boolean ret;

        if (this == obj) {
            ret = true;

        } else if (obj != null && getClass() == obj.getClass()) {
            ObjectList ol = (ObjectList<V>)obj;

            ret = items.equalsImmutable(ol.items);

        } else {
            ret = false;
        }

        return ret;
    }


    @Override
    public String toString() {

        return items.toString();
    }
}
