package nl.gallafen.io;

/**
 * Runs the owner's pump loop, reading chunks of readBufSize bytes.
 */
class CallbackThread extends Thread {

	final int readBufSize;
	final ThreadedBufferedInput owner;
	
	CallbackThread(ThreadedBufferedInput owner, String name, int readBufSize) {
		super(name);
		this.owner = owner;
		this.readBufSize = readBufSize;
	}
	

	@Override
	public void run() {
		owner.pump(this.readBufSize); 
	}
	
}
