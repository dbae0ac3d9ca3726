package nl.gallafen.io;

/**
 * Turns the payload of a received datagram into stream bytes. The datagram is received into the
 * read buffer after the first headerOffset bytes, which the codec may use while decoding.
 */
public interface PacketCodec {

  /**
   * Number of bytes kept free at the start of the read buffer, before the received payload.
   */
  int headerOffset();

  /**
   * Decodes one received datagram in place.
   *
   * @param buffer the read buffer, holding the payload from headerOffset on
   * @param length the number of payload bytes received
   * @return the number of usable bytes now at the start of buffer
   */
  int decode(byte[] buffer, int length);
}
