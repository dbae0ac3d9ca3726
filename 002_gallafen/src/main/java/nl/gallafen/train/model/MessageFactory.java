package nl.gallafen.train.model;

import nl.gallafen.train.bytes.ByteData;

/**
 * Turns raw bytes read from or written to an interface into a message that can be logged.
 */
public interface MessageFactory {

/**
 * Copies length bytes from offset on, so the message keeps no reference to the given array.
 */
ByteData create(byte[] data, int offset, int length);
}
