package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.VehicleManager;

/** Stores the argument of {@link EdtDispatchXBase#onManagerChanged(VehicleManager)}
 *  so it can be handled at a later time in the Swing EDT.
 *
 */
class ResetXTask
    implements Runnable
{ //class

   /**
    * Reset carries only the manager, so this is the only argument stored.
    */
   final VehicleManager manager;


   final EdtDispatchXBase owner;


   ResetXTask(final EdtDispatchXBase owner, final VehicleManager manager)
   { //constructor
      this.owner = owner;

      // store the arguments
      this.manager = manager;
   } //constructor


   /** {@inheritDoc} */
   @Override
   public void run()
   {
      // This runs on the EDT and calls handleReset with the stored manager.
      this.owner.handleReset(this.manager);
   }

} //class
