/*
 * Thread that runs its owner's receive loop with the given buffer size; it ends once the owner's
 * socket is closed.
 */
package nl.gallafen.io;

 class ReceiverThread extends Thread
{
   final int bufferSize;
   final DatagramReceiver owner;
   
   ReceiverThread(DatagramReceiver owner, String threadName, int bufferSize)
   {
      super(threadName);
      this.owner = owner;
      this.bufferSize = bufferSize;
   }
   
   public void run()
   {
      owner.receiveLoop(bufferSize);
}
}
