package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive2;

/**
 * Holds only the locomotive; the speed value from onLocoSpeedChanged is not stored.
 */
class SpeedTask
   implements Runnable
{ //class


   final Locomotive2 locomotive;


   final TrainEventDispatcher2 owner;


   SpeedTask(TrainEventDispatcher2 owner, final Locomotive2 train)
   { //constructor
      this.owner = owner;

      // store the arguments
      this.locomotive = train;
   } //constructor


   /** {@inheritDoc} */
   @Override
   public void run()
   {
      // This runs on the EDT and calls handleSpeed with the stored locomotive.
      this.owner.handleSpeed(this.locomotive);
   }
} //class
