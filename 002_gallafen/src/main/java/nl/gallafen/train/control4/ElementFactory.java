/*
 * Builds the concrete control objects for the factory methods of the AccessoryManager base. Each
 * override passes its arguments on to one constructor and returns the new instance, and the class
 * keeps no state of its own. The provider given at construction goes straight to the base class.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.DecoderType;
import nl.gallafen.train.model.DecoderType2;
import nl.gallafen.train.model.DecoderType3;
import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightItem;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SoundConfig;
import nl.gallafen.train.model.SoundController;
import nl.gallafen.train.model.SoundType;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TransferTable;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.model.TwinSwitchable;

public final class ElementFactory extends AccessoryManager {

   public ElementFactory(final ContextProvider provider) {
      super(provider);
   }

   @Override
   public AspectElement createPlainDevice(final String name, final String route,
         final Block block) {

      // The block passed here also becomes the element's attached block, because AspectControl's
      // constructor stores it.
      return new AspectControl(name, route, block);
   }

   @Override
   public TrainSettings createTwoPartDevice(final String device,
         final String traction, final TurnoutState timer,
         final TurnoutType accessory) {

      // Route controller built from the device, traction, timer state and turnout type, in that
      // order.
      return new RouteController2(device, traction, timer, accessory);
   }

   @Override
   public Locomotive3 createLampDevice(final String name, final String unit,
         final Signal3 accessory, final SymbolKind mast) {

      // Lamp devices are backed by SignalController, which takes the signal accessory and mast
      // kind.
      return new SignalController(name, unit, accessory, mast);
   }

   @Override
   public DecouplerFeedbacks createSingleDevice(final String name,
         final String accessory, final DecouplerType bridge) {

      // The decoupler controller takes only a name, an accessory string and a decoupler type.
      return new DecouplerController(name, accessory, bridge);
   }

   @Override
   public Relay createRelay(final String name, final String train,
         final RelayState relay, final RelayKind bus) {

      // Relay state and kind are passed through unchanged to the relay controller.
      return new RelayController(name, train, relay, bus);
   }

   @Override
   public LightAccessory createSignal(final String device, final String train,
         final LightColor fader, final LightType mast) {

      // Returns a plain LightItem built from the colour and light type.
      return new LightItem(device, train, fader, mast);
   }

   @Override
   public SoundConfig createMast(final String device, final String track,
         final SoundType direction) {

      // Sound configuration takes a single sound type after the two strings.
      return new SoundController(device, track, direction);
   }

   @Override
   public TwinSwitchable createPointDevice(final String device,
         final String accessory, final CrossingState orientation,
         final CrossingType type) {

      // Crossing orientation goes before the crossing type, matching this method's own order.
      return new CrossingController(device, accessory, orientation, type);
   }

   @Override
   public TurnoutControl createCrossing(final String device, final String slot,
         final TurntablePosition direction, final DecoderType3 timer) {

      // The decoder type is passed before the position, the reverse of this method's own parameter
      // order.
      return new TurntableDecoder(device, slot, timer, direction);
   }

   @Override
   public TrainPorts createSpeedDevice(final String device,
         final String config, final TransferTable accessory,
         final DecoderType2 train) {

      // Transfer table and decoder type keep the order in which they are received.
      return new TransferTableController(device, config, accessory, train);
   }

   @Override
   public ShiftTableSettings createBridge(final String device,
         final String measurement, final DirectionStep train,
         final DecoderType bridge) {

      // The direction step and decoder type go to the turntable controller in the order received.
      return new TurntableController(device, measurement, train, bridge);
   }
}
