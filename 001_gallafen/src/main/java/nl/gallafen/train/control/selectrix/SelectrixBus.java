package nl.gallafen.train.control.selectrix;

import nl.gallafen.train.control.BusBase;
import nl.gallafen.train.control.BusConfig;
import nl.gallafen.train.control.Connection;

/**
 * Simple wrapper for a selectrix bus.<br>
 * This class provides merely basic support for communication with peripheral hardware
 * components using the Selectrix protocol.
 */
public final class SelectrixBus extends BusBase {

  //-----------------------------------------------------------------------------------------------
  // INSTANCE DATA
  //-----------------------------------------------------------------------------------------------

  private final byte[] buffer;

  //-----------------------------------------------------------------------------------------------
  // CONSTRUCTOR
  //-----------------------------------------------------------------------------------------------

  /**
   * Creates a new selectrix bus at the specified connection.
   * The buffer holds the channel numbers {@code 0} to {@code channels-1} followed by an end
   * marker.
   * @param connection  the associated data connection
   * @param config      the bus-specific configuration
   * @param channels    the number of channels to address
   */
  public SelectrixBus(final Connection connection, final BusConfig config, final int channels) {
    
    // The numbers 256 and 128 are passed unchanged to BusBase.
    super("Selectrix", connection, config, 256, 128);

    // Shifts bind looser than +, so the size is (channels+1)*2. Each channel uses two bytes: its
    // number at the even index, then a zero data byte.
    byte[] buffer = new byte[channels + 1 << 1];
    for (int c = 0; c < channels; ++c)
      buffer[c << 1] = (byte)c;
    // End marker at the final even slot; for 3 channels the layout is 0,_,1,_,2,_,0x7f,_ with 8
    // bytes in total.
    buffer[channels << 1] = 0x7f;
    this.buffer = buffer;
  }

  //-----------------------------------------------------------------------------------------------
  // METHODS
  //-----------------------------------------------------------------------------------------------

  /**
   * Sends a write command to the specified selectrix register.
   * This method is thread safe.
   * @param channel   the channel within the range [0:127]
   * @param value  the value to write into the channel (0-255)
   */
  public synchronized void writeChannel(final int channel, final int value) {
    
    // Bit 7 set marks a write; the channel is not masked here, unlike in readChannel.
    this.write(0x80 | channel, value);
  }

  /**
   * Reads the specified selectrix register.
   * @param channel  the channel within the range [0:127]
   * @return  the returned register value
   */
  public synchronized int readChannel(final int channel) {
    
    // Bit 7 clear marks a read; the channel is masked to 7 bits.
    this.write(channel & 0x7f, 0);
    return this.read();
  }

  /**
   * Sends the internal buffer followed by data from the specified input array to the hardware.
   * Missing data is filled up to the number of channels.
   * @param data  the content to be sent to the selectrix hardware
   * @return  the number of bytes taken from the argument; the minimum of the number of channels
   * and the length of the argument byte array.
   */
  public synchronized int exchange(final byte[] data) {
    
    // buffer.length/2 is channels+1, so n includes the end-marker slot.
    int n = buffer.length >> 1;
    int m = data.length;
    this.writeBuffer(buffer);
    int s = Math.min(n, m);
    this.writeBytes(data, 0, s);
    // Short data is padded up to n bytes.
    if (n > m)
      this.writeFill(n - m);
    this.commit();
    return s;
  }

  /**
   * Returns the byte stored at the specified slot of the internal buffer.
   * @param c  the slot within the range [0:N-1]
   * @return the unsigned value of the slot (0-255)
   */
  public int getValue(final int c) {
    
    // Reads the even byte of slot c, which is the channel number set in the constructor.
    return this.buffer[c << 1] & 255;
  }

}
