package nl.gallafen.train.control4;

import java.util.concurrent.Future;

/**
 * A runnable which can be cancelled through the future it was scheduled with.
 */
public abstract class CancellableTask implements Runnable {

    /**
     * Volatile so a cancel on another thread sees a future set after scheduling.
     */
    private volatile Future future;

    public final void setFuture(Future f) {
        future = f;
    }

    public final void cancel() {
        if (future != null) {
            // false lets a run already in progress finish.
            future.cancel(false);
        }
    }
}
