package nl.gallafen.common.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.concurrent.NamedThreadFactory;
import nl.gallafen.common.item.ItemBase;

/**
 * Queue of pending changes, run one at a time in order on a single named thread. The subclass
 * decides in accept how a new change enters the queue: acceptItem lets it replace a pending change
 * it is equal to, acceptEmpty only appends it.
 */
public abstract class EntityFilter {


    // Fields =================================================================

    private static final Logger logger = Logger.getLogger(EntityFilter.class.getName());

    /**
     * The pending changes, oldest first. Guarded by itself.
     */
    private final List<ItemBase> pending = new ArrayList<ItemBase>();

    private final Thread worker;

    private boolean closed;

    private boolean running;


    // Init =====================================================================

    /**
     * Create a new queue and start its thread.
     *
     * @param pId Queue name, also the thread name.
     */
    protected EntityFilter(String pId) {

        worker = NamedThreadFactory.create(pId).newThread(new Runnable() {
            public void run() {
                runPending();
            }
        });
        worker.start();
    }


    //
    // Public
    //

    /**
     * Puts a change in the queue, unless the queue is closed.
     *
     * @return Whether the change was taken.
     */
    public boolean add(ItemBase pItem) {

        synchronized (pending) {
            if (closed) {
                logger.fine("Queue closed, dropped: " + pItem);
                return false;
            }
            final boolean accepted = accept(pItem);
            pending.notifyAll();
            return accepted;
        }
    }


    /**
     * Drops all changes not yet started.
     */
    public void clear() {

        synchronized (pending) {
            pending.clear();
            pending.notifyAll();
        }
    }


    /**
     * Takes no more changes; those already queued still run.
     */
    public void close() {

        synchronized (pending) {
            closed = true;
            pending.notifyAll();
        }
    }


    /**
     * Waits until the queue is empty and no change runs, at most the given time.
     *
     * @return Whether the queue became idle in time.
     */
    public boolean await(long pMillis) {

        final long end = System.currentTimeMillis() + pMillis;
        synchronized (pending) {
            while (!pending.isEmpty() || running) {
                final long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                try {
                    pending.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            return true;
        }
    }


    /**
     * Closes the queue, drops what is left and stops its thread.
     */
    public void dispose() {

        synchronized (pending) {
            closed = true;
            pending.clear();
            pending.notifyAll();
        }
        worker.interrupt();
    }


    // Event handling ===========================================================

    /**
     * Puts a new change in the queue; called with the queue locked.
     *
     * @return Whether the change was taken.
     */
    public abstract boolean accept(ItemBase pItem);


    /**
     * Appends the change to the queue.
     */
    protected boolean acceptEmpty(ItemBase pItem) {

        return pending.add(pItem);
    }


    /**
     * Removes the pending changes the new one is equal to, then appends it, so only the latest
     * change to an item is sent, in the order of the last request.
     */
    protected boolean acceptItem(ItemBase pItem) {

        for (Iterator<ItemBase> it = pending.iterator(); it.hasNext();) {
            if (pItem.isEqualTo(it.next())) {
                it.remove();
            }
        }
        return pending.add(pItem);
    }


    //
    // Private
    //

    private void runPending() {

        while (true) {
            final ItemBase next;
            synchronized (pending) {
                running = false;
                pending.notifyAll();
                while (pending.isEmpty()) {
                    if (closed) {
                        return;
                    }
                    try {
                        pending.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                next = pending.remove(0);
                running = true;
            }
            try {
                next.run();
            } catch (RuntimeException e) {
                // One failing change must not stop the changes after it.
                logger.log(Level.SEVERE, "Queued change failed: " + next, e);
            }
        }
    }
}
