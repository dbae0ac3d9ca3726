package nl.gallafen.train.decoding;

import nl.gallafen.train.model.Ordered;

/**
 * Reads a value from the given data.
 */
interface ValueReader {

    /**
     * Returns a plain Object, so callers must cast the result to the expected type.
     */
    Object read(Ordered data);
}
