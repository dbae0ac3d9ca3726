/*
 * Decodes binary train data messages into model objects and plain values, reading fields in a
 * fixed order from one ByteReader that open creates and that every method in the class shares.
 * Most methods read a sequence of primitive fields and then either build a value object or resolve
 * names against the registries supplied by the Controller, so the caller must invoke them in
 * exactly the order in which the data was written. readValue is the generic entry point for typed
 * properties: it decides by the key's value type whether to read an enum, an EnumSet, a reference
 * to an existing model object or a value handled by one of the registered ValueReaders. The
 * readX(object, key) methods for sensors, blocks, accessories, locomotives and similar items read
 * all of their fields first and then either create a new object through the matching registry or
 * update the object passed in.
 */
package nl.gallafen.train.decode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.resource.ResourceLoader;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.Gauge2;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.devices.ChannelValue;
import nl.gallafen.train.devices.DeviceCategory;
import nl.gallafen.train.devices.DeviceEntry;
import nl.gallafen.train.devices.DeviceInfo;
import nl.gallafen.train.devices.DeviceRecord;
import nl.gallafen.train.devices.MeasurementChannel;
import nl.gallafen.train.model.Acceleration;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.ActionSequenceProperty;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.BlockController;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.BlockDirection;
import nl.gallafen.train.model.BlockInfo;
import nl.gallafen.train.model.BlockPermission;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.ChangeMode;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Connection;
import nl.gallafen.train.model.TurntableSlot;
import nl.gallafen.train.model.ConnectionTable;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Country;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackEntry;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.Feedbacks;
import nl.gallafen.train.model.Function;
import nl.gallafen.train.model.FunctionAction;
import nl.gallafen.train.model.KnownFunctions;
import nl.gallafen.train.model.FunctionEvent;
import nl.gallafen.train.model.HostInfo;
import nl.gallafen.train.model.ImageFile;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.layout.Controller;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.LayoutItem;
import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.LocomotiveRegistry;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.Movement;
import nl.gallafen.train.model.NodeState;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.ObjectRef;
import nl.gallafen.train.model.OutputValue;
import nl.gallafen.train.model.Permissions;
import nl.gallafen.train.model.OutputPolarity;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.PropertyKey2;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.model.ReservationState;
import nl.gallafen.train.model.ReservationState2;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteAllowance;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.RouteInfo;
import nl.gallafen.train.model.RouteTrack;
import nl.gallafen.train.model.RouteItem2;
import nl.gallafen.train.model.RouteItems;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.SensorState;
import nl.gallafen.train.model.SensorStateList;
import nl.gallafen.train.model.SequenceProperty;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SignalWrapper;
import nl.gallafen.train.model.SparseList;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TransitionTable;
import nl.gallafen.train.model.StationBlockRef;
import nl.gallafen.train.model.StationBlockRefs;
import nl.gallafen.train.model.StationProperty;
import nl.gallafen.train.model.StationType;
import nl.gallafen.train.model.StepState;
import nl.gallafen.train.model.Traction;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.TrainHandle;
import nl.gallafen.train.model.TrainRoute;
import nl.gallafen.train.model.TrainPurpose;
import nl.gallafen.train.model.TransferTableNode;
import nl.gallafen.train.model.Transition;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutNode;
import nl.gallafen.train.model.TurnoutSpeed;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.model.TurntableConnectionDirection;
import nl.gallafen.train.model.TurntableConnections;
import nl.gallafen.train.model.TurntableDecoder;
import nl.gallafen.train.model.TurntableNode;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.model.TypedEnum;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.VehicleProperty;
import nl.gallafen.train.model.LocoWaitPeriod;
import nl.gallafen.train.model.decoder.AnalogProtocol;
import nl.gallafen.train.model.decoder.DccDecoder;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.protocol.Protocol;
import nl.gallafen.train.model.decoder.FmzProtocol;
import nl.gallafen.train.model.decoder.MfxProtocol;
import nl.gallafen.train.model.decoder.MotorolaDecoder;
import nl.gallafen.train.control.protocol.MotorolaVariant;
import nl.gallafen.train.model.decoder.MultiDecoder;
import nl.gallafen.train.model.decoder.Selectrix2Protocol;
import nl.gallafen.train.model.decoder.SelectrixDecoder;
import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.train.route.BlockSelection;
import nl.gallafen.train.route.RouteTarget;
import nl.gallafen.graphics.Color2;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.JavaRuntime;
import nl.gallafen.common.ListFactory;
import nl.gallafen.common.MapFactory;
import nl.gallafen.common.Platform;
import nl.gallafen.common.Progress;

/**
 * Reads model objects and values from a binary train data stream.
 */
public final class TrainDataReader {
  
  /**
   * Shared by every instance; it receives severe and warning messages when a value cannot be
   * decoded or a named object is not found, after which reading carries on with a null or skipped
   * value.
   */
  private static Logger logger = Logger.getLogger(TrainDataReader.class.getName());
  
  /**
   * Source of the registries through which names read from the stream are resolved to existing
   * model objects and through which new objects are created when a readX method gets a null
   * target.
   */
  private final Controller objectFactory;
  /**
   * Maps a value Class to the ValueReader that readValue uses when the value type is neither an
   * enum, an EnumSet nor a Configurable; it is filled once by registerReaders, and each reader
   * holds a reference back to this instance.
   */
  private final Map   readers;
  /**
   * Current input, set by open and cleared by reset; every primitive read dereferences it, so no
   * read may happen after construction or reset until open has been called.
   */
  private ByteReader stream;
  /**
   * Handed out through getContext and used by readImage to turn embedded image data into a
   * resource object.
   */
  private final ResourceLoader context;
  
  // - Constructor -----------------------------------------------------------------------------------------------------
  
  /**
   * Create a reader for a model object target
   *
   * @param targetObjectFactory The target model
   * @param resourceContext Context for resource loading
   */
  public TrainDataReader(Controller targetObjectFactory, ResourceLoader resourceContext) {
    // The fields are assigned before registerReaders runs because each reader is constructed with
    // this instance; the map must exist before registerReaders puts into it.
    objectFactory = targetObjectFactory;
    context = resourceContext;
    readers = MapFactory.create();
    // The readers receive this instance while construction is still in progress; at that point the
    // stream is still null, so nothing can be read until open is called.
    registerReaders();
  }

  public ResourceLoader getContext() {
    return context;
  }

  // - Initialization --------------------------------------------------------------------------------------------------

  private void registerReaders() {
    // readValue looks readers up with Map.get on the exact class returned by
    // TypedEnum.getValueType, not by assignability, so each key here must equal the declared value
    // type of the properties it serves.
    readers.put(Integer.class, new IntegerReader(this));
    readers.put(Float.class, new ScaleProvider(this));
    readers.put(Double.class, new DoubleReader(this));
    readers.put(Boolean.class, new BooleanReader(this));
    readers.put(String.class, new StringReader(this));
    readers.put(Progress.class, new ProgressReader(this));
    
    // Device-related value types; keys and reader classes are paired only by this registration,
    // and readValue trusts the pairing.
    readers.put(Slot.class, new InterfaceReader(this));
    readers.put(DeviceCategory.class, new DeviceCategoryReader(this));
    readers.put(DeviceInfo.class, new DeviceInfoReader(this));

    // Model value types; the key alone decides which ValueReader handles a property whose declared
    // value type is that class.
    readers.put(DecoderSpec.class, new ModelReader(this));
    readers.put(ImageFile.class, new FeedbackReader(this));
    readers.put(Acceleration.class, new BlockReader(this));
    readers.put(SpeedTable.class, new ObjectReader(this));
    readers.put(SparseList.class, new SignalProvider(this));
    readers.put(BitVector.class, new SpeedProvider(this));
    readers.put(Traction.class, new TimetableProvider(this));
    readers.put(Address.class, new DistanceProvider(this));
    readers.put(RouteChain.class, new TimeProvider(this));
    readers.put(State.class, new PositionProvider(this));
    readers.put(TransitionTable.class, new StateProvider(this));
    readers.put(TurntableConnections.class, new ProfileProvider(this));
    readers.put(ConnectionTable.class, new SchedulerProvider(this));
    readers.put(SensorStateList.class, new SwitchProvider(this));
    readers.put(Speeds.class, new ConditionProvider(this));
    readers.put(Route.class, new MapProvider(this));
    readers.put(RouteItems.class, new SectionProvider(this));
    readers.put(TrainRoute.class, new ConfigProvider(this));
    readers.put(Feedbacks.class, new ControlProvider(this));
    readers.put(BlockInfo.class, new BlockInfoReader(this));
    readers.put(Permissions.class, new PermissionsReader(this));
    readers.put(StationBlockRefs.class, new StationBlocksReader(this));
    readers.put(Gauge.class, new GaugeReader(this));
    // Written fully qualified because nl.gallafen.train.model.SpeedControl is also imported into
    // this class under the short name.
    readers.put(nl.gallafen.train.measure.SpeedControl.class, new SpeedControlReader(this));
  }

  // - Delegation -----------------------------------------------------------------------------------------------------

  public void reset() {
    // After this call every read fails with a NullPointerException until open installs a new
    // stream.
    stream = null;
  }

  public final boolean readBoolean() throws IOException {
    // The primitive reads below all forward to the current ByteReader, so byte order and encoding
    // are whatever ByteReader uses; they exist so the helper readers can read through this class.
    return stream.readBoolean();
  }

  public final byte readByte() throws IOException {
    return stream.readByte();
  }

  public final short readShort() throws IOException {
    return stream.readShort();
  }

  public final char readChar() throws IOException {
    return stream.readChar();
  }

  public final int readInt() throws IOException {
    return stream.readInt();
  }

  public final long readLong() throws IOException {
    return stream.readLong();
  }

  public final float readFloat() throws IOException {
    return stream.readFloat();
  }

  public final double readDouble() throws IOException {
    return stream.readDouble();
  }

  public final String readString() throws IOException {
    // Callers such as readReference and readNodeRef check the result for null and treat it as no
    // reference.
    return stream.readString();
  }

  public final char[] readChars() throws IOException {
    return stream.readChars();
  }

  public final byte[] readBytes() throws IOException {
    return stream.readBytes();
  }

  public final Enum readEnum(Enum value) throws IOException {
    // Callers pass a constant of the enum type they expect and cast the result back to that type.
    return stream.readEnum(value);
  }

  @SuppressWarnings("unchecked")
  public final Enum readEnumClass(Class type) throws IOException {
    // The raw Class parameter is why this method needs the unchecked suppression; the caller casts
    // the returned constant to the type it passed in.
    return stream.readEnum(type);
  }

  // - Compound types --------------------------------------------------------------------------------------------------

  public void open(TrainMessage message) {
    // Replaces any stream left from an earlier message, so one reader instance can decode a series
    // of messages one after another.
    stream = new ByteReader(message.toInputStream());
  }

  public EventType readEventType() throws IOException {
    // Masking with 0xFF turns the signed byte into an int from 0 to 255; for example the byte -1
    // becomes the code 255 and not -1.
    return EventType.fromCode(readByte() & 0xFF);
  }

  public ObjectClass readNodeType() throws IOException {
    // Uses the same unsigned conversion as readEventType, so node type codes above 127 map
    // correctly.
    return ObjectClass.fromCode(readByte() & 0xFF);
  }

  @SuppressWarnings("unchecked")
  public Configurable readReference(TrainHandle handle) throws IOException {
    // The stream holds the object's name, not the object; resolution depends on the handle already
    // containing an object of that name.
    String key = readString();
    // A null name gives a null reference without a lookup; a name that the handle cannot find
    // yields whatever findByName returns for it.
    return key != null ? (Configurable) handle.findByName(key) : null;
  }

  public ImmutableList readReferenceList(final TrainHandle handle) throws IOException {
    // The list is stored as an int count followed by that many names, each read through
    // readReference.
    final int count = readInt();
    if (count == 0) {
      // Zero and one are handled without IndexedReference; for example a count of 1 reads one name
      // and wraps the resolved object in a single-element list.
      return ImmutableList.empty();
    }
    if (count == 1) {
      return ImmutableList.of(readReference(handle));
    }
    // For two or more entries the list is built through IndexedReference, which is given this
    // reader and the handle so the references can be read from the same stream.
    return ImmutableList.ofIndexedThrowing(new IndexedReference(this, handle), count);
  }

  @SuppressWarnings("unchecked")
  public Object readValue(TypedEnum key) throws IOException {
    // The value type decides the encoding, checked in this order: enum, EnumSet, Configurable
    // reference, then the registered readers; the first match wins.
    final Class valueClass = key.getValueType();
    if (Enum.class.isAssignableFrom(valueClass)) {
      return readEnumValue(valueClass);
    }
    if (EnumSet.class.isAssignableFrom(valueClass)) {
      // An EnumSet-typed key must be an InterfaceChange, because the element class is taken from
      // it; any other key type with an EnumSet value fails here with a ClassCastException.
      return readEnumSet(((InterfaceChange) key).getElementClass());
    }
    if (Configurable.class.isAssignableFrom(valueClass)) {
      // Each Configurable type is read as a name resolved in its own registry; the checks are
      // exact class matches except for Signal, whose subclasses are also routed to the
      // accessories.
      if (valueClass == Locomotive2.class) {
        return readReference(objectFactory.getLocomotives());
      }
      if (valueClass == Sensor.class) {
        return readReference(objectFactory.getFeedbacks());
      }
      if (Signal.class.isAssignableFrom(valueClass)) {
        return readReference(objectFactory.getAccessories());
      }
      if (valueClass == LayoutBlock.class) {
        return readReference(objectFactory.getBlocks());
      }
      if (valueClass == ActionSequence.class) {
        return readReference(objectFactory.getTrackRoutes());
      }
      if (valueClass == Vehicle.class) {
        return readReference(objectFactory.getTrains());
      }
      if (valueClass == Signal2.class) {
        return readReference(objectFactory.getTrainRoutes());
      }
      // Configurable types not listed above are logged and read as null without consuming any
      // bytes.
      logger.severe("Cannot read control item value");
      return null;
    }
    // Falls through to the registered readers; the reader is passed the key so it can use
    // key-specific information.
    ValueReader reader = (ValueReader) readers.get(valueClass);
    if (reader != null) {
      return reader.provideObject(key);
    }
    // A value type with no registered reader is logged and yields null, again without consuming
    // any bytes.
    logger.severe("Cannot read change value");
    return null;
  }

  @SuppressWarnings("unchecked")
  private Enum readEnumValue(Class type) throws IOException {
    // The null second argument is passed through to ByteReader.readEnum together with the target
    // enum class.
    return stream.readEnum(type, null);
  }

  @SuppressWarnings("unchecked")
  private EnumSet readEnumSet(Class type) throws IOException {
    // Reads a set whose elements are constants of the given enum class, as ByteReader encodes it.
    return stream.readEnumSet(type);
  }

  public int readCount() throws IOException {
    // A count is stored as a plain four-byte int; readAccessoryReference and the item readers use
    // it for addresses too.
    return readInt();
  }

  public int readShortValue() throws IOException {
    return readShort();
  }

  public float readFloatValue() throws IOException {
    return readFloat();
  }

  public Movement readMovement() throws IOException {
    // Java evaluates arguments from left to right, so the stream order is double, double, then
    // long.
    return Movement.of(stream.readDouble(), stream.readDouble(), stream.readLong());
  }

  public Gauge readGauge() throws IOException {
    // forRatio may return null for a ratio it does not recognise; that case is replaced by
    // Gauge.DEFAULT, so this method never returns null.
    final Gauge result = Gauge.forRatio(stream.readFloat());
    return result != null ? result : Gauge.DEFAULT;
  }

  public nl.gallafen.train.measure.SpeedControl readSpeedControl() throws IOException {
    // Six floats are read in argument order, left to right, and passed straight to
    // SpeedControl.of.
    return nl.gallafen.train.measure.SpeedControl.of(readFloatValue(), readFloatValue(), readFloatValue(), readFloatValue(), readFloatValue(),
            readFloatValue());
  }

  // - Devices --------------------------------------------------------------------------------------------------------
  
  public HostInfo readHostInfo() throws IOException {
    // Field order: name, an unused long, version string, a Version, time, another unused long,
    // platform and runtime.
    final String name = readString();
    // The value is discarded, but the read is needed to move past its eight bytes so the following
    // fields line up.
    readLong();
    final String version = readString();
    // readColor yields null when its leading code is negative, so the host's Version may be null.
    final Version source = readColor();
    final long time = readLong();
    // Discarded like the first unused long, purely to keep the stream aligned with the next
    // fields.
    readLong();
    final Platform platform = readSystemPlatform();
    final JavaRuntime runtime = readJavaRuntime();
    return new HostInfo(name, version, source, time, platform, runtime);
  }
  
  public Platform readSystemPlatform() throws IOException {
    // Three strings are read in argument order and passed to Platform.of.
    return Platform.of(readString(), readString(), readString());
  }
  
  public JavaRuntime readJavaRuntime() throws IOException {
    // Same layout as readSystemPlatform: three strings in argument order.
    return JavaRuntime.of(readString(), readString(), readString());
  }
  
  public Progress readProgress() throws IOException {
    // A single signed byte comes before the string, so values are limited to -128..127.
    return Progress.of(readByte(), readString());
  }
  
  public Slot readSlot() throws IOException {
    // A key of 0 means no slot; the type enum is then not stored, so nothing more is read.
    final int key = readInt();
    if (key == 0) {
      return null;
    }
    final ControlType type = (ControlType) readEnumClass(ControlType.class);
    // The slot is looked up by type and key among the signals registry of the Controller; the
    // reader never creates a slot.
    return objectFactory.getSignals().get(type, key);
  }
  
  public Connection2 readConnection(Connection2 device, String configuration) throws IOException {
    // The interface type is always read first, even when an existing device is passed in, so the
    // stream stays aligned; it is used only when a device must be created.
    final InterfaceType type = (InterfaceType) readEnum(InterfaceType.DEMO);
    if (device == null) {
      // A new device gets its description from the configuration argument, not from the stream.
      device = objectFactory.getSignals().createConnection(type);
      device.setDescription(configuration);
    }
    // One value is read for every InterfaceChange constant in declaration order, so the writer
    // must emit them in that same order; adding or reordering constants changes the format.
    for (InterfaceChange key : InterfaceChange.values()) {
      device.trySetProperty(key, readValue(key));
    }
    return device;
  }
  
  public DeviceCategory readDeviceCategory() throws IOException {
    final String title = readString();
    // A title and a short group count precede the groups; a count of zero builds a category with
    // the title only.
    final short groupCount = readShort();
    if (groupCount == 0) {
      return DeviceCategory.of(title);
    }
    final DeviceRecord[] groups = new DeviceRecord[groupCount];
    // Each group is read in full through readDeviceRecord before the next starts, since the
    // records are stored back to back.
    for (int i = 0; i < groupCount; ++i) {
      groups[i] = readDeviceRecord();
    }
    return DeviceCategory.of(title, groups);
  }

  private DeviceRecord readDeviceRecord() throws IOException {
    final int deviceId = readInt();
    // The property count is a signed byte, so at most 127 properties are counted per record.
    final byte propertyCount = readByte();
    final Map properties = MapFactory.createWithCapacity(propertyCount);
    for (int i = 0; i < propertyCount; ++i) {
      // Each property is a name followed by a tagged value; a repeated name replaces the earlier
      // value, as Map.put does.
      properties.put(readString(), readEntryValue());
    }
    // The measurement ranges follow directly after the last property.
    return DeviceRecord.create(deviceId, properties, readEntryRanges());
  }
  
  private Object readEntryValue() throws IOException {
    Object value;
    // A one-byte tag chooses the value's type; for example tag 3 reads a four-byte int and returns
    // it boxed as an Integer, and tag 10 reads a string.
    switch (readByte()) {
      case 1:
        value = readByte();
        break;
      case 2:
        value = readShort();
        break;
      case 3:
        value = readInt();
        break;
      case 4:
        value = readLong();
        break;
      case 5:
        value = readFloat();
        break;
      case 6:
        value = readDouble();
        break;
      case 10:
          value = readString();
        break;
      case 20:
        // Tag 20 reads a Version through readColor, which itself may return null.
        value = readColor();
        break;
      default:
        // An unknown tag yields null and reads no payload.
        value = null;
        break;
    }
    return value;
  }

  private ImmutableList readEntryRanges() throws IOException {
    // A zero count returns the shared empty list and allocates nothing.
    final byte rangeCount = readByte();
    if (rangeCount == 0) {
      return ImmutableList.empty();
    }
    final MeasurementChannel[] ranges = new MeasurementChannel[rangeCount];
    for (int i = 0; i < rangeCount; ++i) {
      ranges[i] = readMeasurementChannel();
    }
    return ImmutableList.ofArray(ranges);
  }
  
  private MeasurementChannel readMeasurementChannel() throws IOException {
    // Channel fields in stored order: channel, property, units, type, start, end and step, then
    // the thresholds and colors.
    final short channel = readShort();
    final String property = readString();
    final String units = readString();
    final short type = readShort();
    final float startValue = readFloat();
    final float endValue = readFloat();
    final float step =readFloat();
    // The threshold list is a byte count followed by that many floats; a count of zero gives an
    // empty array.
    final byte thresholdCount = readByte();
    final float[] thresholds = new float[thresholdCount];
    for (int i = 0; i < thresholdCount; ++i) {
      thresholds[i] = readFloat();
    }
    // The colors follow the thresholds as a byte count and then one ARGB int per color.
    final byte colorCount = readByte();
    final Color2[] colors = new Color2[colorCount];
    for (int i = 0; i < colorCount; ++i) {
      colors[i] = readRgb();
    }
    return new MeasurementChannel(channel, property, units, type, startValue, endValue, step, thresholds, colors);
  }
  
  private Color2 readRgb() throws IOException {
    // The whole color is packed in one four-byte int decoded by Color2.fromArgb.
    return Color2.fromArgb(readInt());
  }
  
  public Version readColor() throws IOException {
    // A negative leading short marks an absent value; only then are the remaining fields skipped,
    // so the absent case takes two bytes.
    short code = readShort();
    if (code < 0) {
      return null;
    }
    // A present value reads two more shorts and an int after the code, in argument order, ten
    // bytes in all.
    return Version.of(code, readShort(), readShort(), readInt());
  }
  
  public DeviceInfo readDeviceInfo() throws IOException {
    // A label and a short component count precede the entries; zero builds info with the label
    // only.
    final String label = readString();
    final short componentCount = readShort();
    if (componentCount == 0) {
      return DeviceInfo.of(label);
    }
    final DeviceEntry[] properties = new DeviceEntry[componentCount];
    for (int i = 0; i < componentCount; ++i) {
      properties[i] = readDeviceEntry();
    }
    return DeviceInfo.of(label, properties);
  }
  
  private DeviceEntry readDeviceEntry() throws IOException {
    final int deviceId = readInt();
    // Unlike readDeviceInfo, an entry always allocates its array, so a zero count gives an empty
    // list of values.
    final short valueCount = readShort();
    final ChannelValue[] values = new ChannelValue[valueCount];
    for (int i = 0; i < valueCount; ++i) {
      values[i] = readChannelValue();
    }
    return new DeviceEntry(deviceId, ImmutableList.ofArray(values));
  }
  
  private ChannelValue readChannelValue() throws IOException {
    // Each value is a short channel number followed by one float.
    final short channel = readShort();
    final float valueFrom = readFloat();
    return new ChannelValue(channel, valueFrom);
  }

  // - Tracks ---------------------------------------------------------------------------------------------------------

  public BlockReservation readBlockReservation() throws IOException {
    // Layout: one block name, then two name lists, all resolved against the blocks registry in
    // argument order.
    final BlockController c = objectFactory.getBlocks();
    return BlockReservation.create(
            (LayoutBlock) readReference(c),
            readReferenceList(c),
            readReferenceList(c));
  }

  // - Locomotives ----------------------------------------------------------------------------------------------------

  public DecoderSpec readProtocol() throws IOException {
    // The protocol enum is read first; its constant decides how many payload fields follow.
    final Protocol type = (Protocol) stream.readEnum(Protocol.class, null);
    DecoderSpec result;
    switch (type) {
      case MOTOROLA:
        // Four of the cases carry a payload (a variant enum, an int, two booleans, or an int); the
        // others map to shared singleton instances and read nothing more.
        result = MotorolaDecoder.of((MotorolaVariant) readEnum(MotorolaVariant.C90));
        break;
      case DCC:
        result = DccDecoder.of(readInt());
        break;
      case SELECTRIX:
        // The two flags are read in argument order, first then second.
        result = SelectrixDecoder.of(readBoolean(), readBoolean());
        break;
      case SELECTRIX2:
        result = Selectrix2Protocol.INSTANCE;
        break;
      case FMZ:
        result = FmzProtocol.INSTANCE;
        break;
      case MFX:
        result = MfxProtocol.INSTANCE;
        break;
      case MULTI:
        result = MultiDecoder.of(readInt());
        break;
      case ANALOG:
        result = AnalogProtocol.INSTANCE;
        break;
      default:
        // Constants not handled above fall back to the default decoder with a warning, reading no
        // payload.
        result = MotorolaDecoder.DEFAULT;
        logger.warning("Cannot read locomotive protocol, use C90 decoder");
        break;
    }
    return result;
  }
  
  public SparseList readFunctionList(KnownFunctions functionCatalog) throws IOException  {
    // A short count comes first; zero returns the shared empty list.
    final short functionCount = readShort();
    if (functionCount == 0) {
      return SparseList.EMPTY;
    }
    final Function[] functions = new Function[functionCount];
    for (int i = 0; i < functionCount; ++i) {
      functions[i] = readFunctionItem(functionCatalog);
    }
    return SparseList.of(functions);
  }
  
  public Function readFunctionItem(KnownFunctions functionCatalog) throws IOException {
    // Two strings and a flag are read in argument order and resolved through the given catalog,
    // which decides what Function the three values map to.
    return functionCatalog.resolve(readString(), readString(), readBoolean());
  }
  
  public BitVector readBitVector() throws IOException {
    // The count is an int; zero or a negative count returns the shared empty vector and reads
    // nothing more.
    final int valueCount = readInt();
    if (valueCount <= 0) {
      return BitVector.EMPTY;
    }
    // Each word is eight bytes; for example a count of 2 reads 16 bytes, which are then copied
    // into a primitive long array for BitVector.of.
    final List<Long> read = new ArrayList<Long>();
    for (int i = 0; i < valueCount; ++i) {
      read.add(Long.valueOf(readLong()));
    }
    final long[] values = new long[read.size()];
    for (int i = 0; i < values.length; ++i) {
      values[i] = read.get(i).longValue();
    }
    return BitVector.of(values);
  }

  public SpeedTable readSpeedTable() throws IOException {
    // A negative count means no table and returns null, while zero produces an empty table from a
    // zero-length array.
    final short valueCount = readShort();
    if (valueCount < 0) {
      return null;
    }
    final float[] values = new float[valueCount];
    for (int i = 0; i < valueCount; ++i) {
      values[i] = readFloatValue();
    }
    return SpeedTable.of(values);
  }
  
  public Acceleration readAcceleration() throws IOException {
    Acceleration result;
    // A tag byte of 1 is followed by an int and a short; any other tag yields Acceleration.NONE
    // and reads nothing more.
    switch (readByte()) {
      case 1:
        result = Acceleration.of(readInt(), readShort());
        break;
      default:
        result = Acceleration.NONE;
        break;
    }
    return result;
  }
  
  public ImageFile readImage() throws IOException {
    // The name is always stored; the flag tells whether embedded resource data follows.
    final String name = readString();
    final boolean handle = readBoolean();
    if (handle) {
    // The stream itself is handed to the resource loader together with the name.
    final Object resource = context.createObject(stream, name);
    if (resource == null) {
      // If the loader gives no resource, the image falls back to loading by name, the same as when
      // no embedded data is flagged.
      return ImageFile.load(name);
    }
    return ImageFile.of(name, resource);
    }
    return ImageFile.load(name);
  }

  public Traction readTraction() throws IOException {
    // The leading name is the master locomotive; the slaves follow as a count and names.
    LocomotiveRegistry registry = objectFactory.getLocomotives();
    final Locomotive2 master = (Locomotive2) readReference(registry);
    if (master == null) {
      // A null master returns at once, before the slave count, so a traction without a master is
      // stored as just that one name.
      return null;
    }
    final int slaveCount = readInt();
    final List slaves = new ArrayList();
    for (int i = 0; i < slaveCount; ++i) {
      final Locomotive2 slave = (Locomotive2) readReference(registry);
      // Slaves whose names cannot be resolved are logged and left out, so the traction may hold
      // fewer slaves than the stored count.
      if (slave != null) {
        slaves.add(slave);
      }
      else {
        logger.severe("Could not add loc to traction");
      }
    }
    return Traction.ofCollection(master, slaves);
  }
  
  // - Locomotive route chains ---------------------------------------------------------------------------------------
  
  /**
   * Read a chain of addresses up to the end marker
   *
   * @return The chain, or <code>null</code> when the end marker comes first
   */
  public RouteChain readNodeChain() throws IOException {
    // The chain is stored as addresses ended by a terminating ZERO_BOTH address; for example A, B,
    // ZERO_BOTH gives prependTrack(A, prependTrack(B, null)).
    final Address next = readAddress();
    if (next == Address.ZERO_BOTH) {
      return null;
    }
    // The recursion reads the rest of the chain first, so the call depth equals the chain length.
    return RouteChain.prependTrack(next, readNodeChain());
  }

  public Address readAddress() throws IOException {
    // An int number and an AccessoryColor constant, read in that order.
    return Address.of(readInt(), (AccessoryColor) readEnumClass(AccessoryColor.class));
  }

  // - Items ----------------------------------------------------------------------------------------------------------

  /**
   * Read a state whose type is given by the item type stored before it
   *
   * @return The State
   */
  public State readState() throws IOException {
    // The item type byte comes first and decides how the state itself is stored.
    final ItemType type = ItemType.fromId(readByte());
    switch (type) {
      case SIGNAL:
        // A signal state stores a Country constant first; its rules class then tells which enum
        // the following constant belongs to.
        return (SignalRules) readEnumValue(((Country) readEnumValue(Country.class)).getRulesClass());
      case TURNTABLE:
        // Turntables and transfer tables store their state as a plain int, converted by fromIndex
        // or fromValue.
        return TurntablePosition.fromIndex(readInt());
      case TRANSFER_TABLE:
        return StepState.fromValue(readInt());
      default: {
        // All other item types store an enum constant of the class chosen by stateClassOf.
        return (State) readEnumValue(stateClassOf(type));
      }
    }
  }

  /**
   * The enum class of the states of an item type: that of the default state of the element type
   * of the same name.
   */
  private static Class stateClassOf(final ItemType type) {
    // Enum.valueOf throws IllegalArgumentException if ElementType has no constant with the item
    // type's name, so the two enums must share constant names.
    final State none = ElementType.valueOf(type.name()).getDefaultValue();
    // getDeclaringClass is used rather than getClass, so the right enum class is found even for
    // constants that have their own bodies.
    return ((Enum) none).getDeclaringClass();
  }

  public Signal readAccessoryReference(Layout2 accessories) throws IOException {
    // Stored order: the address as an int, the color as a one-byte code, the accessory type, then
    // the slot.
    return accessories.createItem(Address.of(readCount(), AccessoryColor.fromCode(readByte())),
            (AccessoryType) readEnum(AccessoryType.DEFAULT), readSlot());
  }

  public TransitionTable readTransitionTable() throws IOException {
    // Layout: the item type, a state count, then for each state the state, an execute flag, an
    // action count and that many int actions.
    final ItemType type = (ItemType) readEnum(ItemType.UNKNOWN);
    final int stateCount = readInt();
    final List<Transition> states = new ArrayList<Transition>();
    for (int i = 0; i < stateCount; ++i) {
      // Each state carries its own item type byte through readState, independent of the table's
      // type read above.
      final State key = readState();
      final boolean execute = readBoolean();
      final int actionCount = readInt();
      final List<OutputValue> actions = new ArrayList<OutputValue>();
      for (int j = 0; j < actionCount; ++j) {
        actions.add(OutputValue.of(readInt()));
      }
      states.add(new Transition(key,execute, actions.toArray(new OutputValue[actions.size()])));
    }
    return TransitionTable.create(type, states.toArray(new Transition[states.size()]));
  }

  public SensorStateList readSensorStateList() throws IOException {
    // An int count precedes the entries; each entry is a sensor name and a boolean, resolved
    // against the feedbacks registry.
    final LayoutModel track = objectFactory.getFeedbacks();
    final int outputCount = readInt();
    if (outputCount == 0) {
      return SensorStateList.EMPTY;
    }
    final SensorState[] outputs = new SensorState[outputCount];
    for (int i = 0; i < outputCount; ++i) {
      outputs[i] = SensorState.of((Sensor) readReference(track), readBoolean());
    }
    return SensorStateList.of(outputs);
  }

  public ObjectRef readObjectRef() throws IOException {
    // A false presence flag means no reference and is all that is stored; true is followed by an
    // int code.
    if (readBoolean()) {
      return ObjectRef.fromCode(readInt());
    }
    return null;
  }

  protected TurntableConnections readTurntableConnections() throws IOException {
    // Two ints come first: the total number of slots, then how many connected entries follow, each
    // a short slot number and a direction.
    final int totalSlots = readInt();
    final int connectedCount = readInt();
    final List<TurntableSlot> connections = new ArrayList<TurntableSlot>();
    for (int i = 0; i < connectedCount; ++i) {
      connections.add(TurntableSlot.create(readShort(), (TurntableConnectionDirection) readEnum(TurntableConnectionDirection.NONE)));
    }
    return new TurntableConnections(totalSlots, ImmutableList.ofArray(connections.toArray(new TurntableSlot[connections.size()])));
  }

  protected ConnectionTable readTransferConnections() throws IOException {
    // Same layout as the turntable variant, with a sensor name after each direction; the sensor is
    // resolved against the feedbacks registry.
    final int totalSlots = readInt();
    final int connectionCount = readInt();
    final LayoutModel track = objectFactory.getFeedbacks();
    final List<Connection> connections = new ArrayList<Connection>();
    for (int i = 0; i < connectionCount; ++i) {
      connections.add(Connection.of(readShort(), (Direction) readEnum(Direction.NONE), (Sensor) readReference(track)));
    }
    return ConnectionTable.create(totalSlots, ImmutableList.ofArray(connections.toArray(new Connection[connections.size()])));
  }

  /**
   * Read the attributes of a sensor from a train data file
   *
   * @param object The object to modify; if it is <code>null</code> a new object is created
   * @param packageKey The key of a newly created object
   * @return The object that has been filled
   */
  public Sensor readSensor(Sensor object, String packageKey) throws IOException {
    // All fields are read before any object is touched, so the stream is fully consumed even when
    // creation or setting fails afterwards, and a new object can be created with the description
    // and type.
    final String description = readString();
    final Slot interfaceDevice = readSlot();
    final int address = readCount();
    final FeedbackType type = (FeedbackType) readEnum(FeedbackType.OTHER);
    final float length = readFloat();
    final boolean inverted = readBoolean();
    final short onDelay = readShort();
    final short offDelay = readShort();
    final String comment = readString();
    if (object == null) {
      // A new sensor is created in the feedbacks registry under the given key.
      object = objectFactory.getFeedbacks().createFeedback(packageKey, description, type);
    }
    else {
      // For an existing object the description, which a new object got at creation, is updated
      // here.
      object.setInt(PropertyKey.ADDRESS, address);
      object.setValue(PropertyKey.DESCRIPTION, description);
    }
    // These properties are set on both new and existing sensors.
    object.setValue(PropertyKey.INTERFACE, interfaceDevice);
    object.setInt(PropertyKey.ADDRESS, address);
    object.setFloat(PropertyKey.LENGTH, length);
    object.setBoolean(PropertyKey.INVERTED, inverted);
    object.setInt(PropertyKey.ON_DELAY, onDelay);
    object.setInt(PropertyKey.OFF_DELAY, offDelay);
    object.setValue(PropertyKey.COMMENT, comment);
    return object;
  }

  public Speeds readSpeeds() throws IOException {
    // Five floats are read in argument order.
    return Speeds.of(readFloatValue(), readFloatValue(), readFloatValue(), readFloatValue(), readFloatValue());
  }

  public RouteItems readRouteItems() throws IOException {
    // Layout: an int count, then for each item an accessory name, a state and an int delay.
    final int sectionCount = readInt();
    final Layout2 trackPlan = objectFactory.getAccessories();
    if (sectionCount == 0) {
      return RouteItems.EMPTY;
    }
    final List<RouteTrack> sectionNodes = new ArrayList<RouteTrack>();
    for (int i = 0; i < sectionCount; ++i) {
      final String uid = readString();
      final State state = readState();
      final int delayMs = readInt();
      // The accessory is looked up by name only after its state and delay are read, so an unknown
      // name can be skipped without losing alignment.
      final Signal accessory = (Signal) trackPlan.findByName(uid);
      if (accessory != null) {
        sectionNodes.add(new RouteTrack(accessory, state, delayMs));
      }
      else {
        // Unknown accessories are dropped with a warning, so the result may be shorter than the
        // stored count.
        logger.warning("Could not find accessory item: " + uid);
      }
    }
    final RouteTrack[] nodes = sectionNodes.toArray(new RouteTrack[sectionNodes.size()]);
    return RouteItems.of(ImmutableList.ofArrayRange(nodes, 0, nodes.length));
  }

  /**
   * Read the attributes of an action sequence from a train data file
   *
   * @param object The object to modify; if it is <code>null</code> a new object is created
   * @param packageKey The key of a newly created object
   * @return The object that has been filled
   */
  public ActionSequence readActionSequence(ActionSequence object, String packageKey) throws IOException {
    // Fields are read in full before creation; the two sensor names are resolved in the feedbacks
    // registry, and the route items follow them.
    final LayoutModel sensors = objectFactory.getFeedbacks();
    final String description = readString();
    final boolean setAlways = readBoolean();
    final boolean resetInitial = readBoolean();
    final int rhythm = readInt();
    final Sensor activateFeedback = (Sensor) readReference(sensors);
    final Sensor releaseFeedback = (Sensor) readReference(sensors);
    final RouteItems items = readRouteItems();
    final String comment = readString();
    if (object == null) {
      // A new sequence receives description and both flags at creation; an existing one gets them
      // through the else branch.
      object = objectFactory.getTrackRoutes().createSequence(packageKey, description, setAlways, resetInitial);
    }
    else {
      object.setValue(ActionSequenceProperty.DESCRIPTION, description);
      object.setBoolean(ActionSequenceProperty.SET_ALWAYS, setAlways);
      object.setBoolean(ActionSequenceProperty.RESET_INITIAL, resetInitial);
    }
    // These properties are set on both new and existing sequences.
    object.setInt(ActionSequenceProperty.RHYTHM, rhythm);
    object.setValue(ActionSequenceProperty.ACTIVATE_FEEDBACK, activateFeedback);
    object.setValue(ActionSequenceProperty.RELEASE_FEEDBACK, releaseFeedback);
    object.setValue(ActionSequenceProperty.ITEMS, items);
    object.setValue(ActionSequenceProperty.COMMENT, comment);
    return object;
  }

  public Feedbacks readFeedbackList() throws IOException {
    // A short count precedes the entries; zero returns the shared empty list.
    final short feedbackCount = readShort();
    if (feedbackCount == 0) {
      return Feedbacks.EMPTY;
    }
    final ImmutableList result;
    // A single entry is wrapped without an intermediate array; more entries are collected in an
    // array first.
    if (feedbackCount == 1) {
      result = ImmutableList.of(readFeedbackEntry());
    }
    else {
      final FeedbackEntry[] entries = new FeedbackEntry[feedbackCount];
      for (int i = 0; i < feedbackCount; ++i) {
        entries[i] = readFeedbackEntry();
      }
      result = ImmutableList.ofArray(entries);
    }
    return Feedbacks.of(result);
  }

  private FeedbackEntry readFeedbackEntry() throws IOException {
    // A sensor name resolved in the feedbacks registry, followed by a float position.
    return FeedbackEntry.at((Sensor) readReference(objectFactory.getFeedbacks()), readFloat());
  }

  public nl.gallafen.train.model.Platform readPlatform() throws IOException {
    // A presence flag; when true three floats follow and the platform is built with Side.NONE,
    // otherwise null is returned and nothing more read.
    if (readBoolean()) {
      return nl.gallafen.train.model.Platform.createWithCenter(readFloat(), readFloat(), readFloat(), nl.gallafen.train.model.Side.NONE);
    }
    else {
      return null;
    }
  }

  public Permissions readPermissions() throws IOException {
    // The flag comes before the token count, and both are always read.
    final boolean noAnnounce = readBoolean();
    final int tokenCount = readInt();
    // Only no tokens with the flag set gives the shared empty instance; no tokens with the flag
    // cleared still builds a new Permissions.
    if ((tokenCount == 0) && noAnnounce) {
      return Permissions.EMPTY;
    }
    final List<BlockPermission> tokens = new ArrayList<BlockPermission>();
    for (int j = 0; j < tokenCount; ++j) {
      tokens.add(readPermissionItem());
    }
    return Permissions.of(noAnnounce, tokens.toArray(new BlockPermission[tokens.size()]));
  }

  private BlockPermission readPermissionItem() throws IOException {
    // Each token is a block name followed by a Direction constant.
    return BlockPermission.of(
        (LayoutBlock) readReference(objectFactory.getBlocks()),
        (Direction) readEnum(Direction.BOTH));
  }

  // - Stations -------------------------------------------------------------------------------------------------------

  /**
   * Read the attributes of a station from a train data file
   *
   * @param object The object to modify; if it is <code>null</code> a new object is created
   * @param packageKey The key of a newly created object
   * @return The object that has been filled
   */
  public BlockController2 readStation(BlockController2 object, String packageKey) throws IOException {
    // All fields are read first, then the station is created in the stations registry or updated.
    final String description = readString();
    final StationType type = (StationType) readEnum(StationType.OTHER);
    final StationBlockRefs blocks = readBlockItems();
    final String comment = readString();
    if (object == null) {
      object = objectFactory.getStations().createStation(packageKey, description, type);
    }
    else {
      // An existing station gets description and type set here; a new one got them at creation.
      object.setValue(StationProperty.DESCRIPTION, description);
      object.setValue(StationProperty.TYPE, type);
    }
    object.setValue(StationProperty.BLOCKS, blocks);
    object.setValue(StationProperty.COMMENT, comment);
    return object;
  }

  public StationBlockRefs readBlockItems() throws IOException {
    // An int count followed by that many block names resolved in the blocks registry; zero yields
    // an empty reference array.
    final int uidCount = readInt();
    final List<StationBlockRef> group = new ArrayList<StationBlockRef>();
    for (int i = 0; i < uidCount; ++i) {
      group.add(readBlockItem());
    }
    return StationBlockRefs.of(group.toArray(new StationBlockRef[group.size()]));
  }

  public StationBlockRef readBlockItem() throws IOException {
    return StationBlockRef.of(
        (LayoutBlock)readReference(objectFactory.getBlocks()));
  }

  /**
   * Read the attributes of a vehicle from a train data file
   *
   * @param object The object to modify; if it is <code>null</code> a new object is created
   * @param packageKey The key of a newly created object
   * @return The object that has been filled
   */
  public Vehicle readVehicle(Vehicle object, String packageKey) throws IOException {
    // Fields are read in stored order before any object is created or changed.
    final String description = readString();
    final TrainPurpose type = (TrainPurpose) readEnum(TrainPurpose.CARGO);
    final Gauge2 gauge = (Gauge2) readEnum(Gauge2.N);
    final boolean active = readBoolean();
    final float length = readFloat();
    final boolean detected = readBoolean();
    final boolean controlCar = readBoolean();
    final float maxSpeed = readFloatValue();
    final Permissions permissions = readPermissions();
    final String comment = readString();
    if (object == null) {
      // A new vehicle receives description, purpose type and active flag at creation; an existing
      // one gets them in the else branch.
      object = objectFactory.getTrains().createVehicle(packageKey, description, type, active);
    }
    else {
      object.setValue(VehicleProperty.DESCRIPTION, description);
      object.setValue(VehicleProperty.TYPE, type);
      object.setBoolean(VehicleProperty.ACTIVE, active);
    }
    // These properties are set on both new and existing vehicles.
    object.setValue(VehicleProperty.GAUGE, gauge);
    object.setFloat(VehicleProperty.LENGTH, length);
    object.setBoolean(VehicleProperty.DETECTED, detected);
    object.setBoolean(VehicleProperty.CONTROL_CAR, controlCar);
    object.setFloat(VehicleProperty.MAX_SPEED, maxSpeed);
    object.setValue(VehicleProperty.PERMISSIONS, permissions);
    object.setValue(VehicleProperty.COMMENT, comment);
    return object;
  }

  /**
   * Read the attributes of a route from a train data file
   *
   * @param object The object to modify; if it is <code>null</code> a new object is created
   * @param packageKey The key of a newly created object
   * @return The object that has been filled
   */
  public Signal2 readRoute(Signal2 object, String packageKey) throws IOException {
    // Stored order: description, comment, two flags, three ints, the direction change allowance,
    // then the condition list.
    final String description = readString();
    final String comment = readString();
    final boolean active = readBoolean();
    final boolean setAccessoryAlways = readBoolean();
    final int repeatCount = readInt();
    final int reservationCount = readInt();
    final int reservedStartCount = readInt();
    final RouteAllowance directionChange = (RouteAllowance) readEnum(RouteAllowance.DEPENDENT);
    final TrainRoute items = readConditionList();
    if (object == null) {
      // New routes are created through the train routes registry with description and active flag.
      object = objectFactory.getTrainRoutes().createTurntable(packageKey, description, active);
    }
    else {
      object.setValue(SequenceProperty.DESCRIPTION, description);
      object.setBoolean(SequenceProperty.ACTIVE, active);
    }
    // These properties are set on both new and existing routes.
    object.setValue(SequenceProperty.COMMENT, comment);
    object.setValue(SequenceProperty.ITEMS, items);
    object.setBoolean(SequenceProperty.SET_ACCESSORY_ALWAYS, setAccessoryAlways);
    object.setInt(SequenceProperty.REPEAT_COUNT, repeatCount);
    object.setInt(SequenceProperty.RESERVATION_COUNT, reservationCount);
    object.setInt(SequenceProperty.RESERVED_START_COUNT, reservedStartCount);
    object.setValue(SequenceProperty.DIRECTION_CHANGE, directionChange);
    return object;
  }

  public TrainRoute readConditionList() throws IOException {
    // An int count comes first; zero returns the shared empty list.
    final int mappingCount = readInt();
    if (mappingCount == 0) {
      return TrainRoute.EMPTY;
    }
    final List<RouteItem2> trainMappings = new ArrayList<RouteItem2>();
    for (int i = 0; i < mappingCount; ++i) {
      final RouteItem2 trainMapping = readCondition();
      // Conditions with an unknown target tag come back as null and are left out, so the list may
      // be shorter than the count.
      if (trainMapping != null) {
        trainMappings.add(trainMapping);
      }
    }
    final RouteItem2[] mappings = trainMappings.toArray(new RouteItem2[trainMappings.size()]);
    return TrainRoute.fromCollection(ImmutableList.ofArrayRange(mappings, 0, mappings.length));
  }

  public RouteItem2 readCondition() throws IOException {
    RouteTarget mapping;
    // A target tag byte: 0 is one block name, 1 is a list of block names, 2 is a station name; any
    // other tag gives no target.
    switch (readByte()) {
      case 0:
        mapping = RouteTarget.ofBlock((LayoutBlock) readReference(objectFactory.getBlocks()));
        break;
      case 1:
        mapping = RouteTarget.ofBlocks(readReferenceList(objectFactory.getBlocks()));
        break;
      case 2:
        mapping = RouteTarget.ofStation((BlockController2) readReference(objectFactory.getStations()));
        break;
      default:
        mapping = null;
        break;
    }
    // The rest of the condition is read even when the target is null, so the stream stays aligned
    // for the next condition.
    final BlockMarker trainCheck = (BlockMarker) readEnum(BlockMarker.NONE);
    final BlockSelection direction = (BlockSelection) readEnum(BlockSelection.ORDER);
    final boolean checkSound = readBoolean();
    final float changeShedMs = readFloat();
    final ChangeMode functionMode = (ChangeMode) readEnum(ChangeMode.NONE);
    // Function references in conditions are resolved against the locomotive catalog.
    final KnownFunctions functionCatalog = KnownFunctions.locomotiveCatalog();
    // Three function event lists follow in this order: start, stop, then check output.
    final ImmutableList functionStart = readBlockRefs(functionCatalog);
    final ImmutableList functionStop = readBlockRefs(functionCatalog);
    final ImmutableList checkOutput = readBlockRefs(functionCatalog);
    // A null target discards the whole condition after all its fields have been read.
    return mapping == null ? null : RouteItem2.fromParts(mapping, trainCheck, direction, checkSound, changeShedMs,
            functionMode, functionStart, functionStop, checkOutput);
  }

  private ImmutableList readBlockRefs(KnownFunctions functionCatalog) throws IOException {
    // An int count; zero returns the shared empty list without allocation.
    final int blockCount = readInt();
    if (blockCount == 0) {
      return ImmutableList.empty();
    }
    final List<FunctionEvent> checkState = new ArrayList<FunctionEvent>();
    for (int i = 0; i < blockCount; ++i) {
      final FunctionEvent item = readBlockRef(functionCatalog);
      // Events whose function name is unknown come back null and are dropped.
      if (item != null) {
        checkState.add(item);
      }
    }
    final FunctionEvent[] events = checkState.toArray(new FunctionEvent[checkState.size()]);
    return ImmutableList.ofArrayRange(events, 0, events.length);
  }

  private FunctionEvent readBlockRef(KnownFunctions functionCatalog) throws IOException {
    // All four fields are read before the lookup, so an unknown function does not break the
    // alignment of the next event.
    final String functionRef = readString();
    final FunctionAction action = (FunctionAction) readEnum(FunctionAction.TOGGLE);
    final int startDelay = readInt();
    final int endDelay = readInt();
    final Function function = functionCatalog.find(functionRef);
    return function == null ? null : FunctionEvent.of(function, action, startDelay, endDelay);
  }

  // - Configuration --------------------------------------------------------------------------------------------------

  /**
   * Read the attributes of a locomotive from a stream
   *
   * @param object The source object to modify (null to create a new object)
   * @param packageKey The key of a newly created object
   * @return The modified object
   */
  public Locomotive2 readLocomotiveItem(Locomotive2 object, String packageKey) throws IOException {
    // Fields are read in exactly this order; each must match the writer, since nothing in the
    // stream marks field boundaries.
    final String description = readString();
    final Slot interfaceDevice = readSlot();
    final int address = readCount();
    final LocomotiveType type = (LocomotiveType) readEnum(LocomotiveType.DIESEL);
    final Gauge2 gauge = (Gauge2) readEnum(Gauge2.f);
    final boolean rack = readBoolean();
    final OutputPolarity polarity = (OutputPolarity) readEnum(OutputPolarity.NORMAL);
    final boolean detected = readBoolean();
    final TrainDirection Direction = TrainDirection.fromSign(readInt());
    final int auxAddress = readCount();
    // The decoder is read through readProtocol, whose length depends on the protocol constant.
    final DecoderSpec decoder = readProtocol();
    final float length = readFloat();
    final boolean controlled = readBoolean();
    final float shedMs = readFloat();
    final Acceleration accelCurve = readAcceleration();
    final Acceleration brakeCurve = readAcceleration();
    // Two shorts bracket the function list: one just before it and one just after; they are later
    // passed to setSpeedSteps.
    final short firstFunction = readShort();
    final SparseList functions = readFunctionList(KnownFunctions.locomotiveCatalog());
    final short lastFunction = readShort();
    // Forward and backward tables are read in turn; either may be null when stored with a negative
    // count.
    final SpeedTable speed = readSpeedTable();
    final SpeedTable speedBack = readSpeedTable();
    final float maxSpeed = readFloatValue();
    final float maxBackSpeed = readFloatValue();
    final Permissions permissions = readPermissions();
    final ImageFile image = readImage();
    final String comment = readString();
    // The train and route names resolve only against objects already present in their registries.
    final Vehicle train = (Vehicle) readReference(objectFactory.getTrains());
    final Signal2 route = (Signal2) readReference(objectFactory.getTrainRoutes());
    if (object == null) {
      // New locomotives are created with description, type, the detected flag and the train
      // direction.
      object = objectFactory.getLocomotives().createLocomotive(packageKey, description, type, detected, Direction);
    }
    else {
      object.setValue(LocomotiveProperty2.DESCRIPTION, description);
      object.setValue(LocomotiveProperty2.TYPE, type);
      object.setBoolean(LocomotiveProperty2.ACTIVE, detected);
    }
    // These properties are set on both new and existing locomotives.
    object.setValue(LocomotiveProperty2.INTERFACE, interfaceDevice);
    object.setInt(LocomotiveProperty2.ADDRESS, address);
    object.setValue(LocomotiveProperty2.COMMENT, comment);
    object.setBoolean(LocomotiveProperty2.RACK, rack);
    object.setValue(LocomotiveProperty2.GAUGE, gauge);
    object.setFloat(LocomotiveProperty2.LENGTH, length);
    object.setValue(LocomotiveProperty2.POLARITY, polarity);
    object.setBoolean(LocomotiveProperty2.DETECTED, controlled);
    object.setFloat(LocomotiveProperty2.DELAY, shedMs);
    object.setValue(LocomotiveProperty2.ACCELERATION, accelCurve);
    object.setValue(LocomotiveProperty2.DECELERATION, brakeCurve);
    object.setInt(LocomotiveProperty2.SECOND_ADDRESS, auxAddress);
    object.setValue(LocomotiveProperty2.DECODER, decoder);
    // setSpeedSteps receives the short read after the function list first, then the one read
    // before it.
    object.setSpeedSteps(lastFunction, firstFunction);
    object.setValue(LocomotiveProperty2.FUNCTIONS_INFO, functions);
    object.setValue(LocomotiveProperty2.SPEED_INFO, speed);
    object.setValue(LocomotiveProperty2.SPEED_INFO_BACKWARDS, speedBack);
    object.setFloat(LocomotiveProperty2.MAX_SPEED, maxSpeed);
    object.setFloat(LocomotiveProperty2.MAX_SPEED_BACKWARDS, maxBackSpeed);
    object.setValue(LocomotiveProperty2.PERMISSIONS, permissions);
    object.setValue(LocomotiveProperty2.TRAIN, train);
    object.setValue(LocomotiveProperty2.ROUTE, route);
    object.setValue(LocomotiveProperty2.IMAGE, image);
    return object;
  }

  /**
   * Read the attributes of a wagon from a train data file
   *
   * @param object The source object to modify; if it is <code>null</code> a new object is created
   * @param packageKey The key of a newly created object
   * @return The object that has been filled
   */
  public LayoutCar readWagon(LayoutCar object, String packageKey) throws IOException {
    // Fields are read in stored order; functions resolve against the car catalog, not the
    // locomotive one.
    final String description = readString();
    final Slot interfaceDevice = readSlot();
    final int address = readCount();
    final CarType type = (CarType) readEnum(CarType.DEFAULT);
    final boolean detected = readBoolean();
    final float length = readFloat();
    final Acceleration accelCurve = readAcceleration();
    final Acceleration brakeCurve = readAcceleration();
    final SparseList functions = readFunctionList(KnownFunctions.carCatalog());
    final SpeedTable speed= readSpeedTable();
    final float topSpeed = readFloatValue();
    final ImageFile image = readImage();
    final String comment = readString();
    if (object == null) {
      // New cars are created through the cars registry with description, type and detected flag.
      object = objectFactory.getCars().createLocomotive(packageKey, description, type, detected);
    }
    else {
      object.setValue(LocomotiveProperty.DESCRIPTION, description);
      object.setValue(LocomotiveProperty.TYPE, type);
      object.setBoolean(LocomotiveProperty.ACTIVE, detected);
    }
    // These properties are set on both new and existing cars.
    object.setValue(LocomotiveProperty.INTERFACE, interfaceDevice);
    object.setInt(LocomotiveProperty.ADDRESS, address);
    object.setValue(LocomotiveProperty.COMMENT, comment);
    object.setFloat(LocomotiveProperty.LENGTH, length);
    object.setValue(LocomotiveProperty.ACCELERATION, accelCurve);
    object.setValue(LocomotiveProperty.DECELERATION, brakeCurve);
    object.setValue(LocomotiveProperty.FUNCTIONS_INFO, functions);
    object.setValue(LocomotiveProperty.SPEED_INFO, speed);
    object.setFloat(LocomotiveProperty.MAX_SPEED, topSpeed);
    object.setValue(LocomotiveProperty.IMAGE, image);
    return object;
  }

  /**
   * Read the attributes of an accessory from a train data file
   *
   * @param object The source object to modify; if it is <code>null</code> a new object is created
   * @param packageKey The key of a newly created object
   * @return The object that has been filled
   */
  public Signal readAccessory(Signal object, String packageKey) throws IOException {
    // Stored as a common head, a part that depends on the item type, and a common tail of timing,
    // comment and release state.
    final Layout2 trackPlan = objectFactory.getAccessories();
    // Read generic attributes
    final String description = readString();
    final ItemType type = (ItemType) readEnum(ItemType.UNKNOWN);
    final Slot interfaceDevice = readSlot();
    final AccessoryType outputDevice = (AccessoryType) readEnum(AccessoryType.DEFAULT);
    final DecoderProtocol protocol = (DecoderProtocol) readEnum(DecoderProtocol.DEFAULT);
    // The address chain runs until its end marker, so its length varies.
    final RouteChain address = readNodeChain();
    // Read type-specific part
    switch (type) {
      // The cast to the turnout type happens before the null check; a null object stays null and a
      // new turnout is then added to the track plan.
      case TURNOUT: {
        TurnoutModel aspectRoot = (TurnoutModel) object;
        final TurnoutShape turningType = (TurnoutShape) readEnum(TurnoutShape.NONE);
        // The initial state is read through readState and cast, so its stored item type must
        // produce a TurnoutState.
        final TurnoutState initialState= (TurnoutState) readState();
        final TransitionTable stateMapping = readTransitionTable();
        final float length = readFloat();
        final TurnoutSpeed turnoutSpeed = (TurnoutSpeed) readEnum(TurnoutSpeed.STANDARD);
        final SensorStateList stateFeedbacks = readSensorStateList();
        final Sensor occupancyFeedback = (Sensor) readReference(objectFactory.getFeedbacks());
        if (aspectRoot == null) {
          aspectRoot = trackPlan.addTurnout(packageKey, description, initialState, turningType);
          object = aspectRoot;
        }
        else {
          aspectRoot.setValue(ObjectProperty.DESCRIPTION, description);
          aspectRoot.setValue(ObjectProperty.INITIAL_STATE, initialState);
        }
        aspectRoot.setValue(ObjectProperty.STATE_MAPPING, stateMapping);
        aspectRoot.setFloat(ObjectProperty.LENGTH, length);
        aspectRoot.setValue(ObjectProperty.TURNOUT_SPEED_TYPE, turnoutSpeed);
        aspectRoot.setValue(ObjectProperty.STATE_FEEDBACKS, stateFeedbacks);
        aspectRoot.setValue(ObjectProperty.OCCUPANCY_FEEDBACK, occupancyFeedback);
        break;
      }
      // Signals read their symbol kind, initial aspect and transition table; a new signal is added
      // with aspect and kind.
      case SIGNAL: {
        SpeedControl aspectRoot = (SpeedControl) object;
        final SymbolKind signalType = (SymbolKind) readEnum(SymbolKind.DE_HP0_1);
        final SignalRules initialAspect = (SignalRules) readState();
        final TransitionTable stateMapping = readTransitionTable();
        if (aspectRoot == null) {
          aspectRoot = trackPlan.addSignal(packageKey, description, initialAspect, signalType);
          object = aspectRoot;
        }
        else {
          aspectRoot.setValue(ObjectProperty.DESCRIPTION, description);
          aspectRoot.setValue(ObjectProperty.INITIAL_STATE, initialAspect);
        }
        aspectRoot.setValue(ObjectProperty.STATE_MAPPING, stateMapping);
        break;
      }
      // Decouplers have no type-specific fields; only the description is used.
      case DECOUPLER: {
        final LayoutItem decoupler = (LayoutItem) object;
        if (decoupler == null) {
          object = trackPlan.addDecoupler(packageKey, description);
        }
        else {
          decoupler.setValue(ObjectProperty.DESCRIPTION, description);
        }
        break;
      }
      // The relay type, initial state and connected color are read before creation; the connected
      // color is set on both new and existing relays.
      case RELAY: {
        TrackSection relay = (TrackSection) object;
        final RelayType relayType = (RelayType) readEnum(RelayType.NONE);
        final SignalState initialState = (SignalState) readState();
        final AccessoryColor connectedState = (AccessoryColor) readEnum(AccessoryColor.BOTH);
        if (relay == null) {
          relay = trackPlan.addRelay(packageKey, description, initialState, relayType);
          object = relay;
        }
        else {
          relay.setValue(ObjectProperty.DESCRIPTION, description);
          relay.setValue(ObjectProperty.RELAY_TYPE, relayType);
          relay.setValue(ObjectProperty.INITIAL_STATE, initialState);
        }
        relay.setValue(ObjectProperty.CONNECTED_STATE, connectedState);
        break;
      }
      // Turntables read a decoder, initial position, step delay, calibration flag, connections and
      // an occupancy sensor name.
      case TURNTABLE: {
        TurntableDevice turntable = (TurntableDevice) object;
        final TurntableDecoder decoder = (TurntableDecoder) readEnum(TurntableDecoder.UNKNOWN);
        final TurntablePosition initialPosition = (TurntablePosition) readState();
        final int stepDelay = readInt();
        final boolean calibrate = readBoolean();
        final TurntableConnections connections = readTurntableConnections();
        final Sensor occupancy = (Sensor) readReference(objectFactory.getFeedbacks());
        if (turntable == null) {
          turntable = trackPlan.addTurntable(packageKey, description, initialPosition, decoder);
          object = turntable;
        }
        else {
          turntable.setValue(ObjectProperty.DESCRIPTION, description);
          turntable.setValue(ObjectProperty.TURNTABLE_DECODER, decoder);
          turntable.setValue(ObjectProperty.INITIAL_STATE, initialPosition);
        }
        turntable.setInt(ObjectProperty.STEP_DELAY, stepDelay);
        turntable.setBoolean(ObjectProperty.PROGRAMMED, calibrate);
        turntable.setValue(ObjectProperty.TURNTABLE_CONNECTIONS, connections);
        turntable.setValue(ObjectProperty.OCCUPANCY_FEEDBACK, occupancy);
        break;
      }
      // Transfer tables read an initial position, connected color and connection table before
      // creation.
      case TRANSFER_TABLE: {
        NodeState table = (NodeState) object;
        final StepState initialPosition = (StepState) readState();
        final AccessoryColor connectedState = (AccessoryColor) readEnum(AccessoryColor.RED);
        final ConnectionTable connections = readTransferConnections();
        if (table == null) {
          table = trackPlan.addTransferTable(packageKey, description, initialPosition);
          object = table;
        }
        else {
          table.setValue(ObjectProperty.DESCRIPTION, description);
          table.setValue(ObjectProperty.INITIAL_STATE, initialPosition);
        }
        table.setValue(ObjectProperty.CONNECTED_STATE, connectedState);
        table.setValue(ObjectProperty.TRANSFER_TABLE_CONNECTIONS, connections);
        break;
      }
      default:
        logger.severe("Unknown accessory type");
        // An unknown type with an existing object is logged and the object still receives the
        // common tail; with no object there is nothing to fill, so reading stops with an
        // IOException.
        if (object == null) {
          throw new IOException("Unknown accessory type");
        }
        break;
    }
    // The common tail is read only after the type-specific part, so the writer must place it there
    // as well.
    final int switchTime = readInt();
    final int stateDelay = readInt();
    final String comment = readString();
    object.setValue(ObjectProperty.INTERFACE, interfaceDevice);
    object.setValue(ObjectProperty.OUTPUT_DEVICE, outputDevice);
    object.setValue(ObjectProperty.PROTOCOL, protocol);
    object.setValue(ObjectProperty.ADDRESS, address);
    object.setInt(ObjectProperty.SWITCH_TIME, switchTime);
    object.setInt(ObjectProperty.STATE_DELAY, stateDelay);
    object.setValue(ObjectProperty.COMMENT, comment);
    // The final field is a state handed to releaseState, read through readState with its own item
    // type byte.
    object.releaseState(readState());
    return object;
  }

  public ReservationState2 readReservationState() throws IOException {
    // An int code mapped by ReservationState2.fromCode.
    return ReservationState2.fromCode(stream.readInt());
  }

  public RouteInfo readRouteInfo() throws IOException {
    // A single string wrapped as RouteInfo text.
    return RouteInfo.ofText(stream.readString());
  }

  public Route readTrackRoot(Map blocks) throws IOException {
    // The root has no parent node; all further nodes hang below it through recursion.
    return readNodeTree(null, blocks);
  }

  private LayoutBlock readNodeRef(Map blocks, BlockController trackPlan) throws IOException {
    // An empty or null name means no block; otherwise the map of blocks already seen is tried
    // first, then the registry.
    String trackKey = readString();
    if ((trackKey == null) || (trackKey.length() == 0)) {
      return null;
    }
    LayoutBlock block = null;
    if (blocks != null) {
      block = (LayoutBlock) blocks.get(trackKey);
    }
    if (block == null) {
      block = (LayoutBlock) trackPlan.findByName(trackKey);
    }
    // With a map, a missing block is created with an empty description and stored under its key,
    // so later references to the same name get the same block; for example two references to "K1"
    // create it once.
    if ((block == null) && (blocks != null)) {
      block = trackPlan.createBlock(trackKey, "");
      blocks.put(trackKey, block);
    }
    return block;
  }

  private Route readNodeTree(Route parent, Map blocks) throws IOException {
    final BlockController trackPlan = objectFactory.getBlocks();
    // Each node starts with its node type byte; ACCESSORY nodes then store an item type that
    // decides their shape.
    final ObjectClass type = readNodeType();
    switch (type) {
      case ACCESSORY: {
        final Layout2 accessories = objectFactory.getAccessories();
        // The item type read here selects one of four node shapes; any other type is rejected
        // below.
        final ItemType accessoryType = (ItemType) readEnum(ItemType.TURNOUT);
        if (accessoryType == ItemType.TURNOUT) {
          // A turnout node stores its accessory name, a child count and that many subtrees, each
          // read with the turnout as parent.
          final TurnoutNode turnout= trackPlan.findRoute(parent, (TurnoutModel) readReference(accessories));
          final int childCount = readInt();
          final List<Route> children = new ArrayList<Route>();
          for (int i = 0; i < childCount; ++i) {
            children.add(readNodeTree(turnout, blocks));
          }
          // Children are attached only after all have been read, since each is read recursively.
          turnout.setAll((List) ImmutableList.ofArray(children.toArray(new Route[children.size()])));
          return turnout;
        }
        else if (accessoryType == ItemType.RELAY) {
          // A relay node stores the accessory name and a state, then exactly one subtree.
          SignalWrapper aspect = trackPlan.makeSwitch(parent, (TrackSection) readReference(accessories),
                  (SignalState) readEnum(SignalState.NONE));
          final Route child = readNodeTree(aspect, blocks);
          aspect.setController(child);
          return aspect;
        }
        else if (accessoryType == ItemType.TURNTABLE) {
          // Turntable and transfer table nodes store their children as a counted list read through
          // readNodeList.
          final TurntableNode setup = trackPlan.addSetup(parent, (TurntableDevice) readReference(accessories));
          setup.setAll((List) readNodeList(setup, blocks));
          return setup;
        }
        else if (accessoryType == ItemType.TRANSFER_TABLE) {
          final NodeState table = (NodeState) readReference(accessories);
          // The transfer table node is always created with Direction.BOTH.
          final TransferTableNode step = trackPlan.applyChange(parent,Direction.BOTH, table);
          step.setAll((List) readNodeList(step, blocks));
          return step;
        }
        // Other item types cannot be decoded as nodes, so reading stops with an IOException.
        throw new IOException("Unexpected accessory type of node");
      }
      case BLOCK: {
        // A block node is a leaf: a block name resolved through readNodeRef and a direction.
        return trackPlan.withBlock(parent, readNodeRef(blocks, trackPlan), (Direction) readEnum(Direction.NONE));
      }
      case CLEAR_ALL: {
        // CLEAR_ALL ends a branch with a null node and reads nothing more.
        return null;
      }
    }
    // Node types without a case reach here and stop reading.
    throw new IOException("Unexpected block node type");
  }

  private ImmutableList readNodeList(Route parent, Map blocks) throws IOException {
    // An int count then that many subtrees, each with the given parent.
    final int childCount = readInt();
    final List<Route> children = new ArrayList<Route>();
    for (int j = 0; j < childCount; ++j) {
      children.add(readNodeTree(parent, blocks));
    }
    return ImmutableList.ofArray(children.toArray(new Route[children.size()]));
  }

  public LayoutBlock readTrack(LayoutBlock object, String key, Map blocks) throws IOException {
    // Fields are read in stored order before any object is created or changed.
    final Layout2 accessories = objectFactory.getAccessories();
    final String description = readString();
    final BlockType type = (BlockType) readEnum(BlockType.NONE);
    final BlockDirection direction = (BlockDirection) readEnum(BlockDirection.PREFERRED);
    final boolean detected = readBoolean();
    final boolean power = readBoolean();
    final boolean gauge = readBoolean();
    final Gauge2 gap = (Gauge2) readEnum(Gauge2.f);
    final float length = readFloat();
    final float shedMs = readFloat();
    final float gradient= readFloat();
    final boolean stations = readBoolean();
    final int trackLength = readInt();
    final OutputPolarity polarity = (OutputPolarity) readEnum(OutputPolarity.NORMAL);
    final TrackSection relay = (TrackSection) readReference(accessories);
    final Feedbacks feedbacks = readFeedbackList();
    // Both side infos contain route trees; the blocks map is passed down so placeholder blocks
    // created there are shared across both sides.
    final BlockInfo left = readBlockInfo(blocks);
    final BlockInfo right = readBlockInfo(blocks);
    final String comment = readString();
    if (object == null) {
      // A new block is created in the blocks registry with the given key and description.
      object = objectFactory.getBlocks().createBlock(key, description);
    }
    else {
      object.setValue(PropertyKey2.DESCRIPTION, description);
    }
    // These properties are set on both new and existing blocks.
    object.setValue(PropertyKey2.TYPE, type);
    object.setValue(PropertyKey2.DIRECTION, direction);
    object.setBoolean(PropertyKey2.ACTIVE, detected);
    object.setBoolean(PropertyKey2.ELECTRIFIED, power);
    object.setBoolean(PropertyKey2.RACK, gauge);
    object.setValue(PropertyKey2.GAUGE, gap);
    object.setFloat(PropertyKey2.LENGTH, length);
    object.setFloat(PropertyKey2.MARGIN, shedMs);
    object.setFloat(PropertyKey2.SLOPE, gradient);
    object.setBoolean(PropertyKey2.AUTO_SIGNALS, stations);
    object.setInt(PropertyKey2.ADDRESS, trackLength);
    object.setValue(PropertyKey2.POLARITY, polarity);
    object.setValue(PropertyKey2.RELAY, relay);
    object.setValue(PropertyKey2.FEEDBACKS, feedbacks);
    object.setValue(PropertyKey2.PREV_SIDE_INFO, left);
    object.setValue(PropertyKey2.NEXT_SIDE_INFO, right);
    object.setValue(PropertyKey2.COMMENT, comment);
    return object;
  }

  public BlockInfo readBlockInfo(Map blocks) throws IOException {
    // Layout: announce sensor, command flag, entry sensor and speed, exit sensor and speed, four
    // signals, a flag, a margin, the stop point, speeds and the route tree.
    final LayoutModel track = objectFactory.getFeedbacks();
    final Layout2 accessories = objectFactory.getAccessories();
    final Sensor announce = (Sensor) readReference(track);
    final boolean commandMode = readBoolean();
    final Sensor entry = (Sensor) readReference(track);
    final float entrySpeed = readFloat();
    final Sensor exit = (Sensor) readReference(track);
    final float exitSpeed = readFloat();
    // The four signal names resolve against the accessories registry and are cast to SpeedControl.
    final SpeedControl signal1 = (SpeedControl) readReference(accessories);
    final SpeedControl signal2 = (SpeedControl) readReference(accessories);
    final SpeedControl signal3 = (SpeedControl) readReference(accessories);
    final SpeedControl signal4 = (SpeedControl) readReference(accessories);
    final boolean enterAllowed = readBoolean();
    final float margin = readFloat();
    final nl.gallafen.train.model.Platform stopPoint = readPlatform();
    final Speeds speeds = readSpeeds();
    // The route tree is the last field, so its recursive read ends this side info.
    final Route route = readTrackRoot(blocks);
    return new BlockInfo(
            announce, entry, exit, commandMode, entrySpeed, exitSpeed,
            signal1, signal2, signal3, signal4,
            enterAllowed, margin, stopPoint, speeds, route);
  }

  /**
   * Read a locomotive reference together with its reservation state and direction
   */
  public LocationReservation readTrainRef(LocomotiveRegistry registry) throws IOException {
    // Read in argument order: reservation state, locomotive name, then direction.
    return LocationReservation.of((ReservationState) readEnum(ReservationState.USED),
            (Locomotive2) readReference(registry), (Direction) readEnum(Direction.NONE));
  }

  /**
   * Read a locomotive reference between two long values
   */
  public LocoWaitPeriod readTrainLink(LocomotiveRegistry registry) throws IOException {
    // Read in argument order: one long, the locomotive name, then the second long.
    return LocoWaitPeriod.create(readLong(), (Locomotive2) readReference(registry), readLong());
  }
}
