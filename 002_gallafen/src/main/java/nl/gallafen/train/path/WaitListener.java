package nl.gallafen.train.path;

/**
 * Told when a waiting routed movement is done with its reservation, so what waits on it can go on.
 */
public interface WaitListener {
    void notify(Routed status);
}
