package nl.gallafen.train.model;

/**
 * Locomotive address packed with polarity and a flag bit into one int value.
 */
public final class LocoAddress extends ObjectRef 
{

   // packed address layout
   //
   //     16       15       14       13                        0
   // +--------+--------+--------+----------------------------+
   // |  flag  | invert | noPol  |        Loco address        |
   // +--------+--------+--------+----------------------------+
   //
   // Bit invert is set when locomotive polarity is inverted 
   // Bit noPol  is set when there is no polarity

   
   // Constants 
   
      // 0x3FFF = 00111111 11111111
   
   private static final int ADDRESS_MASK      = 0x3FFF;

   private static final int NO_POLARITY_FLAG  = 0x4000;

   private static final int INVERTED_FLAG     = 0x8000;
   /**
    * One bit above INVERTED_FLAG, so 0x10000, bit 16 in the layout above.
    */
   private static final int DIRECTION_FLAG    = INVERTED_FLAG << 1;

   
   
   // Factory
   
   /**
    * Derive address from packed address.
    * @param packedValue Packed value
    * @return Unpacked address
    */
   
   public static LocoAddress decode(int packedValue) 
   {
      // The address keeps only the low 14 bits, e.g. 0x14005 gives address 5 with the flag set and
      // NO_POLARITY clear.
      int code = packedValue & ADDRESS_MASK;
      
      boolean isFlagged = (packedValue & DIRECTION_FLAG) != 0;
      
      // Null polarity stands for "no polarity"; it is only resolved when the noPol bit is clear.
      OutputPolarity polarity = null;
      if ((packedValue & NO_POLARITY_FLAG) == 0) 
         polarity = (packedValue & INVERTED_FLAG) != 0 ? OutputPolarity.INVERTED : OutputPolarity.NORMAL;
      
      return new LocoAddress(code, polarity, isFlagged);
   }

   /**
    * Create a loco address.
    * @param address Address
    * @param polarity OutputPolarity (or {@code null} if not used with polarity)
    * @return Loco address (or {@code null} if address was 0)
    */
   
   public static LocoAddress create(int address, OutputPolarity polarity)
   {
      return createWithFlag(address, polarity, false);
   }
   
   /**
    * Create a loco address with flag.
    * @param address Address
    * @param polarity OutputPolarity (or {@code null} if not used with polarity)
    * @param isFlagged {@code true} if flag is set {@code true}
    * @return Loco address (or {@code null} if address was 0)
    */
   
   public static LocoAddress createWithFlag(int address, OutputPolarity polarity, boolean isFlagged)
   {
      // Address 0 yields null instead of an object, so callers must check the result.
      return address == 0 ? null : new LocoAddress(address, polarity, isFlagged);
   }

   private final int address;
   private final OutputPolarity polarity;
   private final boolean flagged;
   
   private LocoAddress(int address, OutputPolarity polarity, boolean flagged)
   {
      this.address = address;
      this.polarity = polarity;
      this.flagged = flagged;
   }
   

   // Overridden methods
   
   @Override protected RefType getType() { return RefType.LOC; }

   public int getAddress() { return address; }
      
   public OutputPolarity getPolarity() { return polarity; }
      
   public boolean isFlagged() { return flagged; }
   
   @Override public int getValue()
   {
      // Addresses above 0x3FFF lose their upper bits, so getValue and decode round-trip only for
      // 1..16383.
      int key = address & ADDRESS_MASK;

      if (flagged)
         key |= DIRECTION_FLAG;

      // Null polarity sets the noPol bit; inverted sets the invert bit; normal sets neither.
      if (polarity == null)
         key |= NO_POLARITY_FLAG;
      
      else if (polarity.isInverted())
         key |= INVERTED_FLAG;
      
      return key;
   }

   @Override public String toString( )
   {
      return "Loc address=" + address + ", polarity=" + polarity;
   }
}
