package nl.gallafen.train.accessory;

import nl.gallafen.util.SafeParsers;

/**
 * Queue of DCC accessory signals that are handed out again after the refresh interval,
 * up to the configured number of repeats.
 */
public final 
class AccessoryRefreshQueue
{
    /**
     * Read once at class load; a missing or unparsable property falls back to 25 and 2. Changing
     * the property later has no effect.
     */
    private static final int refreshInterval = SafeParsers.parseInt((CharSequence)System.getProperty("accessory.refresh.interval"), 25);
    private static final int refreshRepeat = SafeParsers.parseInt((CharSequence)System.getProperty("accessory.refresh.repeat"), 2);

    public static 
    AccessoryRefreshQueue create()
    {
        return new AccessoryRefreshQueue(refreshInterval, refreshRepeat);
    }
    
    private final int interval;
    private final int repeat;
    
    private QueueEntry[] entries;
    private int count;
    
    private 
    AccessoryRefreshQueue(int interval, int repeat)
    {
        this.interval = interval;
        this.repeat = repeat;
        
        // Starts with room for 4 entries and doubles when full.
        entries = new QueueEntry[4];
        count = 0;
    }

    public int getInterval()
    {
        return interval;
    }

    public int getRepeat()
    {
        return repeat;
    }

    /**
     * Only the head is checked, so a later entry that is already due waits behind a head that is
     * not.
     */
    public synchronized Signal poll()
    {
        final int size = count;
        if (size == 0)
            return null;
        
        final QueueEntry entry = entries[0];
        if (!entry.tryFire(interval))
            return null;
        
        // The head is removed by shifting the rest forward one place.
        for (int index = 1; index < size; ++index)
            entries[index - 1] = entries[index];
        // Rotates the entry to the tail until it has fired repeat times. With repeat 2 it is
        // handed out twice, at least interval ms apart, then dropped.
        if (entry.getCount() < repeat)
            entries[size - 1] = entry;
        else
            entries[--count] = null;
        
        return unwrap(entry);
    }

    private Signal unwrap(QueueEntry entry)
    {
        return entry.getMessage();
    }
    
    /**
     * Queues {@code message} if its kind asks for repeated sending.
     * 
     * @param message a signal to be queued 
     */
    public void offer(Signal message)
    {
        // Messages whose kind is not repeated are never queued.
        if (message.getMode().isRepeated())
            insert(new QueueEntry(message));
    }

    /**
     * Adds {@code entry} at the end of the queue, replacing a queued entry for the same address.
     * 
     * @param entry an entry to be queued 
     */
    private synchronized void insert(final QueueEntry entry)
    {
        final int address = entry.getAddress();
        final int size = count;
        
        // At most one entry per address; a newer signal replaces the old one and resets its count
        // and timer.
        for (int index = 0; index < size; ++index)
        {
            if (entries[index].getAddress() == address) 
            {
                // Closes the gap and puts the new entry last, so it loses its previous place in
                // the rotation.
                for (int j = index + 1; j < size; ++j)
                    entries[j - 1] = entries[j];
                
                entries[size - 1] = entry;
                return;
            }
        }
        
        if (size == entries.length)
        {
            // Doubles capacity, for example 4 to 8.
            final QueueEntry[] list = new QueueEntry[size << 1];
            for (int j = 0; j < size; ++j)
                list[j] = entries[j];
            entries = list;
        }
        entries[count++] = entry;
    }
}
