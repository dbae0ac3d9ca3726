/*
 * Forwards train reset events for a block to the owning Train2's onTrainReset.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.TrainEventAdapter;
import nl.gallafen.train.model.Block2;

class TrainListener2 extends TrainEventAdapter
{
   final Train2 owner;
   
   TrainListener2(Train2 train)
   {
      owner=train;
   }
   
   @Override
   public void onTrainReset(Block2 le)
   {
      owner.onTrainReset(le);
   }
}
