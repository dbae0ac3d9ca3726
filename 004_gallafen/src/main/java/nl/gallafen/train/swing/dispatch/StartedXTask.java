package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.VehicleManager;

/** Stores the arguments of {@link EdtDispatchXBase#notifyStarted(VehicleManager, Vehicle)}
 *  so it can be handled at a later time in the Swing EDT.
 *
 */
class StartedXTask
    implements Runnable
{ //class

   /**
    * The fields are final, so they are safely visible to the EDT when run() executes.
    */
   final VehicleManager manager;


   final Vehicle vehicle;


   final EdtDispatchXBase owner;


   StartedXTask(final EdtDispatchXBase owner, final VehicleManager manager, final Vehicle vehicle)
   { //constructor
      this.owner = owner;

      // store the arguments
      this.manager = manager;
      // The Vehicle reference is stored uncopied, and null is accepted here.
      this.vehicle = vehicle;
   } //constructor


   /** {@inheritDoc} */
   @Override
   public void run()
   {
      // This runs on the EDT through invokeLater, after notifyStarted has returned.
      this.owner.handleStarted(this.manager, this.vehicle);
   }

} //class
