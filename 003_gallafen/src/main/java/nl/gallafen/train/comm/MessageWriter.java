package nl.gallafen.train.comm;

import java.io.OutputStream;

import lombok.SneakyThrows;
import nl.gallafen.text.Encoding;
import nl.gallafen.train.accessory.MessageSink;
import nl.gallafen.train.bytes.ByteData;

/**
 * Writer that encodes LocoNet messages as prefixed text lines.
 */
public final class MessageWriter implements MessageSink
{
    private final byte[] prefix;
    private final OutputStream out;

    /**
     * Creates a message writer.
     * 
     * @param out output stream to which the messages will be sent.
     */
    public MessageWriter(OutputStream out)
    {
        // The default prefix gives lines such as "SEND B2 12 34" followed by a newline.
        this(out, "SEND ");
    }

    /**
     * Creates a message writer.
     * 
     * @param out output stream to which the messages will be sent.
     * @param prefix start an output line with this prefix.
     */
    public MessageWriter(OutputStream out, String prefix)
    {
        this.out = out;
        // The prefix is encoded once here and reused for every line.
        this.prefix = Encoding.ASCII.encode(prefix);
    }

    /**
     * Sends a message to this loconet stream.
     * 
     * @param message the message to be sent.
     */
    @SneakyThrows
    public void send(LnMessage message)
    {
        // Prefix, hex bytes and newline are written in this order, then flushed so the line goes
        // out at once.
        this.out.write(this.prefix);
        message.writeHex(this.out, 0, message.length());
        this.out.write('\n');
        this.out.flush();
    }

    /**
     * Sends a message to this loconet stream.
     * 
     * @param message the message to be sent; must be a {@link LnMessage}.
     */
    @Override
    public void write(ByteData message)
    {
        // Any other ByteData type throws ClassCastException here.
        send((LnMessage) message);
    }

}
