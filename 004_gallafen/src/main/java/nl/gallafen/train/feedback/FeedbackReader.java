package nl.gallafen.train.feedback;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.MessageReader;

/**
 * Implementation of the reader for Got messages.
 * 
 * <p>
 * {@link FeedbackReader} reads one line per message. A trailing semicolon is removed.
 * </p>
 * 
 */
public class FeedbackReader implements MessageReader {
    /** The wrapped stream to read from. */
    private final BufferedReader input;

    /**
     * Construct the reader.
     * @param input the input stream to pipe through.
     */
    public FeedbackReader(InputStream input) {
        // The stream is decoded as ISO-8859-1, matching the charset used when sending.
        this.input = new BufferedReader(new InputStreamReader(input, StandardCharsets.ISO_8859_1));
    }

    /**
     * Read the complete message from the stream.
     * @return the read message, or null for an empty line.
     * @throws IOException when reading fails or the stream has ended.
     */
    public FeedbackMessage readTextMessage() throws IOException {
        String s = input.readLine();
        if (s == null) {
            // End of stream is reported as an exception rather than null, since null already means
            // an empty line.
            throw new EOFException();
        }
        if (s.trim().length() == 0) {
            // empty line: nothing to parse, just return.
            return null;
        }
        // Only one trailing semicolon is stripped; e.g. "a,b,1,3;;" keeps one.
        if (s.endsWith(";")) {
            s = s.substring(0, s.length() - 1);
        }
        return FeedbackMessage.fromText(s);
    }

    /**
     * @return the resulting message.
     * @throws IOException when reading fails.
     */
    public ByteMessage readMessage() throws IOException {
        return readTextMessage();
    }
}
