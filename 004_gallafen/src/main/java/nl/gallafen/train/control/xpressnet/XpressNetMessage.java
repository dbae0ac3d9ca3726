package nl.gallafen.train.control.xpressnet;

import java.nio.charset.StandardCharsets;

import nl.gallafen.io.ByteMessage;

/**
 * A message of the MX1 connection. Byte 0 holds the sequence number, byte 1 the flags (the kind
 * of unit in the low bits, the reply and acknowledge bits above them), byte 2 the command code
 * and the bytes after it the parameters.
 */
public final class XpressNetMessage extends ByteMessage
{
    public static final int SEQUENCE = 0;
    public static final int FLAGS = 1;
    public static final int CODE = 2;
    public static final int DATA = 3;

    /** Flag bit of an answer to a request. */
    public static final int REPLY = 0x10;

    /** Flag bit of an acknowledge of a received event. */
    public static final int ACKNOWLEDGE = 0x20;

    private static final int KIND_MASK = 0x0F;

    /**
     * A request to the command station itself.
     */
    public static XpressNetMessage create(XpressNetCommand command, int... parms)
    {
        return create(MxKind.MX1, command.getCode(), parms);
    }

    /**
     * A request to the command station carrying a text, followed by the given parameters.
     */
    public static XpressNetMessage create(XpressNetCommand command, String text, int... parms)
    {
        byte[] chars = text.getBytes(StandardCharsets.ISO_8859_1);
        int[] all = new int[chars.length + parms.length];
        for (int i = 0; i < chars.length; i++)
        {
            all[i] = chars[i] & 0xff;
        }
        System.arraycopy(parms, 0, all, chars.length, parms.length);
        return create(command, all);
    }

    /**
     * A request to a unit of the given kind.
     */
    public static XpressNetMessage create(MxKind kind, int code, int... parms)
    {
        byte[] data = new byte[DATA + parms.length];
        data[FLAGS] = (byte)kind.getCode();
        data[CODE] = (byte)code;
        for (int i = 0; i < parms.length; i++)
        {
            data[DATA + i] = (byte)parms[i];
        }
        return new XpressNetMessage(data);
    }

    public XpressNetMessage(byte[] data)
    {
        super(data);
    }

    public int getByte(int index)
    {
        return getUnsignedByte(index);
    }

    /**
     * The two bytes at the index, high byte first.
     */
    public int getWord(int index)
    {
        return getBigEndianShort(index);
    }

    public int getSequence()
    {
        return getByte(SEQUENCE);
    }

    public MxKind getKind()
    {
        return MxKind.fromCode(getByte(FLAGS) & KIND_MASK);
    }

    public XpressNetCommand getCommand()
    {
        return XpressNetCommand.fromCode(getByte(CODE));
    }

    public boolean isReply()
    {
        return (getByte(FLAGS) & REPLY) != 0;
    }

    public boolean isAcknowledge()
    {
        return (getByte(FLAGS) & ACKNOWLEDGE) != 0;
    }

    public XpressNetMessage withSequence(int sequence)
    {
        byte[] data = toBytes();
        data[SEQUENCE] = (byte)sequence;
        return new XpressNetMessage(data);
    }

    /**
     * The acknowledge of this message: the same sequence number, kind and code, no parameters.
     */
    public XpressNetMessage toAcknowledge()
    {
        byte[] data = new byte[DATA];
        data[SEQUENCE] = (byte)getSequence();
        data[FLAGS] = (byte)(getKind().getCode() | ACKNOWLEDGE);
        data[CODE] = (byte)getByte(CODE);
        return new XpressNetMessage(data);
    }

    byte[] toBytes()
    {
        byte[] data = new byte[length()];
        copyTo(0, data, 0, data.length);
        return data;
    }

    @Override
    public String toString()
    {
        return describe(getKind() + " " + getCommand(), DATA);
    }
}
