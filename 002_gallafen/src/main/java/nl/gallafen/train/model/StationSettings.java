package nl.gallafen.train.model;

import nl.gallafen.file.ResourceKey;

public interface StationSettings extends TrackElement {

   /**
    * Interface field, so it is implicitly public static final.
    */
   public int MAX_LENGTH = 1500;

   public abstract Limits getLowerBounds();

   public abstract Limits getUpperBounds();

   public abstract TrainOptions getDecoderOptions();

   public abstract Connections getConnections();

   public abstract RailItem getTarget();

   public abstract void setTarget(RailItem target);

   public abstract int getCount();

   public abstract void setCount(int count);

   /**
    * Sets the time between two steps: the count of the table.
    */
   default void setStepDelay(int delay) {
      this.setCount(delay);
   }

   /**
    * The delay between two steps, as {@link #setStepDelay(int)} sets it.
    */
   default int getStepDelay() {
      return this.getCount();
   }

   /**
    * The feedback that reports the position: the target of the element.
    */
   default RailItem getFeedbackSensor() {
      return this.getTarget();
   }

   default void setFeedbackSensor(RailItem sensor) {
      this.setTarget(sensor);
   }

   public abstract void setLimit(int limit);

   /**
    * @return the key of the image shown for the table, or null
    */
   public abstract ResourceKey getImageKey();

   public abstract void setImageKey(ResourceKey imageKey);

   /**
    * @return the element the table is linked to, or null
    */
   public abstract Configurable getLinkedElement();

   public abstract void setLinkedElement(Configurable element);

   /**
    * @return the number of tracks of the table: one for each connection
    */
   default int getTrackCount() {
      return this.getConnections().getConnectionCount();
   }

   @Override
   default State getUpperState() {
      return this.getUpperBounds();
   }

   @Override
   default State getLowerState() {
      return this.getLowerBounds();
   }

}
