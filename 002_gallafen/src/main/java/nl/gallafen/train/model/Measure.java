package nl.gallafen.train.model;

/**
 * The quantity a measurement channel of an interface or booster reports. The label is the
 * quantity's symbol, to which a channel adds its own name or number.
 */
public enum Measure {

   NONE(""),
   CURRENT("I"),
   CURRENT_MAIN("I"),
   CURRENT_PROGRAM("I"),
   CURRENT_BOOSTER("I"),
   CURRENT_FILTERED("I"),
   VOLTAGE("U"),
   VOLTAGE_TRACK("U"),
   VOLTAGE_SUPPLY("U"),
   TEMPERATURE("T"),
   VOLTAGE_TRACK1("U"),
   VOLTAGE_TRACK2("U"),
   CURRENT_MAIN1("I"),
   CURRENT_MAIN2("I"),
   CURRENT_FILTERED1("I"),
   CURRENT_FILTERED2("I"),
   TEMPERATURE1("T"),
   TEMPERATURE2("T");

   private final String label;

   private Measure(String label) {
      this.label = label;
   }

   public String getLabel() {
      return this.label;
   }

   /**
    * Position of this quantity in the declaration order.
    */
   public int getIndex() {
      return ordinal();
   }

   /**
    * True for every quantity but NONE.
    */
   public boolean isKnown() {
      return this != NONE;
   }

   public String toString() {
      return this.label;
   }
}
