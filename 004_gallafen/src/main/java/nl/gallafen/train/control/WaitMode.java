package nl.gallafen.train.control;

/**
 * Determines why threads that use the queue reference are waiting.
 */
enum WaitMode {
    /** == 0. No thread appears to wait. */
    NONE,
    /** There is at least one thread that waits for all queues to be empty. */
    EMPTY,
    /** There is at least one thread that waits for one queue to reach a specific size. */
    SIZE,
}
