/*
 * Listener for sendUntil: a CONTROL reply starts the wait, a STATUS message ends it, and every
 * message in between, plus the final STATUS, goes to the session's processMessage.
 */
package nl.gallafen.train.rmx;

class ControlAckListener implements ReplyListener {
    final RmxLocoSession owner;

    ControlAckListener(final RmxLocoSession owner) {
        this.owner = owner;
    }

    @Override
    public boolean accepts(final RmxMessage message) {
        return message.getType() == MessageType.CONTROL;
    }

    @Override
    public boolean handle(RmxMessage message) {
        owner.processMessage(message);
        return true;
    }

    /**
     * Ends when a status message arrives.
     */
    @Override
    public boolean isTerminal(RmxMessage message) {
        return message.getType() == MessageType.STATUS;
    }
}
