package nl.gallafen.util.queue;

/**
 * A unit of work for a TaskQueue; matches and absorb decide whether a newly offered task merges
 * with, replaces or joins a queued one.
 */
public interface Task {

    /**
     * Is this a priority task?
     * @return Whether it goes in the priority queue (default: false).
     */
    public default boolean isPriority() {
        return false;
    }

    /**
     * Does this (queued) task concern the same thing as the other task?
     * @param other The newly offered task.
     * @return True if both tasks match.
     */
    public boolean matches( Task other );

    /**
     * Does this (queued) task make the other task superfluous?
     * @param other The newly offered task.
     * @return True if the other task should be discarded.
     */
    public boolean absorb( Task other );

    /**
     * Appends a description of this task.
     * @param addTo The builder to append to.
     */
    public void describe( StringBuilder addTo );

}
