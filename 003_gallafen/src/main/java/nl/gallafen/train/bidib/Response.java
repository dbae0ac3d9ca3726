package nl.gallafen.train.bidib;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.bytes.ByteData;

/**
 * A BiDiB message without its length prefix: the zero-terminated address, the message number,
 * the type and the data.
 */
public final class Response extends ByteData {

    /**
     * The encoding of the strings in a message.
     */
    public static final Encoding CHARSET = Encoding.LATIN1;

    /**
     * The local protocol signature; its data is the signature text itself.
     */
    public static Response ofString(final String signature) {
        final var raw = new byte[3 + signature.length()];
        raw[2] = (byte) CommandCode.LOCAL_PROTOCOL_SIGNATURE.getCode();
        for (var i = 0; i < signature.length(); i++) {
            raw[3 + i] = (byte) signature.charAt(i);
        }
        return new Response(raw, Address.EMPTY, 3, CommandCode.LOCAL_PROTOCOL_SIGNATURE);
    }

    /**
     * A local link message with a text attribute; the text is preceded by its length.
     */
    public static Response of(final int attribute, final String text) {
        final var raw = new byte[5 + text.length()];
        raw[2] = (byte) CommandCode.LOCAL_LINK.getCode();
        raw[3] = (byte) attribute;
        raw[4] = (byte) text.length();
        for (var i = 0; i < text.length(); i++) {
            raw[5 + i] = (byte) text.charAt(i);
        }
        return new Response(raw, Address.EMPTY, 3, CommandCode.LOCAL_LINK);
    }

    /**
     * A local link message with an attribute followed by data bytes.
     */
    public static Response of(final int attribute, final int... data) {
        final var raw = new byte[4 + data.length];
        raw[2] = (byte) CommandCode.LOCAL_LINK.getCode();
        raw[3] = (byte) attribute;
        for (var i = 0; i < data.length; i++) {
            raw[4 + i] = (byte) data[i];
        }
        return new Response(raw, Address.EMPTY, 3, CommandCode.LOCAL_LINK);
    }

    /**
     * A message to the node at an address, with its number, type and data bytes.
     */
    public static Response of(final Address address, final int number, final CommandCode type, final int... data) {
        final var header = address.getByteCount() + 2;
        final var raw = new byte[header + data.length];
        address.writeTo(raw, 0);
        raw[header - 2] = (byte) number;
        raw[header - 1] = (byte) type.getCode();
        for (var i = 0; i < data.length; i++) {
            raw[header + i] = (byte) data[i];
        }
        return new Response(raw, address, header, type);
    }

    /**
     * Copies a message out of a buffer; the address is read from its first bytes.
     */
    public static Response fromBytes(final byte[] buffer, final int offset, final int length) {
        final var raw = new byte[length];
        System.arraycopy(buffer, offset, raw, 0, length);
        final var address = Address.parse(raw, 0);
        final var header = address.getByteCount() + 2;
        final var type = raw.length >= header ? CommandCode.fromCode(raw[header - 1] & BYTE_MASK) : CommandCode.UNKNOWN;
        return new Response(raw, address, header, type);
    }

    /**
     * Reads one message of a datagram.
     */
    public static Response parse(final byte[] datagram, final int offset, final int length) {
        return fromBytes(datagram, offset, length);
    }

    private final Address address;

    private final int header;

    private final CommandCode type;

    private Response(final byte[] raw, final Address address, final int header, final CommandCode type) {
        super(raw);
        this.address = address;
        this.header = header;
        this.type = type;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * Returns the position of the first data byte, just past the address, number and type.
     */
    public int getAddressEnd() {
        return header;
    }

    public CommandCode getType() {
        return type;
    }

    public CommandCode getMessageType() {
        return type;
    }

    public int dataLength() {
        return Math.max(0, length() - header);
    }

    public int getUnsignedByte(final int index) {
        return byteAt(header + index);
    }

    /**
     * Returns the length-prefixed string at a data position; a length past the end is cut.
     */
    public String getStringAt(final int index) {
        final var offset = header + index;
        final var size = Math.min(byteAt(offset), length() - offset - 1);
        return decodeString(offset + 1, size, CHARSET);
    }

    /**
     * Returns all data bytes as text.
     */
    public String getString() {
        return decodeString(header, dataLength(), CHARSET);
    }

    /**
     * Returns the data bytes, with the given number of zeros before and after them.
     */
    public int[] getBytes(final int before, final int after) {
        final var size = dataLength();
        final var result = new int[before + size + after];
        for (var i = 0; i < size; i++) {
            result[before + i] = byteAt(header + i);
        }
        return result;
    }

    /**
     * The number of bytes that go after the length prefix.
     */
    public int getBodyLength() {
        return length();
    }

    /**
     * The number of bytes in a frame: the length prefix, the body and the checksum.
     */
    public int getTotalLength() {
        return length() + 2;
    }

    public void copyPayload(final byte[] buffer, final int offset, final int size) {
        copyOut(0, buffer, offset, size);
    }
}
