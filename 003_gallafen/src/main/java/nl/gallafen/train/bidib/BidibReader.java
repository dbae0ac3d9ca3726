package nl.gallafen.train.bidib;

import nl.gallafen.train.accessory.StreamReader;

/**
 * Reads BiDiB messages from a byte stream.
 */
public interface BidibReader extends StreamReader {

}
