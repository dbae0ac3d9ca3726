package nl.gallafen.io;

/**
 * Runs the owner's pump loop for the slot given by index.
 */
class CallbackThread extends Thread {

	final int index;
	final ThreadedBufferedInput owner;
	
	CallbackThread(ThreadedBufferedInput owner, String name, int index) {
		super(name);
		this.owner = owner;
		this.index = index;
	}
	

	@Override
	public void run() {
		owner.pump(this.index); 
	}
	
}
