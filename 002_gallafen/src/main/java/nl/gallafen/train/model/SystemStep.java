/*
 * A step that applies its BeepKind to the TrainContext given at construction when it runs.
 * Equality and hashing use the step id and the route but not the target. withStep and withId
 * return this when the id is unchanged and otherwise a copy carrying the new id.
 */
package nl.gallafen.train.model;

/**
 * Action of ActionType.SYSTEM that applies its route to the target when executed, and always
 * reports SUCCEEDED.
 */
public final class SystemStep extends Action2 {

   private final TrainContext target;
   private final BeepKind route;

   public SystemStep(TrainContext target, BeepKind route, int step) {
      super(step);
      this.target = target;
      this.route = route;
   }

   @Override
   public ActionType getEventType() {
      return ActionType.SYSTEM;
   }

   public BeepKind getRoute() {
      return this.route;
   }

   @Override
   public Marker getBinding() {
      // No marker is bound to this step.
      return null;
   }

   @Override
   public int hashCode() {
      return super.hashCode() ^ this.route.hashCode();
   }

   /**
    * Two steps with the same id and route but different targets compare equal.
    */
   @Override
   public boolean equals(Object o) {
      boolean same;
      if (this == o) {
         same = true;
      } else if (o != null && this.getClass() == o.getClass()) {
         SystemStep other = (SystemStep) o;
         same = this.hasSameId(other) && this.route == other.route;
      } else {
         same = false;
      }
      return same;
   }

   public SystemStep withStep(int step) {
      if (this.getId() == step) {
         return this;
      }
      return new SystemStep(this.target, this.route, step);
   }

   @Override
   public String toString() {
      return "System: " + this.route;
   }

   @Override
   public Outcome execute(Environment context) {
      // An exception from applyTo propagates, so the outcome is returned only after applyTo
      // completes.
      this.route.applyTo(this.target);
      return Outcome.SUCCEEDED;
   }

   @Override
   public Action2 withId(int step) {
      return this.withStep(step);
   }

}
