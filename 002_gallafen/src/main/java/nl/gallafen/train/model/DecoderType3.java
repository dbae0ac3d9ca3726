package nl.gallafen.train.model;

import nl.gallafen.util.Messages;

/**
 * The code is a count or address size per decoder type; several types share a code, so it does not
 * identify the type.
 */
public enum DecoderType3 implements TrainOptions
{
   //@formatter:off
   NONE             (0,    "-",            null),
   DEFAULT          (0,    Messages.get("decoder.default"), null),

   M74861           (-4,    "74861",        "Märklin"),
   M7687            (-4,    "7687",         "Märklin"),
   TT_DEC           (-4,    "TT-DEC",       "Littfinski Daten Technik (LDT)"),

   DSD              (16,    "DSD",          "digital-bahn.de"),
   HELJAN           (24,    "Heljan 89121", "www.heljan.dk"),
   F6915            (100,   "Fleischmann 6915",   "Fleischmann"), 
   
   DIGITURN         (50,   "Digiturn DR5052",  "Digikeijs"),

   RSLX             (8,   "SLX 815/819",    "Rautenhaus"),
   DSM              (8,   "DSM PIC",        "Stärz"),

   MUET             (16,   "Müt",            "Digirail"),


   BIDIB            (1,    "BiDiB StepControl", "Fichtelbahn"),
   DTC              (1,    "DTC",               "DinaSys"),

   DRAAI15          (4,    "Draai15",      "Henk Voorbeeld"),
   WALTHERS         (0,    "Walthers",     "Walthers"),
   LENZ_DG          (21,   "Lenz Drehgleis", "Lenz"),
   //@formatter:on
   ;

   private final int code;
   private final String label;
   private final String vendor;

   private DecoderType3(int code, String label, String vendor)
   {
      this.code = code;
      this.label = label;
      this.vendor = vendor;
   }

   @Override
   public int getPriority()
   {
      return code;
   }

   @Override
   public String getName()
   {
      return label;
   }

   /**
    * Only these three use the code: negative codes mean 16, otherwise the code itself, e.g.
    * DRAAI15 gives 4; the rest get 8 for freight types and 1 otherwise.
    */
   /**
    * @return true when the decoder type fixes a value of its own, the one its code gives
    */
   public boolean hasPresetValue()
   {
      return code > 0;
   }

   /**
    * @return the value the decoder type fixes, its code; see {@link #hasPresetValue()}
    */
   public int getPresetValue()
   {
      return code;
   }

   /**
    * A decoder has state settings when it is programmed with a preset value.
    */
   public boolean hasStateSettings()
   {
      return hasPresetValue();
   }

   /**
    * The bus decoders report their position themselves, so they need no feedback of their own.
    */
   public boolean hasInternalFeedback()
   {
      return this == BIDIB || this == DTC;
   }

   /**
    * The types with a negative code address every position of the bridge: one address per two
    * positions.
    */
   public boolean usesAllPositions()
   {
      return code < 0;
   }

   /**
    * The Märklin decoders turn the bridge two positions a step.
    */
   public boolean isDoubleStep()
   {
      return this == M74861 || this == M7687;
   }

   public int getMaxDecoderAddress()
   {
      if (this == M7687 || this == TT_DEC || this == DRAAI15)
      {
         return code < 0 ? 16 : code;
      }
      return isFreight() ? 8 : 1;
   }

   @Override
   public String getDescription()
   {
      return vendor;
   }

   /**
    * These groupings overlap, so a type can belong to several categories at once.
    */
   public boolean isLegacyFormat()
   {
      return this == M74861 || this == M7687 || this == TT_DEC || this == DSD;
   }

   public boolean isStandard()
   {
      return this == DEFAULT || this == M74861 || this == M7687 || this == TT_DEC
            || this == DSD || this == HELJAN || this == F6915 || this == DIGITURN
            || this == WALTHERS || this == LENZ_DG;
   }

   public boolean isSpecialFormat()
   {
      return this == DIGITURN || this == WALTHERS;
   }

   public boolean isExtended()
   {
      return this == M7687 || this == TT_DEC || this == HELJAN || this == F6915;
   }

   public boolean isBasic()
   {
      return this == DEFAULT || this == M74861 || this == M7687 || this == TT_DEC;
   }

   /**
    * RSLX, DSM and MUET count as freight, which also gives them 8 decoder addresses.
    */
   @Override
   public boolean isFreight()
   {
      return this == RSLX || this == DSM || this == MUET;
   }

   @Override
   public boolean isPassing()
   {
      return this == DTC || this == BIDIB || this == MUET;
   }

   public boolean usesOwnFormat()
   {
      return this == M74861 || this == DSD || this == LENZ_DG || this == HELJAN;
   }

   @Override
   public boolean isPassenger()
   {
      return this == DEFAULT;
   }

   @Override
   public boolean isShed()
   {
      return this != NONE;
   }

   @Override
   public String toString()
   {
      return label;
   }

   @Override
   public boolean isOpen()
   {
      return this == RSLX || this == DSM;
   }

   @Override
   public boolean isClosed()
   {
      return this == MUET;
   }
}
