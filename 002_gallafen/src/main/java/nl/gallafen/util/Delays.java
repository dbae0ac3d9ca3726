package nl.gallafen.util;

/**
 * Waits of the calling thread.
 */
public final class Delays {

    private Delays() {
    }

    /**
     * Sleeps the given number of milliseconds.
     *
     * @throws InterruptedException when the thread is interrupted while it waits
     */
    public static void pause(long millis) throws InterruptedException {
        Thread.sleep(millis);
    }
}
