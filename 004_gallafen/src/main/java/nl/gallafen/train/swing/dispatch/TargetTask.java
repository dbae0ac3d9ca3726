/*
 * Defers TrainEventDispatcher2.onLocoUpdated, which onEventWith also reaches through its casts, to
 * the Swing event thread; the locomotive and property are stored, but the context argument is not
 * passed on to handleTarget.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty2;

class TargetTask
   implements Runnable
{ //class


   final Locomotive2 locomotive;


   final LocomotiveProperty2 property;


   final TrainEventDispatcher2 owner;


   TargetTask(TrainEventDispatcher2 owner, final Locomotive2 train, final LocomotiveProperty2 property)
   { //constructor
      this.owner = owner;

      // store the arguments
      this.locomotive = train;
      this.property = property;
   } //constructor


   /** {@inheritDoc} */
   @Override
   public void run()
   {
      this.owner.handleTarget(this.locomotive, this.property);
   }
} //class
