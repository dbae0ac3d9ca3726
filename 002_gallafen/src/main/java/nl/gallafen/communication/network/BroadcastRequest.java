package nl.gallafen.communication.network;

/**
 * What a broadcast to a device carries: its address, the gateway, its hardware address and a
 * value.
 */
public interface BroadcastRequest {

    NetAddress getSource();

    NetAddress getTarget();

    Header getHeader();

    int getValue();
}
