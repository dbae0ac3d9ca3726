/*
 * Writes each Telegram as one text line: the ASCII prefix ("SEND " by default), the message bytes
 * in hex, then a newline, with a flush after every line.
 */
package nl.gallafen.train.message;

import java.io.OutputStream;

import lombok.SneakyThrows;
import nl.gallafen.text.Encoding;
import nl.gallafen.train.control.ItemHandler;
import nl.gallafen.train.data.FixedBytes;

public final class MessageWriter implements ItemHandler {

    private final byte[] prefix;
    private final OutputStream out;

    public MessageWriter(OutputStream out) {
        this(out, "SEND ");
    }

    public MessageWriter(OutputStream out, String prefix) {
        this.out = out;
        this.prefix = Encoding.ASCII.encode(prefix);
    }

    /**
     * Lombok's SneakyThrows lets an IOException from the stream escape without being declared.
     */
    @SneakyThrows
    public void write(Telegram message) {
        this.out.write(this.prefix);

        message.writeHex(this.out, 0, message.size());
        this.out.write('\n');
        this.out.flush();
    }

    /**
     * Every item must be a Telegram, because any other FixedBytes fails the cast.
     */
    @Override
    public void handle(FixedBytes message) {
        this.write((Telegram) message);
    }
}
