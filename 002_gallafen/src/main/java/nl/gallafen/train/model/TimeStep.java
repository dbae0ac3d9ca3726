/*
 * A TIME step that sets the clock to the stored time of day when it runs, or to the current time
 * when that time is unset, and then disables the clock's source. Equality and hashing use the id
 * and the time of day, and withId copies the step with a new id unless the id is unchanged.
 */
package nl.gallafen.train.model;

public final class TimeStep extends Action2 {

   private final SpeedClock condition;
   private final TimeOfDay timer;

   public TimeStep(SpeedClock condition, TimeOfDay timer, int step) {
      super(step);
      this.condition = condition;
      this.timer = timer;
   }

   @Override
   public ActionType getEventType() {
      return ActionType.TIME;
   }

   public SpeedClock getCondition() {
      return this.condition;
   }

   public TimeOfDay getTimer() {
      return this.timer;
   }

   @Override
   public int hashCode() {
      return super.hashCode() ^ this.timer.hashCode();
   }

   @Override
   public boolean equals(Object o) {
      boolean same;
      if (this == o) {
         same = true;
      } else if (o != null && this.getClass() == o.getClass()) {
         TimeStep other = (TimeStep) o;
         same = this.hasSameId(other) && this.timer.isSameAs(other.timer);
      } else {
         same = false;
      }
      return same;
   }

   @Override
   public Action2 withId(int step) {
      if (this.getId() == step) {
         return this;
      }
      return new TimeStep(this.condition, this.timer, step);
   }

   @Override
   public String toString() {
      // An unset time of day prints as Current.
      return "Time: " + (this.timer.isSet() ? this.timer : "Current");
   }

   @Override
   public Outcome execute(Environment context) {
      if (this.timer.isSet()) {
         this.condition.setTime(this.timer.getSeconds());
      } else {
         this.condition.resetToNow();
      }
      // Runs after either branch, so executing the step leaves the clock's source disabled.
      this.condition.setSourceEnabled(false);
      return Outcome.SUCCEEDED;
   }

   /**
    * The binding is the time of day itself.
    */
   @Override
   public Marker getBinding() {
      return this.getTimer();
   }

}
