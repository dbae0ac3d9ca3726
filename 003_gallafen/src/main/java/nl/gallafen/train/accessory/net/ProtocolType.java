package nl.gallafen.train.accessory.net;

/**
 * The protocol a server speaks with its clients.
 */
public enum ProtocolType {

    BIDIB

}
