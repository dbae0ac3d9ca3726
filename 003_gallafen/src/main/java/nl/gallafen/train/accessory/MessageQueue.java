package nl.gallafen.train.accessory;

import java.util.Iterator;

import nl.gallafen.util.CircularArrayDeque;

/**
 * Queue of signals waiting to be sent, in the order they were queued.
 */
public final class MessageQueue
{
    private final CircularArrayDeque queue = CircularArrayDeque.create();

    public static MessageQueue create()
    {
        return new MessageQueue();
    }

    private MessageQueue()
    {
    }

    public synchronized void add(Signal message)
    {
        queue.add(message);
    }

    /**
     * Same as add: the signal goes to the end of the queue.
     */
    public void offer(Signal message)
    {
        add(message);
    }

    public synchronized Signal poll()
    {
        return (Signal) queue.poll();
    }

    /**
     * Removes every queued signal for the given address; the others keep their order.
     */
    public synchronized void removeAddress(int address)
    {
        Iterator it = queue.iterator();
        while (it.hasNext())
        {
            Signal m = (Signal) it.next();
            if (m.getAddress() == address)
            {
                it.remove();
            }
        }
    }
}
