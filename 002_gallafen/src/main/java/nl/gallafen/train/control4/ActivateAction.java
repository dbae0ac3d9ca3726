/*
 * Bundles one train placement as an Action3: applyTo records the train, side, value and rail item
 * in an ActiveTrainSet, and run then does the follow-up work through the owning TrainBlock. apply
 * only casts its argument and delegates to applyTo, so it needs an ActiveTrainSet.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Action3;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.TrackSide;

class ActivateAction implements Action3 {

   final Train2 element;
   final TrackSide group;
   final double value;
   final RailItem target;
   final TrainState state;
   final Block2 condition;
   final float threshold;
   final TrainBlock owner;

   ActivateAction(final TrainBlock owner, final Train2 train,
         final TrackSide direction, final double value, final RailItem hall,
         final TrainState state, final Block2 route, final float maxSpeed) {
      super();
      this.owner = owner;
      this.element = train;
      this.group = direction;
      this.value = value;
      this.target = hall;
      this.state = state;
      this.condition = route;
      this.threshold = maxSpeed;
   }

   public ActiveTrainSet applyTo(final ActiveTrainSet set) {
      return set.place(element, group, value, target);
   }

   @Override
   public void run() {
      final Train2 train = state.getTrain();
      // Entry routes are released and the stored route is cleared before any speed check, whether
      // or not the train is a locomotive.
      state.getEntryRoutes().release();
      if (condition != null) {
         TrainHelper.clearRoute(condition, train);
      }
      if (LocoUtils.isLocomotive(train)) {
         BlockSideInfo info = state.getPositionFor(owner);
         // The route length check runs only for an active side that is either manually driven or
         // automatic with a registry that holds states.
         if (info.isActive()
               && (!info.isAutomatic() || owner.getRegistry().hasStates())) {
            float currentSpeed = train.getSpeed();
            if (currentSpeed > 0) {
               float dist = owner.getDistance();
               // A zero distance is passed on as NaN: with getDistance() returning 0 and speed 12,
               // the call becomes checkRouteLength(state, 12, threshold, NaN).
               if (dist == 0) {
                  dist = Float.NaN;
               }
               owner.checkRouteLength(state, currentSpeed, threshold, dist);
            }
         }
      }
   }

   @Override
   public Object apply(final Object set) {
      return applyTo((ActiveTrainSet) set);
   }
}
