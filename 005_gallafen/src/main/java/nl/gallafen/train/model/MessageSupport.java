package nl.gallafen.train.model;

/**
 * The kinds of message a connection supports.
 */
public interface MessageSupport {

    boolean supportsMfx();
}
