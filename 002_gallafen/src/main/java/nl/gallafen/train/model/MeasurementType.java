/*
 * Three coded kinds of measurement with labels from the message bundle. DUO and CENTER count as
 * both timed and compound, DEVICE as neither, and fromCode maps a number back through one shared
 * lookup table.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.CodedValue;
import nl.gallafen.util.Messages;

public enum MeasurementType implements CodedValue {

   /**
    * DEVICE takes its label from the interface.device key, not from a key under
    * speed.measurements.type.
    */
   DEVICE(1, "interface.device"),
   DUO(2, "speed.measurements.type.duo"),
   CENTER(3, "speed.measurements.type.center");

   private static final CodeLookup LOOKUP = CodeLookup.of(values());

   private final int code;
   private final String label;

   private MeasurementType(int code, String key) {
      this.code = code;
      this.label = Messages.get(key);
   }

   @Override
   public int getCode() {
      return this.code;
   }

   public String getLabel() {
      return this.label;
   }

   public String toString() {
      return this.label;
   }

   /**
    * isTimed and isCompound test the same two constants; changing one leaves the other as it is.
    */
   public boolean isTimed() {
      return this == DUO || this == CENTER;
   }

   public boolean isCompound() {
      return this == DUO || this == CENTER;
   }

   public boolean isDevice() {
      return this == DEVICE;
   }

   public MeasurementType fromCode(int value) {
      return (MeasurementType) LOOKUP.get(value, this);
   }

   @Override
   public CodedValue byCode(int value) {
      return this.fromCode(value);
   }

}
