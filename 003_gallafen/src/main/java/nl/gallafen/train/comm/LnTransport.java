/*
 * A stream reader that LnController asks, through hasEcho, after each echo wait.
 */
package nl.gallafen.train.comm;

import nl.gallafen.train.accessory.StreamReader;

public interface LnTransport extends StreamReader {

    boolean hasEcho();
}
