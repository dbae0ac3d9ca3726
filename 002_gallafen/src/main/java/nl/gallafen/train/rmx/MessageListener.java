package nl.gallafen.train.rmx;

/**
 * Listener that follows the replies to a request which the station answers with more than one
 * message: a start message, data messages, and a message that ends the transfer.
 */
interface MessageListener
{
    /**
     * @return true when the message starts the transfer.
     */
    boolean handleStart(RmxMessage msg);

    /**
     * @return true when the message belongs to the transfer and was taken.
     */
    boolean handleData(RmxMessage msg);

    /**
     * @return true when the message ends the transfer.
     */
    boolean isDone(RmxMessage msg);
}
