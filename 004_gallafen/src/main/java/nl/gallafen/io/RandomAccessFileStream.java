/*
 * Reads and writes one file opened in read-write mode through a single shared file pointer, so
 * each read continues from where the last write or read stopped.
 */
package nl.gallafen.io;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicInteger;

public final class RandomAccessFileStream extends FileStream
{
   private final RandomAccessFile file;
   private final int warmupThreshold = 2;
   private final AtomicInteger writeCount = new AtomicInteger();
   
   public RandomAccessFileStream(String fileName) throws FileNotFoundException
   {
      file = new RandomAccessFile(fileName, "rw");
   }

   public int read(byte[] bytes, int offset, int len) throws IOException
   {
      // Until two writes have been counted, every read first sleeps 100 ms; an interrupt ends the
      // sleep early and its flag is set again.
      if (writeCount.get() < warmupThreshold) {
         try { Thread.sleep(100); } catch (InterruptedException ignore) {
            Thread.currentThread().interrupt();
         }
      }
      return file.read(bytes, offset, len);
   }

   public void write(byte[] bytes, int offset, int len) throws IOException
   {
      file.write(bytes, offset, len);
      writeCount.incrementAndGet();
   }

   /**
    * Closes the underlying RandomAccessFile.
    */
   public void close() throws IOException
   {
      file.close();
   }
}
