/*
 * Runnable that runs the stream's receive loop on the worker thread with the datagram buffer size.
 */
package nl.gallafen.io;

class MulticastReceiveTask implements Runnable
{
   final int bufferSize;
   final MulticastInputStream stream;
   
   MulticastReceiveTask(MulticastInputStream stream, int bufferSize)
   {
      this.stream = stream;
      this.bufferSize = bufferSize;
   }

   public void run()
   {
      stream.receiveLoop(bufferSize);
   }
}
