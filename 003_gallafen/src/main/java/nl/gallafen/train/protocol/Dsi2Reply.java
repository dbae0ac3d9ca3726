package nl.gallafen.train.protocol;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.xml.parse.XmlNode;

/** Analysed error status from DSI 2 response message. */
public final class Dsi2Reply {
    /**
     * A missing reply counts as failed.
     */
    public static final boolean isFailed(final Dsi2Reply reply) {
        return reply == null || reply.hasError();
    }
    
    public Dsi2Reply(
        final int system,
        final int errorCode,
        final String message,
        final ImmutableList nodes
    ) {
        this.system    = system;
        this.errorCode = errorCode;
        this.message   = message;
        this.nodes     = nodes;
    }
    
    /** System number that sent the reply. */
    public int getSystem()  { return system; }
    /** Returns True if the command was not accepted. */
    public boolean hasError()   { return errorCode != 0; }
    /** Error code returned by hardware, or zero on success. */
    public int getErrorCode()  { return errorCode; }
    /** Description of the error or disposition. */
    public String getMessage()   { return message; }

    /**
     * Null when the reply has no result nodes.
     */
    public XmlNode getFirstNode() {
        return this.nodes.isEmpty() ? null
            : (XmlNode) nodes.getFirst();
    }

    /** Returns all nodes that were returned. */
    public ImmutableList getNodes() { return nodes; }

    private final int          system;
    private final int      errorCode;
    private final String     message;
    private final ImmutableList nodes;
}
