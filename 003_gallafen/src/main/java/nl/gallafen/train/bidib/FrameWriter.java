package nl.gallafen.train.bidib;

import nl.gallafen.train.accessory.MessageSink;
import nl.gallafen.util.ImmutableList;

/**
 * Writes BiDiB-messages to a stream, framed as the transport needs.
 */
public interface FrameWriter extends MessageSink {

    void writeFrameStart();

    /**
     * Writes the messages as one frame.
     *
     * @param messages the messages of the frame
     */
    void writeFrames(ImmutableList<Response> messages);
}
