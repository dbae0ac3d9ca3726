package nl.gallafen.train.feedback;

import java.io.UnsupportedEncodingException;

import nl.gallafen.io.ByteMessage;

/**
 * Basic implementatin of a Got message.
 * 
 */
public final class FeedbackMessage extends ByteMessage {
    /**
     * ISO-8859-1 maps each byte to one character, so text and bytes keep equal length and
     * round-trip without loss.
     */
    public static final String ENCODING = "ISO-8859-1";

    /** The text of the command in use. */
    private final String text;

    /**
     * Construct the command message.
     * @param text the text of the message.
     * @return the resulting message.
     */
    public static FeedbackMessage fromText(String text) {
        byte[] data;
        try {
            data = text.getBytes(ENCODING);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Fallback to the platform charset only runs if ISO-8859-1 is unavailable, which every
            // Java platform is required to support.
            data = text.getBytes();
        }
        return new FeedbackMessage(data, text);
    }

    /**
     * Construct the Got message.
     * @param data the bytes that this message represents.
     * @param text the text of the message.
     */
    private FeedbackMessage(byte[] data, String text) {
        super(data);
        this.text = text;
    }

    /**
     * Get the command text and construct it if necessary.
     * @return see description.
     */
    public String text() {
        // The stored text is preferred; decoding the bytes is only needed when no text was kept.
        return text != null ? text : decodeString(0, length(), ENCODING);
    }

    /**
     * Optionally return a human readable presentation (debugging only).
     * @return the optional descriptive text.
     */
    @Override
    public String toString() {
        return describe("GoT", 0);
    }
}
