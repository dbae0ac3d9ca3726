package nl.gallafen.train.feedback2;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.util.function.Consumer;

import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionBase;
import nl.gallafen.train.control.Source;
import nl.gallafen.train.export.Exporter;
import nl.gallafen.train.feedback.FeedbackMessage;

/**
 * The connection of the feedback module's text protocol: one message a line. Every line read is
 * passed to the handler, the answers to a request as well, since the lines carry nothing that
 * ties them to a request.
 */
final class FeedbackParser extends ConnectionBase
{
    private static final String LINE_END = "\n";

    FeedbackParser(Connection connection, IoErrorCallback errorHandler, Exporter handler)
    {
        super("Feedback", connection, errorHandler, handler,
                new LineSource(connection.getInputStream(), handler));
    }

    /**
     * Starts reading the lines of the module.
     */
    void open()
    {
        start();
    }

    /**
     * Writes the message as one line; its answer comes through the handler.
     *
     * @return the line as written
     */
    FeedbackMessage request(FeedbackMessage message)
    {
        FeedbackMessage line = FeedbackMessage.fromText(message.text() + LINE_END);
        write(line);
        return line;
    }

    /**
     * Reads one line a call, without its line end; empty lines are skipped.
     */
    private static final class LineSource implements Source
    {
        private final InputStream input;
        private final Exporter handler;

        LineSource(InputStream input, Exporter handler)
        {
            this.input = input;
            this.handler = handler;
        }

        @Override
        public void read(Consumer consumer)
        {
            try {
                String line = readLine().trim();
                if (line.length() > 0) {
                    handler.export(FeedbackMessage.fromText(line));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        private String readLine() throws IOException
        {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int value = input.read();
            while (value != '\n') {
                if (value < 0) {
                    throw new EOFException();
                }
                buffer.write(value);
                value = input.read();
            }
            try {
                return buffer.toString(FeedbackMessage.ENCODING);
            } catch (UnsupportedEncodingException e) {
                throw new IOException(e);
            }
        }
    }
}
