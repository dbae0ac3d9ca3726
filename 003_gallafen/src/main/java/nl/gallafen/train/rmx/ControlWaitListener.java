/*
 * Listener for sendUntil: a CONTROL reply starts the wait and a STATUS ends it. Each message in
 * between is swallowed and restarts the timeout.
 */
package nl.gallafen.train.rmx;

class ControlWaitListener implements ReplyListener {
    final RmxLocoSession owner;

    ControlWaitListener(final RmxLocoSession owner) {
        this.owner = owner;
    }

    @Override
    public boolean accepts(final RmxMessage message) {
        return message.getType() == MessageType.CONTROL;
    }

    @Override
    public boolean handle(RmxMessage message) {
        return true;
    }

    @Override
    public boolean isTerminal(RmxMessage message) {
        return message.getType() == MessageType.STATUS;
    }
}
