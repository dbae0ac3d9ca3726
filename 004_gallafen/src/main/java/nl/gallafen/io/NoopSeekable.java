/*
 * A BufferedSource that never has data buffered and never waits.
 */
package nl.gallafen.io;

public class NoopSeekable implements BufferedSource {

	@Override
	public boolean hasBuffered() {
		return false;
	}

	@Override
	public int waitForData(long skip) {
		return 0;
	}
	
}
