package nl.gallafen.train.control.dcc;

/**
 * The bytes of one DCC frame as they go to the track.
 */
public final class Frame {

	private final byte[] data;

	public Frame(byte... data) {
		this.data = data.clone();
	}

	public int size() {
		return data.length;
	}

	public int byteAt(int index) {
		return data[index] & 0xFF;
	}
}
