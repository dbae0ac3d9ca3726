package nl.gallafen.train.speedbox;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.speedbox.SpeedboxMessage;
import nl.gallafen.train.control.BusConfig;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.LineEnding;
import nl.gallafen.train.control.ProtocolStation;
import nl.gallafen.train.control.StreamReader;
import nl.gallafen.train.data.ItemListener;

/**
 * Controls the Speedbox device to allow the engine to read from the input.
 */
public final class SpeedboxClient extends ProtocolStation {
    /**
     * Device logging.
     */
    private static final Logger LOGGER = Logger.getLogger(SpeedboxClient.class.getName());

    /**
     * Create communication with the Speedbox connection.
     *
     * @param connection the connection to the Speedbox device
     * @param stock the bus configuration
     * @param next the next handler responsible for events
     */
    public SpeedboxClient(final Connection connection, final BusConfig stock, final ItemListener next) {
        // Lines end with LF and every incoming line is parsed into a SpeedboxMessage.
        super("Speedbox", connection, stock, next, LineEnding.LF,
                new StreamReader(connection.getInput(), SpeedboxMessage::of));
    }

    /**
     * Send a command with the default timeout and check that the device responds.
     *
     * @param command the command
     * @return {@code true} if a response was received, {@code false} otherwise
     */
    public boolean sendAndCheck(final String command) {
        return this.sendCommandOk(command, responseTimeout);
    }

    /**
     * Send a command with the given timeout and check that the device responds.
     *
     * @param command the command
     * @param delay the delay in milliseconds
     * @return {@code true} if a response was received, {@code false} otherwise
     */
    public boolean sendCommandOk(final String command, final int delay) {
        // A null response means the total timeout passed without a matching reply.
        final SpeedboxMessage eventOrTimeout = this.awaitResponse(command, delay);
        if (eventOrTimeout == null) {
            LOGGER.warning("No response for request: " + command);

            return false;
        }

        return true;
    }

    /**
     * Sends a request and waits for the response with the default timeout.
     *
     * @param command the command
     * @return event or {@code null} if timeout
     */
    public SpeedboxMessage sendRequest(final String command) {
        return this.awaitResponse(command, responseTimeout);
    }

    /**
     * Sends a request and waits for the response. If the event is not the expected response,
     * it is passed on to be processed.
     *
     * @param command the command
     * @param timeout the timeout in milliseconds
     * @return event or {@code null} if timeout
     */
    private synchronized SpeedboxMessage awaitResponse(final String command, final int timeout) {
        // Synchronized so only one request waits for its reply at a time; replies cannot be
        // claimed by another request.
        final SpeedboxMessage request = SpeedboxMessage.of(command);
        this.send(request);

        long current = System.currentTimeMillis();
        // Total wait is twice the timeout, e.g. 1000 ms allows 2000 ms, giving roughly one resend.
        final long deadline = current + (timeout << 1);

        while (true) {
            // Each poll waits up to one timeout from the last send or event.
            final SpeedboxMessage eventOrTimeout = (SpeedboxMessage) this.poll(current + timeout);
            if (eventOrTimeout == null) {
                // timeout or no input
                if (System.currentTimeMillis() >= deadline) {
                    LOGGER.warning("Total timeout (null or nack) on request " + request);

                    return null;
                }

                // resend the request
                this.send(request);

                current = System.currentTimeMillis();
            } else if (isExpectedResponse(command, eventOrTimeout.toString())) {
                return eventOrTimeout;
            } else {
                // pass unrelated events on to the handler
                this.forwardEvent(eventOrTimeout);

                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("Intermediate event before response " + eventOrTimeout);
                }

                // set accurate time
                current = System.currentTimeMillis();

                // Allow retries until total timeout exceeded
                if (current >= deadline) {
                    LOGGER.warning("Total timeout (event) for request " + request);

                    return null;
                }
            }
        }
    }

    /**
     * Check if a device response is valid for given command.
     *
     * @param command the request
     * @param content the response
     * @return {@code true} if valid, otherwise {@code false}
     */
    private static boolean isExpectedResponse(final String command, final String content) {
        // Matching is by command prefix; Version replies carry a dot, and all M commands accept Ok
        // or Not free.
        if (command.startsWith("Version")) {
            return content.contains(".");
        } else if (command.startsWith("Scale")) {
            return content.equals("Ok") || content.contains(".");
        } else if (command.startsWith("Disconnect")) {
            return content.startsWith("Disconnect");
        } else if (command.startsWith("M")) {
            return content.equals("Ok") || content.equals("Not free");
        } else {
            return content.startsWith("Ok");
        }
    }
}
