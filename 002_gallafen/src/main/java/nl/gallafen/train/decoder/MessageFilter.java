package nl.gallafen.train.decoder;

/**
 * Picks the replies to keep while responses to one request are collected, and tells which reply
 * is the last.
 */
public interface MessageFilter
{
    boolean accepts( XpressNetMessage response );

    boolean isLast( XpressNetMessage response );
}
