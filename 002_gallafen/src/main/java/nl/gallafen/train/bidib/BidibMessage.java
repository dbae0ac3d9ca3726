/*
 * Builds and reads BiDiB messages held as byte arrays with this layout: an address header, one
 * byte read back by getCode, one command-type byte, then the data. dataOffset marks the first data
 * byte. The factory methods fill this layout for outgoing messages. fromBytes and parseAddressList
 * cut received messages out of a buffer and take the type from the byte just before the data. The
 * accessors read data relative to dataOffset, and decode text as Latin-1 with the trailing padding
 * removed. matchesReply pairs each request type with the reply type that answers it, and
 * isUnsolicited flags messages that arrive on their own rather than as answers.
 */
package nl.gallafen.train.bidib;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.export.ByteMessage;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

public final class BidibMessage
      extends ByteMessage {
   /**
    * Used by decodeString for all text read from messages; outgoing text is written by casting
    * each char to a byte, which keeps only its low 8 bits.
    */
   public static final Encoding CHARSET
         = Encoding.LATIN1;

   /**
    * The address bytes at the start of the buffer; the local messages built below use
    * Address.EMPTY.
    */
   private final Address header;

   /**
    * Index of the first data byte; the type byte sits at dataOffset - 1 and the byte read by
    * getCode at dataOffset - 2.
    */
   private final int dataOffset;

   /**
    * Either given by the factory or, for parsed and recoded messages, read from the byte at
    * dataOffset - 1.
    */
   private final CommandCode type;

   public static final BidibMessage createProtocolSignature(final String signature) {
      final var type = CommandCode.LOCAL_PROTOCOL_SIGNATURE;
      final var signatureSize = signature.length();
      // A zero header, a zero byte and the type come first, then one byte per character, so data
      // starts at index 3; a two-character signature gives 5 bytes.
      final var messageSize = 3 + signatureSize;
      final var messageBytes = new byte[messageSize];

      messageBytes[0] = 0; // header
      messageBytes[1] = 0; // code
      messageBytes[2] = (byte) type.getCode(); // type
      
      for (var i = 0; i < signatureSize; i++) {
         messageBytes[i + 3] = (byte) signature.charAt(i);
      }

      return new BidibMessage(messageBytes, Address.EMPTY, 3, type);
   }

   public static final BidibMessage createLocalLink(final int number, final String message) {
      final var type = CommandCode.LOCAL_LINK;
      final var messageLength = message.length();
      // Two bytes longer than a signature message: the link number goes at index 3 and the text
      // length at 4, followed by the text. Number 1 with a two-character text gives 7 bytes. The
      // data offset stays 3, so data byte 0 is the number.
      final var messageSize = 5 + messageLength;
      final var messageBytes = new byte[messageSize];

      messageBytes[0] = 0; // header
      messageBytes[1] = 0; // code
      messageBytes[2] = (byte) type.getCode(); // type
      messageBytes[3] = (byte) number;
      messageBytes[4] = (byte) messageLength;

      for (var i = 0; i < messageLength; i++) {
         messageBytes[i + 5] = (byte) message.charAt(i);
      }

      return new BidibMessage(messageBytes, Address.EMPTY, 3, type);
   }

   public static final BidibMessage createLocalLinkData(final int number, final int... dataValues) {
      final var type = CommandCode.LOCAL_LINK;
      final var dataCount = dataValues.length;
      // Like createLocalLink but without a length byte: the number goes at index 3, then each
      // value cut to its low 8 bits, so three values give 7 bytes.
      final var messageSize = 4 + dataCount;
      final var messageBytes = new byte[messageSize];

      messageBytes[0] = 0; // header
      messageBytes[1] = 0; // code
      messageBytes[2] = (byte) type.getCode(); // type
      messageBytes[3] = (byte) number;

      for (var i = 0; i < dataCount; i++) {
         messageBytes[i + 4] = (byte) dataValues[i];
      }

      return new BidibMessage(messageBytes, Address.EMPTY, 3, type);
   }

   public static final BidibMessage createWithHeader(final Address header, final int address, final CommandCode type) {
      final var headerSize = header.getByteCount();
      // The header takes headerSize bytes, followed by the address and type bytes. With a 2-byte
      // header the array has 4 bytes, dataOffset is 4 and getDataLength is 0.
      final var dataOffset = headerSize + 2;
      final var message = new byte[dataOffset];

      header.writeTo(message, 0);

      message[headerSize] = (byte) address;
      message[headerSize + 1] = (byte) type.getCode(); // type

      return new BidibMessage(message, header, dataOffset, type);
   }

   public static final BidibMessage createWithHeaderByte(final Address header,
                                                         final int address,
                                                         final CommandCode type,
                                                         final int data) {
      final var headerSize = header.getByteCount();
      final var dataOffset = headerSize + 2;
      // One byte past the type holds the data, so a 2-byte header gives a 5-byte message with the
      // value at index 4.
      final var message = new byte[headerSize + 3];

      header.writeTo(message, 0);

      message[headerSize] = (byte) address;
      message[headerSize + 1] = (byte) type.getCode(); // type
      message[dataOffset] = (byte) data;

      return new BidibMessage(message, header, dataOffset, type);
   }

   public static final BidibMessage createWithHeaderBytes(final Address header,
                                                          final int address,
                                                          final CommandCode type,
                                                          final int... data) {
      final var byteSize = data.length;
      final var headerSize = header.getByteCount();
      final var dataOffset = headerSize + 2;
      final var message = new byte[dataOffset + byteSize];

      header.writeTo(message, 0);

      message[headerSize] = (byte) address;
      message[headerSize + 1] = (byte) type.getCode(); // type

      for (var index = 0; index < byteSize; index++) {
         message[dataOffset + index] = (byte) data[index];
      }

      return new BidibMessage(message, header, dataOffset, type);
   }

   public static final BidibMessage createWithHeaderText(final Address header,
                                                         final int address,
                                                         final CommandCode type,
                                                         final String text,
                                                         final int... data) {
      final var byteSize = data.length;
      final var textLength = text.length();
      final var headerSize = header.getByteCount();
      final var dataOffset = headerSize + 2;
      // The data values are followed by a length byte and then the text. With a 1-byte header, one
      // value and a two-character text, dataOffset is 3, the length byte is at 4, the text fills 5
      // and 6, and the array holds 7 bytes.
      final var textOffset = dataOffset + byteSize + 1;
      final var message = new byte[dataOffset + byteSize + 1 + textLength];

      header.writeTo(message, 0);

      message[headerSize] = (byte) address;
      message[headerSize + 1] = (byte) type.getCode(); // type

      for (var index = 0; index < byteSize; index++) {
         message[dataOffset + index] = (byte) data[index];
      }

      message[dataOffset + byteSize] = (byte) textLength;

      for (var index = 0; index < textLength; index++) {
         message[textOffset + index] = (byte) text.charAt(index);
      }

      return new BidibMessage(message, header, dataOffset, type);
   }

   public static final BidibMessage create(final NodeConfig node, final int address, final CommandCode type) {
      // Same layout as the Address overload, with the header taken from the node's address; the
      // other NodeConfig overloads below delegate the same way.
      return createWithHeader(node.getAddress(), address, type);
   }

   public static final BidibMessage createWithHeaderByte(final NodeConfig node,
                                                         final int address,
                                                         final CommandCode type,
                                                         final int data) {
      return createWithHeaderByte(node.getAddress(), address, type, data);
   }

   public static final BidibMessage createWithHeaderBytes(final NodeConfig node,
                                                          final int address,
                                                          final CommandCode type,
                                                          final int... data) {
      return createWithHeaderBytes(node.getAddress(), address, type, data);
   }

   public static final BidibMessage createWithHeaderText(final NodeConfig node,
                                                         final int address,
                                                         final CommandCode type,
                                                         final String text,
                                                         final int... data) {
      return createWithHeaderText(node.getAddress(), address, type, text, data);
   }

   public static final BidibMessage fromBytes(final byte[] source, final int offset, final int length) {
      // Copies length bytes starting at offset into a new array; a source shorter than offset +
      // length throws ArrayIndexOutOfBoundsException.
      final var message = new byte[length];

      for (var index = 0; index < length; index++) {
         message[index] = source[offset + index];
      }

      // The header is parsed from the start of the copy; its byte count plus the address and type
      // bytes gives the data offset.
      final var header = Address.parse(message, 0);

      // The three-argument constructor then reads the type from the byte before the data.
      return new BidibMessage(message, header, header.getByteCount() + 2);
   }

   // Each message in the buffer is preceded by a single length byte.
   public static ImmutableList parseAddressList(final byte[] bytes,
                                                final int offset,
                                                final int length) {
      final var list
            = ObjectList.<BidibMessage>create();
      final var limit
            = length - 3;
      var position
            = offset;

      // Scanning stops once position reaches length - 3. For example, take offset 0 and length 5,
      // holding 4 followed by four message bytes: the limit is 2, the length byte is read at 0,
      // and 1 + 4 fits within 5. One message from index 1 is added and position becomes 5.
      while (position < limit) {
         final var sizeValue
               = bytes[position++];

         var size
               = (int) sizeValue;

         // Masking turns the signed byte into a size from 0 to 255, so 0x80 means 128 rather than
         // -128.
         size
               &= 0xff;

         // Entries of 2 bytes or fewer, or entries that would run past length, are skipped by
         // jumping over size bytes. A zero size still moves past its length byte, so the loop
         // always advances.
         if (size > 2 && position + size <= length) {
            list.add(BidibMessage.fromBytes(bytes, position, size));

            position
                  += size;

            continue;
         } else {
            position
                  += size;

            continue;
         }
      }

      return list.toList();
   }

   private BidibMessage(final byte[] buffer, final Address header, final int dataOffset) {
      super(buffer);

      this.header
            = header;
      this.dataOffset
            = dataOffset;
      // Masking makes the type code unsigned; a buffer shorter than dataOffset has no type byte
      // and gets UNKNOWN.
      this.type
            = buffer.length >= dataOffset ? CommandCode
            .fromCode(0xff & buffer[dataOffset - 1]) : CommandCode.UNKNOWN;
   }

   private BidibMessage(final byte[] buffer, final Address header, final int dataOffset, final CommandCode type) {
      super(buffer);

      this.header
            = header;
      this.dataOffset
            = dataOffset;
      this.type
            = type;
   }

   public int getLength() {
      return length();
   }

   public int getDataLength() {
      // Zero for messages built without data, such as those from createWithHeader.
      return length() - dataOffset;
   }

   public int getDataByte(final int offset) {
      return getUnsignedByte(dataOffset + offset);
   }

   // Values of more than one byte are sent low byte first.
   private int getShort(final int index) {
      return getLittleEndianShort(index);
   }

   // An int of the protocol is a 16-bit word, as an address, a CV number or the magic value.
   private int getInt(final int index) {
      return getLittleEndianShort(index);
   }

   private String readString(final int offset, final int length, final Encoding encoding) {
      return decodeString(offset, length, encoding.charsetName());
   }

   private byte[] copyBytes() {
      final var bytes = new byte[length()];

      copyTo(0, bytes, 0, bytes.length);
      return bytes;
   }

   /**
    * @return a copy of the bytes of the message, from the offset to its end
    */
   public byte[] getBytesFrom(final int offset) {
      // The offset counts from the start of the whole buffer, header included, not from the data.
      final var bytes = new byte[length() - offset];

      copyTo(offset, bytes, 0, bytes.length);
      return bytes;
   }

   public Address getHeader() {
      return header;
   }

   public int getCode() {
      // Reads the byte just after the header, which the factories fill from their address
      // argument.
      return getUnsignedByte(dataOffset - 2);
   }

   public CommandCode getType() {
      return type;
   }

   @Override
   public int getDataOffset() {
      return dataOffset;
   }

   public int getByteAt(final int offset) {
      // Same result as getDataByte: an unsigned value from 0 to 255, counted from the data offset.
      return getUnsignedByte(getDataOffset() + offset);
   }

   public int getIntAt(final int offset) {
      // Reads two data bytes low byte first, so 0x34 then 0x12 gives 0x1234.
      return getInt(getDataOffset() + offset);
   }

   public int getShortAt(final int offset) {
      return getShort(getDataOffset() + offset);
   }

   public String getStringAt(final int offset) {
      final var dataOffset = getDataOffset();
      int position = dataOffset + offset;
      // The first byte is the text length. If it claims more than the message holds, only the
      // bytes left are decoded, so a length of 10 with 4 bytes after it gives at most 4
      // characters.
      int size = getUnsignedByte(position++);
      final var available = getLength() - position;

      if (size > available)
         size = available;

      return decodeString(position, size);
   }

   public String getString() {
      final var offset = getDataOffset();
      // Treats all the data bytes as text, with no length prefix.
      final var available = getLength() - offset;

      return decodeString(offset, available);
   }

   // Trailing spaces and control characters are dropped.
   private String decodeString(int offset, int bounds) {
      // The bound counts down while the last byte is 32 or less. Bytes 'A', ' ', 0 leave a bound
      // of 1 and give "A", and all-blank input returns an empty string without decoding.
      for (var index = bounds - 1; index >= 0 && getUnsignedByte(offset + index) <= (byte) ' '; index--)
         bounds--;

      return bounds == 0 ? ""
                         : readString(offset, bounds, CHARSET);
   }

   public int[] toIntArray() {
      final var offset = getDataOffset();
      final var length = getLength() - offset;
      // Each data byte becomes an unsigned int from 0 to 255; the header, code and type bytes are
      // left out.
      final var array = new int[length];

      for (var index = 0; index < length; index++) {
         array[index] = getUnsignedByte(offset + index);
      }

      return array;
   }

   public int[] toPaddedIntArray(final int before, final int after) {
      final var offset = getDataOffset();
      final var length = getLength() - offset;
      // The data is placed after `before` zero slots and followed by `after` zero slots; data 7
      // with before 1 and after 2 gives 0, 7, 0, 0.
      final var array = new int[before + length + after];

      for (var index = 0; index < length; index++) {
         array[before + index] = getUnsignedByte(offset + index);
      }

      return array;
   }

   public void copyInto(final byte[] array, final int offset, final int length) {
      // Copies from the very first byte, header included, whereas copyIntoAt counts from the data
      // offset.
      copyTo(0, array, offset, length);
   }

   public void copyIntoAt(final int offset, final byte[] array, final int start, final int length) {
      copyTo(dataOffset + offset, array, start, length);
   }

   @Override
   public String getTypeName() {
      return type.name();
   }

   public BidibMessage withCode(final int code) {
      final var index = dataOffset - 2;
      final var oldCode = getUnsignedByte(index);

      // An unchanged code returns this instance, so no copy is made.
      if (oldCode == code)
         return this;

      final var message = copyBytes();

      message[index] = (byte) code;

      // The copy goes through the three-argument constructor, which reads the type again from the
      // unchanged type byte.
      return new BidibMessage(message, header, dataOffset);
   }

   @Override
   public boolean isUnsolicited() {
      // BOOST_DIAGNOSTIC and BM_CONFIDENCE messages always count; CS_SET_STATE and CS_STATE count
      // only when they carry exactly one data byte equal to 3.
      return type == CommandCode.BOOST_DIAGNOSTIC || type == CommandCode.BM_CONFIDENCE || ((type == CommandCode.CS_SET_STATE || type == CommandCode.CS_STATE) && getDataLength() == 1 && getDataByte(0) == 3);
   }

   public boolean matchesReply(final BidibMessage replyMessage) {
      final var messageType = replyMessage.getType();

      // Switches on this message's own type as the request. Most cases compare only the reply
      // type, while CS_DRIVE, CS_BIN_STATE, CS_ACCESSORY and CS_POM also compare data.
      switch (getType()) {
         case BM_GET_RANGE:
            return messageType == CommandCode.BM_MULTIPLE;
         case BM_ADDR_GET_RANGE:
            return messageType == CommandCode.BM_ADDRESS;
         case BM_GET_CONFIDENCE:
            return messageType == CommandCode.BM_CONFIDENCE;
         case CS_SET_STATE:
            return messageType == CommandCode.CS_STATE;
         case CS_DRIVE:
         case CS_BIN_STATE:
            // The first 16-bit data word of the request and of the acknowledgement must be equal.
            return messageType == CommandCode.CS_DRIVE_ACK && getIntAt(0) == replyMessage.getIntAt(0);
         case CS_ACCESSORY:
            return messageType == CommandCode.CS_ACCESSORY_ACK && getIntAt(0) == replyMessage.getIntAt(0);
         case CS_POM:
            // Besides the first word, data byte 4 of both messages must match.
            return messageType == CommandCode.CS_POM_ACK && getShortAt(0) == replyMessage.getShortAt(0) && getDataByte(4) == replyMessage.getDataByte(4);
         case CS_PROG:
            return messageType == CommandCode.CS_PROG_STATE;
         case ACCESSORY_SET:
         case ACCESSORY_GET:
            return messageType == CommandCode.ACCESSORY_STATE;
         case ACCESSORY_PARA_GET:
         case ACCESSORY_PARA_SET:
            return messageType == CommandCode.ACCESSORY_PARA;
         case LC_CONFIG_GET:
         case LC_CONFIG_SET:
            return messageType == CommandCode.LC_CONFIG;
         case LC_OUTPUT:
         case LC_PORT_QUERY:
            // LC_OUTPUT and LC_PORT_QUERY accept either LC_STAT or LC_NA as the answer.
            return messageType == CommandCode.LC_STAT || messageType == CommandCode.LC_NA;
         case LC_KEY_QUERY:
            return messageType == CommandCode.LC_KEY;
         case LC_MACRO_HANDLE:
            return messageType == CommandCode.LC_MACRO_STATE;
         case LC_MACRO_GET:
         case LC_MACRO_SET:
            return messageType == CommandCode.LC_MACRO;
         case LC_MACRO_PARA_GET:
         case LC_MACRO_PARA_SET:
            return messageType == CommandCode.LC_MACRO_PARA;
         case BOOST_ON:
         case BOOST_OFF:
         case BOOST_QUERY:
            return messageType == CommandCode.BOOST_STAT;
         case SYS_GET_MAGIC:
            return messageType == CommandCode.SYS_MAGIC;
         case SYS_GET_P_VERSION:
            return messageType == CommandCode.SYS_P_VERSION;
         case SYS_GET_UNIQUE_ID:
            return messageType == CommandCode.SYS_UNIQUE_ID;
         case SYS_GET_SW_VERSION:
            return messageType == CommandCode.SYS_SW_VERSION;
         case SYS_PING:
            return messageType == CommandCode.SYS_PONG;
         case SYS_IDENTIFY:
            return messageType == CommandCode.SYS_IDENTIFY_STATE;
         case SYS_GET_ERROR:
            return messageType == CommandCode.SYS_ERROR;
         case GET_PKT_CAPACITY:
            return messageType == CommandCode.PKT_CAPACITY;
         case LOCAL_PING:
            return messageType == CommandCode.LOCAL_PONG;
         case FEATURE_GETALL:
            return messageType == CommandCode.FEATURE_COUNT;
         case FEATURE_GET:
         case FEATURE_SET:
            return messageType == CommandCode.FEATURE;
         case FEATURE_GETNEXT:
            return messageType == CommandCode.FEATURE || messageType == CommandCode.FEATURE_NA;
         case VENDOR_DISABLE:
         case VENDOR_ENABLE:
            return messageType == CommandCode.VENDOR_ACK;
         case VENDOR_GET:
         case VENDOR_SET:
            return messageType == CommandCode.VENDOR;
         case STRING_GET:
         case STRING_SET:
            return messageType == CommandCode.STRING;
         case NODETAB_GETALL:
            return messageType == CommandCode.NODETAB_COUNT;
         case NODETAB_GETNEXT:
            return messageType == CommandCode.NODETAB || messageType == CommandCode.NODE_NA;
         // Any request type not listed above, including the reply types themselves, never matches.
         default:
            return false;
      }
   }
}
