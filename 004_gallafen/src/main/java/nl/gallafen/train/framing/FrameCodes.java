package nl.gallafen.train.framing;

/**
 * This class hosts the communication codes.
 */
public final class FrameCodes {
    /**
     * Frame bytes are delimited by FRAME_END; either code inside data is sent as FRAME_ESCAPE
     * followed by the byte XOR ESCAPE_XOR.
     */
    public static final int FRAME_END = 0x7E;

    public static final int FRAME_ESCAPE = 0x7D;

    public static final int ESCAPE_XOR = 0x20;

    /**
     * Initial receive buffer size; FrameReader doubles it as needed.
     */
    public static final int BUFFER_SIZE = 0x100;

    /**
     * Hide the constructor for a static class.
     */
    private FrameCodes() {
        // nothing to do here.
    }
}
