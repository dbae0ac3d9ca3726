/*
 * Wraps a byte array as ByteData; only code inside this class can construct it.
 */
package nl.gallafen.train.command;

import nl.gallafen.train.bytes.ByteData;

public class ByteBlock extends ByteData {
    private ByteBlock(byte[] bytes) {
        super(bytes);
    }

}
