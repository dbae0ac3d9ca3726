/*
 * Sends Art-Net packets to a node and matches replies to requests on top of the threaded reader.
 * DMX sends wait for no answer and carry a rolling sequence number. Requests block, resending
 * until a matching reply arrives, and pass on packets that do not answer. Both methods lock the
 * same monitor, so a DMX send waits for any request in progress.
 */
package nl.gallafen.train.artnet;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.ThreadedReader;
import nl.gallafen.train.bytes.BlockProcessor;
import nl.gallafen.train.bytes.ByteData;

/**
 * A facility to send requests to an Art-Net device.
 */
public final class ArtNetRequester extends ThreadedReader {
    private static final Logger logger = Logger.getLogger(ArtNetRequester.class.getName());

    private final int TIMEOUT_MILLIS = 1000;
    
    private int sequence = 1;

    public ArtNetRequester(DeviceIo materials, IoErrorListener rct, BlockProcessor pool) {
        super("Art-Net", materials, rct, pool, new ArtNetReader(materials.getInput()));
    }

    /**
     * Send a DMX data packet to the node. No reply is awaited.
     * @param universe the universe to send.
     */
    public final synchronized void sendDmx(ArtNetUniverse universe) {
        send(ArtNetPacket.createDmx(sequence, universe));
        // The sequence cycles from 1 to 255 and never takes 0.
        sequence = (sequence < 255) ? (sequence + 1) : 1;
    }
    
    /**
     * Send a request to the node, to which it will reply.
     * @param request the command to send.
     * @return the reply received, or {@code null} on timeout.
     */
    public final synchronized ArtNetPacket request(ArtNetPacket request) {
        send(request);
        final long start = System.currentTimeMillis();
        // The deadline bounds the whole exchange at three timeouts from the first send. With no
        // answer, the request goes out at 0, about 1000 and about 2000 ms, and null is returned
        // around 3000 ms.
        final long deadline = start + 3 * TIMEOUT_MILLIS;
        long timeout = start + TIMEOUT_MILLIS;
        for (;;) {
            ArtNetPacket reply = (ArtNetPacket)poll(timeout);
            if (reply == null) {
                if (deadline <= System.currentTimeMillis()) {
                    logger.warning("Total timeout (null or nack)"
                            + " on request " + request);
                    return null;
                }
                send(request);
                timeout = System.currentTimeMillis() + TIMEOUT_MILLIS;
                continue;
            }
            if (isReplyTo(request, reply))
                return reply;
            
            // Unrelated packets go to the normal handler and restart the per-wait timeout, but the
            // overall deadline still ends the loop.
            enqueue((ByteData)reply);
            if (logger.isLoggable(Level.FINE))
                logger.fine("Intermediate event before response "
                        + reply);
            final long now = System.currentTimeMillis();
            timeout = now + TIMEOUT_MILLIS;
            if (now >= deadline) {
                logger.warning("Total timeout (event)"
                        + " for request " + request);
                return null;
            }
        }
    }
    
    private static boolean isReplyTo(ArtNetPacket request,
                                     ArtNetPacket reply) {
        // Only four reply op codes can answer a request, each paired with one request op code; no
        // other packet counts as a reply.
        boolean replyTo = false;
        switch (reply.getOpCode()) {
        case POLL_REPLY:  replyTo = request.getOpCode() == ArtNetOpCode.POLL;        break;
        case IP_PROG_REPLY: replyTo = request.getOpCode() == ArtNetOpCode.IP_PROG; break;
        case FRMW_REPLY:  replyTo = request.getOpCode() == ArtNetOpCode.FRMW_MASTER;  break;
        case DIR_REPLY: replyTo = request.getOpCode() == ArtNetOpCode.DIR;         break;
        }
        return replyTo;
    }
}
