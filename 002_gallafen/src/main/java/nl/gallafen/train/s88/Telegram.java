package nl.gallafen.train.s88;

import nl.gallafen.train.b.manager.Command;
import nl.gallafen.train.b.manager.Message;

/**
 * A reply or event of a LoDi-Rektor, read by payload index: index 0 is the first byte after the
 * header.
 */
public final class Telegram {

    /**
     * @return the telegram of the message, or null when there is no message
     */
    public static Telegram of(Message message) {
        return message != null ? new Telegram(message) : null;
    }

    private final Message message;

    private Telegram(Message message) {
        this.message = message;
    }

    public Command command() {
        return message.getCommand();
    }

    /**
     * @return the number of payload bytes
     */
    public int length() {
        return message.getPayloadLength();
    }

    /**
     * @return the index of the first payload byte, for reading with {@link #at(int)}
     */
    public int position() {
        return 0;
    }

    /**
     * @return the index after the last payload byte
     */
    public int limit() {
        return length();
    }

    public int at(int index) {
        return message.getValueAt(index);
    }

    public int byteAt(int index) {
        return message.getValueAt(index);
    }

    /**
     * @return the 16 bit value at the index, low byte first
     */
    public int wordAt(int index) {
        return message.getWord(index);
    }

    /**
     * @return the measured value at the index, two bytes low byte first as the unit sends it
     */
    public int intAt(int index) {
        return message.getWord(index);
    }

    /**
     * @return the text that starts at the index
     */
    public String stringAt(int index) {
        return message.getStringAt(index);
    }

    @Override
    public String toString() {
        return message.describe();
    }
}
