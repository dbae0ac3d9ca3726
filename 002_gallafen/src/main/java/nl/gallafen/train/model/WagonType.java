/*
 * Lists wagon types, each with a short code and a label looked up through Messages. The named
 * types pass an explicit code and message key. The single-letter constants use the constructor
 * without arguments, which takes the constant's name as code, builds the key from it and marks the
 * type as auto-coded. UNKNOWN is the only type that is neither known nor enabled.
 */
package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.Messages;

public enum WagonType implements NamedItem, WagonSource
{
   // @formatter:off
   UNKNOWN        ("?",  "unknown"),
   COACH          ("C.", "wagon.type.coach"),
   DINING         ("D.", "wagon.type.dining"),
   LOUNGE         ("L.", "wagon.type.lounge"),
   OBSERVATION    ("O.", "wagon.type.observation"),
   SLEEPING       ("S.", "wagon.type.sleeping"),
   LUGGAGE        ("B.", "wagon.type.luggage"),
   POST           ("P.", "wagon.type.post"),
   E,
   F,
   G,
   H,
   I,
   K,
   L,
   O,
   R,
   S,
   T,
   U,
   Z,
   // @formatter:on
   ;

   private final String code;
   private final String label;
   private final boolean autoCode;
   
   WagonType()
   {
      this.code = this.name();
      this.label = Messages.get("wagon.type." + code.toLowerCase(Locale.ROOT));
      this.autoCode = true;
   }
   
   /**
    * For example, COACH gets code "C." and the key given, and is not auto-coded.
    */
   WagonType(String code, String labelKey)
   {
      this.code = code;
      this.label = Messages.get(labelKey);
      this.autoCode = false;
   }

   public String getCode()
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
   
   /**
    * True only for the single-letter constants.
    */
   public boolean isAutoCode()
   {
      return autoCode;
   }

   @Override
   public boolean isKnown()
   {
      // Only UNKNOWN returns false here, so it is also the one type that is not enabled.
      return this != UNKNOWN;
   }

   /**
    * Only the known wagon types can be chosen.
    */
   @Override
   public boolean isEnabled()
   {
      return isKnown();
   }
}
