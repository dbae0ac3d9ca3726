/*
 * Tells readMatchingReplies which replies to keep and which one ends collection.
 */
package nl.gallafen.train.xpressnet;

public interface MessageFilter {
    boolean matches(final Message filtered);

    boolean isLast(final Message filtered);
}
