/*
 * Describes the SProg command station type: fixed answers for speed range, aspects, function limit
 * and control support, a stored slot-count setting, and a factory that builds an SProgDecoder for
 * a connection.
 */
package nl.gallafen.train.sprog;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.control.BaseDecoderType;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.accessory.SettingKey;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.decoder.DecoderConfig;

public final class SProgDecoderType extends BaseDecoderType {
   private static final int DEFAULT_SLOT_COUNT = 32;
   public static final int MAX_SLOTS = 64;

   public SProgDecoderType(CommandStationContext context) {
      super(context);
   }

   @Override
   public int getMaxSpeed() {
      // The speed maximum reuses the 64 of MAX_SLOTS.
      return MAX_SLOTS;
   }

   @Override
   public ImmutableList getAspects(ElementType elementType) {
      // Every element type gets the same default aspect list.
      return DEFAULT_PARAMS;
   }

   @Override
   public Capabilities getCvDefinition() {
      return super.getCvDefinition();
   }

   @Override
   public int getLimit(DecoderConfig config) {
      // The function limit is the config's own function count.
      return config.getFunctionCount();
   }

   @Override
   public boolean isSupported(ControlType control) {
      // No control type is supported.
      return false;
   }

   public int getSlotCount() {
      // Passes 32 as the default when reading the stored setting.
      return this.getIntSetting(SettingKey.SLOT_COUNT, DEFAULT_SLOT_COUNT);
   }

   public void setSlotCount(int i) {
      this.setIntSetting(SettingKey.SLOT_COUNT, i, DEFAULT_SLOT_COUNT);
   }

   @Override
   public ControllerListener createState(Connection connection) {
      // Each call builds a new decoder, and with it a new connection wrapper.
      return new SProgDecoder(connection, this);
   }
}
