/*
 * Wraps a Signal for the refresh queue, caching its address and tracking when it was last sent and
 * how many times. tryFire is the gate: it succeeds once at least interval milliseconds have passed
 * since the last send or since creation, then restarts the timer and increments the count.
 */
package nl.gallafen.train.accessory;

final 
class QueueEntry
{
    private final Signal message;
    private final int address;
    private long timestamp;
    /**
     * Starts at 0 and counts only successful tryFire calls.
     */
    private int count;
    
    public QueueEntry(Signal message)
    {
        this.message = message;
        this.address = message.getAddress();
        this.timestamp = System.currentTimeMillis();
    }

    public Signal getMessage()
    {
        return message;
    }

    public int getAddress()
    {
        return address;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public int getCount()
    {
        return count;
    }

    public boolean tryFire(int interval)
    {
        final long now = System.currentTimeMillis();
        // Example: with timestamp 1000 and interval 25, a call at 1020 fails. A call at 1025
        // succeeds, sets timestamp to 1025 and count to 1.
        if (now < timestamp + interval)
            return false;
        timestamp = now;
        ++count;
        return true;
    }

    @Override
    public int hashCode()
    {
        return address;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        
        final QueueEntry that = (QueueEntry)o;
        return message.equals(that.message);
    }
    
    @Override
    public String toString()
    {
        return "DCC accessory (" + address + ") : " + message;
    }
}
