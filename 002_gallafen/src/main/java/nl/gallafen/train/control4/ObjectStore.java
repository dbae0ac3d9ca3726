/*
 * Array-backed map from Ordered keys to values, indexed by ordinal and sized at creation to one
 * more than the ordinal of the key given to createFor. get and remove return null beyond the
 * array. put grows the array by doubling, logging a capacity warning, only when it stores a
 * non-null value there. Reads take the read lock and put and remove take the write lock. resolve
 * follows values that are themselves keys of the store's type.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Logger;

import nl.gallafen.train.model.Ordered;

public final class ObjectStore
{
    private static final Logger LOG = Logger.getLogger(ObjectStore.class.getName());
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final Class type;
    private Object[] values;

    public static ObjectStore createFor(final Ordered objects)
    {
        // The key's runtime class becomes the type resolve tests against; a key with ordinal 4
        // gives 5 slots.
        return new ObjectStore(objects.getClass(), objects.ordinal() + 1);
    }

    private ObjectStore(final Class type, final int size)
    {
        this.type = type;
        values = new Object[size];
    }

    public Class getType()
    {
        return type;
    }

    private void storeAt(final int index, final Object value)
    {
        values[index] = value;
    }

    void store(final Ordered valuesType, final Object value)
    {
        final int length = values.length;
        final int index = valuesType.ordinal();
        if (index >= length)
            grow(index, length);

        storeAt(index, value);
    }

    /**
     * No bounds check: index must be below size().
     */
    Object valueAt(final int index)
    {
        final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        readLock.lock();
        try
        {
            return values[index];
        }
        finally
        {
            readLock.unlock();
        }
    }

    public int size()
    {
        final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        readLock.lock();
        try
        {
            return values.length;
        }
        finally
        {
            readLock.unlock();
        }
    }

    public Object get(final Ordered valueKey)
    {
        final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        readLock.lock();
        try
        {
            final int index = valueKey.ordinal();
            if (index < values.length)
            {
                return values[index];
            }
            return null;
        }
        finally
        {
            readLock.unlock();
        }
    }

    /**
     * Like get, but a value that is itself a key of this store stands for the value under that
     * key, so one key can take its value from another. At most size() links are followed.
     */
    public Object resolve(final Ordered valueKey)
    {
        Object value = get(valueKey);
        // With get(A) = B and get(B) = "x", resolve(A) returns "x". The loop stops after size()
        // hops, so a chain that loops back on itself ends by returning whatever key it has
        // reached.
        for (int i = size(); i > 0 && type.isInstance(value); i--)
        {
            value = get((Ordered) value);
        }
        return value;
    }

    public Object remove(final Ordered valuesType)
    {
        final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try
        {
            final int index = valuesType.ordinal();
            if (index >= values.length)
                return null;

            final Object value = values[index];
            values[index] = null;
            return value;
        }
        finally
        {
            writeLock.unlock();
        }
    }

    public Object put(final Ordered valuesType, final Object value)
    {
        final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try
        {
            final int length = values.length;
            final int index = valuesType.ordinal();
            if (index < length)
            {
                // Replacing an existing slot returns the previous value, which may be null.
                final Object oldValue = values[index];
                values[index] = value;
                return oldValue;
            }
            else if (value != null)
            {
                grow(index, length);
                values[index] = value;
            }
            // Putting null past the end neither grows the array nor stores anything, and returns
            // null, just as removing an absent entry would.
            return null;
        }
        finally
        {
            writeLock.unlock();
        }
    }

    private void grow(final int index, final int length)
    {
        // Relies on a positive length, since doubling zero never passes index; length 5 with index
        // 12 grows 10, then 20.
        int newLength = length << 1;
        while (index >= newLength)
        {
            newLength <<= 1;
        }

        final Object[] newValues = new Object[newLength];
        System.arraycopy(values, 0, newValues, 0, length);
        values = newValues;
        LOG.warning("Capacity (" + length + ") not well estimated for " + type.getName());
    }
}
