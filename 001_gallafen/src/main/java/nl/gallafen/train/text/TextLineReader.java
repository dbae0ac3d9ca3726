/*
 * Turns each line of the stream into a TextMessage for the handler, one line per call to read.
 */
package nl.gallafen.train.text;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.function.Consumer;

import nl.gallafen.train.control.Source;

/**
 * Reads newline-delimited text messages.
 */
public class TextLineReader implements Source {

    private final BufferedReader reader;

    public TextLineReader(InputStream in) {
        reader = new BufferedReader(new InputStreamReader(in));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void read(Consumer handler) {
        try {
            String line = reader.readLine();
            if (line == null) {
                // End of stream raises EOFException, which reaches the caller unwrapped through
                // sneakyThrow.
                throw new EOFException();
            }
            line = line.trim();
            // A line that is blank after trimming is consumed without calling the handler.
            if (line.length() == 0) {
                return;
            }
            // A trailing ';' is removed
            if (line.endsWith(";")) {
                // Only one trailing ';' is removed, so "x;;" becomes "x;".
                line = line.substring(0, line.length() - 1);
            }
            handler.accept(TextMessage.parse(line));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because the cast to T is erased, a checked exception propagates without being wrapped.
        throw (T) thrown;
    }

}
