/*
 * Defers TrainEventDispatcher2.onLocoDirectionSet to the Swing event thread; the direction
 * argument is not stored, so handleMode, which run calls, gets only the locomotive.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive2;

class ModeTask2
   implements Runnable
{ //class


   final Locomotive2 locomotive;


   final TrainEventDispatcher2 owner;


   ModeTask2(TrainEventDispatcher2 owner, final Locomotive2 train)
   { //constructor
      this.owner = owner;

      // store the arguments
      this.locomotive = train;
   } //constructor


   /** {@inheritDoc} */
   @Override
   public void run()
   {
      this.owner.handleMode(this.locomotive);
   }
} //class
