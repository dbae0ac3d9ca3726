/*
 * Defers TrainEventDispatcher2.onLocoDirectionChanged to the Swing event thread; only the
 * locomotive is kept, so the count argument never reaches handleCount, which run calls.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive2;

class CountTask
   implements Runnable
{ //class


   final Locomotive2 locomotive;


   final TrainEventDispatcher2 owner;


   CountTask(TrainEventDispatcher2 owner, final Locomotive2 train)
   { //constructor
      this.owner = owner;

      // store the arguments
      this.locomotive = train;
   } //constructor


   /** {@inheritDoc} */
   @Override
   public void run()
   {
      this.owner.handleCount(this.locomotive);
   }
} //class
