package nl.gallafen.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base class for buffered {@code InputStream}s that use their own worker
 * thread to buffer read to minimize the chances of blockings and buffer
 * overruns. Chunks of data are received from derived classes, each
 * concatenated to the internal buffer. The worker thread also notifies the 
 * stream that data is ready for presentation to consumers.<br/>
 * This class supports marking.
 */
public abstract class ThreadedBufferedInput extends InputStream 
                                     implements BufferedSource
{
   private static final Logger LOGGER = Logger.
                                  getLogger(ThreadedBufferedInput.class.getName());

   /**
    * Created in the constructor but only started by start(); until then no data ever arrives and
    * readers wait indefinitely.
    */
   private final Thread worker;
   private byte[] buffer;
   private int readPos;
   private int writePos;
      /**
       * Index into buffer of the marked byte, or -1 when no mark is set or the mark has expired;
       * appendData moves it to 0 whenever it compacts the buffer.
       */
      private int markPos = -1;
   private int markLimit;
   private volatile boolean closed;
   private volatile IOException failure;

   protected ThreadedBufferedInput(int readBufSize,
                                   int initialBufSize, String name)
   {
      this(readBufSize, initialBufSize, name, 9);
   }

   protected ThreadedBufferedInput(int readBufSize, int initialBufSize, 
                                   String name, int threadPriority)
   {
      // Only the starting size; appendData doubles the buffer or grows it by the chunk size when
      // shifting cannot make room.
      buffer = new byte[initialBufSize];
      worker = new CallbackThread(this, name, readBufSize);
      worker.setPriority(threadPriority);
      worker.setDaemon(true);
   }

   /**
    * Start the worker thread that reads input from the underlying
    * source and appends it to this stream's buffer.
    */
   public void start()
   {
      worker.start();
   }

   /**
    * Continuously read from the underlying 
    * {@link #readChunk(byte[] buffer) source}, until the
    * stream is closed. Derived classes may call this
    * method instead of writing their own read loop.
    * @param readBufSize  size of the constant buffer used in
    *                     each iteration to hold the read chunk
    */
   protected final void pump(int readBufSize)
   {
      // One scratch buffer is reused for every chunk; appendData copies out of it, so it may be
      // overwritten on the next iteration.
      byte[] tmpbuf = new byte[readBufSize];

      // read end:
      while (!isClosed())
      {
         try {
            // A result of 0 is neither data nor end of data, so the loop simply reads again.
            int n = readChunk(tmpbuf);
            if (n > 0) {
               appendData(tmpbuf, 0, n);
            }
            else if (n < 0) {
               closeQuietly();
               break;   // EOD or stopped
            }
         }
         catch (IOException e) {
            // Stored before closing so that readers woken by close() find the failure and rethrow
            // it rather than seeing a plain end of data.
            failure = e;
            closeQuietly();
            break;
         }
      }
      logTermination();
   }

   /**
    * Read data from the underlying source into the specified buffer,
    * default implementation does nothing 
    * @param buf  buffer to move data into
    * @return number of bytes placed into <code>buf</code>, or -1 on EOD
    */
   protected int readChunk(byte[] buf) throws IOException
   {
      return -1;
   }

   /**
    * Whether this stream has been closed (or exhausted) and consumers
    * should stop listening.
    */
   public final boolean isClosed()
   {
      return closed;
   }

   /**
    * Close this stream without risking a new exception.
    */
   protected final void closeQuietly()
   {
      try {
         close();
      }
      catch (IOException e) {
         e.printStackTrace();
      }
   }

   protected final void logTermination()
   {
      if (LOGGER.isLoggable(Level.CONFIG)) {
         LOGGER.config(worker.getName() + " thread terminates.");
      }
   }

   /** {@inheritDoc} */
   public final synchronized int available()
   {
      return writePos - readPos;
   }

   /** {@inheritDoc} */
   public final synchronized int read()
   {
      // A negative result means closed or failed with nothing left in the buffer; bytes already
      // buffered are still delivered after close.
      int n = awaitAvailable();
      if (n < 0) {
         return -1;
      }
      return buffer[readPos++] & 0xff;
   }

   /** {@inheritDoc} */
   public final synchronized int read(byte[] buf, int pos, int len)
   {
      if (len == 0) {
         return 0;
      }
      int n = awaitAvailable();
      if (n < 0) {
         return -1;
      }
      if (len < n) {
         n = len;
      }
      System.arraycopy(buffer, readPos, buf, pos, n);
      readPos += n;
      return n;
   }

   /**
    * Blocks until at least one byte is buffered. It returns -1 when the stream is closed or the
    * waiting thread is interrupted, and it rethrows the worker's IOException if there is one. The
    * wait has no timeout, so only appendData, close() or an interrupt can wake it.
    */
   private synchronized int awaitAvailable()
   {
      int n = available();
      while (n == 0) {
         n = waitOnce(0);
      }
      return n;
   }

   private synchronized int waitOnce(long timeoutMillis)
   {
      // Failure and closed state are checked before waiting, so a close that happened before this
      // call cannot leave the caller waiting forever.
      if (checkFailure()) {
         return -1;
      }
      try {
         wait(timeoutMillis);
      }
      catch (InterruptedException e) {
         // The interrupt flag is restored and the wait ends as if the stream were closed, so
         // a reader that is stopped by interrupting it gets the end of data.
         Thread.currentThread().interrupt();
         return -1;
      }
      return available();
   }

   /** {@inheritDoc} */
   public final boolean markSupported()
   {
      return true;
   }

   /** {@inheritDoc} */
   public synchronized void mark(int readLimit)
   {
      // After close the current mark is left unchanged.
      if (!closed) {
         markPos = readPos;
         markLimit = readLimit;
      }
   }

   /** {@inheritDoc} */
   public synchronized void reset() throws IOException
   {
      if (markPos < 0) {
         throw new IOException("Stream not marked or invalidated");
      }
      else if (readPos - markPos > markLimit) {
         throw new IOException("Stream invalidated");
      }
      readPos = markPos;
   }

//---------------------------------------------------------------
// Implement BufferedSource 
//---------------------------------------------------------------
      
   /** {@inheritDoc} */   
   public synchronized boolean hasBuffered()
   {
      return writePos > readPos;
   }
   
   /** {@inheritDoc} */   
   public synchronized int waitForData(long timeoutMillis)
   {
      int n = available();
      if (n > 0) {
         return n;
      }
      return waitOnce(timeoutMillis);
   }

   /**
    * Wait until the buffer contains at least 'minBytes' bytes, or until
    * the timeout expires.
    * @param timeoutMillis maximum number of milliseconds to wait for data
    * @param minBytes number of bytes to wait for
    * @return the number of available bytes in the buffer after waiting
    */
   public synchronized int waitForBytes(long timeoutMillis, int minBytes)
   {
      long deadline = System.currentTimeMillis() + timeoutMillis;
      int n = available();
      while (n < minBytes) {
         long rem = deadline - System.currentTimeMillis();
         if (rem <= 0)
            break;
         // A closed stream or an interrupted wait ends the wait at once.
         if (waitOnce(rem) < 0)
            break;
         n = available();
      }
      return n;
   }

   /**
    * Rethrows the exception recorded by the worker thread, if any;
    * otherwise tells whether this stream is closed.
    * @return <code>true</code> when this stream is closed
    */
   private boolean checkFailure()
   {
      IOException eof = failure;
      if (eof != null) {
         // Declared as a RuntimeException return only so the call can be written as a throw; the
         // IOException itself propagates unchecked from read().
         throw sneakyThrow(eof);
      }
      return closed;
   }

   /** {@inheritDoc} */
   public void close() throws IOException
   {
      if (!closed) {
         // Checking and setting closed is not atomic, so two concurrent calls can both get past
         // the check; interrupting twice and notifying twice has no further effect.
         closed = true;
         // Interrupts the worker so that a readChunk blocked in the thread can end.
         worker.interrupt();
         synchronized (this) {
            notifyAll();
         }
      }
   }

   /**
    * append data to the buffer, allocating new space as needed.
    * @param bytes  bytes to copy
    * @param start  1st offset to <code>bytes</code>
    * @param count  number of bytes to copy
    */
   protected synchronized final void appendData(byte[] bytes, int start, 
                                                              int count) 
   {
      if (count == 0)
         return;
      
      // Bytes from the mark onward must survive compaction, so the region that is kept starts at
      // markPos rather than readPos.
      boolean marked = markPos >= 0;
      if (marked && readPos - markPos > markLimit) {        // expired
         markPos = -1;
         marked = false;
      }
      int offset = marked ? markPos : readPos;
      int n = writePos - offset;

      // When nothing remains to be kept, the positions are rewound to the start, so the shift or
      // growth below is avoided or moves zero bytes.
      if (n == 0) {        // reset for early convergence in algorithm below
         readPos = writePos = 0;
         offset = 0;
         if (marked) {
            markPos = 0;
         }
      }

      int cap = buffer.length - writePos;
      if (cap < count) {                  // can we fill the buffer?
         // Only grows when the free tail plus the space already consumed at the front still cannot
         // hold count bytes. Example: length 100, offset 60, writePos 90, count 50 gives 10 + 60 ≥
         // 50, so the data is shifted instead of grown.
         if (cap + offset < count) {      // no, we need to extend
            // Grows to at least double the length, so repeated appends cost amortised linear time;
            // one oversized chunk gets exactly enough room.
            int size = Math.max(buffer.length * 2, buffer.length + count);
            byte[] newbuf = new byte[size];
            System.arraycopy(buffer, offset, newbuf, 0, n);
            buffer = newbuf;
            LOGGER.config("Buffer enlarged to " + size + " bytes");
         }
         else {
            System.arraycopy(buffer, offset, buffer, 0, n); // shift
            if (LOGGER.isLoggable(Level.FINE)) {
               LOGGER.fine("Buffer of " + n + " bytes shifted");
            }
         }
         writePos = n;
         if (marked) {
            // Keeps readPos at the same distance from the mark after the kept region is moved to
            // index 0.
            readPos -= markPos;
            markPos = 0;
         }
         else
            readPos = 0;
      }

      System.arraycopy(bytes, start, buffer, writePos, count);
      writePos += count;
      // Wakes every reader that is blocked in awaitAvailable, waitForData or waitForBytes.
      notifyAll();
   }

   /**
    * Throw a checked exception without declaring it.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(
                                             Throwable thrown) throws T
   {
      throw (T) thrown;
   }
}
