/*
 * Declares a factory that wraps an offset and length range of a byte array as a ByteMessage.
 */
package nl.gallafen.io;

public interface ByteSliceFactory
{
   ByteMessage createSlice(byte[] data, int offset, int length);
}
