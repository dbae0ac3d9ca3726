package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.VehicleManager;

/** Stores the arguments of {@link EdtDispatchXBase#onVehicleRemoved(VehicleManager, Vehicle)}
 *  so it can be handled at a later time in the Swing EDT.
 *
 */
class StoppedXTask
    implements Runnable
{ //class

   /**
    * The fields are final and assigned once, in the constructor.
    */
   final VehicleManager manager;


   final Vehicle vehicle;


   final EdtDispatchXBase owner;


   StoppedXTask(final EdtDispatchXBase owner, final VehicleManager manager, final Vehicle vehicle)
   { //constructor
      this.owner = owner;

      // store the arguments
      this.manager = manager;
      // The Vehicle reference is stored uncopied for the later call.
      this.vehicle = vehicle;
   } //constructor


   /** {@inheritDoc} */
   @Override
   public void run()
   {
      // This runs on the EDT and calls handleStopped with the stored arguments.
      this.owner.handleStopped(this.manager, this.vehicle);
   }

} //class
