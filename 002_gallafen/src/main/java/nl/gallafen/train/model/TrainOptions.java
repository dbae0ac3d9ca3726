/*
 * Read-only view of a train category: priority, name, description, and flags for shed, passenger,
 * freight, passing, open and closed.
 */
package nl.gallafen.train.model;

public interface TrainOptions {

   public abstract int getPriority();

   public abstract String getName();

   public abstract String getDescription();

   public abstract boolean isShed();

   public abstract boolean isPassenger();

   public abstract boolean isFreight();

   public abstract boolean isPassing();

   /**
    * True when the options are passing, freight, or both.
    */
   default boolean isPassOrFreight() {
      return this.isPassing() || this.isFreight();
   }

   public abstract boolean isOpen();

   public abstract boolean isClosed();

}
