/*
 * An endpoint that can send packets back to its peer and that exposes an index registry for the
 * connection.
 */
package nl.gallafen.train.accessory.net;

import nl.gallafen.train.bytes.ByteData;

public interface MessageChannel extends Endpoint {

    void send(ByteData p_packet);

    IndexRegistry getRegistry();

}
