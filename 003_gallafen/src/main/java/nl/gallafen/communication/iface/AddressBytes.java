package nl.gallafen.communication.iface;

import java.util.Arrays;

import nl.gallafen.util.Codecs;

/**
 * Address held as raw bytes; equality and hashing go by the byte content and the exact subclass.
 */
public abstract class AddressBytes {

  private final byte[] bytes;

  /** Wraps the specified address bytes. */
  protected AddressBytes( byte[] bytes ) {
    // The array is kept as given, not copied, so the caller must not change it afterwards.
    this.bytes = bytes;
  }

  /** Returns the number of bytes which represent the address. */
  public final int size() {
    return this.bytes.length;
  }

  /** Returns the address byte at the specified index as unsigned integer. */
  public final int byteAt( int index ) {
    // Masking with 0xff yields 0 to 255 instead of a negative value for bytes of 0x80 and above.
    return 0xff & this.bytes[index];
  }

  /** Returns true if all address bytes are equal to the specified value. */
  protected final boolean allBytesEqual( int value ) {
    // An empty address returns true for any value.
    final int size = size();

    for( int i = 0; i < size; i++ ) {
      if( byteAt( i ) != value ) {
        return false;
      }
    }

    return true;
  }

  /** Returns a hash code consistent with equals. This uses {@link Arrays#hashCode(byte[])} to create
      the hash code based on the address bytes. */
  @Override
  public int hashCode() {
    return Arrays.hashCode( this.bytes );
  }

  /** Returns if the specified object is equal to this one. This function returns true if the
      specified object is the same instance or both address are of the exact same type and the
      encapsulated bytes are equal. */
  @Override
  public boolean equals( Object object ) {
    if( this == object ) {
      return true;
    }

    // The exact class is compared, so an IP and a MAC address with equal bytes are still unequal.
    if( object == null || this.getClass() != object.getClass() ) {
      return false;
    }

    final AddressBytes ab = (AddressBytes)object;

    return Arrays.equals( this.bytes, ab.bytes );
  }

  /** Places the address bytes at the specified offset. */
  public final void copyTo( byte[] ba, int offset, int size ) {
    // Copies at most the address size, so a larger size argument does not read past the address.
    System.arraycopy( this.bytes, 0, ba, offset, Math.min( size, size() ) );
  }

  /** Returns the address as new byte array. */
  public final byte[] toByteArray() {
    final int size    = this.bytes.length;
    final byte[] copy = new byte[size];

    System.arraycopy( this.bytes, 0, copy, 0, size );

    return copy;
  }

  /** Formats the address in hexadecimal numbers after the specified start, seperated by the
      specified separator. */
  public final String format( String start, String separator ) {
    return Codecs.toHexWithSeparator( this.bytes, 0, this.bytes.length, start, separator );
  }

  /** Appends the address in hexadecimal numbers to the string builder. For example; "b4 0c 25 5e
      a4 6a". Every hexadecimal number is seperated by the specified separator. */
  public final void appendTo( StringBuilder sb, String separator ) {
    Codecs.appendHexSeparated( sb, this.bytes, 0, this.bytes.length, separator );
  }

  /** Appends the address bytes as decimal numbers to the string builder. For example;
      "192.168.1.11", when the specified separator is a dot. */
  public final void appendJoined( StringBuilder sb, String separator ) {
    final int size = size();

    if( size > 0 ) {
      sb.append( byteAt( 0 ) );

      for( int i = 1; i < size; i++ ) {
        sb.append( separator ).append( byteAt( i ) );
      }
    }
  }

  /** Formats the address as string of decimal numbers after the specified start. Every decimal
      number is seperated by the specified separator. */
  public final String formatWithPrefix( String start, String separator ) {
    final int size           = size();
    // Each number takes at most three digits, so the capacity covers the longest output without
    // growing.
    final StringBuilder sb   = new StringBuilder( start.length() + ( separator.length() + 3 ) * size );

    sb.append( start );
    appendJoined( sb, separator );

    return sb.toString();
  }

  /** Formats the address as string of hexadecimal numbers. For example; "b4 0c 25 5e a4 6a". */
  @Override
  public String toString() {
    // The empty separator gives one run of hex digits after the prefix.
    return format( "Bytes=0x", "" );
  }
}
