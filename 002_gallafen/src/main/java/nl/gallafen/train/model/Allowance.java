/*
 * Three coded permission values, each with a numeric code and a display label read from the
 * message bundle. fromCode and byCode map a number back to a constant through one lookup table
 * built from values().
 */
package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.CodedValue;
import nl.gallafen.util.Messages;

public enum Allowance implements CodedValue {

   ALLOW(1),
   PASS(2),
   FORBID(3);

   private static final CodeLookup LOOKUP = CodeLookup.of(values());

   private final int code;
   private final String label;

   private Allowance(int code) {
      this.code = code;
      // Locale.ROOT keeps the key the same under any default locale; FORBID reads
      // station.allowance.forbid.
      this.label = Messages.get("station.allowance." + this.name().toLowerCase(Locale.ROOT));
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

   public boolean isPass() {
      return this == PASS;
   }

   public boolean isForbid() {
      return this == FORBID;
   }

   /**
    * This is an instance method, so a caller needs some constant to call it on, and that constant
    * is passed to the lookup along with the code.
    */
   public Allowance fromCode(int value) {
      return (Allowance) LOOKUP.get(value, this);
   }

   @Override
   public CodedValue byCode(int value) {
      return this.fromCode(value);
   }

}
