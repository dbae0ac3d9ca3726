/*
 * Subscriber that listens to the condition's clock while active. It publishes itself to the
 * callback each time the clock reports a day, hour and minute that the timestamp matches.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.listener2.ViewportListener;
import nl.gallafen.util.Weekday;

final class TimeConditionListener implements Subscriber, ViewportListener {

   final TimeCondition condition;
   private final Callback listener;

   public TimeConditionListener(TimeCondition condition, Callback listener) {
      this.condition = condition;
      this.listener = listener;
   }

   /**
    * Registers only for a set timestamp; deactivate applies the same test, so the two calls add
    * and remove the listener as a pair.
    */
   @Override
   public void activate() {
      if (this.condition.isSingle()) {
         this.condition.getCondition().addTimeListener(this);
      }
   }

   @Override
   public void deactivate() {
      if (this.condition.isSingle()) {
         this.condition.getCondition().removeTimeListener(this);
      }
   }

   /**
    * Toggle events are ignored.
    */
   @Override
   public void onViewportToggle(boolean bySource) {}

   @Override
   public void onViewportResize(Weekday day, int hour, int minute) {
      if (this.condition.getTimer().matchesTime(day, hour, minute)) {
         this.listener.publish(this, null);
      }
   }

   /**
    * Ignores the query and answers whether the clock matches the timestamp at the time of the
    * call.
    */
   @Override
   public boolean accepts(Query query) {
      return this.condition.getCondition().matches(this.condition.getTimer());
   }

}
