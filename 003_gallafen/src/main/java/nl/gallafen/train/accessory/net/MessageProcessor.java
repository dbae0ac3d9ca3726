/*
 * Handles one incoming message together with the channel it arrived on, so replies can go back
 * through that channel's send.
 */
package nl.gallafen.train.accessory.net;

import nl.gallafen.train.bytes.ByteData;

public interface MessageProcessor {

    void process(MessageChannel p_session, ByteData p_data);

}
