/*
 * Translates train (bogie) events into TrainBlock calls. Most are forwarded directly, while
 * length, control type and route state changes are filtered first.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.events.BogieAdapter;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.InfoKind;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.TrainState;

class ForwardingStateListener extends BogieAdapter {

   final TrainBlock owner;

   ForwardingStateListener(final TrainBlock trainBlock) {
      super();
      this.owner = trainBlock;
   }

   @Override
   public void onBogieOpen(final Train2 train) {
      owner.onTrainEntered(train);
   }

   @Override
   public void onBogieReset(final Train2 train) {
      owner.onTrainExit(train);
   }

   @Override
   public void onBogieChange(final Train2 train, final Direction2 prevDir) {
      owner.onTrainRemoved(train);
   }

   @Override
   public void onBogie(final Train2 trainState) {
      owner.updateTrainPosition(trainState);
   }

   @Override
   public void onBogieExtra(final Train2 train,
         final TrainProperty2 extraField, Object prevValue) {
      // Only length changes matter here, and a train with no registered state is ignored.
      if (extraField.isLength()) {
         final TrainState st = owner.getRegistry().stateFor(train);
         if (st != null) {
            owner.refreshSides(st.getDirection());
         }
      }
   }

   @Override
   public void onBogieAxle(final Train2 train,
         final LayoutBlockReservation axleBehind) {
      owner.updateCrossingFor(train);
   }

   @Override
   public void onBogieDetail(final Train2 train, final InfoKind configField, 
         final Object old) {
      switch (configField) {
         case CONTROL_TYPE:
            // When the old control type was automatic, the speed-up is removed. Any other old
            // value, including null or a value that is not a ControlType2, stops the train at the
            // block.
            if (old instanceof ControlType2 && ((ControlType2) old).isAutomatic()) {
               TrainBlock.removeSpeedUp(train);
            } else {
               owner.stopAtBlock(train);
            }
            break;
         case ROUTE_STATE:
            // Route state changes are skipped while the owner's current distance is NaN.
            if (!Float.isNaN(owner.getCurrentDistance())) {
               owner.refreshRoute(train);
            }
            break;
         default:
            break;
      }
   }
}
