package nl.gallafen.train.model;

/**
 * Action of ActionType.BOOSTER_STATE that switches a booster to a state when executed.
 */
public final class BoosterValue extends Action2 {

   private final BoosterOperator booster;
   private final BoosterState state;

   public BoosterValue(BoosterOperator booster, BoosterState state, int id) {
      super(id);
      this.booster = booster;
      this.state = state;
   }

   @Override
   public ActionType getEventType() {
      return ActionType.BOOSTER_STATE;
   }

   public BoosterOperator getBooster() {
      return this.booster;
   }

   public BoosterState getState() {
      return this.state;
   }

   @Override
   public Marker getBinding() {
      return null;
   }

   @Override
   public int hashCode() {
      return super.hashCode() ^ (this.state != null ? this.state.hashCode() : 0);
   }

   @Override
   public boolean equals(Object o) {
      boolean same;
      if (this == o) {
         same = true;
      } else if (o != null && this.getClass() == o.getClass()) {
         BoosterValue other = (BoosterValue) o;
         same = this.hasSameId(other) && this.booster == other.booster && this.state == other.state;
      } else {
         same = false;
      }
      return same;
   }

   @Override
   public Action2 withId(int id) {
      if (this.getId() == id) {
         return this;
      }
      return new BoosterValue(this.booster, this.state, id);
   }

   @Override
   public String toString() {
      return "Booster: " + this.booster + " " + this.state;
   }

   /**
    * Fails when no booster or state is chosen.
    */
   @Override
   public Outcome execute(Environment context) {
      if (this.booster == null || this.state == null) {
         return Outcome.FAILED;
      }
      this.booster.setState(this.state);
      return Outcome.SUCCEEDED;
   }
}
