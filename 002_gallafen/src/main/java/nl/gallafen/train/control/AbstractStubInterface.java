/*
 * Gives layout controllers a base in which every vehicle, accessory, booster and feedback command
 * only logs an unsupported-operation warning until a subclass overrides it. A stopped flag records
 * the first stop or pause, and both paths re-run onInit and clear the published name, aspects,
 * device data and link status. Helpers set up or read all accessories, read vehicles and edit the
 * tags of feedback grid rows. Another helper writes a CV value to every member of a grid row while
 * posting a short-lived status line.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.accessory.ControlAction;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.node.ElementList;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Track;
import nl.gallafen.train.model.InterfaceStartup;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.control4.FeedbackGrid;
import nl.gallafen.util.Codec;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Status;
import nl.gallafen.util.LinkStatus;

public abstract class AbstractStubInterface extends BaseLayoutController {
  private static final Logger LOG = Logger.getLogger(AbstractStubInterface.class.getName());

  /**
   * Sentinel that writeCv passes as the middle argument of setDecoderValue.
   */
  protected static final int UNSET_VALUE = -1;

  /**
   * Set by the first onStop or onPause; nothing here sets it back to false.
   */
  private final AtomicBoolean stopped = new AtomicBoolean();

  protected AbstractStubInterface(AbstractInterface owner) {
    super(owner);
  }

  /**
   * Waits the given number of milliseconds between commands. An interrupt ends the wait early and
   * stays set, so the calling thread still sees it.
   */
  protected static final void notifyIndex(int millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Reports the track power state of the interface.
   */
  protected final void setPower(ControlAction state) {
    onStateChange(state);
  }

  /**
   * Reports a status of the interface.
   */
  protected void publish(Status status) {
    postStatus(status);
  }

  /**
   * Reports the device data of the interface.
   */
  protected void publish(NodeGroup data) {
    notifyDeviceData(data);
  }

  /**
   * Reports the nodes found behind the interface.
   */
  protected void publish(ElementList nodes) {
    notifyNodes(nodes);
  }

  @Override
  public boolean isStopped() {
    return stopped.get();
  }

  @Override
  public void onStop() {
    // Only the first stop may call onResume, which reports STOP in this class, and only when the
    // STOP_ON_DISCONNECT startup option is supported; onDispose, onInit and the reset run on every
    // call.
    if (!stopped.getAndSet(true)) {
      if (supportsStartup(InterfaceStartup.STOP_ON_DISCONNECT)) {
        onResume();
      }
    }
    onDispose();
    onInit();
    resetDefaults();
  }

  @Override
  public void onPause() {
    // The manager hears of the disconnect only on the change from running to stopped; later pauses
    // just re-initialise and reset.
    boolean wasStopped = stopped.getAndSet(true);
    onInit();
    resetDefaults();
    if (!wasStopped) {
      getManager().onInterfaceDisconnected(getLayout());
    }
  }

  /**
   * Publishes empty values, so listeners are left with no name, aspects, device data or link
   * status.
   */
  private void resetDefaults() {
    notifyName("");
    notifyAspects(ImmutableList.empty());
    notifyDeviceData(NodeGroup.EMPTY);
    notifyValue(LinkStatus.EMPTY);
  }

  protected abstract void onInit();

  protected void onDispose() {
  }

  @Override
  public void onWarning() {
  }

  @Override
  public void onError() {
    onStateChange(ControlAction.GO);
  }

  @Override
  public void onResume() {
    onStateChange(ControlAction.STOP);
  }

  /**
   * Returns the summed switch time of the accessories it sets. Example: with a layout switch time
   * of 250 ms, element A with its own 100 ms and element B with -1, both needing an update, the
   * result is 100 + 250 = 350 ms. Every element's change count is reset, whether it is switched or
   * not.
   */
  protected int initAccessories() {
    LOG.config("Initializing accessories");
    int delay = 0;
    int wait = getLayout().getSwitchTime();

    for (TrackElement element : (Iterable<TrackElement>) getAccessoriesOf()) {
      element.resetChangeCount();
      State state = element.getHead();
      if (element.needsUpdate(state)) {
        int msec = element.getSwitchTime();
        if (msec == -1) {
          // No custom delay was specified, so use default
          msec = wait;
        }
        setSwitch(element, state, msec);
        delay += msec;
      }
    }
    if (LOG.isLoggable(Level.CONFIG)) {
      LOG.config("All accessories have been set, ready after " + delay + " ms");
    }
    return delay;
  }

  /**
   * Calls getAccessory for each element, which in this class only logs a warning, so this reads
   * anything only when getAccessory is overridden.
   */
  protected void readAccessories() {
    LOG.config("Reading all accessories");
    for (TrackElement element : (Iterable<TrackElement>) getAccessoriesOf()) {
      element.resetChangeCount();
      getAccessory(element);
    }
    LOG.config("All accessories have been read");
  }

  /**
   * Resets the change count of every accessory without sending anything.
   */
  protected final void pollAccessories() {
    getAccessoriesOf().forEach((Consumer<TrackElement>) TrackElement::resetChangeCount);
  }

  protected void readVehicles(boolean all) {
    LOG.config("Reading all vehicles");
    readVehicleSet(getLocs(), all);
    readVehicleSet(getWagonList(), all);
    readVehicleSet(getCarList(), all);
    LOG.config("All vehicles have been read");
  }

  protected final void readVehicleSet(ImmutableList vehicles, boolean all) {
    for (Locomotive loco : (Iterable<Locomotive>) vehicles) {
      // When all is false, only vehicles for which isMoving is true are passed to processVehicle.
      if (all || loco.isMoving()) {
        processVehicle(loco);
      }
    }
  }

  protected void processVehicle(Locomotive loco) {
    getVehicle(loco);
  }

  /**
   * A data value of 0 is ignored, and nothing happens without a feedback grid; otherwise data with
   * its polarity is added to the tags of the row at address.
   */
  protected final void setFunctionData(int address, int data, Polarity polarity) {
    if (data == 0) {
      return;
    }
    FeedbackGrid table = getFeedbackGrid();
    if (table != null) {
      table.updateTags(address, (list) -> list.with(data, polarity));
    }
  }

  /**
   * Mirrors setFunctionData: index 0 is ignored, and otherwise the index is removed from the row's
   * tags.
   */
  protected final void setFunctionMap(int address, int index) {
    if (index == 0) {
      return;
    }
    FeedbackGrid table = getFeedbackGrid();
    if (table != null) {
      table.updateTags(address, (list) -> list.without(index));
    }
  }

  /**
   * Each member of each item in the row at address gets setDecoderValue with its decoder address,
   * UNSET_VALUE and cv, and one status line is posted per item.
   */
  protected final void writeCv(int address, int cv) {
    forEachItem(address, (item) -> {
      item.getMembers().forEach((member) -> setDecoderValue(
          member.getDecoderAddress(), UNSET_VALUE, cv));
      logCv(item, cv);
    });
  }

  /**
   * Applies the action to each item of the feedback grid row at the given address.
   */
  private void forEachItem(int address, Consumer<RailItem> action) {
    forEachRow(address, action);
  }

  /**
   * Builds the item name, an arrow and the decimal cv, followed in parentheses by cv as written by
   * Codec.appendBinary with width 8.
   */
  private void logCv(RailItem member, int cv) {
    StringBuilder buffer = new StringBuilder(48);
    buffer.append(member.getName());
    buffer.append(" \u2192 ");
    buffer.append("CV = ");
    buffer.append(cv);
    buffer.append(" (");
    Codec.appendBinary(buffer, cv, 8);
    buffer.append(')');
    // Status message with a lifetime of 30
    postStatus(Status.ofWithTimeout(buffer.toString(), 30));
  }

  /**
   * Sends the same three values for this layout to the locomotive, wagon and car factories, in
   * that order.
   */
  protected final void setDecoderValue(int decoder, int loco, int card) {
    Controller layout = getLayout();
    getLocomotiveFactory().setRoute(layout, decoder, loco, card);
    getWagonFactory().setRoute(layout, decoder, loco, card);
    getCarFactory().setRoute(layout, decoder, loco, card);
  }

  protected final void sendAccessoryValue(int decoder, int loco, int card) {
    getAccessoryFactory2().valuesChanged(getLayout(), decoder, loco, card);
  }

  protected void onServiceMode(Track function, int decoder) {
    applyServiceMode(function, decoder);
  }

  /**
   * A decoder value other than 0 means enabled. For a service track only the log line is written;
   * otherwise, enabling while the layout's config is inactive calls onError, which reports GO
   * here.
   */
  protected final void applyServiceMode(Track function, int decoder) {
    boolean enabled = decoder != 0;
    if (function.isService()) {
      LOG.config(enabled ? "Service on" : "Service off");
    } else {
      if (enabled && !getLayout().getConfig().isActive()) {
        onError();
      }
    }
  }

  /**
   * The overrides that follow, up to notifyIdentifierChange, only log a warning unless a subclass
   * overrides them; onAccessoryUpdate alone is silent.
   */
  @Override
  public void releaseVehicle(Locomotive loco, Identifier id, Object token) {
    logUnsupported("release");
  }

  @Override
  public void getVehicle(Locomotive loco) {
    logUnsupported("getVehicle");
  }

  /**
   * Unsupported.
   */
  @Override
  public void handOverVehicle(Locomotive loco, Controller destination, Identifier id) {
    logUnsupported("handOverVehicle");
  }

  /**
   * Unsupported.
   */
  @Override
  public void initVehicle(Locomotive loco) {
    logUnsupported("initVehicle");
  }

  @Override
  public void setVehicle(Locomotive loco, int speed, Direction2 direction) {
    logUnsupported("setVehicle");
  }

  @Override
  public void setDecoderStep(Locomotive loco, int step) {
    logUnsupported("setDecoderStep");
  }

  @Override
  public void setDirection(Locomotive loco, Direction2 direction) {
    logUnsupported("setDirection");
  }

  @Override
  public void setFunction(Locomotive loco, int index, boolean enabled) {
    logUnsupported("setFunction");
  }

  @Override
  public void setFunctions(Locomotive loco, BitMask mask) {
    logUnsupported("setFunctions");
  }

  @Override
  public void setVehicleConfiguration(Locomotive loco, Identifier id, Register action, CvAction cv) {
    logUnsupported("setConfigurationVehicle");
  }

  @Override
  public void setAddress(Address pin, boolean degrees) {
    logUnsupported("setAddress");
  }

  @Override
  public void setAspect(int aspect, Block block) {
    logUnsupported("setAspect");
  }

  @Override
  public void getAccessory(TrackElement item) {
    logUnsupported("getAccessory");
  }

  @Override
  public void onAccessoryUpdate(TrackElement item, Reservation reservation) {
  }

  @Override
  public void setSwitch(TrackElement item, State position, int delay) {
    logUnsupported("setSwitch");
  }

  @Override
  public void setAccessoryConfiguration(TrackElement item, Identifier id, Register action, CvAction cv) {
    logUnsupported("setConfigurationAccessory");
  }

  @Override
  public void onUpdate() {
    logUnsupported("checkFeedbacks");
  }

  @Override
  public void setBooster(Accessory booster, ControlAction direction) {
    logUnsupported("setBooster");
  }

  @Override
  public void notifyIdentifierChange(Identifier id, boolean active) {
    // Only identifiers whose isValid is false are passed on to the session; valid ones are ignored
    // here.
    if (!id.isValid()) {
      getSession().notifyIdentifierChange(id, active);
    }
  }

  /**
   * Logs at WARNING level on every call, so a command that a subclass leaves unimplemented shows
   * up in the log.
   */
  private static void logUnsupported(String operation) {
    LOG.warning("Unsupported operation: " + operation);
  }
}
