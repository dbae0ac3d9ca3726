/*
 * A TIME condition pairing a clock with a DayTimestamp; createTrack wraps it in a
 * TimeConditionListener that subscribes to that clock. Equality and hashing use the timestamp
 * alone, so the clock plays no part in them.
 */
package nl.gallafen.train.model;

public final class TimeCondition implements Condition2 {

   private final SpeedClock condition;
   private final DayTimestamp timer;

   public TimeCondition(SpeedClock condition, DayTimestamp timer) {
      this.condition = condition;
      this.timer = timer;
   }

   public ComponentType getType() {
      return ComponentType.TIME;
   }

   /**
    * The state marker is the timestamp itself.
    */
   public Marker getState() {
      return this.getTimer();
   }

   public SpeedClock getCondition() {
      return this.condition;
   }

   public DayTimestamp getTimer() {
      return this.timer;
   }

   @Override
   public int hashCode() {
      return this.timer.hashCode();
   }

   @Override
   public boolean equals(Object o) {
      boolean same;
      if (this == o) {
         same = true;
      } else if (o != null && this.getClass() == o.getClass()) {
         TimeCondition other = (TimeCondition) o;
         same = this.timer.isSameAs(other.timer);
      } else {
         same = false;
      }
      return same;
   }

   @Override
   public String toString() {
      return "Time=" + this.timer.formatHourMinute();
   }

   /**
    * Single means the timestamp is set; with an unset timestamp the listener never registers with
    * the clock.
    */
   public boolean isSingle() {
      return !this.timer.isUnset();
   }

   public Subscriber createTrack(Callback listener) {
      return new TimeConditionListener(this, listener);
   }

}
