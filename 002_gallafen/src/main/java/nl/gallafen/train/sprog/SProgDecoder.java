/*
 * Drives a DCC command station over an SProgConnection. A DccController handles loc speed,
 * functions, accessories and main-track CV traffic, and a TrainEventBridge feeds speed changes to
 * that controller. Connection and controller start when accessories load and are stopped and
 * closed in onInit; the bridge is registered only between startup and disposal. Programming-track
 * CV reads and writes go straight to the connection's slot commands and are reported with the
 * result or -1. Speed, function and CV handling apply only to DCC locs and accessories.
 */
package nl.gallafen.train.sprog;

import nl.gallafen.train.control.AbstractAccessoryHandler;
import nl.gallafen.train.control.CommandResult;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.LocController;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.Marker;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.TrainEventBridge;
import nl.gallafen.train.control.TurnoutCommand;
import nl.gallafen.train.dcc.DccController;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Track;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.control.protocol.ProtocolType;

public final class SProgDecoder extends AbstractAccessoryHandler {
   private final SProgConnection sprog;
   private final LocController locHandler;
   private final TrainEventBridge poller;

   public SProgDecoder(Connection connection, SProgDecoderType decoderType) {
      super(decoderType, 16384, 2048);
      this.sprog = new SProgConnection(connection, decoderType.getOwner());
      DccController controller = new DccController(this.sprog, decoderType, decoderType.getOwner());
      this.locHandler = controller;
      // The bridge delivers speeds directly to controller::setSpeed.
      this.poller = new TrainEventBridge(decoderType.getTrainContext(), decoderType.getController(), controller::setSpeed);
   }

   @Override
   protected void loadAccessories() {
      // The version shown is read during connect, so connect must come before notifyInfo.
      this.sprog.connect();
      this.locHandler.start();
      this.notifyInfo(this.sprog.getVersion());
   }

   @Override
   protected void loadFunctions() {
   }

   @Override
   protected void onStartupDone() {
      super.onStartupDone();
      this.poller.register();
   }

   @Override
   protected void onDispose() {
      this.poller.unregister();
      super.onDispose();
   }

   @Override
   protected void onInit() {
      this.locHandler.stop();
      this.sprog.close();
   }

   @Override
   public void onResume() {
      // Stops the controller first, and reports a stop only when '-' is acknowledged.
      this.locHandler.setRunning(false);
      if (this.sprog.decrementSlot()) {
         this.sendStop();
      }

   }

   @Override
   public void onError() {
      // The reverse of onResume: '+' must be acknowledged before the controller runs again and go
      // is reported.
      if (this.sprog.incrementSlot()) {
         this.locHandler.setRunning(true);
         this.sendGo();
      }

   }

   private void resetLocs() {
      this.locHandler.setRunning(false);
      this.sendProgram();
   }

   @Override
   public void getVehicle(Locomotive loc) {
   }

   @Override
   public void getAccessory(TrackElement element) {
   }

   @Override
   protected boolean isStepAllowed(LocSpeedInfo info, int step) {
      if (!info.getConfigType().isDcc()) {
         return false;
      } else {
         // Returns true once the step is handed to the controller, whatever later happens to the
         // packet.
         this.locHandler.sendSpeed(info, step);
         return true;
      }
   }

   @Override
   protected boolean canWriteFunction(SpeedStepInfo info, int i, int i1) {
      if (!info.getConfig().getProtocol().isDcc()) {
         return false;
      } else {
         this.locHandler.sendFunctionGroup(info, i, i1);
         return true;
      }
   }

   @Override
   public void setVehicleConfiguration(Locomotive loc, Identifier identifier, Register action, CvAction cvAction) {
      ProtocolType protocol = loc.getDecoderConfig().getProtocol();
      if (protocol.isDcc()) {
         Address2 r = loc.getAddress();
         // A loc without an address uses slot 0, which skips the main-track write below.
         int slot = r != null ? r.getValue() : 0;
         int value = action.getNumber();
         // A zero action switches service mode, using the byte value as on or off, and main-track
         // writes go through the controller. Otherwise a value-using action reads the CV over the
         // connection, and a byte write sends the value and reports it, or -1 on failure.
         if (action.isZero()) {
            this.onServiceMode(action.getTrack(), cvAction.getByteValue());
         } else if (action.isMain()) {
            if (slot > 0) {
               this.locHandler.writeCv(protocol, slot, value, cvAction);
            }
         } else if (cvAction.usesValue()) {
            int val = this.sprog.readSlotValue(value);
            this.reportLocCv(slot, value, val);
         } else if (cvAction.isByteAccess()) {
            int valx = cvAction.getByteValue();
            if (this.sprog.writeSlotValue(value, valx)) {
               this.reportLocCv(slot, value, valx);
            } else {
               this.reportLocCv(slot, value, -1);
            }
         }

      }
   }

   @Override
   protected void onServiceMode(Track functionState, int i) {
      boolean on = i != 0;
      ControlAction power = this.getLayout().getConfig();
      if (on) {
         // Turning on resets locs only when the layout is not already programming and the track is
         // main; the 100 ms pause follows the reset.
         if (!power.isProgram() && functionState.isMain()) {
            this.resetLocs();
            this.pause(100);
         }
      } else if (!power.isOff()) {
         this.onError();
      }

   }

   @Override
   public void releaseVehicle(Locomotive loc, Identifier identifier, Object o) {
      // Releasing a vehicle resends its state through the controller.
      this.locHandler.sendLocoState(loc);
   }

   protected Address writeAccessory(Address address, int value, TrackElement element) {
      // Commands are the address itself; sendCommand relies on this when it casts the marker back
      // to Address.
      return address;
   }

   private boolean sendDccCommand(Address address, boolean on) {
      return this.locHandler.sendState(Accessory.DCC, address, on);
   }

   protected CommandResult trySendCommand(Address address, boolean on) {
      return this.sendDccCommand(address, on) ? CommandResult.SUCCEEDED : CommandResult.FAILED;
   }

   @Override
   protected boolean sendRequest(TurnoutCommand command, boolean on) {
      Address action = command.getAddress();
      return this.sendDccCommand(action, on);
   }

   @Override
   protected boolean isSettable(int i, int i1) {
      // The two numbers go to the controller as a DCC accessory aspect, and its result is
      // returned.
      return this.locHandler.sendAspect(Accessory.DCC, i, i1);
   }

   @Override
   public void setAccessoryConfiguration(TrackElement element, Identifier identifier, Register action, CvAction cvAction) {
      Accessory accessory = this.findAccessoryOf(element);
      // Follows the same branches as setVehicleConfiguration, using the element's address number
      // as the slot and reporting results for the element.
      if (accessory.isDcc()) {
         Address3 elementAddress = element.getAddresses();
         int slot = elementAddress != null ? elementAddress.getNumber() : 0;
         int value = action.getNumber();
         if (action.isZero()) {
            this.onServiceMode(action.getTrack(), cvAction.getByteValue());
         } else if (action.isMain()) {
            if (slot > 0) {
               this.locHandler.writeCvMode(element, accessory, slot, value, cvAction);
            }
         } else if (cvAction.usesValue()) {
            int val = this.sprog.readSlotValue(value);
            this.reportElementCv(slot, value, val);
         } else if (cvAction.isByteAccess()) {
            int valx = cvAction.getByteValue();
            if (this.sprog.writeSlotValue(value, valx)) {
               this.reportElementCv(slot, value, valx);
            } else {
               this.reportElementCv(slot, value, -1);
            }
         }

      }
   }

   /**
    * Reports the value of a CV of the loc decoder on the given slot; -1 when it failed.
    */
   private void reportLocCv(int slot, int cv, int value) {
      setDecoderValue(slot, cv, value);
   }

   /**
    * Reports the value of a CV of the accessory decoder on the given slot; -1 when it failed.
    */
   private void reportElementCv(int slot, int cv, int value) {
      sendAccessoryValue(slot, cv, value);
   }

   @Override
   protected CommandResult sendCommand(Marker request, boolean on) {
      return this.trySendCommand((Address)request, on);
   }

   @Override
   protected Marker buildCommand(Address address, int value, TrackElement element) {
      return this.writeAccessory(address, value, element);
   }
}
