package nl.gallafen.train.signal;

/**
 * Notified on every tick of a {@link PeriodicTicker}.
 */
public interface TickListener {

    /**
     * @param time the time of the tick in milliseconds, the same for every listener of one tick.
     */
    void onTick(long time);
}
