package nl.gallafen.train.accessory.remote;

/**
 * The protocol a server speaks with the remote handhelds it serves.
 */
public enum RemoteProtocol {

    Z21

}
