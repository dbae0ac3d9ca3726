package nl.gallafen.train.session;

/**
 * The session within which trains are created and run.
 */
public interface Training {
}
