/*
 * Turns layout events and layout state into client messages, all built in one shared ItemWriter.
 * Each sending method locks that writer, starts a message with begin, sets an item type and a
 * change kind, writes its payload in a fixed order and hands the built event to the sink. Every
 * message is assembled in the same writer, so the synchronized block keeps two threads from mixing
 * the fields of their messages. onConnected replays the whole layout to a newly connected client
 * in a set order and ends with FINALIZED and sendEnd. sendProjectState re-sends the full state of
 * each item, list by list.
 */
package nl.gallafen.train.control4;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.function.Consumer;
import java.util.logging.Logger;
import java.util.zip.DeflaterOutputStream;

import nl.gallafen.communication.iface.ServerInfo;
import nl.gallafen.file.Config;
import nl.gallafen.file.FileLocation;
import nl.gallafen.file.ResourceKey;
import nl.gallafen.resource.ResourceLoader;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Platform;
import nl.gallafen.util.LinkStatus;
import nl.gallafen.util.Progress;
import nl.gallafen.util.Status;
import nl.gallafen.util.Value;
import nl.gallafen.xml.parse.IndentingXmlWriter;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.TrainSetting;
import nl.gallafen.train.bytes.TimedFrame;
import nl.gallafen.train.item.ItemList;
import nl.gallafen.train.item.Switchboard;
import nl.gallafen.train.item.TrackItem;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.AttributeValue;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockState2;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.CarPositionList;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.DecoderSettings;
import nl.gallafen.train.model.DeviceAddressInfo;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Measurement;
import nl.gallafen.train.model.MeasurementValue;
import nl.gallafen.train.model.NamedList;
import nl.gallafen.train.model.Ordered;
import nl.gallafen.train.model.ProjectStore;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.TimeConfig;
import nl.gallafen.train.model.TimeSettings;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackPosition;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainEndpointSet;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.train.decoding.ItemType;
import nl.gallafen.train.decoding.ItemWriter;
import nl.gallafen.train.decode.Encodings;
import nl.gallafen.train.model.decoding.WriterEvent;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.train.parser.ControlXmlWriter;

/**
 * Writes layout state changes as messages and hands each finished message to a sink.
 */
public final class ClientNotifier {
  /**
   * Used only twice in this class: a warning when the compressed switchboards cannot be written,
   * and a config entry when the board stream is skipped for a client.
   */
  private static final Logger LOG = Logger.getLogger(ClientNotifier.class.getName());

  /**
   * The source of every snapshot this class sends (settings, clock, pause state, item lists,
   * switchboards). Held as AbstractController but handed out through getLayout as a TrainContext.
   */
  private final AbstractController layout;
  /**
   * The single message writer shared by all send methods, and also the monitor they lock. A
   * message runs from begin to build, so any write to it outside a synchronized (builder) block
   * could land in the middle of another thread's message.
   */
  private final ItemWriter builder;
  /**
   * Receives each finished WriterEvent. Except in notifyCleared, it is called while the builder
   * lock is still held, so other senders wait until the sink returns.
   */
  private final Consumer sink;
  /**
   * Set by onConnected before its first message is sent. It is volatile so that a thread calling
   * getConnection sees the latest client without taking a lock.
   */
  private volatile ServerInfo connection;
  /**
   * Stays false until onConnected has sent the item lists and property values, and is set to true
   * just before the per-item project state goes out. Nothing in this class sets it back to false.
   */
  private volatile boolean initialized;

  /**
   * Only stores the three references. It sends nothing and checks none of them for null, so a
   * missing builder or sink fails at the first send.
   */
  public ClientNotifier(final AbstractController layout, final ItemWriter builder,
                        final Consumer sink) {
    this.layout = layout;
    this.builder = builder;
    this.sink = sink;
  }

  public TrainContext getLayout() {
    return layout;
  }

  public ServerInfo getConnection() {
    return connection;
  }

  public boolean isInitialized() {
    return initialized;
  }

  /**
   * The one place events reach the sink. Callers pass builder.build() while they hold the builder
   * lock, so the event is complete before the next begin can reset the writer.
   */
  private void dispatch(final WriterEvent event) {
    sink.accept(event);
  }

  /**
   * Sends the fixed REFRESH event directly. It neither builds a message nor takes the builder
   * lock, which makes it the only sender here that leaves the writer untouched.
   */
  public void notifyCleared() {
    dispatch(WriterEvent.REFRESH);
  }

  /**
   * Starts a message and clears the writer's values but dispatches nothing. The effect is left to
   * the builder's own state for whatever is written next.
   */
  public void sendReset() {
    synchronized (builder) {
      builder.begin();
      builder.clearValues();
    }
  }

  /**
   * Starts a message and calls finish without dispatching. onConnected calls it as its very last
   * step, after the FINALIZED marker.
   */
  public void sendEnd() {
    synchronized (builder) {
      builder.begin();
      builder.finish();
    }
  }

  /**
   * Payload is the key string followed by the config. sendLayoutFile uses the project file path as
   * the key.
   */
  public void sendFileConfig(final String key, final Config config) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.FILES);
      builder.setChangeKind(ChangeKind.CONFIG_CHANGED);
      builder.writeString(key);
      builder.writeFileConfig(config);
      dispatch(builder.build());
    }
  }

  /**
   * The count goes before the names so a reader knows how many strings follow. For example, a list
   * of two names writes the location, then 2, then both names. An empty list writes 0 and no
   * names.
   */
  public void sendFileDir(final FileLocation path, final ImmutableList<String> names) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.FILES);
      builder.setChangeKind(ChangeKind.DIR);
      builder.writeFileLocation(path);
      builder.writeInt(names.size());
      names.forEach(builder::writeString);
      dispatch(builder.build());
    }
  }

  /**
   * A null list writes only the flag and no count, so null and an empty list differ on the wire:
   * an empty list writes the flag followed by 0.
   */
  public void sendSerialPorts(final boolean selectable, final ImmutableList<String> values) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.PORTS);
      builder.setChangeKind(ChangeKind.SERIAL);
      builder.writeBoolean(selectable);
      if (values != null) {
        builder.writeInt(values.size());
        values.forEach(builder::writeString);
      }
      dispatch(builder.build());
    }
  }

  /**
   * Same payload shape and null handling as sendSerialPorts; only the change kind NETWORK_INTF
   * differs.
   */
  public void sendNetworkPorts(final boolean selectable, final ImmutableList<String> values) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.PORTS);
      builder.setChangeKind(ChangeKind.NETWORK_INTF);
      builder.writeBoolean(selectable);
      if (values != null) {
        builder.writeInt(values.size());
        values.forEach(builder::writeString);
      }
      dispatch(builder.build());
    }
  }

  /**
   * Same payload shape and null handling as sendSerialPorts, under change kind SOUND.
   */
  public void sendSoundPorts(final boolean selectable, final ImmutableList<String> values) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.PORTS);
      builder.setChangeKind(ChangeKind.SOUND);
      builder.writeBoolean(selectable);
      if (values != null) {
        builder.writeInt(values.size());
        values.forEach(builder::writeString);
      }
      dispatch(builder.build());
    }
  }

  /**
   * Two ints under PORTS/IDENTIFIED, the port id first and the address second. A reader must take
   * them in that order.
   */
  public void sendIdentified(final int portId, final int address) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.PORTS);
      builder.setChangeKind(ChangeKind.IDENTIFIED);
      builder.writeInt(portId);
      builder.writeInt(address);
      dispatch(builder.build());
    }
  }

  /**
   * Writes the controller name and then the exception message. IOException.getMessage returns null
   * when the exception was built without a message, and that null is passed to writeString as it
   * is.
   */
  public void sendInterfaceError(final Controller ci, final IOException value) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.INTERFACE);
      builder.setChangeKind(ChangeKind.ERROR);
      builder.writeString(ci.getName());
      builder.writeString(value.getMessage());
      dispatch(builder.build());
    }
  }

  /**
   * Writes the controller name, the entity id and the selection flag under INTERFACE/IDENTIFY.
   */
  public void sendIdentify(final Controller ci, final Identifier entity, final boolean selected) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.INTERFACE);
      builder.setChangeKind(ChangeKind.IDENTIFY);
      builder.writeString(ci.getName());
      builder.writeId(entity);
      builder.writeBoolean(selected);
      dispatch(builder.build());
    }
  }

  /**
   * Same payload as sendIdentify, sent under the change kind IDENTIFIED.
   */
  public void sendIdentified2(final Controller ci, final Identifier entity, final boolean selected) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.INTERFACE);
      builder.setChangeKind(ChangeKind.IDENTIFIED);
      builder.writeString(ci.getName());
      builder.writeId(entity);
      builder.writeBoolean(selected);
      dispatch(builder.build());
    }
  }

  /**
   * writeProperty receives both the kind and the value, so the kind decides how the value is
   * encoded. The key may be null; sendSettings passes null for every setting.
   */
  public void sendSetProperty(final ItemType itemType, final String key, final Ordered kind,
                              final Object value) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(itemType);
      builder.setChangeKind(ChangeKind.SET_PROPERTY);
      builder.writeString(key);
      builder.writeProperty(kind, value);
      dispatch(builder.build());
    }
  }

  /**
   * Same layout as sendSetProperty; only the change kind PROPERTY_CHANGED differs.
   */
  public void sendPropertyChanged(final ItemType itemType, final String key, final Ordered kind,
                                  final Object value) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(itemType);
      builder.setChangeKind(ChangeKind.PROPERTY_CHANGED);
      builder.writeString(key);
      builder.writeProperty(kind, value);
      dispatch(builder.build());
    }
  }

  /**
   * A message with a header and no payload. Within this class it carries the INITIALIZE,
   * CLEAR_ALL, FINALIZED and PROJECT markers.
   */
  public void sendNone(final ItemType type) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(ChangeKind.NONE);
      dispatch(builder.build());
    }
  }

  /**
   * The caller chooses the change kind. For example, sendPauseState sends PAUSED with
   * layout.isPaused() and SOUND_MUTED with layout.isMuted().
   */
  public void sendControl(final ChangeKind which, final boolean value) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.CONTROL);
      builder.setChangeKind(which);
      builder.writeBoolean(value);
      dispatch(builder.build());
    }
  }

  public void sendMessage(final Status message) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.CONTROL);
      builder.setChangeKind(ChangeKind.MESSAGE);
      builder.writeMessage(message);
      dispatch(builder.build());
    }
  }

  /**
   * The millisecond value goes through writeTime. sendClock sends the clock count this way as
   * TIME_CHANGED.
   */
  public void sendTime(final ChangeKind which, final int timeInMS) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.TIME);
      builder.setChangeKind(which);
      builder.writeTime(timeInMS);
      dispatch(builder.build());
    }
  }

  /**
   * Same TIME item type as sendTime, but the payload is a single boolean. sendClock uses it for
   * PAUSED with the clock's enabled flag.
   */
  public void sendTimeFlag(final ChangeKind which, final boolean value) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.TIME);
      builder.setChangeKind(which);
      builder.writeBoolean(value);
      dispatch(builder.build());
    }
  }

  public void sendTimeValue(final ChangeKind which, final TimeConfig value) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.TIME);
      builder.setChangeKind(which);
      builder.writeTimeConfig(value);
      dispatch(builder.build());
    }
  }

  /**
   * Writes the connection description under change kind NONE. It does not change the connection
   * field; only onConnected does that.
   */
  public void sendNetwork(final ServerInfo ac) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.NETWORK);
      builder.setChangeKind(ChangeKind.NONE);
      builder.writeConnection(ac);
      dispatch(builder.build());
    }
  }

  /**
   * Sends the file location alone, under the caller's change kind. sendProjectState uses it with
   * SET and the project store key.
   */
  public void sendFileKind(final FileLocation file, final ChangeKind kind) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.FILES);
      builder.setChangeKind(kind);
      builder.writeFileLocation(file);
      dispatch(builder.build());
    }
  }

  /**
   * The location goes before the bytes, so a reader can identify the file before it reads the
   * data.
   */
  public void sendFileData(final FileLocation file, final ChangeKind kind, final byte[] data) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.FILES);
      builder.setChangeKind(kind);
      builder.writeFileLocation(file);
      builder.writeBytes(data);
      dispatch(builder.build());
    }
  }

  /**
   * The key is the whole payload; the change kind carries the meaning.
   */
  public void sendNamed(final ItemType type, final String key, final ChangeKind kind) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(kind);
      builder.writeString(key);
      dispatch(builder.build());
    }
  }

  /**
   * A null object is written as ItemType.UNKNOWN, with no reference following it. A non-null
   * object writes its item type and then a reference to itself.
   */
  public void sendNamedObject(final ItemType type, final String key, final ChangeKind kind,
                              final ResourceItem object) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(kind);
      builder.writeString(key);
      if (object != null) {
        builder.writeObject(itemTypeOf(object));
        builder.writeRef(object);
      } else {
        builder.writeObject(ItemType.UNKNOWN);
      }
      dispatch(builder.build());
    }
  }

  /**
   * Unlike sendNamedObject, this writes no item type and has no null branch: the reference follows
   * the key directly.
   */
  public void sendNamedObjectChanged(final ItemType type, final String key, final ChangeKind kind,
                                     final ResourceItem object) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(kind);
      builder.writeString(key);
      builder.writeRef(object);
      dispatch(builder.build());
    }
  }

  public void sendNamedFlag(final ItemType type, final String key, final ChangeKind kind,
                            final boolean flag) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(kind);
      builder.writeString(key);
      builder.writeBoolean(flag);
      dispatch(builder.build());
    }
  }

  /**
   * Writes the int with writeInt. sendNamedIntAlt and sendNamedCount have the same shape but use
   * writeIndex and writeCount, so the three are not interchangeable on the reading side.
   */
  public void sendNamedInt(final ItemType type, final String key, final ChangeKind kind,
                           final int value) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(kind);
      builder.writeString(key);
      builder.writeInt(value);
      dispatch(builder.build());
    }
  }

  public void sendNamedIntAlt(final ItemType type, final String key, final ChangeKind kind,
                              final int value) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(kind);
      builder.writeString(key);
      builder.writeIndex(value);
      dispatch(builder.build());
    }
  }

  /**
   * The float goes through writeFloat after the key.
   */
  public void sendNamedFloat(final ItemType type, final String key, final ChangeKind kind,
                             final float value) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(kind);
      builder.writeString(key);
      builder.writeFloat(value);
      dispatch(builder.build());
    }
  }

  public void sendNamedCount(final ItemType type, final String key, final ChangeKind kind,
                             final int value) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(kind);
      builder.writeString(key);
      builder.writeCount(value);
      dispatch(builder.build());
    }
  }

  /**
   * The item type follows the vehicle type through toMessageType, so a vehicle reporting CAR is
   * sent as ItemType.CAR and a type outside the three listed is sent as UNKNOWN. The distance is
   * written as a double and the time as a long.
   */
  public void sendTotal(final Locomotive car, final double distance, final long time) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(toMessageType(car));
      builder.setChangeKind(ChangeKind.SET_TOTAL);
      builder.writeString(car.getName());
      builder.writeDouble(distance);
      builder.writeLong(time);
      dispatch(builder.build());
    }
  }

  /**
   * The resource is loaded before the lock is taken, so the lock is not held while loading. A null
   * result means nothing is sent. The hasChanged check and the send happen under one lock hold, so
   * no other thread can send the same code between the check and the write.
   */
  public void sendItem(final ChangeKind kind, final ResourceKey key) {
    final String code = key.getPath();
    final Object image = ResourceLoader.load(code);
    if (image != null) {
      synchronized (builder) {
        if (builder.hasChanged(code, image)) {
          sendImage(kind, code, image);
        }
      }
    }
  }

  /**
   * Re-sends every image the builder holds, as ADD. The lock is held for the whole loop, so no
   * other message can come between the images. sendImage locks nothing itself, and the loop
   * depends on the lock held here.
   */
  public void sendAllItems() {
    synchronized (builder) {
      for (final ImageResource image : builder.toItems()) {
        sendImage(ChangeKind.ADD, image.getSource().getPath(), image.getData());
      }
    }
  }

  /**
   * Takes no lock of its own and depends on the caller holding the builder monitor, as sendItem
   * and sendAllItems both do. The key is written as a string and is also passed to writeChange
   * together with the data.
   */
  private void sendImage(final ChangeKind kind, final String key, final Object data) {
    builder.begin();
    builder.setItemType(ItemType.IMAGE);
    builder.setChangeKind(kind);
    builder.writeString(key);
    builder.writeChange(key, data);
    dispatch(builder.build());
  }

  /**
   * Two strings in a row: the key first, then the value. sendStatus sends a link status's text
   * through this method.
   */
  public void sendNamedString(final ItemType type, final String key, final ChangeKind kind,
                              final String value) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(kind);
      builder.writeString(key);
      builder.writeString(value);
      dispatch(builder.build());
    }
  }

  /**
   * Sends a named item with one value, written as its class is read back (an enum by its
   * ordinal).
   */
  public void dispatch(final ItemType type, final String key, final ChangeKind kind,
                       final Object value) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(kind);
      builder.writeString(key);
      // The value is typed as Object, so the builder's writeObject decides its encoding.
      builder.writeObject(value);
      dispatch(builder.build());
    }
  }

  /**
   * Same as the generic Object form, but the argument is typed as a Value. sendTrackRouteChanged
   * sends a route's primary state this way.
   */
  public void sendNamedValue(final ItemType type, final String key, final ChangeKind kind,
                             final Value object) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(kind);
      builder.writeString(key);
      builder.writeObject(object);
      dispatch(builder.build());
    }
  }

  /**
   * Writes the key, then the direction through writeDirection, under the caller's item type and
   * change kind.
   */
  public void sendNamedDirection(final ItemType type, final String key, final ChangeKind kind,
                                 final Direction2 direction) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(kind);
      builder.writeString(key);
      builder.writeDirection(direction);
      dispatch(builder.build());
    }
  }

  /**
   * Sends the link status of an item as its text; clients show it as the details of the item.
   */
  public void sendStatus(final ItemType type, final String key, final LinkStatus status) {
    sendNamedString(type, key, ChangeKind.INTERFACE_DETAILS_CHANGED, status.toString());
  }

  /**
   * The change kind is always PROGRESS_CHANGED here; the caller only chooses the item type and
   * key.
   */
  public void sendProgress(final ItemType type, final String key, final Progress progress) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(ChangeKind.PROGRESS_CHANGED);
      builder.writeString(key);
      builder.writeProgress(progress);
      dispatch(builder.build());
    }
  }

  /**
   * The controller and the store state are read before the lock is taken. The payload is
   * controller name, store id, address, color as a Value, and the selected flag.
   */
  public void sendAccessoryItem(final AccessoryStore store, final ChangeKind kind,
                                final int address, final AccessoryColor color,
                                final boolean selected) {
    final Controller ci = store.getNetwork();
    final Identifier id = store.getState();
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.INTERFACE);
      builder.setChangeKind(kind);
      builder.writeString(ci.getName());
      builder.writeId(id);
      builder.writeInt(address);
      builder.writeObject((Value)color);
      builder.writeBoolean(selected);
      dispatch(builder.build());
    }
  }

  /**
   * Same header as sendAccessoryItem, but the last field is the aspect's int value instead of the
   * color and flag.
   */
  public void sendAccessoryIndexed(final AccessoryStore store, final ChangeKind kind,
                                   final int address, final Block aspect) {
    final Controller ci = store.getNetwork();
    final Identifier id = store.getState();
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.INTERFACE);
      builder.setChangeKind(kind);
      builder.writeString(ci.getName());
      builder.writeId(id);
      builder.writeInt(address);
      builder.writeInt(aspect.getValue());
      dispatch(builder.build());
    }
  }

  /**
   * Writes only the slots that carry something, each as index, color, selected flag and aspect
   * value, and ends with the -1 terminator. For example, in a store of size 3 where only slot 1 is
   * active or changed, the payload is 1, its color, its flag and its aspect, followed by -1.
   */
  public void sendAccessories(final AccessoryStore store) {
    final Controller ci = store.getNetwork();
    final Identifier id = store.getState();
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.INTERFACE);
      builder.setChangeKind(ChangeKind.ACCESSORIES_CHANGED);
      builder.writeString(ci.getName());
      builder.writeId(id);
      final int count = store.size();
      for (int i = 0; i < count; i++) {
        final Block aspect = store.getAspect(i);
        final AccessoryColor colors = store.getColor(i);
        // A slot whose color is inactive and whose aspect is unchanged is skipped completely,
        // index included, so the reader never sees it.
        if (colors.isActive() || aspect.isChanged()) {
          final boolean selected = store.hasColor(i, colors);
          builder.writeInt(i);
          builder.writeObject((Value)colors);
          builder.writeBoolean(selected);
          builder.writeInt(aspect.getValue());
        }
      }
      // -1 marks the end of the list
      builder.writeInt(-1);
      dispatch(builder.build());
    }
  }

  /**
   * Each of the three optional parts is written only when it is non-null, and nothing records
   * which were left out. The reader must know from the change kind which parts follow the index.
   */
  public void sendFeedbackItem(final FeedbackGrid net, final ChangeKind kind, final int index,
                               final TimedState p, final CurrentInfo progress,
                               final FeedbackList progressList) {
    final Controller ci = net.getNetwork();
    final Identifier id = net.getState();
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.INTERFACE);
      builder.setChangeKind(kind);
      builder.writeString(ci.getName());
      builder.writeId(id);
      builder.writeInt(index);
      if (p != null) {
        builder.writeTimedState(p);
      }
      if (progress != null) {
        builder.writeCurrent(progress);
      }
      if (progressList != null) {
        builder.writeFeedbackList(progressList);
      }
      dispatch(builder.build());
    }
  }

  /**
   * Covers every slot from 0 up to getSize() - 1, but writes only slots that hold data. Each
   * written slot is its index followed by state, current and tag list, and the list ends with -1.
   */
  public void sendFeedbacks(final FeedbackGrid net) {
    final Controller ci = net.getNetwork();
    final Identifier id = net.getState();
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.INTERFACE);
      builder.setChangeKind(ChangeKind.FEEDBACKS_CHANGED);
      builder.writeString(ci.getName());
      builder.writeId(id);
      final int count = net.getSize();
      for (int i = 0; i < count; i++) {
        final TimedState status = net.getStatus(i);
        final CurrentInfo progress = net.getRange(i);
        final FeedbackList progressList = net.getTags(i);
        // A slot is kept if any of the three holds data: a valid state, a known current, or a tag
        // list whose cursor is not none. A slot where all three are empty is left out.
        if (status.isValid() || progress.isKnown() || !progressList.cursor().isNone()) {
          builder.writeInt(i);
          builder.writeTimedState(status);
          builder.writeCurrent(progress);
          builder.writeFeedbackList(progressList);
        }
      }
      // -1 marks the end of the list
      builder.writeInt(-1);
      dispatch(builder.build());
    }
  }

  /**
   * The measurements follow the controller name through writeAll, under
   * INTERFACE_MEASUREMENTS_CHANGED.
   */
  public void sendInterfaceMeasurements(final Controller controller, final ImmutableList<Measurement> measurements) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.INTERFACE);
      builder.setChangeKind(ChangeKind.INTERFACE_MEASUREMENTS_CHANGED);
      builder.writeString(controller.getName());
      builder.writeAll(measurements);
      dispatch(builder.build());
    }
  }

  /**
   * The vehicle type is cast to Value and written before the measurement. sendPropertyChange and
   * sendPropertyEvent both end here.
   */
  public void sendPropertyValue(final ChangeKind kind, final VehicleType2 type,
                                final Measurement value) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.MEASUREMENTS);
      builder.setChangeKind(kind);
      builder.writeObject((Value)type);
      builder.writeMeasurement(value);
      dispatch(builder.build());
    }
  }

  /**
   * Unwraps the measurement held by the value and sends it through sendPropertyValue with the same
   * kind and type.
   */
  public void sendPropertyEvent(final ChangeKind kind, final VehicleType2 type,
                                final MeasurementValue value) {
    sendPropertyValue(kind, type, value.getMeasurement());
  }

  /**
   * The clients find the measurement by its interface and address, so it is a device measurement.
   */
  public void sendEvent(final Measurement measurement, final ChangeKind kind,
                        final Object... values) {
    // The cast throws ClassCastException for a measurement that is not a DeviceAddressInfo.
    sendMeasurement((DeviceAddressInfo)measurement, kind, values);
  }

  /**
   * The payload starts with the interface as a reference and the address through writeTime, then
   * the values in the order given.
   */
  public void sendMeasurement(final DeviceAddressInfo mci, final ChangeKind kind,
                              final Object... values) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.MEASUREMENTS);
      builder.setChangeKind(kind);
      builder.writeRef((ResourceItem)mci.getInterface());
      builder.writeTime(mci.getAddress());
      // Numbers are narrowed to float, so an Integer 3 is written as 3.0f and a double loses
      // precision. Strings and AttributeValues keep their own writers, and a value of any other
      // type (null included) writes nothing.
      for (final Object o : values) {
        if (o instanceof Number) {
          builder.writeFloat(((Number)o).floatValue());
        }
        else if (o instanceof String) {
          builder.writeString((String)o);
        }
        else if (o instanceof AttributeValue) {
          builder.writeAttribute((AttributeValue)o);
        }
      }
      dispatch(builder.build());
    }
  }

  /**
   * The fields are written in a different order from the parameters: key, controller reference,
   * action, cv, and the entity last. A reader must follow the written order.
   */
  public void sendConfiguration(final ItemType type, final String key,
                                final Controller controller, final Identifier entity,
                                final Register action, final CvAction cv) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(ChangeKind.CONFIGURATION);
      builder.writeString(key);
      builder.writeRef((ResourceItem)controller);
      builder.writeAction(action);
      builder.writeCv(cv);
      builder.writeId(entity);
      dispatch(builder.build());
    }
  }

  /**
   * The key comes from the accessory's name. As in sendAccessoryState, an empty name adds the
   * element itself before the fields that sendConfiguration writes.
   */
  public void sendAccessoryConfiguration(final TrackElement accessory,
                                         final Controller controller, final Identifier entity,
                                         final Register action, final CvAction cv) {
    final String key = accessory.getName();
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.ACCESSORY);
      builder.setChangeKind(ChangeKind.CONFIGURATION);
      builder.writeString(key);
      if (key.length() == 0) {
        // Without a key the accessory itself is written
        builder.writeTrackElement(accessory);
      }
      builder.writeRef((ResourceItem)controller);
      builder.writeAction(action);
      builder.writeCv(cv);
      builder.writeId(entity);
      dispatch(builder.build());
    }
  }

  /**
   * The key slot is written as an explicit null string, so the message keeps the named layout with
   * no name. Three ints follow the controller: id, then value1, then value2.
   */
  public void sendConfigured(final ItemType type, final Controller controller, final int id,
                             final int value1, final int value2) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(ChangeKind.CONFIGURED);
      builder.writeString((String)null);
      builder.writeRef((ResourceItem)controller);
      builder.writeInt(id);
      builder.writeInt(value1);
      builder.writeInt(value2);
      dispatch(builder.build());
    }
  }

  /**
   * Writes the booster's name and the given listener, under the caller's change kind.
   */
  public void sendBoosterItem(final Accessory booster, final ChangeKind kind,
                              final Listener aspect) {
    final String key = booster.getName();
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.BOOSTER);
      builder.setChangeKind(kind);
      builder.writeString(key);
      builder.writeListener(aspect);
      dispatch(builder.build());
    }
  }

  /**
   * The state follows the key, or follows the written element when the name is empty.
   */
  public void sendAccessoryState(final TrackElement accessory, final ChangeKind kind,
                                 final State status) {
    final String key = accessory.getName();
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.ACCESSORY);
      builder.setChangeKind(kind);
      builder.writeString(key);
      if (key.length() == 0) {
        // Without a key the accessory itself is written
        builder.writeTrackElement(accessory);
      }
      builder.writeState(status);
      dispatch(builder.build());
    }
  }

  /**
   * Unlike sendAccessoryState, an empty name does not add the element; only the key and the
   * reservation are written.
   */
  public void sendAccessoryReservation(final TrackElement accessory, final ChangeKind kind,
                                       final Reservation action) {
    final String key = accessory.getName();
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.ACCESSORY);
      builder.setChangeKind(kind);
      builder.writeString(key);
      builder.writeReservation(action);
      dispatch(builder.build());
    }
  }

  /**
   * Writes the timed state and then the flag; sendFeedbackState is the same message without the
   * flag.
   */
  public void sendFeedbackFlag(final RailItem fbu, final ChangeKind kind, final TimedState status,
                               final boolean flag) {
    final String key = fbu.getName();
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.FEEDBACK);
      builder.setChangeKind(kind);
      builder.writeString(key);
      builder.writeTimedState(status);
      builder.writeBoolean(flag);
      dispatch(builder.build());
    }
  }

  public void sendFeedbackState(final RailItem fbu, final ChangeKind kind,
                                final TimedState status) {
    final String key = fbu.getName();
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.FEEDBACK);
      builder.setChangeKind(kind);
      builder.writeString(key);
      builder.writeTimedState(status);
      dispatch(builder.build());
    }
  }

  /**
   * The int goes through writeFlags and the boolean follows it.
   */
  public void sendNamedIntFlag(final ItemType type, final String key, final ChangeKind kind,
                               final int data1, final boolean data2) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(kind);
      builder.writeString(key);
      builder.writeFlags(data1);
      builder.writeBoolean(data2);
      dispatch(builder.build());
    }
  }

  public void sendNamedRef(final ItemType type, final String key, final ChangeKind kind,
                           final BitMask mask) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(kind);
      builder.writeString(key);
      builder.writeBitMask(mask);
      dispatch(builder.build());
    }
  }

  /**
   * The block goes as a reference and the side as a Value, after the train's name.
   */
  public void sendTrainBlockSignal(final Train2 train, final ChangeKind kind,
                                   final Block2 block, final TrackSide side) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.TRAIN);
      builder.setChangeKind(kind);
      builder.writeString(train.getName());
      builder.writeRef((ResourceItem)block);
      builder.writeObject((Value)side);
      dispatch(builder.build());
    }
  }

  public void sendTrainType(final Train2 train, final ChangeKind kind,
                            final LayoutBlockReservation value) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.TRAIN);
      builder.setChangeKind(kind);
      builder.writeString(train.getName());
      builder.writeBlockReservation(value);
      dispatch(builder.build());
    }
  }

  /**
   * After the train name and the target block come five settings, each cast to Value, in a fixed
   * order: side, wait position, control type, route mode and block state. The reader has to match
   * this order.
   */
  public void sendRouteTo(final Train2 train, final ResourceItem block,
                          final TrackSide side, final WaitPosition action,
                          final ControlType2 type, final RouteMode useWagons,
                          final BlockState2 route) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.TRAIN);
      builder.setChangeKind(ChangeKind.ROUTE_TO);
      builder.writeString(train.getName());
      builder.writeRef(block);
      builder.writeObject((Value)side);
      builder.writeObject((Value)action);
      builder.writeObject((Value)type);
      builder.writeObject((Value)useWagons);
      builder.writeObject((Value)route);
      dispatch(builder.build());
    }
  }

  /**
   * Writes the feedback unit's name and the given tag list, under the caller's change kind.
   */
  public void sendFeedbackSetting(final RailItem fbu, final ChangeKind kind,
                                  final FeedbackList list) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.FEEDBACK);
      builder.setChangeKind(kind);
      builder.writeString(fbu.getName());
      builder.writeFeedbackList(list);
      dispatch(builder.build());
    }
  }

  public void sendFeedbackUnit(final RailItem fbu, final ChangeKind kind,
                               final CurrentInfo unit) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.FEEDBACK);
      builder.setChangeKind(kind);
      builder.writeString(fbu.getName());
      builder.writeCurrent(unit);
      dispatch(builder.build());
    }
  }

  /**
   * Writes the car's name and its lane control through writeCarLanes.
   */
  public void sendCarItem(final Car car, final ChangeKind kind, final LaneControl lanes) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.CAR);
      builder.setChangeKind(kind);
      builder.writeString(car.getName());
      builder.writeCarLanes(lanes);
      dispatch(builder.build());
    }
  }

  /**
   * Writes the lane's name and the route through writeLaneRoute.
   */
  public void sendLaneItem(final Turnout lane, final ChangeKind kind,
                           final Route route) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.LANE);
      builder.setChangeKind(kind);
      builder.writeString(lane.getName());
      builder.writeLaneRoute(route);
      dispatch(builder.build());
    }
  }

  /**
   * The car positions follow the lane's name, through writeCarPositions.
   */
  public void sendLaneDetail(final Turnout lane, final ChangeKind kind, final CarPositionList items) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.LANE);
      builder.setChangeKind(kind);
      builder.writeString(lane.getName());
      builder.writeCarPositions(items);
      dispatch(builder.build());
    }
  }

  /**
   * Block name followed by its train endpoints. sendBlockDetail sends the active trains through
   * the same header.
   */
  public void sendBlockItem(final Block2 block, final ChangeKind kind,
                            final TrainEndpointSet trains) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.BLOCK);
      builder.setChangeKind(kind);
      builder.writeString(block.getName());
      builder.writeTrainEndpoints(trains);
      dispatch(builder.build());
    }
  }

  public void sendBlockDetail(final Block2 block, final ChangeKind kind,
                              final ActiveTrainSet cars) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.BLOCK);
      builder.setChangeKind(kind);
      builder.writeString(block.getName());
      builder.writeActiveTrains(cars);
      dispatch(builder.build());
    }
  }

  /**
   * The name is the whole payload, under the caller's item type and SET_TRAIN.
   */
  public void sendSetTrain(final ItemType type, final WagonDetails car) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(ChangeKind.SET_TRAIN);
      builder.writeString(car.getName());
      dispatch(builder.build());
    }
  }

  /**
   * A null train is written as a null name, which tells the reader that the block has no train.
   */
  public void sendBlockTrain(final Block2 block, final Train2 train) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.BLOCK);
      builder.setChangeKind(ChangeKind.SET_TRAIN);
      builder.writeString(block.getName());
      builder.writeString(train != null ? train.getName() : null);
      dispatch(builder.build());
    }
  }

  /**
   * The count follows the two names. A null train becomes a null name, as in sendBlockTrain.
   */
  public void sendBlockSplit(final Block2 block, final Train2 train, final int count) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.BLOCK);
      builder.setChangeKind(ChangeKind.SPLIT_TRAIN);
      builder.writeString(block.getName());
      builder.writeString(train != null ? train.getName() : null);
      builder.writeInt(count);
      dispatch(builder.build());
    }
  }

  /**
   * Both train slots are always written, each as a null name when its train is null, so the
   * payload always holds three strings.
   */
  public void sendBlockJoin(final Block2 block, final Train2 t1, final Train2 t2) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.BLOCK);
      builder.setChangeKind(ChangeKind.JOIN_TRAIN);
      builder.writeString(block.getName());
      builder.writeString(t1 != null ? t1.getName() : null);
      builder.writeString(t2 != null ? t2.getName() : null);
      dispatch(builder.build());
    }
  }

  /**
   * The status message follows the key under ROUTE_INFO_CHANGED.
   */
  public void sendRouteInfo(final ItemType type, final String key, final StatusMessage info) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(ChangeKind.ROUTE_INFO_CHANGED);
      builder.writeString(key);
      builder.writeStatusMessage(info);
      dispatch(builder.build());
    }
  }

  /**
   * Uses the project file path as the key for the store's config.
   */
  public void sendLayoutFile() {
    final ProjectStore store = layout.getProjectStore();
    sendFileConfig(store.getFile().getPath(), store.getConfig());
  }

  /**
   * Sends seven PROPERTY_CHANGED messages with a null key, one per setting, in this order. Each
   * pairs a TrainSetting with the getter the code calls for it.
   */
  public void sendSettings() {
    final DecoderSettings settings = layout.getDecoderSettings();
    sendPropertyChanged(ItemType.SETTINGS, null, TrainSetting.SCALE, settings.getSensor());
    sendPropertyChanged(ItemType.SETTINGS, null, TrainSetting.GAUGE, settings.getSettings());
    sendPropertyChanged(ItemType.SETTINGS, null, TrainSetting.TRAIN_SPEEDS, settings.getMode());
    sendPropertyChanged(ItemType.SETTINGS, null, TrainSetting.OPTIONS, settings.getTimer());
    sendPropertyChanged(ItemType.SETTINGS, null, TrainSetting.TRAIN_OPTIONS, settings.getCounter());
    sendPropertyChanged(ItemType.SETTINGS, null, TrainSetting.CAR_OPTIONS, settings.getRegister());
    sendPropertyChanged(ItemType.SETTINGS, null, TrainSetting.COMMENT, settings.getName());
  }

  public void sendPauseState() {
    sendControl(ChangeKind.PAUSED, layout.isPaused());
    sendControl(ChangeKind.SOUND_MUTED, layout.isMuted());
  }

  /**
   * Three messages in order: the time config, the current count as TIME_CHANGED, and the enabled
   * flag as PAUSED.
   */
  public void sendClock() {
    final TimeSettings clock = layout.getTimeSettings();
    sendTimeValue(ChangeKind.CONFIG_CHANGED, clock.getTimeConfig());
    sendTime(ChangeKind.TIME_CHANGED, clock.getCount());
    sendTimeFlag(ChangeKind.PAUSED, clock.isEnabled());
  }

  /**
   * Measures the given kind on the layout at call time and sends the result as PROPERTY_CHANGED;
   * a kind without a measurement sends nothing, so the client keeps none either.
   */
  public void sendPropertyChange(final VehicleType2 type) {
    // The measurement is read from the block controller at call time.
    final Measurement value = layout.getBlockController().getMeasurement(type);
    if (value != null)
      sendPropertyValue(ChangeKind.PROPERTY_CHANGED, type, value);
  }

  /**
   * Each resource goes through sendItem as ADD, so images that fail to load or have not changed
   * are skipped. The boards follow once, after all the images.
   */
  public void sendTrackState(final ItemList trackItems) {
    for (final ResourceKey item : trackItems.getResources()) {
      sendItem(ChangeKind.ADD, item);
    }
    sendBoards(trackItems.getSwitchboards());
  }

  /**
   * A changed track item goes out with the boards: when a switchboard of the layout holds the item,
   * all switchboards are sent again.
   */
  public void sendTrackState(final TrackItem item) {
    // Stops at the first board that holds the item, so the boards are sent at most once even when
    // several boards hold it. If no board holds it, nothing is sent.
    final ImmutableList<Switchboard> switchboards = layout.getSwitchboards();
    for (final Switchboard board : switchboards) {
      if (board.getItems().contains(item)) {
        sendBoards(switchboards);
        return;
      }
    }
  }

  /**
   * The whole switchboard set goes as a single COMPRESSED message. The payload is XML text,
   * encoded with Encodings.CHARSET, deflated and written into the builder's own stream.
   */
  public void sendBoards(final ImmutableList<Switchboard> switchboards) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.SWITCHBOARDS);
      builder.setChangeKind(ChangeKind.COMPRESSED);
      // Stream order: XML writer, then character writer, then deflater, then the builder stream.
      // The writer must be flushed before the deflater is closed, or characters still in its
      // buffer would miss the compressed data.
      final OutputStream stream = builder.openStream();
      final DeflaterOutputStream zip = new DeflaterOutputStream(stream);
      final Writer w = new OutputStreamWriter(zip, Encodings.CHARSET);
      writeBoards(switchboards, w);
      try {
        w.flush();
        // Closing the deflater writes the end of the compressed data. DeflaterOutputStream.close
        // also closes the stream it wraps, here the one from openStream.
        zip.close();
      } catch (final IOException e) {
        LOG.warning("Could not write boards");
      }
      // The message is built and dispatched even after a write error, with whatever the stream had
      // received.
      dispatch(builder.build());
    }
  }

  /**
   * Writes the boards as indented XML into the given writer. It neither flushes nor closes the
   * writer; sendBoards does that.
   */
  private static void writeBoards(final ImmutableList<Switchboard> switchboards, final Writer w) {
    final IndentingXmlWriter output = new IndentingXmlWriter(w, null);
    final ControlXmlWriter cw = new ControlXmlWriter(output);
    cw.writeSwitchboards(switchboards);
  }

  /**
   * Free text under change kind NONE, written with writeText instead of writeString.
   */
  void sendText(final ItemType type, final CharSequence value) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(ChangeKind.NONE);
      builder.writeText(value);
      dispatch(builder.build());
    }
  }

  /**
   * The item is written in full after its name, so the client can build it from this message
   * alone.
   */
  void sendObjectAdd(final ItemType type, final ResourceItem object) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(ChangeKind.ADD);
      builder.writeString(object.getName());
      builder.writeItem(type, object);
      dispatch(builder.build());
    }
  }

  /**
   * Only the name is sent; the client has to find the item by that name.
   */
  void sendObjectRemove(final ItemType type, final ResourceItem object) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(ChangeKind.REMOVE);
      builder.writeString(object.getName());
      dispatch(builder.build());
    }
  }

  /**
   * The list is copied to an immutable list before the lock is taken. The key slot is a null
   * string and the count comes before the entries. Each entry is a name and then a framed block
   * holding true and the full item.
   */
  public void sendSelection(final ItemType type, final NamedList list) {
    final ImmutableList<ResourceItem> items = list.toList();
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(ChangeKind.SET);
      builder.writeString((String)null);
      builder.writeInt(items.size());
      for (final ResourceItem car : items) {
        builder.writeString(car.getName());
        // beginEntry and endEntry frame each item, so the reader can step from one entry to the
        // next.
        builder.beginEntry();
        builder.writeBoolean(true);
        builder.writeItem(type, car);
        builder.endEntry();
      }
      dispatch(builder.build());
    }
  }

  /**
   * Same frame as sendSelection, but the items come from the given collection and are compared
   * with the list by name.
   */
  public void sendSelectionCollection(final ItemType type, final NamedList list, final Collection<? extends ResourceItem> items) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(type);
      builder.setChangeKind(ChangeKind.SET);
      builder.writeString((String)null);
      builder.writeInt(items.size());
      for (final ResourceItem car : items) {
        final String key = car.getName();
        // A name already in the list gets false and no item; any other name gets true and the full
        // item. For example, items named a and b where the list holds a are written as a with
        // false, then b with true and its item.
        final boolean select = !list.containsName(key);
        builder.writeString(key);
        builder.beginEntry();
        builder.writeBoolean(select);
        if (select) {
          builder.writeItem(type, car);
        }
        builder.endEntry();
      }
      dispatch(builder.build());
    }
  }

  public void sendInterfaceLog(final Controller ci, final TimedFrame value) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.INTERFACE);
      builder.setChangeKind(ChangeKind.LOG);
      builder.writeString(ci.getName());
      builder.writeLogEntry(value);
      dispatch(builder.build());
    }
  }

  /**
   * Payload order: name, config as a Value, mode through writeProgress, label, then all units
   * through writeAll.
   */
  public void sendInterfaceChanged(final Controller ci) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.INTERFACE);
      builder.setChangeKind(ChangeKind.INTERFACE_CHANGED);
      builder.writeString(ci.getName());
      builder.writeObject((Value)ci.getConfig());
      builder.writeProgress(ci.getMode());
      builder.writeString(ci.getLabel());
      builder.writeAll(ci.getUnit());
      dispatch(builder.build());
    }
  }

  /**
   * Sends the accessory table of the store returned by ci.getLayout(), not the whole layout.
   */
  public void sendInterfaceAll(final Controller ci) {
    sendAccessories(ci.getLayout());
  }

  /**
   * Sends the controller's own feedback grid first, then one table for each node grid in the
   * snapshot.
   */
  public void sendInterfaceFull(final Controller ci) {
    sendFeedbacks(ci.getFeedbacks());
    // The loop runs over a snapshot of the node states; what a snapshot copies depends on
    // getNodeStates.
    for (final FeedbackGrid net : (Iterable<FeedbackGrid>) ci.getNodeStates().snapshot()) {
      sendFeedbacks(net);
    }
  }

  /**
   * The booster state is written first and the listener type after it.
   */
  public void sendBoosterChanged(final Accessory booster) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.BOOSTER);
      builder.setChangeKind(ChangeKind.BOOSTER_CHANGED);
      builder.writeString(booster.getName());
      builder.writeBoosterState(booster.getBoosterState());
      builder.writeListener(booster.getType());
      dispatch(builder.build());
    }
  }

  public void sendActionChanged(final ActionElement c) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.ACTION);
      builder.setChangeKind(ChangeKind.ACTION_CHANGED);
      builder.writeString(c.getName());
      // The active count is the only value after the name.
      builder.writeInt(c.getActiveCount());
      dispatch(builder.build());
    }
  }

  /**
   * Field order matters to the reader: speed as a float, speed step as an index, direction,
   * position, distance, time, function group, control type, brake lanes, track state and status
   * message.
   */
  public void sendCarChanged(final Car car) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.CAR);
      builder.setChangeKind(ChangeKind.CAR_CHANGED);
      builder.writeString(car.getName());
      builder.writeFloat(car.getSpeed2());
      builder.writeIndex(car.getSpeed3());
      builder.writeDirection(car.getDirection());
      // The timing is written as three separate fields (two doubles and a long), not through
      // writeTrackPosition as in sendLocomotiveChanged.
      final TrackPosition location = car.getTiming();
      builder.writeDouble(location.getPosition());
      builder.writeDouble(location.getDistance());
      builder.writeLong(location.getTime());
      builder.writeBitMask(car.getFunctionGroup());
      builder.writeControlType(car.getControlType());
      builder.writeCarLanes(car.getBrake());
      builder.writeObject((Value)car.getTrackState());
      builder.writeStatusMessage(car.getStatusMessage());
      dispatch(builder.build());
    }
  }

  /**
   * Writes the name, target speed, acceleration, the location through writeDirection, control
   * type, block reservation, track state and status message.
   */
  public void sendTrainChanged(final Train2 train) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.TRAIN);
      builder.setChangeKind(ChangeKind.TRAIN_CHANGED);
      builder.writeString(train.getName());
      builder.writeFloat(train.getTargetSpeed());
      builder.writeFloat(train.getAcceleration());
      builder.writeDirection(train.getTrainLocation());
      builder.writeControlType(train.getControlType());
      builder.writeBlockReservation(train.getBlockReservation());
      builder.writeObject((Value)train.getTrackState());
      builder.writeStatusMessage(train.getStatusMessage());
      dispatch(builder.build());
    }
  }

  /**
   * The train the wagon belongs to is written last, as a reference.
   */
  public void sendWagonChanged(final TrainVehicle wagon) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.WAGON);
      builder.setChangeKind(ChangeKind.WAGON_CHANGED);
      builder.writeString(wagon.getName());
      builder.writeIndex(wagon.getSpeed3());
      builder.writeDirection(wagon.getDirection());
      builder.writeBitMask(wagon.getFunctionGroup());
      builder.writeRef((ResourceItem)wagon.getTrain3());
      dispatch(builder.build());
    }
  }

  /**
   * Like the car message, but the timing goes as one writeTrackPosition, and the train reference
   * replaces the car's control, lane, track state and status fields.
   */
  public void sendLocomotiveChanged(final DecoderLocomotive v) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.LOCOMOTIVE);
      builder.setChangeKind(ChangeKind.LOCOMOTIVE_CHANGED);
      builder.writeString(v.getName());
      builder.writeFloat(v.getSpeed2());
      builder.writeIndex(v.getSpeed3());
      builder.writeDirection(v.getDirection());
      builder.writeTrackPosition(v.getTiming());
      builder.writeBitMask(v.getFunctionGroup());
      builder.writeRef((ResourceItem)v.getTrain3());
      dispatch(builder.build());
    }
  }

  /**
   * The channel index goes through writeIndex and the address through writeFlags. The item type
   * comes from the locomotive's vehicle type.
   */
  public void sendDecoderInterface(final Locomotive locomotive, final int channelIndex,
                                   final int address) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(toMessageType(locomotive));
      builder.setChangeKind(ChangeKind.DECODER_INTERFACE_CHANGED);
      builder.writeString(locomotive.getName());
      builder.writeIndex(channelIndex);
      builder.writeFlags(address);
      dispatch(builder.build());
    }
  }

  /**
   * The list an item belongs to, as ItemDecoder.readAnyItem looks it up by; UNKNOWN for an item of
   * no list.
   */
  private static ItemType itemTypeOf(final ResourceItem object) {
    // The checks run in order and the first match wins. An object that is an instance of more than
    // one of these types gets the earliest type in this list.
    if (object instanceof RailItem) return ItemType.FEEDBACK;
    if (object instanceof TrackElement) return ItemType.ACCESSORY;
    if (object instanceof SwitchingRoute) return ItemType.TRACK_ROUTE;
    if (object instanceof Accessory) return ItemType.BOOSTER;
    if (object instanceof ActionElement) return ItemType.ACTION;
    if (object instanceof Train2) return ItemType.TRAIN;
    if (object instanceof DecoderLocomotive) return ItemType.LOCOMOTIVE;
    if (object instanceof TrainVehicle) return ItemType.WAGON;
    if (object instanceof TrainType2) return ItemType.TRAIN_TYPE;
    if (object instanceof Train) return ItemType.TRAIN_ROUTE;
    if (object instanceof Block2) return ItemType.BLOCK;
    if (object instanceof StationData) return ItemType.STATION;
    if (object instanceof ControlledVehicle) return ItemType.CAR;
    if (object instanceof CarRoute) return ItemType.CAR_ROUTE;
    if (object instanceof Turnout) return ItemType.LANE;
    if (object instanceof InterfaceConfig) return ItemType.INTERSECTION;
    if (object instanceof Controller) return ItemType.INTERFACE;
    return ItemType.UNKNOWN;
  }

  /**
   * Maps only LOCOMOTIVE, CAR and WAGON; every other vehicle type becomes UNKNOWN. For example, a
   * vehicle reporting WAGON is sent under ItemType.WAGON.
   */
  private static ItemType toMessageType(final Locomotive car) {
    ItemType kind;
    switch (car.getVehicleType()) {
      case LOCOMOTIVE:
        kind = ItemType.LOCOMOTIVE;
        break;
      case CAR:
        kind = ItemType.CAR;
        break;
      case WAGON:
        kind = ItemType.WAGON;
        break;
      default:
        kind = ItemType.UNKNOWN;
    }
    return kind;
  }

  /**
   * Writes the vehicle's name and then the given position, under the type chosen by toMessageType.
   */
  public void sendLocationData(final Locomotive vehicle,
                               final TrackPosition location) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(toMessageType(vehicle));
      builder.setChangeKind(ChangeKind.LOCATION_DATA_CHANGED);
      builder.writeString(vehicle.getName());
      builder.writeTrackPosition(location);
      dispatch(builder.build());
    }
  }

  /**
   * The direction goes through writeObject here, not through writeDirection. sendVehicleData has
   * the same payload under SET_VEHICLE.
   */
  public void sendDecoderData(final Locomotive vehicle,
                              final int index,
                              final Direction2 direction) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(toMessageType(vehicle));
      builder.setChangeKind(ChangeKind.DECODER_DATA_CHANGED);
      builder.writeString(vehicle.getName());
      builder.writeIndex(index);
      builder.writeObject(direction);
      dispatch(builder.build());
    }
  }

  public void sendAccessoryChanged(final TrackElement accessoryItem) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.ACCESSORY);
      builder.setChangeKind(ChangeKind.ACCESSORY_CHANGED);
      builder.writeString(accessoryItem.getName());
      // The current state and the reservation are both read from the element at send time.
      builder.writeState(accessoryItem.getCurrentState());
      builder.writeReservation(accessoryItem.getReservation());
      dispatch(builder.build());
    }
  }

  /**
   * Writes the name, the powered flag, the timed state and the state through writeObject, then the
   * feedback list and the current info through their own writers.
   */
  public void sendFeedbackChanged(final RailItem fbUnit) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.FEEDBACK);
      builder.setChangeKind(ChangeKind.FEEDBACK_CHANGED);
      builder.writeString(fbUnit.getName());
      builder.writeObject(fbUnit.isPowered());
      builder.writeObject(fbUnit.getTimedState());
      builder.writeObject(fbUnit.getState());
      builder.writeFeedbackList(fbUnit.getFeedbacks());
      builder.writeCurrent(fbUnit.getCurrentInfo());
      dispatch(builder.build());
    }
  }

  /**
   * A track route change is sent as a named value: the route's primary state under its key, as
   * ClientHandler reads it back (readDefaultable).
   */
  public void sendTrackRouteChanged(final SwitchingRoute rpath) {
    sendNamedValue(ItemType.TRACK_ROUTE, rpath.getName(), ChangeKind.TRACK_ROUTE_CHANGED, rpath.getPrimary());
  }

  public void sendBlockChanged(final Block2 block) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.BLOCK);
      builder.setChangeKind(ChangeKind.BLOCK_CHANGED);
      builder.writeString(block.getName());
      builder.writeActiveTrains(block.getTrainBag());
      builder.writeTrainEndpoints(block.getPosition());
      // The block's feedback goes through writeObject. The two aspects are sent as their int types
      // through writeTime, the actual aspect first and the displayed aspect second.
      builder.writeObject(block.getFeedback());
      builder.writeBoolean(block.isElectrified());
      builder.writeTime(block.getAspect().getType());
      builder.writeTime(block.getDisplayAspect().getType());
      dispatch(builder.build());
    }
  }

  public void sendStationChanged(final StationData station) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.STATION);
      builder.setChangeKind(ChangeKind.STATE_CHANGED);
      builder.writeString(station.getName());
      // The station's rule is cast to Value and is the only field after the name.
      builder.writeObject((Value)station.getRule());
      dispatch(builder.build());
    }
  }

  public void sendLaneChanged(final Turnout lane) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.LANE);
      builder.setChangeKind(ChangeKind.LANE_CHANGED);
      builder.writeString(lane.getName());
      // The forward reservation type goes first and the backward one second, both as ints,
      // followed by the lane's state and its traffic rule.
      builder.writeTime(lane.getForwardReservation().getType());
      builder.writeTime(lane.getBackwardReservation().getType());
      builder.writeLaneRoute(lane.getState());
      builder.writeCarPositions(lane.getTrafficRule());
      dispatch(builder.build());
    }
  }

  public void sendIntersectionChanged(final InterfaceConfig lane) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.INTERSECTION);
      builder.setChangeKind(ChangeKind.STATE_CHANGED);
      builder.writeString(lane.getName());
      // The intersection's target is cast to Value and is the only field after the name.
      builder.writeObject((Value)lane.getTarget());
      dispatch(builder.build());
    }
  }

  public void sendBlockSignal(final Block2 block, final PackedAspect aspect,
                              final TrackSide side) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.BLOCK);
      builder.setChangeKind(ChangeKind.BLOCK_SIGNAL_CHANGED);
      builder.writeString(block.getName());
      // The aspect is sent as its int type, followed by the side through writeTrackSide.
      builder.writeTime(aspect.getType());
      builder.writeTrackSide(side);
      dispatch(builder.build());
    }
  }

  public void sendLaneSignal(final Turnout lane, final PackedAspect aspect,
                             final TrackSide side) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.LANE);
      builder.setChangeKind(ChangeKind.LANE_SIGNAL_CHANGED);
      builder.writeString(lane.getName());
      // Same shape as sendBlockSignal, for a lane under LANE_SIGNAL_CHANGED.
      builder.writeTime(aspect.getType());
      builder.writeTrackSide(side);
      dispatch(builder.build());
    }
  }

  public void sendVehicleData(final Locomotive vehicle,
                              final int index,
                              final Direction2 direction) {
    synchronized (builder) {
      builder.begin();
      builder.setItemType(toMessageType(vehicle));
      builder.setChangeKind(ChangeKind.SET_VEHICLE);
      builder.writeString(vehicle.getName());
      builder.writeIndex(index);
      builder.writeObject(direction);
      dispatch(builder.build());
    }
  }

  /**
   * The time follows the state. As in the other accessory messages, an empty name adds the element
   * before the state.
   */
  public void sendAccessoryStateTimed(final TrackElement accessoryItem,
                                      final State state,
                                      final int time) {
    final String key = accessoryItem.getName();
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.ACCESSORY);
      builder.setChangeKind(ChangeKind.SET_STATE);
      builder.writeString(key);
      if (key.length() == 0) {
        // Without a key the accessory itself is written
        builder.writeTrackElement(accessoryItem);
      }
      builder.writeState(state);
      builder.writeTime(time);
      dispatch(builder.build());
    }
  }

  public void sendAccessoryReserve(final TrackElement accessory,
                                   final Reservation reservation) {
    // The key is the accessory name as it is, with no element written even when the name is empty.
    final String key = accessory.getName();
    synchronized (builder) {
      builder.begin();
      builder.setItemType(ItemType.ACCESSORY);
      builder.setChangeKind(ChangeKind.SET_RESERVATION);
      builder.writeString(key);
      builder.writeReservation(reservation);
      dispatch(builder.build());
    }
  }

  /**
   * Replays the whole layout in a fixed order: markers, pause and clock, file, settings, images,
   * item lists, property values, per-item state, boards, then FINALIZED and sendEnd. Each step is
   * a separate message, so another thread's message can arrive between two steps.
   */
  public void onConnected(final ServerInfo ac) {
    final TrainContext layout = this.layout;
    // Reads the client's platform first; it is used only to decide whether the boards are
    // streamed.
    final Platform platform = ac.getOsInfo();
    // The connection is stored before any message goes out, so getConnection already returns the
    // new client during the replay.
    connection = ac;
    // INITIALIZE and then CLEAR_ALL open the replay.
    sendNone(ItemType.INITIALIZE);
    sendNone(ItemType.CLEAR_ALL);
    sendPauseState();
    sendClock();
    sendLayoutFile();
    sendSettings();
    // Every cached image is sent before the item lists, so the images are in place before any item
    // arrives.
    sendAllItems();
    // Interfaces come first, then feedback units, accessories, track routes, boosters, blocks,
    // train types and stations, each as a full SET list.
    sendSelection(ItemType.INTERFACE, layout.getDeviceRegistry());
    sendSelection(ItemType.FEEDBACK, layout.getFeedbackManager());
    sendSelection(ItemType.ACCESSORY, layout.getAccessoryFactory2());
    sendSelection(ItemType.TRACK_ROUTE, layout.getRouteFactory());
    sendSelection(ItemType.BOOSTER, layout.getAccessoryFactory());
    sendSelection(ItemType.BLOCK, layout.getBlockEditor());
    sendSelection(ItemType.TRAIN_TYPE, layout.getTrainTypeFactory());
    sendSelection(ItemType.STATION, layout.getStationFactory());
    // The train routes' steps name actions: these come first, and are sent once more below, when
    // the routes, vehicles and lanes their own steps name are there.
    sendSelection(ItemType.ACTION, layout.getActionFactory());
    sendSelection(ItemType.TRAIN_ROUTE, layout.getTrainFactory());
    sendSelection(ItemType.LOCOMOTIVE, layout.getLocomotiveFactory());
    sendSelection(ItemType.WAGON, layout.getWagonFactory());
    sendSelection(ItemType.TRAIN, layout.getTrainRegistry());
    sendSelection(ItemType.LANE, layout.getLaneVisitor());
    sendSelection(ItemType.CAR_ROUTE, layout.getCarRouteFactory());
    sendSelection(ItemType.CAR, layout.getCarFactory());
    sendSelection(ItemType.INTERSECTION, layout.getControlCollection());
    sendSelection(ItemType.ACTION, layout.getActionFactory());
    // Locomotive and car property values are sent only when the layout has a measurement for them.
    sendPropertyChange(VehicleType2.LOCOMOTIVE);
    sendPropertyChange(VehicleType2.CAR);
    // Set after the lists and property values but before the per-item state, so isInitialized
    // already returns true while sendProjectState runs.
    initialized = true;
    sendProjectState();
    // Boards are skipped only when the platform is legacy and the connection's flags report
    // support. In every other case a copy of the layout's boards is sent.
    if (platform.isLegacy() && ac.getInfo().getFlags().isSupported()) {
      LOG.config("SwitchBoard not streamed for " + platform);
    } else {
      sendBoards(layout.getSwitchboards().copy());
    }
    // FINALIZED closes the replay, and sendEnd finishes the builder after it.
    sendNone(ItemType.FINALIZED);
    sendEnd();
  }

  /**
   * Sends, list by list, the full state of every item, then the PROJECT marker. It is public, so
   * it can run apart from onConnected and re-send the state without the lists.
   */
  public void sendProjectState() {
    final TrainContext layout = this.layout;

    final DeviceRegistry controlInterfaces = layout.getDeviceRegistry();

    // The project store's key is sent first, as a file SET.
    sendFileKind(layout.getProjectStore().getKey(), ChangeKind.SET);
    // The interface configs go first. The feedback units follow, and then each interface's
    // feedback grids through sendInterfaceFull.
    layout.getDeviceRegistry().forEach((Consumer<Controller>) this::sendInterfaceChanged);
    layout.getFeedbackManager().forEach((Consumer<RailItem>) this::sendFeedbackChanged);
    controlInterfaces.forEach((Consumer<Controller>) this::sendInterfaceFull);
    // The accessories go before each interface's accessory table, which sendInterfaceAll sends.
    layout.getAccessoryFactory2().forEach((Consumer<TrackElement>) this::sendAccessoryChanged);
    controlInterfaces.forEach((Consumer<Controller>) this::sendInterfaceAll);
    // The remaining lists follow in order: routes, boosters, blocks, stations, lanes,
    // intersections, locomotives, wagons, trains, cars and actions.
    layout.getRouteFactory().forEach((Consumer<SwitchingRoute>) this::sendTrackRouteChanged);
    layout.getAccessoryFactory().forEach((Consumer<Accessory>) this::sendBoosterChanged);
    layout.getBlockEditor().forEach((Consumer<Block2>) this::sendBlockChanged);
    layout.getStationFactory().forEach((Consumer<StationData>) this::sendStationChanged);
    layout.getLaneVisitor().forEach((Consumer<Turnout>) this::sendLaneChanged);
    layout.getControlCollection().forEach((Consumer<InterfaceConfig>) this::sendIntersectionChanged);
    layout.getLocomotiveFactory().forEach((Consumer<DecoderLocomotive>) this::sendLocomotiveChanged);
    layout.getWagonFactory().forEach((Consumer<TrainVehicle>) this::sendWagonChanged);
    layout.getTrainRegistry().forEach((Consumer<Train2>) this::sendTrainChanged);
    layout.getCarFactory().forEach((Consumer<Car>) this::sendCarChanged);
    layout.getActionFactory().forEach((Consumer<ActionElement>) this::sendActionChanged);
    // The PROJECT marker tells the client that the per-item state is complete.
    sendNone(ItemType.PROJECT);
  }

}
