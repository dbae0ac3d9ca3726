/*
 * Runs a line-framed XML link to a DSI 2 device on a threaded reader and turns each request into a
 * structured reply. sendRequest calls waitForResponse, which sends the message and then receives
 * frames one at a time, passing every frame that is not a Response to enqueue. The root node of
 * the Response is then split into a system number, a failure flag and child nodes. When the reply
 * failed, a leading Message child supplies the error code and text. waitForResponse is
 * synchronized, so two waits on the same connection never overlap.
 */
package nl.gallafen.train.protocol;

import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.Terminator;
import nl.gallafen.train.accessory.ThreadedReader;
import nl.gallafen.train.bytes.BlockProcessor;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.xml.parse.XmlNode;

/** Connection to 'DSI 2' devices. */
public final class Dsi2Connection extends ThreadedReader {
    public Dsi2Connection(
        final DeviceIo  io,
        final IoErrorListener errors,
        final BlockProcessor   processor
    ) {
        // Frames end at LF, and XmlFrameReader parses each line into a node.
        super(
            "DSI 2",
            io,
            errors,
            processor,
            Terminator.LF,
            XmlFrameReader.forStream(io.getInput())
        );
    }

    /** Sends message and waits for immediate reply. */
    public final Dsi2Reply sendRequest(final Dsi2Message message) {
        final Dsi2Message response = waitForResponse(message);
        if (response == null) {
            return null;
        }
        final XmlNode node = response.getNode();
        if (node == null) {
            logger.fine("No node in message: " + response.getText());
            return null;
        }
        
        // Inspect command status and get result nodes
        final int system         = node.getIntAttribute("System", -1);
        // Any Errors count above zero means failure. A missing attribute counts as 0, which is
        // success.
        final boolean failed     = node.getIntAttribute("Errors", 0) > 0;
        ImmutableList nodes      = node.getChildren();
        if (!failed) {
            // Success always carries error code 0 and empty text, so Dsi2Reply.hasError is false.
            return new Dsi2Reply(system, 0, "", nodes);
        }

        // A leading message node describes the error
        int errorCode = -1;
        String infoMessage = "Unknown error";
        // Without a leading Message child, a failed reply keeps code -1 and "Unknown error", so it
        // still reports an error.
        if (!nodes.isEmpty() && "Message".equals(((XmlNode) nodes.getFirst()).getName())) {
            // The Id and text are read from the Message child.
            errorCode   = ((XmlNode) nodes.getFirst()).getIntAttribute("Id", errorCode);
            infoMessage = ((XmlNode) nodes.getFirst()).getText();
            // The Message node is removed so the reply's nodes hold only result nodes.
            nodes       = nodes.drop(1);
        }
        
        return new Dsi2Reply(system, errorCode, infoMessage, nodes);
    }

    protected final synchronized Dsi2Message waitForResponse(final Dsi2Message message) {
        // Send request, passing on other messages until the response arrives
        send(message);
        // Each wait lasts at most responseTimeout.
        Dsi2Message result = (Dsi2Message) receive(responseTimeout);
        // A null from receive ends the wait. Each frame that is not a response starts a new wait,
        // so while other frames keep arriving the total wait can exceed responseTimeout.
        while (result != null) {
            if (result.isResponse()) {
                return result;
            }

            enqueue(result);
            result = (Dsi2Message) receive(responseTimeout);
        }
        return null;
    }

    private static final Logger logger = Logger.getLogger(Dsi2Connection.class.getName());
}
