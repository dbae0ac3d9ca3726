package nl.gallafen.train.output;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.DataSink;
import nl.gallafen.train.control.Device2;
import nl.gallafen.train.control.TrainSystem;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.FunctionMask;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackPart;

/**
 * Lets a module controller follow the connection as a driver: the lifecycle calls start, stop
 * and reset the controller, and the changes of parts reach it. Output modules drive no trains,
 * so the calls about trains and items are not taken up.
 */
public final class ModuleDeviceDriver implements Device2 {

  private final ModuleController controller;

  public ModuleDeviceDriver(ModuleController controller) {
    this.controller = controller;
  }

  public ModuleController getController() {
    return controller;
  }

  @Override
  public void onConnect() {
    // the controller starts with onStart
  }

  @Override
  public boolean isReady() {
    return controller.isRunning();
  }

  @Override
  public void onStart() {
    controller.start();
  }

  @Override
  public void onStop() {
    controller.stop();
  }

  @Override
  public void onLoad() {
    // no layout data is kept
  }

  @Override
  public void onUnload() {
    // no layout data is kept
  }

  @Override
  public void onReset() {
    controller.reset();
  }

  @Override
  public void onAccessoryChange(DeviceAddress address, boolean state) {
    // parts reach the controller through onSignalChange
  }

  @Override
  public void onEvent(Accessory event, ControlAction state) {
    // parts reach the controller through onSignalChange
  }

  @Override
  public void onRouteSet(Item route) {
    // not an output
  }

  @Override
  public void onSignalChange(TrackPart part) {
    controller.onEvent(part, part.getState(), part.getSwitchTime());
  }

  @Override
  public void onRouteAdded(Item symbol, TrainSystem cab, DeviceAddress address) {
    // not an output
  }

  @Override
  public void onRouteRemoved(Item symbol) {
    // not an output
  }

  @Override
  public void onSpeedChange(Item symbol, int speed, Direction direction) {
    // not an output
  }

  @Override
  public void onPositionChange(Item symbol, int position) {
    // not an output
  }

  @Override
  public void onStateChange(Item symbol, Direction state) {
    // not an output
  }

  @Override
  public void onFlagChange(Item symbol, int mask, boolean clear) {
    // not an output
  }

  @Override
  public void onMode(Item symbol, FunctionMask mode) {
    // not an output
  }

  @Override
  public void onValue(Item symbol, DeviceAddress address, Object value) {
    // not an output
  }

  @Override
  public void onDataChange(Item symbol, DeviceAddress address, Register register, CvAction value) {
    // not an output
  }

  @Override
  public void onSignalAspect(TrackPart part, Reservation reservation) {
    // the state of the part reaches the controller through onSignalChange
  }

  @Override
  public void onSignalIndex(TrackPart part, State old, int newValue) {
    // the state of the part reaches the controller through onSignalChange
  }

  @Override
  public void onSensor(Address address, boolean value) {
    // output modules report no sensors
  }

  @Override
  public void onGroup(int move, Block entry) {
    // not an output
  }

  @Override
  public void onSignalData(TrackPart part, DeviceAddress address, Register register, CvAction value) {
    // not an output
  }

  @Override
  public void onClose() {
    controller.stop();
  }

  @Override
  public boolean accept(DataSink sink) {
    return false;
  }
}
