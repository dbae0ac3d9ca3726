package nl.gallafen.train.control.marklin;

import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.control.BaseSerialDriver;
import nl.gallafen.train.control.Connection;
import nl.gallafen.util.Bits;

/**
 * Writes the P50 commands of the 6051: single bytes and byte pairs, each followed by the
 * transmission interval, and reads the S88 modules.
 */
final class MarklinTransport extends BaseSerialDriver {

	private static final int READ_MODULES = 128;

	private final int interval;

	MarklinTransport(Connection connection, IoErrorCallback errorHandler, int interval) {
		super("P50", connection, errorHandler, 4, 2000);
		this.interval = interval;
	}

	synchronized void sendByte(int value) {
		writeCode(value);
		pause();
	}

	synchronized void sendBytes(int first, int second) {
		begin();
		writeByte(first);
		writeByte(second);
		flush();
		pause();
	}

	/**
	 * Reads modules 1 to values.length (at most 31), two bytes each with contact 1 in the top bit
	 * of the first; the word of each module has contact 1 in bit 0. Returns the words read before
	 * the answer stopped.
	 */
	synchronized int readModules(int[] values) {
		writeCode(READ_MODULES + values.length);
		beginRead();
		int count = 0;
		while (count < values.length) {
			int high = read();
			int low = read();
			if (high < 0 || low < 0) {
				break;
			}
			values[count++] = Bits.reverseBits16((high << 8) | low);
		}
		endRead();
		return count;
	}

	private void pause() {
		if (interval > 0) {
			try {
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
