package nl.gallafen.train.control;

import java.util.function.Consumer;
import java.util.function.Predicate;

import nl.gallafen.train.message4.DecoderStep;
import nl.gallafen.train.message4.FunctionCommand;
import nl.gallafen.train.message4.Release;
import nl.gallafen.train.message4.RouteCommand;
import nl.gallafen.train.message4.SetDirection;
import nl.gallafen.train.message4.SetFunction;
import nl.gallafen.train.message4.SpeedCommand;
import nl.gallafen.train.session.RouteHelper;
import nl.gallafen.train.listener2.BlockListener2;
import nl.gallafen.train.listener2.LocationListener;
import nl.gallafen.train.listener2.MotionListener;
import nl.gallafen.train.listener2.TrackBlockListener;
import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.BitChain;
import nl.gallafen.train.model.Carriage;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.FunctionMask;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.ModeControlled;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.util.ImmutableList;

/**
 * Base class that tracks locomotives, accessories, signals and track parts
 * and forwards their changes onto the command queue.
 */
public abstract class ItemListener {

  /**
   * Supplies the command queue and layout once at construction, so a later change of either in the
   * context is not seen here.
   */
  protected final Context context;
  private final CommandQueue commandQueue;

  private final Host layout;
  private final MotionListener locoListener;
  private final ItemSet<Locomotive> locoSet = new ItemSet<>();

  private final TrackBlockListener switchListener;
  private final ItemSet<Accessories> switchSet = new ItemSet<>();

  private final LocationListener signalListener;
  private final ItemSet<Accessory2> signalSet = new ItemSet<>();

  private final BlockListener2  blockListener;
  private final ItemSet<TrackPart> blockSet = new ItemSet<>();

  /**
   * Creates an item listener.
   *
   * @param context execution context.
   */
  protected ItemListener(final Context context) {
    this.context = context;
    this.commandQueue = context.getCommandQueue();
    this.layout = context.getLayout();

    // When accessories are disabled the three item listeners stay null; attach and detach then
    // pass null to the items' listener methods.
    if (context.disablesAccessories()) {
      this.locoListener = null;
      this.switchListener = null;
      this.signalListener = null;
    } else {
      this.locoListener = new LocoChangeListener(this);
      this.switchListener = new SwitchChangeListener(this);
      this.signalListener = new SignalChangeListener(this);
    }

    // With blocks disabled the block listener is null, and track parts found by setAccessory are
    // still remembered in blockSet.
    if (context.disablesBlocks()) {
      this.blockListener = null;
    } else {
      this.blockListener = new BlockChangeListener(this);
    }
  }

  /** Attaches the listeners again to all remembered items. */
  public void start() {
    registerListeners();
  }

  /** Removes the listeners from all remembered items and track parts. */
  public void stop() {
    // Listeners are removed but the sets keep their items, so start can attach them again; stop
    // must run before start for that to work.
    applyChanges();
    applyBlockChanges();
  }

  /**
   * Returns the control mode of an item and remembers the item with the
   * given value.
   * @param item a locomotive, accessories or accessory item.
   * @param address value to remember for the item.
   * @return control mode of the item, or manual when not applicable.
   */
  protected final ControlType2 resolveMode(Item item, final int address) {
    // Every locomotive, switch or signal passed here is recorded with the value, even when its
    // mode turns out blocked.
    ControlType2 mode;
    if (item instanceof Locomotive) {
      Locomotive loco = (Locomotive) item;
      Decoder dec = loco.getDecoder();
      locoSet.put(loco, address);
      // A locomotive or switch without a decoder counts as manual.
      mode = dec != null ? dec.getControlMode() : ControlType2.MANUAL;
    } else if (item instanceof Accessories) {
      Accessories sw = (Accessories) item;
      Decoder dec = sw.getDecoder();
      switchSet.put(sw, address);
      mode = dec != null ? dec.getControlMode() : ControlType2.MANUAL;
    } else if (item instanceof Accessory2) {
      Accessory2 sig = (Accessory2) item;
      signalSet.put(sig, address);
      mode = sig.getControlMode();
    } else {
      mode = ControlType2.MANUAL;
    }
    return mode;
  }

  /**
   * Applies a new value on an item without sending it.
   * The value is only applied when the mode is not blocked and the value changes.
   * @param item an item with value getter and setter. Typically locomotive.
   * @param newValue new value to assume.
   */
  protected final void applySpeed(Item item, int newValue) {
    // The new value is stored in the set first, so a later notify with the same value sends
    // nothing.
    ControlType2 mode = resolveMode(item, newValue);
    if (!mode.isBlocked()) {
      // Comparing first avoids a setValue call, and any listener it fires, when nothing changes.
      if (item.getValue() != newValue) {
        item.setValue(newValue);
      }
    }
  }

  /**
   * Applies a new direction on an item without sending it.
   * @param item an item with direction getter and setter. Typically locomotive.
   * @param newDirection new direction to assume.
   */
  protected static final void applyDirection(Item item, Direction newDirection) {
    item.setDirection(newDirection);
  }

  /**
   * Applies a function change on an item without sending it.
   * @param item an item with function setter. Typically locomotive.
   * @param index function index.
   * @param value new value for the function with given index.
   */
  protected static final void applyFunction(Item item, int index, boolean value) {
    item.setFunction(index, value);
  }

  /**
   * Applies a range of function bits on an item without sending it.
   * @param item an item with functions.
   * @param bits bit values to set.
   * @param index first function index.
   * @param length number of bits.
   */
  protected static final void applyLongValue(Item item, long bits, int index, int length) {
    item.setFunctions(item.getFunctions().setBits(bits, index, length));
  }
  /**
   * Sends a release command for an item onto the queue.
   * @param item an item. Typically locomotive.
   */
  protected final void sendRelease(final Item item) {
    commandQueue.add(new Release(item));
  }

  /**
   * Sends a decoder step command onto the queue.
   * @param item a locomotive item.
   * @param step step value.
   * @param direction new direction.
   */
  protected final void sendDecoderStep(final Item item, final int step, Direction direction) {
    commandQueue.add(new DecoderStep(item, step, direction));
  }

  /**
   * Sends a locomotive value when it differs from the remembered one.
   * @param loco a locomotive.
   * @param index value to deliver.
   */
  protected final void notifySpeed(final Locomotive loco, final int index) {
    // Sends only when the set reports a change, so repeated equal values give one command.
    if (locoSet.update(loco, index)) {
      sendSpeed(loco, index);
    }
  }

  /**
   * Sends a switch value when it differs from the remembered one.
   * @param sw a switch.
   * @param index value to deliver.
   */
  protected final void notifySwitch(final Accessories sw, final int index) {
    if (switchSet.update(sw, index)) {
      sendSpeed(sw, index);
    }
  }

  /**
   * Sends a signal value when it differs from the remembered one.
   * @param sig a signal.
   * @param index value to deliver.
   */
  protected final void notifySignal(final Accessory2 sig, final int index) {
    if (signalSet.update(sig, index)) {
      sendSpeed(sig, index);
    }
  }

  /**
   * Returns the effective value to send for an item. By default the value
   * is returned unchanged.
   *
   * @param sw item on which the index is to be changed.
   * @param index target index value.
   * @return new effective index value to apply.
   */
  public int accessoryDelay(final Item sw, final int index) {
    return index;
  }

  /**
   * Sends a value command onto the queue.
   * @param item an item. Typically locomotive or turnout.
   * @param index value.
   */
  protected final void sendSpeed(final Item item, int index) {
    // Subclasses may override accessoryDelay to change the value put on the queue; by default it
    // is unchanged.
    index = accessoryDelay(item, index);
    commandQueue.add(new SpeedCommand(item, index));
  }

  /**
   * Sends a direction change onto the queue.
   * @param item an item. Typically locomotive or accessory.
   * @param index new direction.
   */
  protected final void applyValue(final Item item, final Direction index) {
    commandQueue.add(new SetDirection(item, index));
  }

  /**
   * Sends a single function change onto the queue.
   * @param item target item.
   * @param index function index.
   * @param value a new value to assume.
   */
  protected final void sendFunction(final Item item, int index, boolean value) {
    commandQueue.add(new FunctionCommand(item, index, value));
  }

  /**
   * Sends the complete function set onto the queue.
   * @param item target item.
   * @param functions functions state to deliver.
   */
  protected final void sendFunctions(final Item item, final FunctionMask functions) {
    commandQueue.add(new SetFunction(item, functions));

  }

  /**
   * Sends a route command onto the queue.
   * @param track a track part.
   * @param state expected track part state.
   */
  protected final void sendRoute(final TrackPart track, final State state) {
    // Each route command takes the next sequence number from the same queue it is added to.
    commandQueue.add(new RouteCommand(track, state, commandQueue.nextSequence()));
  }

  /**
   * Returns the item for the given address and starts tracking it.
   * @param address integer address of item.
   * @return matching item, or {@code null} if not found.
   */
  public final Item getItem(final int address) {
    Item item = layout.getItems().find(address);
    // An unknown address returns null without tracking anything.
    if (item == null) return null;

    if (item instanceof Locomotive) {
      attachLoco((Locomotive) item);
    } else if (item instanceof Accessories) {
      attachSwitch((Accessories) item);
    } else if (item instanceof Accessory2) {
      attachSignal((Accessory2) item);
    }
    return item;
  }

  /**
   * Like {@link #getItem(int)}, however only returns an item whose address
   * matches exactly.
   * @param address integer address of item.
   * @return matching item, or {@code null} if not found.
   */
  public final Item takeItem(final int address) {
    Item item = layout.getItems().find(address);
    // find may return an item whose own address differs from the one asked for; such a match is
    // rejected here, unlike in getItem.
    if (item == null || item.getAddress() != address) return null;

    if (item instanceof Locomotive) {
      attachLoco((Locomotive) item);
    } else if (item instanceof Accessories) {
      attachSwitch((Accessories) item);
    } else if (item instanceof Accessory2) {
      attachSignal((Accessory2) item);
    }
    return item;
  }

  /**
   * Returns the item whose address matches exactly and stops tracking it.
   * @param address hardware address.
   * @return matching item, or {@code null} if not found.
   */
  public final Item takeItemIfMatch(final int address) {
    Item item = layout.getItems().find(address);
    if (item == null || item.getAddress() != address) return null;

    if (item instanceof Locomotive) {
      detachLoco((Locomotive) item);
    } else if (item instanceof Accessories) {
      detachSwitch((Accessories) item);
    } else if (item instanceof Accessory2) {
      detachSignal((Accessory2) item);
    }
    return item;
  }

  /**
   * Registers all listeners again.
   */
  private void registerListeners() {
    // Listeners are added directly to each remembered item, since attach skips items already in
    // the sets; stop must have removed them first so no listener is added twice.
    locoSet.items().forEach(item -> item.addListener(locoListener));
    switchSet.items().forEach(item -> item.addListener(switchListener));
    signalSet.items().forEach(item -> item.addListener(signalListener));
    blockSet.items().forEach(item -> item.addListener(blockListener));
  }

  /**
   * Hook for subclasses; does nothing by default.
   * @param item target item
   */
  protected void onItemChanged(Item item) {

  }

  /**
   * Removes the listeners from all remembered locomotives, switches and signals.
   */
  private void applyChanges() {
    locoSet.items().forEach(item -> item.removeListener(locoListener));
    switchSet.items().forEach(item -> item.removeListener(switchListener));
    signalSet.items().forEach(item -> item.removeListener(signalListener));
  }

  /**
   * Registers a locomotive.
   * @param loco locomotive to remember.
   */
  private void attachLoco(final Locomotive loco) {
    // The listener is added only when the item was new to the set, which keeps one listener per
    // item.
    if (locoSet.add(loco)) {
      loco.addListener(locoListener);
    }
  }

  /**
   * Registers a switch.
   * @param sw switch to remember.
   */
  private void attachSwitch(final Accessories sw) {
    if (switchSet.add(sw)) {
      sw.addListener(switchListener);
    }
  }

  /**
   * Registers a signal.
   * @param sig signal to remember.
   */
  private void attachSignal(final Accessory2 sig) {
    if (signalSet.add(sig)) {
      sig.addListener(signalListener);
    }
  }

  /**
   * Unregisters a locomotive.
   * @param loco locomotive to forget.
   */
  final void detachLoco(final Locomotive loco) {
    // The listener is removed only for items that were tracked.
    if (locoSet.remove(loco)) {
      loco.removeListener(locoListener);
    }
  }

  /**
   * Unregisters a switch.
   * @param sw switch to forget.
   */
  final void detachSwitch(final Accessories sw) {
    if (switchSet.remove(sw)) {
      sw.removeListener(switchListener);
    }
  }

  /**
   * Unregisters a signal.
   * @param sig signal to forget.
   */
  final void detachSignal(final Accessory2 sig) {
    if (signalSet.remove(sig)) {
      sig.removeListener(signalListener);
    }
  }

  /**
   * Removes the listener from all remembered track parts.
   */
  private void applyBlockChanges() {
    blockSet.items().forEach(item -> item.removeListener(blockListener));
  }

  /**
   * Registers a block.
   * @param block block to remember.
   */
  private void attachBlock(final TrackPart block) {
    if (blockSet.add(block)) {
      block.addListener(blockListener);
    }
  }

  /**
   * Unregisters a block.
   * @param block block to forget.
   */
  final void detachBlock(final TrackPart block) {
    if (blockSet.remove(block)) {
      block.removeListener(blockListener);
    }
  }

  /**
   * Releases an item and resets its control mode.
   * A {@code null} item is ignored.
   * @param item item to release.
   */
  public final void releaseItem(final Item item) {
    if (item != null) {
      sendRelease(item);
      // The release is queued before the mode is reset.
      applyItemState(item);
    }
  }

  /**
   * Resets the control mode of an item to manual, unless it is locked.
   *
   * @param item item to reset.
   */
  public void applyItemState(final Item item) {
    if (item instanceof Carriage) {
      resetMode(((Carriage) item).getModeControl());
    } else if (item instanceof Accessory2) {
      resetMode((Accessory2) item);
    }
  }

  private static void resetMode(ModeControlled carriage) {
    // A null mode control or a locked control state leaves the mode as it is.
    if (carriage != null && !carriage.getControlState().isLocked()) {
      carriage.setControlMode(ControlType2.MANUAL);
    }
  }

  /**
   * Sets the state of the accessory with given address.
   *
   * @param address accessory address (index) value.
   * @param color target color.
   */
  protected final void setAccessory(final int address, final AccessoryColor color) {
    setAccessory(address, color, true);
  }

  /**
   * Sets the state of the accessory with given address.
   *
   * @param address accessory address (index) value.
   * @param color target color.
   * @param effective whether to fall back to the track part owning the address
   *     when no accessory is found.
   */
  protected final void setAccessory(final int address, final AccessoryColor color, boolean effective) {
    final ImmutableList commands = lookupAccessories(address, color);
    // The fallback to a track part runs only when no accessory matched and effective is true; an
    // empty result with effective false does nothing.
    if (commands.isEmpty() && effective) {
      // no accessory found: use the track part whose chain holds the address
      TrackPart track = findTrackPart(address);
      if (track != null) {
        attachBlock(track);
        // A locked track part is still tracked but its route is not applied.
        if (!track.getLock().isLocked()) {
          RouteHelper.applyRoute(track, address, color);
        }
      }
    } else {
      for (TrackPart track : (Iterable<TrackPart>) commands) {
        attachBlock(track);
        // A locked part stops the loop, so later parts in the list are not changed, although this
        // one was already attached.
        if (track.getLock().isLocked()) {
          break;
        }

        State state = track.apply(address, color, effective);
        // The state is set only when apply gave a real state and the part accepts it.
        if (state != AccessoryState.NO && track.canSet(state)) {
          track.set(state);
        }
      }
    }
  }

  /**
   * Fills the known colors of the route of a track part in the given state.
   *
   * @param track part where to start as reference
   * @param state state of the part.
   * @param values object to put data into
   */
  public final void fillValues(final TrackPart track, final State state, final ValueSink values) {
    BitChain chain = RouteHelper.getRouteSignal(track, state);
    while (chain != null) {
      // Chain elements with an unknown color are skipped, so the sink only receives known colors.
      if (chain.getColor().isKnown()) {
        values.set(chain.getAddress(), chain.getColor());
      }

      chain = chain.next();
    }
  }

  /**
   * Finds the color for the address passed.
   *
   * @param address target address.
   * @return color of the first chain element with this address, or
   *     {@code NONE} if not found.
   */
  public final AccessoryColor findItemState(final int address) {
    // BOTH is passed as the color so accessories of either color match.
    final ImmutableList commands = lookupAccessories(address, AccessoryColor.BOTH);
    if (commands.isEmpty()) {
      // no accessory found: use the track part whose chain holds the address
      final TrackPart track = findTrackPart(address);
      if (track != null) {
        attachBlock(track);
        BitChain chain = RouteHelper.getRouteSignal(track, track.getStartState());
        while (chain != null) {
          if (chain.getAddress() == address) {
            return chain.getColor();
          }

          chain = chain.next();
        }
      }
    } else {
      for (final TrackPart track : (Iterable<TrackPart>) commands) {
        // Here the chain comes from the part itself, unlike the fallback branch which goes through
        // RouteHelper.
        BitChain chain = track.chainFrom(track.getStartState());
        while (chain != null) {
          if (chain.getAddress() == address) {
            // A part is attached only when its chain holds the address; parts searched without a
            // match are not tracked.
            attachBlock(track);
            return chain.getColor();
          }

          chain = chain.next();
        }
      }
    }

    // NONE is returned both when nothing matches the address and when a chain holds no element for
    // it.
    return AccessoryColor.NONE;
  }

  /**
   * Looks up the track parts with an accessory at the given address.
   *
   * @param address accessory address.
   * @param color target color to match against.
   * @return matching track parts.
   */
  private ImmutableList lookupAccessories(final int address, final AccessoryColor color) {
    return layout.getItems().findAccessories(address, color);
  }

  /**
   * Looks for a part with any chain element matching the address.
   *
   * @param address integer address (bit) value.
   * @return matching part, or null if not found.
   */
  private TrackPart findTrackPart(final int address) {
    return findTrackPart(layout.getItemProvider(), address);
  }

  /**
   * Looks for a part with any chain element matching the address.
   *
   * @param layout layout to use
   * @param address integer address (bit) value.
   * @return matching part, or null if not found.
   */
  public static final TrackPart findTrackPart(final ItemProvider layout, final int address) {
    // The first part in provider order with any chain element at the address wins; other matching
    // parts are not seen.
    return (TrackPart) layout.parts().findFirst((Predicate<TrackPart>) part -> {
      BitChain ch = part.getChain();
      while (ch != null) {
        if (ch.getAddress() == address) {
          return true;
        }
        ch = ch.next();
      }
      return false;
    });
  }
}
