package nl.gallafen.train.accessory.remote;

/**
 * A server for remote handhelds.
 */
public interface RemoteServer {

    /**
     * The protocol the handhelds speak.
     *
     */
    RemoteProtocol getProtocol();

}
