package nl.gallafen.train.model;

import nl.gallafen.common.Messages;

public enum DrivingMode {
   MANUAL(0, Messages.get("locomotive.control.manual")),
   SEMI(1, Messages.get("locomotive.control.semi")),
   AUTOMATIC(2, Messages.get("locomotive.control.auto"));

   /**
    * @param key Key value
    * @return Corresponding control mode
    */
   public static DrivingMode fromCode(int key) {
        // Codes outside 0..2 are not rejected; they fall through the switch and yield MANUAL.
        switch (key) {
            case 0:
                return MANUAL;
            case 1:
                return SEMI;
            case 2:
                return AUTOMATIC;
        }
        return MANUAL;
    }

   /**
    * Code is the numeric form that fromCode maps back, so MANUAL=0, SEMI=1, AUTOMATIC=2 must stay
    * in step with the switch.
    */
   private int     code;
   private String  label;

   DrivingMode(int keyValue, String label)
   {
      this.code = keyValue;
      this.label = label;
   }

   public int getCode() 
   {
      return code;
   }

   public String getLabel() 
   {
      return label;
   }

   @Override
   public String toString()
   {
      return label;
   }

   public boolean isManual() { return this == MANUAL; }
   
   /**
    * Same test as isAutomatic; SEMI counts as neither manual nor automatic.
    */
   public boolean isAutomaticMode() { return this == AUTOMATIC; }
   
   public boolean isAutomatic() { return this == AUTOMATIC; }
}
