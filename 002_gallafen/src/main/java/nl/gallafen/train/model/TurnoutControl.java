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
    * @return the lock that keeps the turntable from being turned on the layout
    */
   public TableLock getLock();

   /**
    * Locks the turntable when it is unlocked, and unlocks it when it is locked.
    */
   public default void toggleLock()
   {
      getLock().toggle();
   }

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

   /**
    * @return the position the turntable stands at: its current state, or NONE when that is not a
    *         position
    */
   public default TurntablePosition getState()
   {
      final State state = getCurrentState();
      return state instanceof TurntablePosition ? (TurntablePosition) state : TurntablePosition.NONE;
   }

   /**
    * @return the position shown for the turntable: the one it stands at
    */
   public default TurntablePosition getDisplayState()
   {
      return getState();
   }

   /**
    * Turns the table to the step, keeping the way it turns.
    */
   public default void setPosition(int step)
   {
      setState(TurntablePosition.of(step, getState().isClockwise()));
   }
}
