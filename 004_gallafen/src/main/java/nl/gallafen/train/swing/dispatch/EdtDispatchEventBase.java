package nl.gallafen.train.swing.dispatch;

import java.awt.EventQueue;

import nl.gallafen.license.License;
import nl.gallafen.train.license.Central;
import nl.gallafen.train.license.CentralListener;

/** Dispatches {@link CentralListener} notifications to the
 * Swing EDT.
 *
 */
public abstract class EdtDispatchEventBase
    implements CentralListener
{ //class
   /** Calls {@link #handleEvent(Central)} in the Swing EDT.
    * 
    * @param event the notification to forward and handle.
    * 
    * @see #handleEvent(Central)
    * @see EventQueue#invokeLater(Runnable)
    */
   @Override
   public void onCentralLoaded(final Central event)
   { //method
      // EventQueue.isDispatchThread is the AWT form of the Swing EDT check; it tests the same
      // thread.
      if (EventQueue.isDispatchThread())
         {
         this.handleEvent(event);
         }
      else
         {
         // From any other thread, the event is queued and handled after this method returns.
         EventQueue.invokeLater(new EventTask(this, event));
         }
   } //method


   /** Handles the forwarded event in the Swing EDT.
    * 
    * @see #onCentralLoaded
    * @see EventQueue
    */
   protected abstract void handleEvent(Central event);


   /** Calls {@link #onCentralLoaded} with the License instance cast to Central.
    *
    * @see #onCentralLoaded
    */
   @Override
   public void licenseChanged(License event)
   { //method
      // A License that is not a Central throws ClassCastException here, on the calling thread;
      // null passes the cast.
      this.onCentralLoaded((Central) event);
   } //method

} //class
