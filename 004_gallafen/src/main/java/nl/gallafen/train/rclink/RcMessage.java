package nl.gallafen.train.rclink;

import nl.gallafen.io.ByteSliceBase;

/**
 * Message class for the RC-Link protocol.
 */
public final class RcMessage extends ByteSliceBase
{
  public static final int
      CMD_FEEDBACK_QUERY = 0x20, CMD_SHUTDOWN = 0x21;

  public static final int 
      ADDRESS_REQUEST = 0x40, SYSTEM_REQUEST = 0x60, CV_REQUEST = 0x80,
          ADDRESS_RESPONSE = 0xa0, CV_ACCESS = 0xc0, PREFIX_MASK = 0xe0;

  public static final int DIAGNOSIS_RESPONSE = 0xd1, 
      STANDBY = 0xfa, ADDRESS_MESSAGE = 0xfc,
          SYSTEM_MESSAGE = 0xfd, CV_MESSAGE = 0xfe;

  /**
   * The same value as 0xe0 (PREFIX_MASK): the top three bits, which carry the command family.
   */
  public static final int OPCODE_MASK = 32 | 64 | 128;

  /**
   * Create a signaling message.
   * 
   * @param code
   *          the instruction code
   * @return the new message
   */
  public static RcMessage ofByte(int code)
  {
    byte[] bytes = new byte[1];
    // Only the low 8 bits are kept. The operand in ofBytes is truncated the same way.
    bytes[0] = (byte) code;
    return new RcMessage(bytes);
  }

  /**
   * Create a signaling message, with an additional operand.
   * 
   * @param code
   *          the instruction code
   * @param operand
   *          the operand
   * @return the new message
   */
  public static RcMessage ofBytes(int code, int operand)
  {
    byte[] bytes = new byte[2];
    bytes[0] = (byte) code;
    bytes[1] = (byte) operand;
    return new RcMessage(bytes);
  }

  /**
   * Create a message from a part of a buffer.
   * 
   * @param buffer
   *          the buffer holding the message bytes
   * @param pos
   *          the start position in the buffer
   * @param limit
   *          the number of bytes to copy
   * @return the new message, or null if no bytes are given
   */
  public static RcMessage ofRange(byte[] buffer, int pos, int limit)
  {
    // The limit is a count of bytes, not an end index. A count of zero or less gives null, not an
    // empty message.
    int len = limit;
    if (len <= 0)
      return null;

    byte[] bytes = new byte[len];
    for (int i = 0; i < len; i++)
      bytes[i] = buffer[pos + i];
    return new RcMessage(bytes);
  }

  private RcMessage(byte[] bytes)
  {
    super(bytes);
  }

  public int getOpcode()
  {
    return getUnsignedByte(0);
  }

  @Override
  public final int length2()
  {
    // Payload length, which excludes the opcode byte.
    return length() - 1;
  }

  @Override
  public final int byteAt(int nr)
  {
    // Payload indexes start after the opcode, so byteAt(0) is message byte 1.
    return getUnsignedByte(1 + nr);
  }

  public final int getWord(int nr)
  {
    return getBigEndianShort(1 + nr);
  }

  public boolean isRequest()
  {
    // Only these command families wait for a reply in RcTalk.sendAndWait. CV requests and
    // single-byte commands return without reading.
    int cmd = getOpcode() & OPCODE_MASK;
    return cmd == SYSTEM_REQUEST || cmd == ADDRESS_REQUEST
        || cmd == ADDRESS_RESPONSE;
  }

  /**
   * Here msg is the candidate reply and this is the request that was sent.
   */
  public boolean isResponseTo(RcMessage msg)
  {
    int cmd = getOpcode();
    int exp = msg.getOpcode();

    // SYSTEM_REQUEST is compared in full, not masked, so it must be the exact byte 0x60.
    if (cmd == SYSTEM_REQUEST)
      return exp == SYSTEM_MESSAGE;

    if ((cmd & OPCODE_MASK) == ADDRESS_REQUEST)
      return exp == ADDRESS_MESSAGE;

    if ((cmd & OPCODE_MASK) == ADDRESS_RESPONSE)
      return exp == DIAGNOSIS_RESPONSE;

    return false;
  }

  @Override
  public String toString()
  {
    return describe("RC-Link", 0);
  }
}
