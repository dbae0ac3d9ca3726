/*
 * Defers TrainEventDispatcher2.onLocoReserved to the Swing event thread; only the locomotive is
 * stored, so the reservation argument never reaches handleFlag, which run calls.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive2;

class FlagTask
   implements Runnable
{ //class


   final Locomotive2 locomotive;


   final TrainEventDispatcher2 owner;


   FlagTask(TrainEventDispatcher2 owner, final Locomotive2 train)
   { //constructor
      this.owner = owner;

      // store the arguments
      this.locomotive = train;
   } //constructor


   /** {@inheritDoc} */
   @Override
   public void run()
   {
      this.owner.handleFlag(this.locomotive);
   }
} //class
