package nl.gallafen.train.layout.timer;

import nl.gallafen.train.signal.TickListener;

/**
 * Something that passes on the ticks of a timer to its listeners, and runs tasks on the thread it
 * draws on.
 */
public interface Listenable {

    void addListener(TickListener listener);

    void removeListener(TickListener listener);

    /**
     * Queues the task on the thread the owner draws on.
     */
    void post(Runnable task);
}
