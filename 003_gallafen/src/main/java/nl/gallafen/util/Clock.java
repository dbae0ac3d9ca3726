/*
 * Wraps System.nanoTime for elapsed-time and deadline arithmetic in nanoseconds and converts to
 * whole milliseconds by truncating division. Its sleeps log an interruption and restore the
 * thread's interrupt flag instead of throwing.
 */
package nl.gallafen.util;

import java.util.logging.Logger;

public final class Clock {

    private static final Logger LOG = Logger.getLogger(Clock.class.getName());

    public static final long NANOS_PER_MILLI = 1_000_000;

    public static final long nowNanos() {
        return System.nanoTime();
    }

    public static final long deadlineAfterMillis(long millis) {
        // A deadline is a nanoTime value, so compare it only with nowNanos or pass it to
        // millisUntil, not with wall-clock time.
        return nowNanos() + (millis * NANOS_PER_MILLI);
    }

    public static final long nowMillis() {
        // This comes from the same monotonic source, not from the epoch.
        return nowNanos() / NANOS_PER_MILLI;
    }

    public static final long millisUntil(long deadline) {
        return millisBetween(nowNanos(), deadline);
    }

    public static final long millisSince(long start) {
        return millisBetween(start, nowNanos());
    }

    public static final long millisBetween(long start, long end) {
        // Integer division truncates toward zero: 1,999,999 ns gives 1 ms, and an already passed
        // deadline gives zero or a negative result.
        return (end - start) / NANOS_PER_MILLI;
    }

    public static final void sleepMillis(long milliseconds) {
        // Zero or negative durations return at once, so Thread.sleep never sees a negative value.
        if(milliseconds > 0L)
            try {
                Thread.sleep(milliseconds);
            } catch(InterruptedException e) {
                LOG.warning("Sleep interrupted");
                // Setting the flag again lets code further up the stack still see the
                // interruption.
                Thread.currentThread().interrupt();
            }
    }

    public static final void sleepNanos(long nanoseconds) {
        if(nanoseconds > 0L)
            try {
                Thread.sleep(nanoseconds / 1000L, (int) (nanoseconds % 1000L) * 1000);
            } catch(InterruptedException e) {
                LOG.warning("Sleep interrupted");
                Thread.currentThread().interrupt();
            }
    }

    private Clock() {
        // no public instances of this utility class are allowed
    }

}
