package nl.gallafen.io;

/**
 * Base class for messages that present a part of an underlying
 * byte buffer.
 */
public abstract class ByteSliceBase extends ByteMessage
{
   protected ByteSliceBase(byte[] buf)
   {
      super(buf);
   }

   /**
    * Slice length, as defined by subclasses.
    */
   public abstract int length2();

   /**
    * Byte at index within the slice.
    */
   public abstract int byteAt(int index); 
}
