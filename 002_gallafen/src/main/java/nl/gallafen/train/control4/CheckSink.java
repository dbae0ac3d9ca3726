/*
 * Takes named position checks: it adds them, removes them, clears them and shifts all of them by a
 * distance.
 */
package nl.gallafen.train.control4;

import java.util.function.Consumer;

public interface CheckSink {
    void clear();

    boolean removeCheck(String name);

    /**
     * Adds a named check.
     */
    Check addCheck(String name, float position, Consumer action);

    void shift(double distance);
}
