/*
 * Sets up the Art-Net driver. It gives the buffer size, the transmission interval taken from the
 * settings, the single DMX512 feedback capability, and a filter for accessory control types. It
 * also creates an ArtNetAccessoryHandler for each connection. createDriver goes through newDriver,
 * so both entry points build the handler the same way and hand it this factory.
 */
package nl.gallafen.train.artnet;

import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.control.DecoderProvider;
import nl.gallafen.train.control.driver.AbstractDriverFactory;
import nl.gallafen.train.node.DecoderMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.util.ImmutableList;

public final class ArtNetFactory extends AbstractDriverFactory
{
   /**
    * 2048 bytes, written as 1 << 11.
    */
   public static final int MAX_SIZE = 1 << 11;
   private static final ImmutableList CAPABILITIES = ImmutableList.of(FeedbackMode.DMX512);
   /**
    * The standard UDP port used by Art-Net.
    */
   public static final int ARTNET_PORT = 6454;
   /**
    * In milliseconds; at zero or less each change is sent right away instead of by a timer.
    */
   public static final int DEFAULT_INTERVAL = 0;

   public ArtNetFactory(CommandStationContext context)
   {
      super(context, 0);
   }

   public int getInterval()
   {
      // DEFAULT_INTERVAL is the fallback passed to getIntSetting, so unless the setting is stored
      // the interval is zero.
      return getIntSetting(SettingKey.TRANSMISSION_INTERVAL, DEFAULT_INTERVAL);
   }

   @Override
   public int getBufferSize()
   {
      return MAX_SIZE;
   }

   @Override
   public final DecoderMode getType()
   {
      return DecoderMode.ARTNET;
   }

   @Override
   public DecoderProvider createFilter(ControlType type)
   {
      // Gives null for control types that are not accessories; see ArtNetFilter.create.
      return ArtNetFilter.create(type, this);
   }

   @Override
   public final ImmutableList getCapabilities(ElementType type)
   {
      // The same one-entry list comes back for every element type.
      return CAPABILITIES;
   }

   @Override
   public boolean supports(ControlType type)
   {
      return false;
   }

   public ArtNetAccessoryHandler newDriver(Connection connection)
   {
      return new ArtNetAccessoryHandler(connection, this);
   }

   @Override
   public ControllerListener createDriver(Connection connection)
   {
      return newDriver(connection);
   }
}
