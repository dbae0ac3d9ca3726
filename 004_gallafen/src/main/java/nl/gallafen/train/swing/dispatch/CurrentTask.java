/*
 * Carries the locomotive from TrainEventDispatcher2.onLocoAssigned, when it is called off the
 * Swing event thread, to handleCurrent, which run calls once invokeLater reaches the task.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive2;

class CurrentTask
   implements Runnable
{ //class


   final Locomotive2 locomotive;


   final TrainEventDispatcher2 owner;


   CurrentTask(TrainEventDispatcher2 owner, final Locomotive2 train)
   { //constructor
      this.owner = owner;

      // store the arguments
      this.locomotive = train;
   } //constructor


   /** {@inheritDoc} */
   @Override
   public void run()
   {
      this.owner.handleCurrent(this.locomotive);
   }
} //class
