/*
 * Runnable that hands the same 128-byte buffer to its EventReader's readEvents on every run.
 */
package nl.gallafen.train.selectrix;

class EventReadTask implements Runnable {

    private final byte[] buffer;
    
    final EventReader owner;
    
    EventReadTask(EventReader owner) {
        this.owner = owner;
        this.buffer = new byte[128];
    }
    
    @Override
    public void run() {
        owner.readEvents(this.buffer);
    }

}
