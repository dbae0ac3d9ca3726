package nl.gallafen.communication.iface;

import java.text.ParseException;

import lombok.SneakyThrows;

/**
 * Six-byte hardware address.
 */
public final class MacAddress extends AddressBytes {

  private static final int SIZE  = 6;
  private static final byte fillByte = (byte)0xff;

  public static final MacAddress ANY       = new MacAddress( new byte[SIZE] );
  public static final MacAddress BROADCAST = broadcastAddress();

  private static MacAddress broadcastAddress() {
    final byte[] ba = new byte[SIZE];

    for( int i = 0; i < SIZE; i++ ) {
      ba[i] = fillByte;
    }

    return new MacAddress( ba );
  }

  /**
   * Parses the MAC address string that is notated in hexadecimal octets format such that
   * the octets are separated by a colon.
   *
   * @param mac  The MAC address text presentation.
   * @return   address instance
   */
  @SneakyThrows
  public static MacAddress parse( String mac ) {
    if( mac == null || mac.length() == 0 ) {
      return ANY;
    }

    // Each of the six parts is read as a hexadecimal number.
    final String[] text = mac.split( "\\:" );

    if( text.length != SIZE ) {
      // Any part count other than six is rejected.
      throw new ParseException( "Not a valid IP address", 0 );
    }

    final byte[] ba = new byte[SIZE];

    for( int i = 0; i < SIZE; i++ ) {
      ba[i] = (byte)Integer.parseInt( text[i], 16 );
    }

    return new MacAddress( ba );
  }

  /**
   * Returns a MAC address instance from six octets, the first being the left most.
   *
   * @return address instance
   */
  public static MacAddress ofOctets (
    int b1, int b2, int b3, int b4, int b5, int b6
  ) {
    byte[] ba = new byte[SIZE];

    ba[0] = (byte)b1;
    ba[1] = (byte)b2;
    ba[2] = (byte)b3;
    ba[3] = (byte)b4;
    ba[4] = (byte)b5;
    ba[5] = (byte)b6;

    return new MacAddress( ba );
  }

  /** Extracts six MAC octets from the specified array and creates a address instance. */
  public static MacAddress fromBytes( byte[] buffer, int offset ) {
    final int size = buffer.length - offset;

    if( offset < 0 || size < SIZE ) {
      throw new IllegalArgumentException( "Not enough bytes" );
    }

    final byte[] ba = new byte[SIZE];

    System.arraycopy( buffer, offset, ba, 0, SIZE );

    return new MacAddress( ba );
  }

  private MacAddress( byte[] ba ) {
    super( ba );
  }

  /** Returns true if all address bytes are zero. */
  public boolean isBroadcast() {
    // Returns true for the all-zero ANY address, not for BROADCAST, which is all 0xff.
    return allBytesEqual( 0 );
  }

  /** Returns the MAC address string, optimized for human reading. */
  @Override
  public String toString() {
    // Hex octets separated by colons after the label.
    return format( "Mac address=", ":" );
  }
}
