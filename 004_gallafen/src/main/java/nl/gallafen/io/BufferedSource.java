package nl.gallafen.io;

/**
 * Adds information about buffered streams to every data source.
 */
public interface BufferedSource
{
   /**
    * Detect whether the buffer holds any read bytes.
    * @return whether data was buffered at the time of calling
    */
   boolean hasBuffered();

   /**
    * Wait until the buffer contains any bytes, and return the difference
    * between the read and write position, i.e. the number of available bytes.
    * If data is already present, then the call returns immediately.
    * @param timeoutMillis maximum number of milliseconds to wait for data
    * @return the number of bytes in the buffer after waiting
    */
   int waitForData(long timeoutMillis);
   
}
