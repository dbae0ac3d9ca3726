package nl.gallafen.train.cab;

import nl.gallafen.train.bytes.ByteData;

/**
 * A reply received from the NCE command station.
 */
public final class SwitchState
extends ByteData {

	/** Code of the set state. */
	public static final int SET_CODE = '!';
	/** Code of the clear state. */
	public static final int CLEAR_CODE = '0';


	/**
	 * @param data the binary data from the response.
	 * @param offset the data offset.
	 * @param length the data length.
	 */
	public static SwitchState fromBytes(
			byte[] data, int offset, int length) {
		// Single-byte replies go through fromCode so that '!' and '0' map to the shared instances
		// that isSet compares by identity.
		if(length == 1) {
			return fromCode(data[offset] & 0xff);
		}
		byte[] newData = new byte[length];
		System.arraycopy(data, offset, newData, 0, length);
		return new SwitchState(newData);
	}

	/**
	 * Returns an instance for the given NCE
	 * switch state code.
	 */
	public static SwitchState fromCode(int code) {
		// Other single codes get a fresh instance, so isSet is false for them.
		return (code == SET_CODE) ? SwitchState.SET :
			(code == CLEAR_CODE) ? SwitchState.CLEAR :
			new SwitchState(code);
	}

	/** Shared instance for {@link #CLEAR_CODE}. */
	private final static SwitchState CLEAR =
	    new SwitchState(CLEAR_CODE);

	/** Shared instance for {@link #SET_CODE}. */
	private final static SwitchState SET =
	    new SwitchState(SET_CODE);


	private SwitchState(int code) {
		this(new byte[]{ (byte) code });
	}

	/**
	 * @param data the response data received from the device.
	 */
	private SwitchState(byte[] data) {
		super(data);
	}

  @Override
  public boolean isEmpty() {
    // Returns true only for the shared set instance, the same as isSet.
    return (this == SET);
  }

	public boolean isSet() {
		return (this == SET);
	}

	/**
	 * @return a value indicating whether the byte at the
	 * given position holds the set code.
	 */
	public boolean isSetAt(int pos) {
		return byteAt(pos) == SET_CODE;
	}

  /**
   * @param position the value position.
   *
   * @return the switch value at the specified position.
   */
  public int getValueAt(int position) {
    // Reads a big-endian 16-bit value starting at the position, so two bytes must be present from
    // there.
    return readShortBE(position);
  }
}
