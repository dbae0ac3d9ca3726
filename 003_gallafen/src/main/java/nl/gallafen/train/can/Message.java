package nl.gallafen.train.can;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.bytes.ByteData;

/** Data message of the CAN interface. */

public final class Message extends ByteData
{
    private final MessageType type;

    /**
     * Returns a message of the given type
     */

    public static Message of(MessageType type)
    {
        byte[] buffer = new byte[1];
        // The first byte is always the type code; the payload follows from byte 1.
        buffer[0] = (byte) type.getCode();

        return new Message(buffer);
    }

    /**
     * Returns a message of the specified type and with the specified bytes.
     */

    public static Message of(MessageType type, int... bytes)
    {
        byte[] buffer = new byte[1 + bytes.length];
        buffer[0] = (byte) type.getCode();

        for (int i = 0; i < bytes.length; ++i)
            buffer[1 + i] = (byte) bytes[i];

        return new Message(buffer);
    }

    /**
     * Returns a generic data message with the specified bytes as its payload.
     *
     * @return the new instance or null if the length <= 0
     */

    public static Message copyOf(byte[] recBuf, int offset, int length)
    {
        Message message = null;

        // A zero or negative length yields null, and callers must handle that.
        if (length > 0)
        {
            byte[] sendBuf = new byte[length];
            for (int i = 0; i < length; i++)
                sendBuf[i] = recBuf[offset + i];

            message = new Message(sendBuf);
        }

        return message;
    }

    private Message(byte[] bytes)
    {
        super(bytes);
        // The type is derived from byte 0, so an unrecognised code yields UNKNOWN.
        type = MessageType.fromCode(byteAt(0));
    }

    private Message(byte[] bytes, MessageType type)
    {
        super(bytes);
        this.type = type;
    }

    /** @return the type */

    public MessageType getType()
    {
        return type;
    }

    @Override
    public String describe()
    {
        return type.name();
    }

    /**
     * Returns the whole message content as an ISO-8859-1 string.
     */

    public String getText()
    {
        // Includes the type byte, so a REGISTER reply "OK" reads as the whole text.
        return decodeString(0, length(), Encoding.LATIN1);
    }

    @Override
    public String toString()
    {
        MessageType messageType = getType();

        // Unknown messages are shown as raw text, since no field layout applies.
        return messageType.isKnown()
                ? toFormattedString(messageType.name(), 0)
                : getText();
    }
}
