package nl.gallafen.train.model;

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

   public abstract void setLimit(int limit);

   @Override
   default State getUpperState() {
      return this.getUpperBounds();
   }

   @Override
   default State getLowerState() {
      return this.getLowerBounds();
   }

}
