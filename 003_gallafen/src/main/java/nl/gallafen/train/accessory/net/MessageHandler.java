/*
 * Receives one message at a time, and is the callback through which DatagramReorderer delivers
 * datagrams in order.
 */
package nl.gallafen.train.accessory.net;

import nl.gallafen.train.bytes.ByteData;

public interface MessageHandler {

    void handleMessage(ByteData byteData);

}
