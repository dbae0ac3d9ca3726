package nl.gallafen.train.path;

/**
 * Which blocks of a route target are listed: all of them, those that check the platform for a
 * stop, or those a train may pass.
 */
public enum StopMode {
    NONE,
    WAIT,
    PASS
}
