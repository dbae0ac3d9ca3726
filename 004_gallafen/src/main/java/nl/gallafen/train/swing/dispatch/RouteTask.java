/*
 * Defers TrainEventDispatcher2.onLocoInfoChanged to the Swing event thread, storing the locomotive
 * and its info type so that run can hand both to handleRoute.
 */
package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveInfoType;

class RouteTask
   implements Runnable
{ //class


   final Locomotive2 locomotive;


   final LocomotiveInfoType info;


   final TrainEventDispatcher2 owner;


   RouteTask(TrainEventDispatcher2 owner, final Locomotive2 train, LocomotiveInfoType info)
   { //constructor
      this.owner = owner;

      // store the arguments
      this.locomotive = train;
      this.info = info;
   } //constructor


   /** {@inheritDoc} */
   @Override
   public void run()
   {
      // handleRoute does nothing unless a subclass of TrainEventDispatcher2 overrides it.
      this.owner.handleRoute(this.locomotive, this.info);
   }
} //class
