/*
 * Holds the raw bytes of one DSI 2 frame, together with the XML node parsed from it when parsing
 * succeeded. Text is encoded and decoded with CHARSET in both directions. isEvent and isResponse
 * classify a frame by the name of its root element and return false when there is no node.
 * Messages built by fromText never carry a node.
 */
package nl.gallafen.train.protocol;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.dcc.DccMessage;
import nl.gallafen.xml.parse.XmlNode;

/** DSI 2 message to or from the device, with its parsed XML node. */
public final class Dsi2Message extends DccMessage {
    public static final Encoding CHARSET = Encoding.LATIN1;

    public static Dsi2Message fromText(final String text) {
        final byte[] bytes = CHARSET.encode(text);
        return new Dsi2Message(bytes, null);
    }

    public static Dsi2Message fromBytes(final byte[] message, final int offset, final int length) {
        return fromBytesWithNode(message, offset, length, null);
    }

    public static Dsi2Message fromBytesWithNode(final byte[] message, final int offset, final int length, final XmlNode node) {
        // Copies the slice so the message does not share the caller's buffer. For example, offset
        // 2 and length 3 copy message[2], message[3] and message[4]; a slice past the array end
        // throws.
        final byte[] bytes = new byte[length];
        for (int i = 0; i < length; ++i) {
            bytes[i] = message[offset + i];
        }
        return new Dsi2Message(bytes, node);
    }

    private Dsi2Message(final byte[] bytes, final XmlNode node)
    {
        super(bytes);
        this.node = node;
    }

    public XmlNode getNode() {
        return node;
    }

    @Override public String getText() {
        return decodeString(0, length(), CHARSET);
    }
    
    public boolean isEvent() {
        return (node != null) ? "Event".equals(node.getName()) : false;
    }
    
    public boolean isResponse() {
        return (node != null) ? "Response".equals(node.getName()) : false;
    }
    
    private final XmlNode node;
}
