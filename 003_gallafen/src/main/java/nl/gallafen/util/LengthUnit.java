package nl.gallafen.util;

/**
 * A simple unit-of-measurement system for lengths: the base metric
 * lengths and a few traditional ones.
 */
public enum LengthUnit implements Gauge
{
   /**
    * Each factor is the size of one unit in meters; conversions go value * from / to.
    */
   MM(0.001, "mm"),
   CM(0.01, "cm"),
   DM(0.1, "dm"),
   M(1.0, "m"),
   IN(0.0254, "in"),
   FT(0.3048, "ft");

   public static final LengthUnit defaultUnit= CM;

   /**
    * A safe parser that returns the system's default unit if in doubt.
    * @param s   A string naming the LengthUnit
    * @return    The described unit, defaultUnit as fallback.
    */
   public static final LengthUnit parse(final String s)
   {
      // Matches on the constant name, ignoring case ("mm", "FT"), not on the symbol. Unknown, null
      // or empty input gives CM.
      LengthUnit result= defaultUnit;

      if (s != null && s.length() != 0)
      {
         for (final LengthUnit x : values())
         {
            if (x.name().equalsIgnoreCase(s))
            {
               result= x;
               break;
            }
         }
      }

      return result;
   }

   private final double factor;
   private final String symbol;

   private LengthUnit(final double factor, final String symbol)
   {
      this.factor= factor;
      this.symbol= symbol;
   }

   @Override
   public double measure()
   {
      return factor;
   }

   @Override
   public String label()
   {
      return symbol;
   }

   /**
    * Convert 'value' from this unit to units 'target'.
    * @param target The unit to convert to
    * @param value  The value in this unit
    * @return       The value in the new units
    */
   public float convert(final LengthUnit target, final float value)
   {
      // The same-unit shortcut returns the value untouched and avoids rounding. Otherwise, 2 in to
      // cm is 2 * 0.0254 / 0.01 = 5.08.
      return this == target ? value : (float)(value * factor / target.factor);
   }

   /**
    * As {@link #convert(LengthUnit, float)}, in double precision.
    * @param target The unit to convert to
    * @param value  The value in this unit
    * @return       The value in the new units
    */
   public double convert(final LengthUnit target, final double value)
   {
      return this == target ? value : value * factor / target.factor;
   }

   /**
    * Convert 'value' from this unit to 'defaultUnit'.
    * @param value The value
    * @return      The value as defaultUnit
    */
   @Override
   public float scale(final float value)
   {
      // The Gauge scale is defined as conversion to CM, so 1 ft gives 30.48.
      return convert(defaultUnit, value);
   }

   /**
    * As {@link #scale(float)} in double precision.
    * @param value The value
    * @return      The value as defaultUnit
    */
   public double toDefault(final double value)
   {
      return convert(defaultUnit, value);
   }

   /**
    * As {@link #toDefault(double)} in single precision.
    * @return      The value as defaultUnit
    */
   public float toDefault(final float value)
   {
      return convert(defaultUnit, value);
   }

   /**
    * Convert 'value' from this unit to meters.
    * @param value The value
    * @return      The value as meters
    */
   @Override
   public float offset(final float value)
   {
      // The Gauge offset is defined as conversion to meters.
      return convert(M, value);
   }

   /**
    * As {@link #offset(float)} in double precision.
    * @param value The value
    * @return      The value as meters
    */
   public double toMeters(final double value)
   {
      return convert(M, value);
   }

   @Override
   public String toString()
   {
      return symbol;
   }
}

// EOF
