/*
 * Wraps one message as raw bytes laid out as node address, message number, command code and then
 * data, and keeps the data offset and command type beside them. Factory methods build outgoing
 * messages with that header, or with two zero bytes before the code for local messages. fromBytes
 * and parseStrings rebuild packets from received telegrams. Accessors index relative to the data
 * offset. isResponseTo pairs a request with the answer type it expects, and withDataByte yields a
 * copy with a new message number.
 */
package nl.gallafen.train.bidib;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.data.DataPacket;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListBuilder;

/**
 * A BiDiB message: the address, the message number, the type and the data.
 */
public final class Packet extends DataPacket {
/**
 * The encoding of the strings in a packet.
 */
  public final static Encoding CHARSET = Encoding.LATIN1;
  /**
   * Each character is cast to a byte, so only its low 8 bits survive. The signature follows the
   * code without a length byte, and the type is passed in rather than read back.
   */
  public static final Packet ofLocalProtocolSignature( final String SIGNATURE ) {
    final CommandCode CODE = CommandCode.LOCAL_PROTOCOL_SIGNATURE;
    int length = SIGNATURE.length();
    byte[] raw= new byte[ 3 + length ];
    raw[ 0 ] = 0; raw[ 1 ] = 0; raw[ 2 ] = (byte) CODE.getCode();
    for ( int i = 0; i < length; i++ )
      raw[ 3 + i ] = (byte) SIGNATURE.charAt( i );
    return new Packet( raw, Address.EMPTY, 3, CODE );
  }

  public static final Packet ofLocalLinkText( final int LINKED, final String TEXT ) {
    final CommandCode CODE = CommandCode.LOCAL_LINK;
    int textLength = TEXT.length();
    byte[] raw= new byte[ 5 + textLength ];
    raw[ 0 ] = 0; raw[ 1 ] = 0; raw[ 2 ] = (byte) CODE.getCode();
    // The length byte holds textLength cast to a byte, so texts over 255 characters wrap. Data
    // index 0 is LINKED, index 1 is the length, and the text follows.
    raw[ 3 ] = (byte) LINKED; raw[ 4 ] = (byte) textLength;
    for ( int i = 0; i < textLength; i++ )
      raw[ 5 + i ] = (byte) TEXT.charAt( i );
    return new Packet( raw, Address.EMPTY, 3, CODE );
  }

  /**
   * Unlike the text variant, there is no length byte: the values follow LINKED directly, each cut
   * to its low byte.
   */
  public static final Packet ofLocalLinkBytes( final int LINKED, final int... PACKET_DATA ) {
    final CommandCode CODE = CommandCode.LOCAL_LINK;
    int dataSize = PACKET_DATA.length;
    byte[] raw= new byte[ dataSize + 4 ];
    raw[ 0 ] = 0; raw[ 1 ] = 0; raw[ 2 ] = (byte) CODE.getCode();
    raw[ 3 ] = (byte) LINKED;
    for ( int i = 0; i < dataSize; i++ )
      raw[ 4 + i ] = (byte) PACKET_DATA[ i ];
    return new Packet( raw, Address.EMPTY, 3, CODE );
  }

/**
 * @param ADDRESS the address of the bus member
 */
  public static final Packet createWithHeader( final Address ADDRESS, final int MESSAGE_NUMBER, final CommandCode CODE ) {
    // With no data, the data offset equals the packet length; a 2-byte address gives a 4-byte
    // packet with empty data.
    int addressLength = ADDRESS.getByteCount();
    int packetLength = addressLength + 2;
    byte[] raw= new byte[ packetLength ];
    ADDRESS.writeTo( raw, 0 );
    raw[ addressLength ] = (byte) MESSAGE_NUMBER; raw[ addressLength + 1 ] = (byte) CODE.getCode();
    return new Packet( raw, ADDRESS, packetLength, CODE );
  }
/**
 * @param ADDRESS the address of the bus member
 * @param VALUE the value that will immediately fill the first data byte
 */
  public static final Packet createWithHeaderByte( final Address ADDRESS, final int MESSAGE_NUMBER, final CommandCode CODE, final int VALUE ) {
    int addressLength = ADDRESS.getByteCount();
    int dataOffset = addressLength + 2;
    byte[] raw= new byte[ dataOffset + 1 ];
    ADDRESS.writeTo( raw, 0 );
    raw[ addressLength ] = (byte) MESSAGE_NUMBER; raw[ addressLength + 1 ] = (byte) CODE.getCode();
    raw[ dataOffset ] = (byte) VALUE;
    return new Packet( raw, ADDRESS, dataOffset, CODE );
  }
/**
 * @param ADDRESS the address of the bus member
 */
  public static final Packet createWithHeaderBytes( final Address ADDRESS, final int MESSAGE_NUMBER, final CommandCode CODE, final int... PACKET_DATA ) {
    int dataSize = PACKET_DATA.length;
    int addressLength = ADDRESS.getByteCount();
    int dataOffset = 2 + addressLength;
    byte[] raw= new byte[ 2 + addressLength + dataSize ];
    ADDRESS.writeTo( raw, 0 );
    raw[ addressLength ] = (byte) MESSAGE_NUMBER; raw[ addressLength + 1 ] = (byte) CODE.getCode();
    for ( int i = 0; i < dataSize; i++ )
      raw[ dataOffset + i ] = (byte) PACKET_DATA[ i ];
    return new Packet( raw, ADDRESS, dataOffset, CODE );
  }
  public static final Packet createWithHeaderText( final Address ADDRESS, final int MESSAGE_NUMBER, final CommandCode CODE, final String TEXT, final int... PACKET_DATA ) {
    int dataSize = PACKET_DATA.length, textLength = TEXT.length();
    int addressLength = ADDRESS.getByteCount();
    int dataOffset = 2 + addressLength;
    // The layout is header, data values, one text length byte, then the text. A 1-byte address,
    // two values and "AB" give 8 bytes, with the length at index 5 and the text at 6 and 7.
    int textOffset = dataOffset + dataSize + 1;
    byte[] raw= new byte[ 2 + addressLength + dataSize + 1 + textLength ];
    ADDRESS.writeTo( raw, 0 );
    raw[ dataOffset - 2 ] = (byte) MESSAGE_NUMBER; raw[ dataOffset - 1 ] = (byte) CODE.getCode();
    for ( int i = 0; i < dataSize; i++ )
      raw[ dataOffset + i ] = (byte) PACKET_DATA[ i ];
    raw[ dataOffset + dataSize ] = (byte) textLength;
    for ( int i = 0; i < textLength; i++ )
      raw[ textOffset + i ] = (byte) TEXT.charAt( i );
    return new Packet( raw, ADDRESS, dataOffset, CODE );
  }
/**
 * Creates a packet from raw data, with the header address being parsed from the packet.
 */
  public static final Packet fromBytes( final byte[] BYTES, final int START, final int LENGTH ) {
    // The bytes are copied, so later changes to BYTES do not reach the packet. The address is
    // parsed from the start of the copy, and the data begins after it plus the message number and
    // code bytes. The constructor reads the type from the code byte.
    byte[] raw= new byte[ LENGTH ];
    for ( int i = 0; i < LENGTH; i++ )
      raw[ i ] = BYTES[ START + i ];
    Address address = Address.parse( raw, 0 );
    int dataOffset = address.getByteCount() + 2;
    return new Packet( raw, address, dataOffset );
  }
/**
 * Splits a sequence of telegrams, each preceded by its length.
 * @param BYTES the byte field
 * @param offset start index
 * @param END end (exclusively as always) in the array
 * @return all telegrams found, possibly empty
 */
  public static ImmutableList parseStrings( final byte[] BYTES, int offset, final int END ) {
    final ListBuilder RESULT = ListBuilder.create();
    // The loop stops once three or fewer bytes remain, and such a tail is ignored. Length bytes
    // are read unsigned. A telegram of 2 bytes or less, or one running past END, is skipped, but
    // offset still advances by its length to reach the next length byte. With END 10 and lengths 4
    // then 3, both telegrams are read and offset ends at 9.
    for ( final int LAST_START = END - 3; offset < LAST_START; ) {
      final int VALUE_LENGTH = BYTES[ offset++ ] & 0xFF;
      if ( VALUE_LENGTH > 2 && offset + VALUE_LENGTH <= END )
        RESULT.add( fromBytes( BYTES, offset, VALUE_LENGTH ) );
      offset += VALUE_LENGTH;
    }
    return RESULT.build();
  }
  @Override
  public int getDataOffset() {
    return dataOffset;
  }
  private Packet( final byte[] RAW, final Address ADDRESS, final int DATA_OFFSET ) {
    super( RAW );
    header = ADDRESS;
    dataOffset = DATA_OFFSET;
    // The code byte sits just before the data; a packet too short to hold it gets UNKNOWN instead
    // of an index error.
    type = RAW.length >= DATA_OFFSET ? CommandCode.fromCode( RAW[ DATA_OFFSET - 1 ] & 0xFF ) : CommandCode.UNKNOWN;
  }
  /**
   * Used when the type is already known, so the code byte is not read back.
   */
  private Packet( final byte[] RAW, final Address ADDRESS, final int DATA_OFFSET, final CommandCode TYPE ) {
    super( RAW );
    header = ADDRESS;
    dataOffset = DATA_OFFSET;
    type = TYPE;
  }
////////////////////////////////////////////////////////////////////////////////////////////////
  private final Address header;
/**
 * @return the address of the bus member
 */
  public Address getHeader() {
    return header;
  }
////////////////////////////////////////////////////////////////////////////////////////////////
  private final int dataOffset;
/**
 * Gets the message number.
 */
  public int getDataByte() {
    return getByte( dataOffset - 2 );
  }
  private final CommandCode type;
/**
 * @return type of command
 */
  public CommandCode getType() {
    return type;
  }
  public int getByteAt( final int INDEX ) {
    // INDEX counts from the data offset; the actual reading is left to DataPacket.
    return getShort( getDataOffset() + INDEX );
  }
  public int getWordAt( final int INDEX ) {
    return getInt( getDataOffset() + INDEX );
  }
  public String getStringAt( final int INDEX ) {
    // The byte at INDEX is a length prefix, and a length beyond the remaining bytes is cut to
    // them: a length of 10 with only 6 bytes left reads 6.
    int offset = getDataOffset() + INDEX;
    int size = getByte( offset++ );
    int maxSize = getLength() - offset;
    if ( size > maxSize )
      size = maxSize;
    return readString( offset, size );
  }
/**
 * @return the trailing text
 */
  public String getTrailingText() {
    // All bytes from the data offset to the end are taken as text, and readString trims the
    // trailing blanks.
    int start = getDataOffset(),
        length = getLength() - start;
    return readString( start, length );
  }
  private String readString( final int START, int size ) {
    // SEARCH for the length: don't include trailing spaces
    for ( int lastIndex = size - 1; lastIndex >= 0 && getByte( START + lastIndex ) <= ' '; lastIndex-- )
      --size;
    // Zero and control bytes are trimmed as well, since they are at or below the space. A string
    // of nothing else becomes empty without calling getString.
    if ( size == 0 )
      return "";
    return getString( START, size, CHARSET );
  }
/**
 * Collects the data bytes.
 * @return the data bytes as ints
 */
  public int[] getPayloadInts() {
    int START = getDataOffset();
    int length = getLength() - START;
    // The array is empty when the packet has no data bytes.
    int[] RESULT = new int[ length ];
    for ( int i = 0; i < length; i++ )
      RESULT[ i ] = getByte( START + i );
    return RESULT;
  }
/**
 * @param EXTRA the number of <code>0</code> elements left of the data
 * @param PADDING the number of <code>0</code> elements right of the data
 * @return the data bytes as ints
 */
  public int[] getPayloadIntsWithPadding( final int EXTRA, final int PADDING ) {
    int START = getDataOffset();
    int length = getLength() - START;
    // EXTRA 1, PADDING 2 and three data bytes give 6 elements, with the data at indexes 1 to 3 and
    // zeros elsewhere.
    int[] RESULT = new int[ EXTRA + length + PADDING ];
    for ( int i = 0; i < length; i++ )
      RESULT[ EXTRA + i ] = getByte( START + i );
    return RESULT;
  }
  public void copyInto( final byte[] BUF, final int INDEX, final int LENGTH ) {
    // Counts from the packet start, header included, unlike copyIntoAt.
    copyTo( 0, BUF, INDEX, LENGTH );
  }
/**
 * @param FROM offset within the data, NOT within the complete packet
 */
  public void copyIntoAt( final int FROM, final byte[] BUF, final int INDEX, final int LENGTH ) {
    copyTo( dataOffset + FROM, BUF, INDEX, LENGTH );
  }
/**
 * @return the name of the type
 */
  @Override
  public String getTypeName() {
    return type.name();
  }
////////////////////////////////////////////////////////////////////////////////////////////////
  public Packet withDataByte( final int VALUE ) {
    // The message number sits two bytes before the data. An equal value returns this same object.
    // Otherwise the bytes are copied so the original stays unchanged, and the copy reads its type
    // back from its code byte.
    int offset = dataOffset - 2;
    if ( getByte( offset ) == VALUE )
      return this;
    byte[] copy = copyBytes();
    copy[ offset ] = (byte) VALUE;
    return new Packet( copy, header, dataOffset );
  }
  @Override
  public boolean isRoutine() {
    // && binds tighter than ||, so BOOST_DIAGNOSTIC and BM_CONFIDENCE are always routine. The two
    // state commands count only when they carry exactly one data value equal to 3.
    return type == CommandCode.BOOST_DIAGNOSTIC
        || type == CommandCode.BM_CONFIDENCE
        || (type == CommandCode.CS_SET_STATE || type == CommandCode.CS_STATE)
        && getDataLength() == 1 && getDataValue( 0 ) == 3;
  }
/**
 * Checks if the specified packet answers this packet.
 * @param answer the packet that may be the answer
 * @return yes, if its type answers the type of this packet and the compared data match
 */
  public boolean isResponseTo( final Packet answer ) {
    final CommandCode answerType = answer.getType();
    // Most requests match on answer type alone, and any request type not listed here returns
    // false.
    switch ( getType() ) {
      case BM_GET_RANGE:
        return answerType == CommandCode.BM_MULTIPLE;
      case BM_ADDR_GET_RANGE:
        return answerType == CommandCode.BM_ADDRESS;
      case BM_GET_CONFIDENCE:
        return answerType == CommandCode.BM_CONFIDENCE;
      case CS_SET_STATE:
        return answerType == CommandCode.CS_STATE;
      case CS_DRIVE:
      case CS_BIN_STATE:
        // Drive, binary-state and accessory answers must also carry the same first data field as
        // the request.
        return answerType == CommandCode.CS_DRIVE_ACK
            && getByteAt( 0 ) == answer.getByteAt( 0 );
      case CS_ACCESSORY:
        return answerType == CommandCode.CS_ACCESSORY_ACK
            && getByteAt( 0 ) == answer.getByteAt( 0 );
      case CS_POM:
        // POM answers must match both the word at data index 0 and the value at index 4.
        return answerType == CommandCode.CS_POM_ACK
            && getWordAt( 0 ) == answer.getWordAt( 0 )
            && getDataValue( 4 ) == answer.getDataValue( 4 );
      case CS_PROG:
        return answerType == CommandCode.CS_PROG_STATE;
      case ACCESSORY_SET:
      case ACCESSORY_GET:
        return answerType == CommandCode.ACCESSORY_STATE;
      case ACCESSORY_PARA_GET:
      case ACCESSORY_PARA_SET:
        return answerType == CommandCode.ACCESSORY_PARA;
      case LC_CONFIG_GET:
      case LC_CONFIG_SET:
        return answerType == CommandCode.LC_CONFIG;
      case LC_OUTPUT:
      case LC_PORT_QUERY:
        return answerType == CommandCode.LC_STAT
            || answerType == CommandCode.LC_NA;
      case LC_KEY_QUERY:
        return answerType == CommandCode.LC_KEY;
      case LC_MACRO_HANDLE:
        return answerType == CommandCode.LC_MACRO_STATE;
      case LC_MACRO_GET:
      case LC_MACRO_SET:
        return answerType == CommandCode.LC_MACRO;
      case LC_MACRO_PARA_GET:
      case LC_MACRO_PARA_SET:
        return answerType == CommandCode.LC_MACRO_PARA;
      case BOOST_ON:
      case BOOST_OFF:
      case BOOST_QUERY:
        return answerType == CommandCode.BOOST_STAT;
      case SYS_GET_MAGIC:
        return answerType == CommandCode.SYS_MAGIC;
      case SYS_GET_P_VERSION:
        return answerType == CommandCode.SYS_P_VERSION;
      case SYS_GET_UNIQUE_ID:
        return answerType == CommandCode.SYS_UNIQUE_ID;
      case SYS_GET_SW_VERSION:
        return answerType == CommandCode.SYS_SW_VERSION;
      case SYS_PING:
        return answerType == CommandCode.SYS_PONG;
      case SYS_IDENTIFY:
        return answerType == CommandCode.SYS_IDENTIFY_STATE;
      case SYS_GET_ERROR:
        return answerType == CommandCode.SYS_ERROR;
      case GET_PKT_CAPACITY:
        return answerType == CommandCode.PKT_CAPACITY;
      case LOCAL_PING:
        return answerType == CommandCode.LOCAL_PONG;
      case FEATURE_GETALL:
        return answerType == CommandCode.FEATURE_COUNT;
      case FEATURE_GET:
      case FEATURE_SET:
        return answerType == CommandCode.FEATURE;
      case FEATURE_GETNEXT:
        return answerType == CommandCode.FEATURE
            || answerType == CommandCode.FEATURE_NA;
      case VENDOR_DISABLE:
      case VENDOR_ENABLE:
        return answerType == CommandCode.VENDOR_ACK;
      case VENDOR_GET:
      case VENDOR_SET:
        return answerType == CommandCode.VENDOR;
      case STRING_GET:
      case STRING_SET:
        return answerType == CommandCode.STRING;
      case NODETAB_GETALL:
        return answerType == CommandCode.NODETAB_COUNT;
      case NODETAB_GETNEXT:
        return answerType == CommandCode.NODETAB
            || answerType == CommandCode.NODE_NA;
    }

    return false;
  }

}
