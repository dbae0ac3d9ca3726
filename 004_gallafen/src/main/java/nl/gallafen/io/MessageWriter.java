package nl.gallafen.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Logger;

import nl.gallafen.thread.TaskRunner;

/**
 * Message write thread, that sends messages to the other side. This class
 * is multithread safe.
 */
public class MessageWriter
{
   private static final Logger LOGGER = 
                 Logger.getLogger(MessageWriter.class.getName());

   private final OutputStream out;
   private final BlockingQueue queue;
   private final TaskRunner writerThread;

   /**
    * Start the message writer thread and send messages to the specified
    * <code>OutputStream</code>.
    * @param out  where to send incoming messages to
    */
   public MessageWriter(OutputStream out)
   {
      this.out = out;
      queue = new LinkedBlockingQueue();
      writerThread = new TaskRunner("Message write thread", 
                                       new MessageWriterTask(this));
      writerThread.start();
   }

   public void shutdown()
   {
      writerThread.cancel();
      // Waits at most 250 ms; the thread may still be writing after this returns.
      writerThread.join(250);
   }

   /**
    * Enqueue the specified <code>ByteMessage</code> for delivery to the
    * other side.
    * @param msg  message to enqueue
    */
   public boolean enqueue(ByteMessage msg)
   {
      // The queue is unbounded, so offer always succeeds and the method always returns true.
      return queue.offer(msg);
   }

   protected boolean writeNext() throws InterruptedException
   {
      // Blocks for one message, then drains everything queued behind it and flushes once per
      // batch.
      try {
         ((ByteMessage) queue.take()).writeTo(out);
         ByteMessage msg;
         while ((msg = (ByteMessage) queue.poll()) != null) {
            msg.writeTo(out);
         }
         out.flush();
         return true;
      }
      catch (IOException e) {
         logError(e);
      }
      // Returning false after a write error stops the loop task.
      return false;
   }

   /**
    * Drains messages left behind after cancellation; messages added during the drain are also
    * written.
    */
   void flushPending()
   {
      try {
         ByteMessage msg;
         while ((msg = (ByteMessage) queue.poll()) != null) {
            msg.writeTo(out);
         }
         out.flush();
      }
      catch (IOException e) {
         logError(e);
      }
   }

   protected void logError(IOException e)
   {
      LOGGER.warning(e.getMessage());
   }
}
