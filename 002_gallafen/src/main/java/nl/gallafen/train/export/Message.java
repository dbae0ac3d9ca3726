package nl.gallafen.train.export;

/**
 * A message read by a connection that the connection may handle itself before it is queued as a
 * reply.
 */
public interface Message {
}
