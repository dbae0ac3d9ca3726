package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.license.Central;

/** Stores the argument of {@link EdtDispatchEventBase#onCentralLoaded(Central)}
 *  so it can be handled at a later time in the Swing EDT.
 *
 */
class EventTask
    implements Runnable
{ //class

   /**
    * The event is kept as a final reference for use on the EDT.
    */
   final Central event;


   final EdtDispatchEventBase owner;


   EventTask(final EdtDispatchEventBase owner, final Central event)
   { //constructor
      this.owner = owner;
      this.event = event;
   } //constructor


   /** Calls the handleEvent method of the owner with the stored event.
    * 
    * @see EdtDispatchEventBase#handleEvent(Central)
    */
   @Override
   public void run()
   { //method
      // This runs on the EDT and calls handleEvent with the stored event.
      this.owner.handleEvent(this.event);
   }

} //class
