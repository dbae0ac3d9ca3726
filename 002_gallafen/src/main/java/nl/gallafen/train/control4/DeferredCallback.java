/*
 * Carries a position update for one train: applyTo moves it within an ActiveTrainSet to the stored
 * value and rail item, and run separately corrects the position held in the stored TrainState with
 * the same value.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.Action3;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainState;

class DeferredCallback implements Action3 {

   final Train2 element;
   final double value;
   final RailItem target;
   final TrainState state;
   final TrainBlock owner;

   DeferredCallback(final TrainBlock owner, final Train2 train,
         final double value, final RailItem hall, final TrainState state) {
      super();
      this.owner = owner;
      this.element = train;
      this.value = value;
      this.target = hall;
      this.state = state;
   }

   public ActiveTrainSet applyTo(final ActiveTrainSet set) {
      // The side is left as it is, and only the position value and rail item are passed.
      return set.updatePosition(element, value, target);
   }

   @Override
   public void run() {
      TrainBlock.correctPosition(value, state);
   }

   @Override
   public Object apply(final Object set) {
      return applyTo((ActiveTrainSet) set);
   }
}
