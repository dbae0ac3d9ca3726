package nl.gallafen.train.swing.editor5;

/**
 * One row of the block trains table: a train placement, the decoder chosen for it and whether it
 * is the active one.
 */
final class TrainRow
{
   private final nl.gallafen.train.model.TrainState train;

   private nl.gallafen.train.model.Decoder decoder;

   private boolean active;

   /**
    * A blank row, to which a train is yet to be given.
    */
   TrainRow(boolean active)
   {
      this(null, active);
   }

   TrainRow(nl.gallafen.train.model.TrainState train, boolean active)
   {
      this.train = train;
      this.active = active;
   }

   public nl.gallafen.train.model.TrainState getTrain()
   {
      return train;
   }

   /**
    * A blank row has no train.
    */
   public boolean isBlank()
   {
      return train == null;
   }

   public boolean isActive()
   {
      return active;
   }

   public void setActive(boolean active)
   {
      this.active = active;
   }

   public nl.gallafen.train.model.Decoder getDecoder()
   {
      return decoder;
   }

   public void setDecoder(nl.gallafen.train.model.Decoder decoder)
   {
      this.decoder = decoder;
   }
}
