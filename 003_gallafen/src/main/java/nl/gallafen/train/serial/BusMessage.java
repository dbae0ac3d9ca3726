package nl.gallafen.train.serial;

import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.util.Codecs;

/**
 * A message sent or received over the Selectrix bus.
 */
public final class BusMessage extends ByteData {

	// Sets the high bit except for opcodes 112 to 125
	private static final byte encodeOpcode(int op) {
    // Opcodes 112 to 125 go out as is; every other value gets bit 7 set, e.g. 4 becomes 0x84, and
    // 114 stays 114.
    return (byte)(((op > 111) &&
    	(op < 126)) ? op : (op | 0x80));
  }

	/**
	 * Creates a single-byte message.
	 * @param device the device number.
	 * @param address the address (only data byte).
	 */
	public static BusMessage createSimpleMessage(
			int device, int address) {
		byte[] data = new byte[1];
		// Masked to seven bits so a read request never carries the write flag.
		data[0]= (byte) (address & 0x7f);
		return new BusMessage(device, data);
	}

	/**
   * Creates a message with two bytes.
   *
   * @param device the device number.
   * @param addr the register address (first byte); the high bit
   * is set unless the value lies between <code>112</code> and
   * <code>125</code>, inclusive.
   * @param data the data value (second byte).
   */
  public static BusMessage createMessage(int device,
  		int addr, int data) {
		byte[] msgData = new byte[2];
		msgData[0] = encodeOpcode(addr);
		msgData[1] = (byte)data;
		return new BusMessage(device, msgData);
  }

  /**
   * @return a new message with the given byte values.
   */
  public static BusMessage createMessageWithData(
  		int device, int... values) {
  	int length = values.length;
  	byte[] msg = new byte[length];
  	if(length > 0) {
  		// Only the first value is encoded as an opcode; the rest are truncated to a byte each.
  		msg[0] = encodeOpcode(values[0]);
  		for(int i = 1; i < length; i++) {
  			msg[i] = (byte)values[i];
  		}
  	}
		return new BusMessage(device, msg);
  }

	/**
	 * Creates a two-byte message with the channel
	 * masked to seven bits.
	 */
	public static BusMessage createMaskedMessage(
			int address, int channel, int value) {
		byte[] data = new byte[2];
		data[0] = (byte) (channel & 0x7f);
		data[1] = (byte) value;
		return new BusMessage(address, data);
	}

	/**
	 * Creates a two-byte message with the response
	 * flag set on the device.
	 */
	public static BusMessage createFlaggedMessage(
			int address, int channel, int value) {
		byte[] data = new byte[2];
		data[0] = (byte) (channel & 0x7f);
		data[1] = (byte) value;
		// Bit 7 of the header marks a response; getDevice masks it off again.
		return new BusMessage(address | 0x80, data);
	}

	/**
	 * @param addr the device.
	 * @param buffer the buffer for reading.
	 * @param offset the read offset.
	 * @param length the data length.
	 */
	public static final BusMessage copyMessage(
			int addr,
			byte[] buffer, int offset, int length) {
		// Copies length bytes from offset; the buffer must hold offset + length bytes or this
		// throws.
		byte[] msgData = new byte[length];
		for(int i = 0; i < length; i++) {
			msgData[i] = buffer[offset + i];
		}
		return new BusMessage(addr, msgData);
	}

	/** The Selectrix bus device. */
  private final byte header;

	/**
	 * @param header the Selectrix bus.
	 * @param data the data byte values.
	 */
	private BusMessage(int header, byte[] data) {
	  super(data);
		this.header = (byte) header;
	}

  /**
   * @return the device number.
   */
  public int getDevice() {
    // Drops the response flag, so the device range is 0 to 127.
    return header & 0x7f;
  }

  /**
   * @return a flag indicating whether this
   * message represents a write.
   */
  public boolean isWrite() {
    // A set high bit on byte 0 marks a write, matching encodeOpcode.
    return (byteAt(0) & 0x80) != 0;
  }

  /**
   * @return the address portion of this message
   * (byte 0, without the high bit).
   */
  public int getAddress() {
    return byteAt(0) & 0x7f;
  }

  /**
   * @return the data value (byte 1).
   */
  public int getValue() {
    return byteAt(1);
  }

  /**
   * @return <code>true</code> if the response flag
   * is set on the device.
   */
  public boolean isResponse() {
    return (header & 0x80) != 0;
  }

  @Override
	public String toString() {
    StringBuilder result = new StringBuilder();
    // l is the count of bytes after byte 0; a two-byte message prints the value in binary, longer
    // ones list the extra bytes.
    int l = this.length() - 1;
    int d = this.getDevice();
    int a = this.getAddress();
    int v = this.getValue();

    result.append('M');
    // 0xfc is 'ü' in Latin-1, giving "Müt" in the label.
    result.append((char)0xfc);
    result.append("t ");
    result.append(d);
    result.append('.');
    result.append(a);
    result.append(" = ");
    result.append(v);
    if(l == 1) {
      result.append(" (");
      Codecs.appendBinary(result, v, 8);
      result.append(")");
    } else {
      for(int i = 1; i < l; i++) {
        result.append(", ");
        int value = this.byteAt(i + 1);
        result.append(value);
      }
    }
    if(isWrite()) {
      result.append(" W");
    } else if(isResponse()) {
      result.append(" E");
    }
    return result.toString();
  }

}
