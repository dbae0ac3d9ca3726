/*
 * Immutable value for a node's unique ID held in one long. Bits 8-23 carry a 16-bit mask, bits
 * 24-31 the vendor and bits 32-63 the product, while the low byte holds a sub index that every
 * factory leaves zero. Factories build the value from packet data, from separate parts or from a
 * DeviceAddress, and accessors cut the fields back out. Equality, hashing and the final ordering
 * step all use the whole long. The writers emit the seven ID bytes, and the format helpers render
 * fields as text.
 */
package nl.gallafen.train.bidib;

import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.SubAddress;
import nl.gallafen.util.ByteCodecs;
import nl.gallafen.util.HashCodes;

/**
 * An address of a node on the BiDiB bus. It packs all elements of the 7 byte ID into a
 * <code>long</code> value.
 */
public final class NodeAddress implements Comparable<NodeAddress> {
  /**
   * The <em>none</em> address of no real node.
   */
  public static final NodeAddress NONE = new NodeAddress( 0 );
  /**
   * This is the int -256 widened to a long, so it clears only the sub-index byte and keeps all 56
   * ID bits.
   */
  static final long ADDRESS_MASK = ~0xFF;
  static final int BYTE_MASK = 0xFF;

/////////////////////////////////////////////////////////////////////////////////////////////////
// - Creating
/////////
  public static NodeAddress fromPacket( final Packet PACKET, final int FIRST_OFFSET ) {
    // The three values are read relative to the packet's data offset and ORed in at shifts of 8,
    // 24 and 32.
    final int SVID = PACKET.getByteAt( FIRST_OFFSET );
    final long PSN232 = PACKET.getDataValue( FIRST_OFFSET + 2 );
    final long PSN3 = PACKET.getWordAt( FIRST_OFFSET + 3 );
    return new NodeAddress( (PSN232 << 24) | (PSN3 << 32) | (SVID << 8) );
  }
  public static NodeAddress of( final int MASK, final int VENDOR_ID, final int PRODUCT_ID ) {
    // For example, mask 0x0102, vendor 0x0D and product 5 give 0x000000050D010200; the vendor is
    // cut to one byte first.
    return new NodeAddress( (MASK & 0xFFFFL) << 8 | (long) (VENDOR_ID & BYTE_MASK) << 24 | ((long) PRODUCT_ID << 32) );
  }
  public static NodeAddress fromRaw( final DeviceAddress ADDRESS ) {
    // An undefined raw address maps to the shared NONE instance, which isValid recognises by
    // identity; otherwise the sub-index byte is cleared.
    if ( !ADDRESS.isDefined() )
      return NONE;
    return new NodeAddress( ADDRESS.getBits() & ~BYTE_MASK );
  }

/////////////////////////////////////////////////////////////////////////////////////////////////
// - Members
/////////
  private final long bits;

/////////////////////////////////////////////////////////////////////////////////////////////////
// - Initializing
/////////
/**
 * OBSERVE that the create methods act as constructors.
 */
  private NodeAddress( final long BITS ) {
    bits = BITS;
  }

  public boolean isValid() {
    // An identity test: only the NONE instance itself counts as invalid.
    return this != NONE;
  }

/////////////////////////////////////////////////////////////////////////////////////////////////
// - Accessing
/////////
  public boolean hasBit7() {
    return (getMask() & 0x80) != 0;
  }
  public boolean hasBit6() {
    return (getMask() & 0x40) != 0;
  }
  public boolean hasBit4() {
    return (getMask() & 0x10) != 0;
  }
  public boolean hasBit3() {
    return (getMask() & 0x08) != 0;
  }
  public boolean hasBit2() {
    return (getMask() & 0x04) != 0;
  }
  public boolean hasBit1() {
    return (getMask() & 0x02) != 0;
  }
  public boolean hasBit0() {
    return (getMask() & 0x01) != 0;
  }
  public int getMask() {
    // The cast keeps the low 32 bits, and the shift drops the sub index. The 0xFFFF mask then cuts
    // off the vendor byte above.
    return ( (int) bits >>> 8) & 0xFFFF;
  }
  public int getVendorId() {
    return ( (int) bits >>> 24) & BYTE_MASK;
  }
  public int getProductId() {
    return (int) (bits >>> 32);
  }
  public int getSubIndex() {
    return (int) bits & BYTE_MASK;
  }
  public int getLowBits( final int COUNT ) {
    // With COUNT 12 this keeps product & 0xFFF, and getHighBits returns the remaining bits shifted
    // down by 12.
    return getProductId() & (( 1 << COUNT) - 1);
  }
  public int getHighBits( final int COUNT ) {
    return getProductId() >> COUNT;
  }
  public String formatVendor( final String PREFIX ) {
    return ByteCodecs.toPrefixedHex( getVendorId(), 1, PREFIX );
  }
  public String formatLowBits( final int COUNT, final String PREFIX ) {
    // (COUNT - 1) / 8 + 1 is the number of bytes that COUNT bits need, so 12 gives 2.
    // formatHighBits sizes the remaining 32 - COUNT bits the same way, so 12 gives 3.
    return ByteCodecs.toPrefixedHex( getLowBits( COUNT ), (COUNT - 1) / 8 + 1, PREFIX );
  }
  public String formatHighBits( final int COUNT, final String PREFIX ) {
    return ByteCodecs.toPrefixedHex( getHighBits( COUNT ), (31 - COUNT) / 8 + 1, PREFIX );
  }
/**
 * @param out the byte array that will receive the 7 bytes of the UID.
 * @param start first index to write in {@code out}
 */
  public void writeTo( byte[] out, int start ) {
    // Emits bits 8 to 63 least significant first: two mask bytes, the vendor, then four product
    // bytes. out must have room up to start + 7.
    for ( long id = bits >>> 8, i = 0; i < 7; i++ ) {
      out[ start++ ] = (byte) (id & BYTE_MASK);
      id >>>= 8;
    }
  }
  public void writeTo( int[] out, int start ) {
    for ( long id = bits >>> 8, i = 0; i < 7; i++ ) {
      out[ start++ ] = (int) (id & BYTE_MASK);
      id >>>= 8;
    }
  }

  public boolean matchesAddress( final DeviceAddress ADDRESS ) {
    // Both sides ignore the sub-index byte, so a DeviceAddress for any sub address of this node
    // matches.
    return (bits & ADDRESS_MASK) == (ADDRESS.getBits() & ADDRESS_MASK);
  }
  public DeviceAddress toRaw() {
    return DeviceAddress.of( bits );
  }
  public DeviceAddress combineWith( final SubAddress subAddress ) {
    return DeviceAddress.of( bits | subAddress.getBits() );
  }
  public DeviceAddress combineWith( final SubAddress subAddress, final int feature ) {
    return DeviceAddress.of( bits | subAddress.getBits(), feature );
  }

/////////////////////////////////////////////////////////////////////////////////////////////////
// - Comparing
/////////
  @Override
  public int hashCode() {
    return HashCodes.hashLong( bits );
  }
  @Override
  public boolean equals( Object obj ) {
    if ( this == obj )
      return true;
    if ( obj == null || getClass() != obj.getClass() )
      return false;
    NodeAddress other = (NodeAddress) obj;
    return bits == other.bits;
  }
  /**
   * Orders by vendor, then product, then the remaining bits (mask and sub index), so only equal
   * addresses compare as 0.
   */
  public int compareAddresses(NodeAddress other) {
    int vendorId = getVendorId();
    int otherVendorId = other.getVendorId();
    if ( vendorId != otherVendorId )
      return vendorId - otherVendorId;
    int product = Integer.compare( getProductId(), other.getProductId() );
    // Products compare as signed ints. The final Long.compare separates addresses that differ only
    // in mask or sub index, so the ordering agrees with equals.
    return product != 0 ? product : Long.compare( bits, other.bits );
  }

/////////////////////////////////////////////////////////////////////////////////////////////////
// - String creation
/////////
  public String describeIds() {
    StringBuilder result = new StringBuilder( 32 );
    result.append( "VID=" );
    ByteCodecs.appendHexLittleEndian( result, getVendorId(), 1 );
    result.append( ", PID=" );
    ByteCodecs.appendHexLittleEndian( result, getProductId(), 4 );
    return result.toString();
  }
  public String describeCompact() {
    StringBuilder result = new StringBuilder( 32 );
    appendCompact( result );
    return result.toString();
  }
  public void appendCompact( final StringBuilder RESULT ) {
    RESULT.append( 'V' );
    ByteCodecs.appendHexLittleEndian( RESULT, getVendorId(), 1 );
    RESULT.append( " P" );
    ByteCodecs.appendHexLittleEndian( RESULT, getProductId(), 4 );
  }
  public void appendMaskedIds( final StringBuilder RESULT ) {
    RESULT.append( "ID Mask=" );
    ByteCodecs.appendBinary( RESULT, getMask(), 8 );
    RESULT.append( ", VID=" );
    ByteCodecs.appendHex( RESULT, getVendorId(), 1 );
    RESULT.append( ", PID=" );
    ByteCodecs.appendHex( RESULT, getProductId(), 4 );
  }
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder( 32 );
    appendMaskedIds( result );
    return result.toString();
  }
  @Override
  public int compareTo(NodeAddress o) {
    return compareAddresses( o );
  }

}
