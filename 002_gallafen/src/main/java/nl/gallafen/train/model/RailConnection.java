package nl.gallafen.train.model;

public abstract class RailConnection {

   protected final int step;
   protected final RailItem target;

   protected RailConnection(int step, RailItem target) {
      this.step = step;
      this.target = target;
   }

   public final int getStep() {
      return this.step;
   }

   public final RailItem getTarget() {
      return this.target;
   }

   /**
    * Uses only step, which matches is also required to compare.
    */
   public int hashCode() {
      return this.step;
   }

   protected boolean matches(RailConnection other) {
      // Targets are compared by identity, not equals.
      return this.step == other.step && this.target == other.target;
   }

   public String toString() {
      return "Connection: step=" + this.step;
   }


   /**
    * The target is the feedback item that reports the table at this step.
    */
   public final RailItem getFeedback() {
      return this.target;
   }

}
