/*
 * Defers TrainEventDispatcher2.onLocoFunctionChanged to the Swing event thread, keeping both the
 * locomotive and the function index so that run can pass them unchanged to handleIndex.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive2;

class IndexTask
   implements Runnable
{ //class


   final int index;


   final Locomotive2 locomotive;


   final TrainEventDispatcher2 owner;


   IndexTask(TrainEventDispatcher2 owner, final Locomotive2 train, final int index)
   { //constructor
      this.owner = owner;

      // store the arguments
      this.locomotive = train;
      this.index = index;
   } //constructor


   /** {@inheritDoc} */
   @Override
   public void run()
   {
      this.owner.handleIndex(this.locomotive, this.index);
   }
} //class
