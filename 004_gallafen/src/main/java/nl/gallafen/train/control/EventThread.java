/*
 * A named thread whose run only delegates to its owner's runLoop.
 */
package nl.gallafen.train.control;

class EventThread extends Thread {
    final EventDispatcher owner;

    EventThread(final EventDispatcher owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.runLoop();
    }

}
