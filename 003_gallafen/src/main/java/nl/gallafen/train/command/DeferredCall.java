/*
 * Runnable that calls its owner task's process with the stored index and reserved flag, so that
 * the call can be queued and run later.
 */
package nl.gallafen.train.command;

class DeferredCall implements Runnable {

    final int index;
    final boolean reserved;
    final Task owner;

    DeferredCall(Task owner, int index, boolean reserved) {
        this.owner = owner;
        this.index = index;
        this.reserved = reserved;
    }

    @Override
    public void run() {
        owner.process(index, reserved);
    }

    @Override
    public String toString() {
        return "P50X " + index + ", reserved=" + reserved;
    }
}
