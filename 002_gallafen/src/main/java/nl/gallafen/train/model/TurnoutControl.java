package nl.gallafen.train.model;

/**
 * Adapts turntable control to StationSettings: accessory A serves as lower bound and head,
 * accessory B as upper bound and end.
 */
public interface TurnoutControl extends StationSettings
{
   public TurntablePosition getAccessoryA();

   public TurntablePosition getAccessoryB();

   public DecoderType3 getDecoderType();

   public void setDecoderType(DecoderType3 decoderType);

   public Turntable getTurntableItem();

   public void setTurntableItem(Turntable tableItem);

   /**
    * Connections come from the turntable item, so this is null whenever no turntable is set.
    */
   @Override
   public default Connections getConnections()
   {
      return getTurntableItem();
   }

   @Override
   public default TrainOptions getDecoderOptions()
   {
      return getDecoderType();
   }

   @Override
   public default Limits getUpperBounds()
   {
      return getAccessoryB();
   }

   @Override
   public default Limits getLowerBounds()
   {
      return getAccessoryA();
   }

   @Override
   public default State getEnd()
   {
      return getAccessoryB();
   }

   @Override
   public default State getHead()
   {
      return getAccessoryA();
   }
}
