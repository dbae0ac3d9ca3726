/*
 * Measures the time since a start point minus the pauses collected so far, and when run, passes
 * itself to a callback.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import nl.gallafen.util.Clock;

public final class PauseTimer implements Runnable
{
    private final long startTime;
    /**
     * Atomic, so addPause calls from several threads lose no updates.
     */
    private final AtomicLong pausedTime;
    private final Consumer action;

    public PauseTimer(long starttime, Consumer callback)
    {
        // starttime is time already elapsed, which pushes the stored start back: with the clock at
        // 10000 ms and starttime 3000, startTime becomes 7000.
        startTime = Clock.nowMillis() - starttime;
        pausedTime = new AtomicLong();
        action = callback;
    }

    // ==========================================================================
    public final long getStartTime()
    {
        return startTime;
    }

    public final long getPausedTime()
    {
        return pausedTime.get();
    }

    public final void addPause(long deltaP)
    {
        pausedTime.addAndGet(deltaP);
    }

    public final long getElapsed()
    {
        long curTime = Clock.nowMillis();
        // Example: at 12000 ms, with startTime 7000 and 500 ms of pause, this returns 4500.
        return curTime - startTime - pausedTime.get();
    }

    @Override
    public final void run()
    {
        // The callback receives this timer, so it can read the elapsed and paused times.
        action.accept(this);
    }

    @Override
    public String toString()
    {
        return "Wait start=" + startTime + ", pause=" + getPausedTime();
    }
}
