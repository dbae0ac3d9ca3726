/*
 * Base for protocol handlers that talk over a Connection. The constructor takes the connection's
 * output stream and buffered input once, and subclasses use them for their exchange. I/O failures
 * go to the observer given at creation, and close shuts both streams at most once.
 */
package nl.gallafen.train.control;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import nl.gallafen.io.ThreadedBufferedInput;

/**
 * Common class which adds a name to a stream connection and provides
 * base input / output
 */
public abstract class NamedStream
{
  private static Logger logger =
      Logger.getLogger(NamedStream.class.getName());

  
  protected final static int NO_SLOT = -1;

  private final String name;
  protected final OutputStream output;
  protected final ThreadedBufferedInput input;
  protected final int timeoutMillis = 2000;
  /** Notification of errors */
  private final Observer errorListener;
  /** Whether the streams are closed */
  private final AtomicBoolean closed = new AtomicBoolean();


  /** Prepares I/O using the specified connection */
  public NamedStream(String name, Connection connection, Observer errorListener)
  {
    this.name = name;
    output = connection.getOutputStream();
    input = connection.getInputStream();
    this.errorListener = errorListener;
  }

  public final String getName()
  {
    return name;
  }

  public final boolean isClosed()
  {
    return closed.get();
  }

  public void close()
  {
    // getAndSet makes the first caller the only one to close the streams, even when several
    // threads call close or stop at once.
    if (closed.getAndSet(true)) return;
    closeStreams();
  }

  /**
   * Stopping a stream connection closes it; see {@link #close()}.
   */
  public void stop()
  {
    close();
  }

  protected void closeStreams()
  {
    try
    {
      output.close();
    }
    catch (IOException problem)
    {
      logger.warning("Could not close output stream"); 
    }
    // Each stream is closed in its own try, so a failure on the output still lets the input close;
    // failures are logged, not thrown.
    try
    {
      input.close();
    }
    catch (IOException problem)
    {
      logger.warning("Could not close input stream"); 
    }
  }

  public boolean isDataAvailable()
  {
    return input.available() > 0;
  }

  public int awaitInput(long timeOutMs)
  {
    return input.waitForData(timeOutMs);
  }

  public void reportError(IOException problem)
  {
    errorListener.onError(problem);
  }

  public String toString()
  {
    return name + " protocol";
  }

  public static final void sleep(long millis)
  {
    if (millis > 0)
    {
      try
      {
        Thread.sleep(millis);
      }
      catch (InterruptedException problem)
      {
        logger.warning("Sleep interrupted");
        // Restores the interrupt flag that the exception cleared, so code further up the stack
        // still sees the interruption; a zero or negative time returns at once.
        Thread.currentThread().interrupt();
      }
    }
  }
}
