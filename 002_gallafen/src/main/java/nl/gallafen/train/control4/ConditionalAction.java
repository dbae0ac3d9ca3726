/*
 * Places a train in an ActiveTrainSet only when the set allows it, and clears the train's stored
 * route when run.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Action3;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.TrackSide;

class ConditionalAction implements Action3 {

   final Train2 element;
   final TrackSide group;
   final double value;
   final RailItem target;
   final Block2 condition;
   final TrainBlock owner;

   ConditionalAction(final TrainBlock owner, final Train2 train,
         final TrackSide direction, final double value, final RailItem hall,
         final Block2 route) {
      super();
      this.owner = owner;
      this.element = train;
      this.group = direction;
      this.value = value;
      this.target = hall;
      this.condition = route;
   }

   /**
    * The train is placed if the set is free, or if the set already holds this train facing the
    * same side. A train that faces the other way, or is absent from an occupied set, leaves the
    * set returned unchanged.
    */
   public ActiveTrainSet applyTo(final ActiveTrainSet set) {
      if (set.isFree()) {
         return set.place(element, group, value, target);
      } else {
         TrainState state = set.findTrain(element);
         if (state != null && state.isFacing(group)) {
            return set.place(element, group, value, target);
         }
         return set;
      }
   }

   @Override
   public void run() {
      // Uses the train given at construction, not one read back from a TrainState.
      TrainHelper.clearRoute(condition, element);
   }

   @Override
   public Object apply(final Object set) {
      return applyTo((ActiveTrainSet) set);
   }
}
