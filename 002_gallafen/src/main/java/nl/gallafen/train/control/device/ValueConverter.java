package nl.gallafen.train.control.device;

import nl.gallafen.train.accessory.gbm16.FloatCodec;

/**
 * Converts the packed readings of a feedback module into their values.
 */
public final class ValueConverter
{
   private ValueConverter()
   {
   }

   /**
    * @return the over-current limit of a channel, from its packed setting
    */
   public static float toOverCurrent(int packed)
   {
      return FloatCodec.decodeVoltage(packed);
   }

   /**
    * @return the reading of a channel, from its packed value; 0 stays 0
    */
   public static float toVolts(int packed)
   {
      return FloatCodec.decodeCurrent(packed);
   }
}
