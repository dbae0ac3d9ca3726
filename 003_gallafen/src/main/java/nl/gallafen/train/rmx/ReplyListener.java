package nl.gallafen.train.rmx;

/**
 * Follows the events that come after the reply to a request sent with sendUntil.
 */
interface ReplyListener {
    /**
     * @return whether the first reply accepts the request, so waiting for events goes on
     */
    boolean accepts(RmxMessage message);

    /**
     * Handles an event while waiting.
     *
     * @return true when the event was handled, which restarts the deadline
     */
    boolean handle(RmxMessage message);

    /**
     * @return whether the event ends the wait; it is handled too
     */
    boolean isTerminal(RmxMessage message);
}
