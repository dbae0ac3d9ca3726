package nl.gallafen.communication.iface;

import java.net.InetAddress;
import java.text.ParseException;

import lombok.SneakyThrows;

/**
 * Four-byte IPv4 address with class based network helpers.
 */
public final class IpAddress extends AddressBytes {

  private static final int SIZE  = 4;
  private static final byte fillByte = (byte)0xff;

  /**
   * All zero bytes; also returned for empty or null input.
   */
  public static final IpAddress ANY       = new IpAddress( new byte[SIZE] );
  public static final IpAddress BROADCAST = broadcastAddress();

  private static IpAddress broadcastAddress() {
    final byte[] ba = new byte[SIZE];

    for( int i = 0; i < SIZE; i++ ) {
      ba[i] = fillByte;
    }

    return new IpAddress( ba );
  }

  /**
   * Parses the IP4 address string that is notated in decimal format such that the octets are
   * separated by a dot. IP6 is not supported.
   *
   * @param ip4  The IP4 address text presentation.
   * @return   address instance
   */
  @SneakyThrows
  public static IpAddress parse( String ip4 ) {
     // Null or empty text yields ANY rather than an error.
     if( ip4 == null || ip4.length() == 0 ) {
       return ANY;
     }

    final String[] text = ip4.split( "\\." );

    // Exactly four dot-separated parts are required.
    if( text.length != SIZE ) {
      throw new ParseException( "Not a valid IP address", 0 );
    }

    final byte[] ba = new byte[SIZE];

    for( int i = 0; i < SIZE; i++ ) {
      // Values are not range checked; 256 wraps to 0 and -1 becomes 255.
      ba[i] = (byte)Integer.parseInt( text[i] );
    }

    return new IpAddress( ba );
  }

  /** Returns an Internet Protocol instance for the specified host address. */
  public static IpAddress of( InetAddress address ) {
    if( address == null ) {
      return ANY;
    }

    // IPv6 yields 16 bytes and is rejected.
    final byte[] ba = address.getAddress();

    if( ba.length != SIZE ) {
      throw new IllegalArgumentException( "Incorrect IP4 address" );
    }

    return new IpAddress( ba );
  }

  /**
   * Returns an IP address instance. The IP address octets are referred as byte. For text
   * notation the individual octet integer value can be used. For example; &quot;212&quot; instead
   * of &quot;0xd4&quot;.
   *
   * @param b1   The first (left most) IP address octet.
   * @param b2   The second IP address octet.
   * @param b3   The third octet.
   * @param b4   The fourth (right most) IP address octet.
   * @return address instance
   */
  public static IpAddress ofOctets( int b1, int b2, int b3, int b4 ) {
    byte[] ba = new byte[SIZE];

    ba[0] = (byte)b1;
    ba[1] = (byte)b2;
    ba[2] = (byte)b3;
    ba[3] = (byte)b4;

    return new IpAddress( ba );
  }

  /** Extracts four ip4 octets from the specified array and creates a address instance. */
  public static IpAddress fromBytes( byte[] buffer, int offset ) {
    // A negative offset is rejected before the arraycopy could fail.
    final int size = buffer.length - offset;

    if( offset < 0 || size < SIZE ) {
      throw new IllegalArgumentException( "Not enough bytes" );
    }

    final byte[] ba = new byte[SIZE];

    System.arraycopy( buffer, offset, ba, 0, SIZE );

    return new IpAddress( ba );
  }

  private IpAddress( byte[] ba ) {
    super( ba );
  }

  public boolean isAny() {
    return allBytesEqual( 0 );
  }

  /** Returns the address as integer value. */
  public int toInt() {
    return byteAt( 0 ) << 24 | byteAt( 1 ) << 16 | byteAt( 2 ) << 8 | byteAt( 3 );
  }

  /** Returns the Java alias for the IP address. */
  @SneakyThrows
  public InetAddress toInetAddress() {
    return InetAddress.getByAddress( toByteArray() );
  }

  /** Returns this IP address with the host bits, based on the address class, set to one. */
  public IpAddress networkPart() {
    int one_byte = byteAt( 0 );
    byte[] ba    = toByteArray();

    if( one_byte < 0x80 ) { // class A
      ba[1] = (byte)0xff;
      ba[2] = (byte)0xff;
      ba[3] = (byte)0xff;
    }
    else if( one_byte < 0xc0 ) { // class B
      ba[2] = (byte)0xff;
      ba[3] = (byte)0xff;
    }
    else { // class C
      ba[3] = (byte)0xff;
    }

    return new IpAddress( ba );
  }

  /** Generates a net mask address based on the class of this IP address. */
  public IpAddress networkMask() {
    int one_byte = byteAt( 0 );
    byte[] ba    = new byte[SIZE];

    if( one_byte < 0x80 ) { // class A
      ba[0] = (byte)0xff;
    }
    else if( one_byte < 0xc0 ) { // class B
      ba[0] = (byte)0xff;
      ba[1] = (byte)0xff;
    }
    else { // class C
      ba[0] = (byte)0xff;
      ba[1] = (byte)0xff;
      ba[2] = (byte)0xff;
    }

    return new IpAddress( ba );
  }

  /** Returns the IP address string, optimized for human reading. */
  @Override
  public String toString() {
    return formatWithPrefix( "IP4 Address=", "." );
  }
}
