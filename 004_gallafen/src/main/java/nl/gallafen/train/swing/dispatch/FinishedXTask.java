package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.VehicleManager;
import nl.gallafen.train.model.VehicleProperty;

/** Stores the arguments of {@link EdtDispatchXBase#notifyFinished(VehicleManager, Vehicle, VehicleProperty, Object)}
 *  so it can be handled at a later time in the Swing EDT.
 *
 */
class FinishedXTask
    implements Runnable
{ //class

   /**
    * No context field exists, because notifyFinished drops the context before building this task.
    */
   final VehicleManager manager;


   final Vehicle vehicle;


   final VehicleProperty property;


   final EdtDispatchXBase owner;


   FinishedXTask(final EdtDispatchXBase owner, final VehicleManager manager, final Vehicle vehicle, final VehicleProperty property)
   { //constructor
      this.owner = owner;

      // store the arguments
      this.manager = manager;
      this.vehicle = vehicle;
      // The three references are stored in the same order in which handleFinished takes them.
      this.property = property;
   } //constructor


   /** {@inheritDoc} */
   @Override
   public void run()
   {
      // This runs on the EDT and calls handleFinished with the stored arguments.
      this.owner.handleFinished(this.manager, this.vehicle, this.property);
   }

} //class
