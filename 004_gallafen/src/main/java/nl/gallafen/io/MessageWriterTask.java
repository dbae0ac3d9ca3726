/*
 * Drives a MessageWriter from a loop task: each step blocks for queued messages and writes them,
 * and a cancelled run flushes whatever is still queued.
 */
package nl.gallafen.io;

import nl.gallafen.thread.LoopTask;

class MessageWriterTask extends LoopTask 
{
   final MessageWriter writer;
   
   MessageWriterTask(MessageWriter writer)
   {
      super();
      this.writer = writer;
   }
   
   @Override
   public boolean step() throws InterruptedException 
   {
      return writer.writeNext();
   }
   
   @Override
   public void onFinish(boolean cancelled) 
   {
      if (cancelled)  {
         writer.flushPending();
      }
   }
}
