package nl.gallafen.train.decode;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.graphics.Color2;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.JavaRuntime;
import nl.gallafen.common.MapFactory;
import nl.gallafen.common.Progress;
import nl.gallafen.resource.ResourceLoader;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.DeviceProperty;
import nl.gallafen.train.device.DeviceControl;
import nl.gallafen.train.devices.ChannelValue;
import nl.gallafen.train.devices.DeviceCategory;
import nl.gallafen.train.devices.DeviceEntry;
import nl.gallafen.train.devices.DeviceInfo;
import nl.gallafen.train.devices.DeviceRecord;
import nl.gallafen.train.devices.MeasurementChannel;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.SpeedControl;
import nl.gallafen.train.model.Acceleration;
import nl.gallafen.train.model.NodeState;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.BlockInfo;
import nl.gallafen.train.model.BlockMove;
import nl.gallafen.train.model.BlockPermission;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.Connection;
import nl.gallafen.train.model.ConnectionTable;
import nl.gallafen.train.model.FeedbackEntry;
import nl.gallafen.train.model.Feedbacks;
import nl.gallafen.train.model.Function;
import nl.gallafen.train.model.FunctionAction;
import nl.gallafen.train.model.FunctionEvent;
import nl.gallafen.train.model.HostInfo;
import nl.gallafen.train.model.ImageFile;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Country;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.MassAcceleration;
import nl.gallafen.train.model.Movement;
import nl.gallafen.train.model.ObjectRef;
import nl.gallafen.train.model.OutputValue;
import nl.gallafen.train.model.Permissions;
import nl.gallafen.train.model.Platform;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.SignalWrapper;
import nl.gallafen.train.model.ReservationState2;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.RouteInfo;
import nl.gallafen.train.model.RouteTrack;
import nl.gallafen.train.model.RouteItems;
import nl.gallafen.train.model.RouteItem2;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.SensorState;
import nl.gallafen.train.model.SensorStateList;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.SparseList;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TransitionTable;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.StationBlockRef;
import nl.gallafen.train.model.StationBlockRefs;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.Traction;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.TrainRoute;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TransferTableNode;
import nl.gallafen.train.model.Transition;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TurnoutNode;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.model.TurntableSlot;
import nl.gallafen.train.model.TurntableConnections;
import nl.gallafen.train.model.TurntableNode;
import nl.gallafen.train.model.TypedEnum;
import nl.gallafen.train.model.LocoWaitPeriod;
import nl.gallafen.train.model.decoder.DccDecoder;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.decoder.MotorolaDecoder;
import nl.gallafen.train.model.decoder.MultiDecoder;
import nl.gallafen.train.model.protocol.Protocol;
import nl.gallafen.train.model.decoder.SelectrixDecoder;
import nl.gallafen.train.route.BlockSequenceRoute;
import nl.gallafen.train.route.RouteTarget;
import nl.gallafen.train.route.SingleBlockRoute;
import nl.gallafen.train.route.StationRoute;

/**
 * ItemWriter serializes train model items and related values into the
 * byte buffer of its ByteWriter base class.
 * 
 * <p>Values written through {@link #writeValue(Class, Object)} are dispatched
 * to a handler registered for the value's class.</p>
 */
public final class ItemWriter extends ByteWriter {
    
    private static Logger logger = Logger.getLogger(ItemWriter.class.getName());
    
    /** Handlers that write values of a given class. */
    private final Map writers;
    
    /** Loader used to write resource data such as images. */
    private final ResourceLoader context;
    
    /**
     * Creates an ItemWriter with the specified capacity.
     * @param capacity the initial size of the internal byte buffer
     * @param context loader for resources
     */
    public ItemWriter(int capacity, ResourceLoader context) {
        super(capacity);
        
        this.context = context;
        this.writers = MapFactory.newMap();
        
        // Handlers are registered after the context is set, so every handler sees a fully built
        // writer.
        registerWriters();
    }
    
    /**
     * @return the resource loader
     */
    public ResourceLoader getContext() {
        return context;
    }

    /**
     * Constructs a TrainMessage using the contained ByteWriter's output.
     * @return a TrainMessage instance with its payload set to the written bytes
     */
    public TrainMessage createPacket() {
        // The packet is built from the bytes written so far.
        return new TrainMessage(toByteArray());
    }
    
    /**
     * Registers the value handlers per value class.
     */
    private void registerWriters() {
        
        writers.put(Integer.class, new IntegerHandler(this));
        writers.put(Float.class, new FloatHandler(this));
        writers.put(Double.class, new DoubleHandler(this));
        writers.put(Boolean.class, new BooleanHandler(this));
        writers.put(String.class, new StringHandler(this));
        
        writers.put(Progress.class, new ProgressHandler(this));
        writers.put(Slot.class, new ControlReferenceHandler(this));
        writers.put(DeviceCategory.class, new DeviceCategoryHandler(this));
        writers.put(DeviceInfo.class, new DeviceInfoHandler(this));
        writers.put(DeviceControl.class, new DeviceControlHandler(this));
        
        writers.put(DecoderSpec.class, new DecoderHandler(this));
        writers.put(ImageFile.class, new ImageFileHandler(this));
        writers.put(Acceleration.class, new AccelerationHandler(this));
        writers.put(SpeedTable.class, new SpeedTableHandler(this));
        writers.put(SparseList.class, new SparseListHandler(this));
        writers.put(BitVector.class, new BitVectorHandler(this));
        writers.put(Traction.class, new TractionHandler(this));
        writers.put(Address.class, new AddressHandler(this));
        writers.put(RouteChain.class, new RouteChainHandler(this));
        // Several handlers are registered for classes other than their names suggest, such as
        // State to ModelHandler and Gauge to EventHandler. The map key is what selects the
        // handler.
        writers.put(State.class, new ModelHandler(this));
        writers.put(TransitionTable.class, new OutcomeHandler(this));
        writers.put(TurntableConnections.class, new TurntableConnectionsHandler(this));
        writers.put(ConnectionTable.class, new ConnectionTableHandler(this));
        writers.put(SensorStateList.class, new SensorStateListHandler(this));
        
        writers.put(Speeds.class, new SpeedsHandler(this));
        writers.put(Route.class, new RouteHandler(this));
        writers.put(RouteItems.class, new SignalHandler(this));
        writers.put(TrainRoute.class, new RouteStepsHandler(this));
        writers.put(Feedbacks.class, new FeedbacksHandler(this));
        writers.put(BlockInfo.class, new BlockInfoHandler(this));
        writers.put(Permissions.class, new PermissionsHandler(this));
        writers.put(StationBlockRefs.class, new StationBlocksHandler(this));
        writers.put(Gauge.class, new EventHandler(this));
        writers.put(SpeedControl.class, new SpeedControlHandler(this));
    }
    
    /**
     * Writes a command (type) identifier.
     * @param value the command identifier
     */
    public void writeCommand(EventType value) {
        writeByte(value.getCode());
    }
    
    /**
     * Writes an object type (class) identifier.
     * @param id the class identifier 
     */
    public void writeItemType(ObjectClass id) {
        writeByte(id.getCode());
    }

    /**
     * Writes an integer as a short.
     * @param value the integer value to write
     */
    public void writeInt2(int value) {
        writeShort(value);
    }

    /**
     * Writes a float value.
     * @param value the float value
     */
    public void writeFloat2(float value) {
        writeFloat(value);
    }
    
    /**
     * Writes an integer.
     * @param value the integer to write
     */
    public void writeVarInt(int value) {
        writeInt(value);
    }
    
    /**
     * Writes a movement representation.
     * @param train the movement to write
     */
    public void writeMovement(Movement train) {
        writeDouble(train.getDistance());
        writeDouble(train.getVelocity());
        writeLong(train.getNanos());
    }
    
    /**
     * Writes a reference to an item, or null.
     * @param ref the item to reference
     */
    public void writeItemRef(Configurable2 ref) {
        // A null item is written as a null key, so references stay one string field whether or not
        // the item is present.
        String key = ref != null ? ref.getName2() : null;
        writeString(key);
    }
    
    /**
     * Writes a collection of item references.
     * @param list the list to write
     */
    public void writeItemList(Collection list) {
        int size = list.size();
        
        writeInt(size);
        
        // An empty list is written as its count alone.
        if (size > 0) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                Configurable2 itm = (Configurable2)iter.next();
                
                writeItemRef(itm);
            }
        }
    }
    
    /**
     * Writes an attribute value.
     * @param code the attribute code
     * @param ref the value to write
     */
    public void writeAttribute(TypedEnum code, Object ref) {
        Class dataCls = code.getValueType();
        // The attribute code comes before its value. The value is written according to the code's
        // declared value type, not the runtime class of the value.
        writeEnum((Enum)code);

        writeValue(dataCls, ref);
    }
    
    /**
     * Writes an object value.
     * @param dataCls the object class
     * @param ref the value to write
     */
    public void writeValue(Class dataCls, Object ref) {
        
        // Enums, enum sets and items are checked by assignability before the handler map, because
        // the map is looked up by exact class and subclasses of these would miss it.
        if (Enum.class.isAssignableFrom(dataCls)) {
            writeEnum((Enum)ref);
        }
        else if (EnumSet.class.isAssignableFrom(dataCls)) {
            writeEnumSet((EnumSet<?>)ref);
        }
        else if (Configurable2.class.isAssignableFrom(dataCls)) {
            writeItemRef((Configurable2)ref);
        }
        else {
            // The handler is chosen by exact class, so a subclass of a registered type finds no
            // handler. In that case nothing is written for the value, and every field after it
            // ends up misaligned.
            ObjectAcceptor w = (ObjectAcceptor)writers.get(dataCls);
            if (w != null) {
                w.accept(ref);
            }
            else {
                logger.severe("Cannot write change value");
            }
        }
    }
    
    /**
     * Writes the ratio of a gauge.
     * @param detect the gauge to write
     */
    public void writeGauge(Gauge detect) {
        writeFloat(detect.getRatio());
    }
    
    /**
     * Writes the speed settings.
     * @param feature the speed settings to write
     */
    public void writeSpeedControl(SpeedControl feature) {
        writeFloat2(feature.getMaximum());
        writeFloat2(feature.getExpectedStop());
        writeFloat2(feature.getRestricted());
        writeFloat2(feature.getBrake());
        writeFloat2(feature.getStation());
        writeFloat2(feature.getShunt());
    }
    
    /**
     * Writes values of environment settings to the internal buffer
     * in the defined order.
     * @param set the settings object to process
     */
    public void writeHostInfo(HostInfo set) {
        writeString(set.getName());
        // The zero longs are placeholder fields that keep the positions of the fields after them
        // fixed.
        writeLong(0L);
        writeString(set.getVersion());
        writeVersion(set.getSource());
        writeLong(set.getTimestamp());
        writeLong(0L);
        writeSystemPlatform(set.getDetails());
        writeJavaRuntime(set.getOptions());
    }

    /**
     * Writes a version as three shorts and an int; a missing version is a single short of -1.
     * @param version the version to write, or null
     */
    private void writeVersion(Version version) {
        if (version == null) {
            writeShort(-1);
        } else {
            writeShort(version.getMajor());
            writeShort(version.getMinor());
            writeShort(version.getPatch());
            writeInt(version.getBuild());
        }
    }

    /**
     * Writes the platform (system name, architecture, version) to the internal buffer.
     * @param platform the platform to write
     */
    public void writeSystemPlatform(nl.gallafen.common.Platform platform) {
        writeString(platform.getOsName());
        writeString(platform.getArch());
        writeString(platform.getVersionString());
    }

    /**
     * Writes Java environment properties to the internal buffer.
     * @param env Java runtime information to write
     */
    public void writeJavaRuntime(JavaRuntime env) {
        writeString(env.getName());
        writeString(env.getVersion());
        writeString(env.getVendor());

    }
    
    /**
     * Writes the states of a device connection to the internal buffer.
     * @param state connection state to write
     */
    public void writeConnection(Connection2 state) {
        writeEnum(state.getInterfaceType());

        // Every InterfaceChange value is written in enum declaration order, so reordering or
        // adding constants changes the record layout.
        InterfaceChange[] vars = InterfaceChange.values();
        for (InterfaceChange property: vars) {
            Object value = state.getProperty(property);
            
            writeValue(property.getValueType(), value);
        }
    }
    
    /**
     * Writes the properties of a device to the internal buffer.
     * @param control device properties to write
     */
    public void writeDeviceControl(DeviceControl control) {
        // Every DeviceProperty value is written in enum declaration order, like a connection
        // record.
        DeviceProperty[] vars = DeviceProperty.values();
        for (DeviceProperty property: vars) {
            Object value = control.getProperty(property);
            
            writeValue(property.getType(), value);
        }
    }
    
    /**
     * Writes a status condition to the internal buffer.
     * @param select the status to write
     */
    public void writeProgress(Progress select) {
        writeByte(select.getPercent());
        writeString(select.getMessage());
    }
    
    /**
     * Writes an interface slot to the internal buffer.
     * @param status the slot to write, or null
     */
    public void writeSlot(Slot status) {
        // A null slot writes only a 0 number with no control type; slot numbers start at 1, so
        // the reader can tell it from a real slot.
        if (status == null) {
            writeInt(0);
        }
        else {
            writeInt(status.getSlotNumber());
            writeEnum(status.getControlType());
        }
    }

    /**
     * Writes a group collection to the internal buffer.
     * @param set the group collection to write
     */
    protected void writeDeviceCategory(DeviceCategory set) {

        List<DeviceRecord> entries = set.getItems();
        String name = set.getName();
        
        // > header
        writeString(name);
        writeShort(entries.size());
        
        // > convert group list
        for (DeviceRecord group: entries) {
            writeDeviceRecord(group);
        }
    }

    /**
     * Writes a device group to the internal buffer.
     * @param group the device group to write
     */
    protected void writeDeviceRecord(DeviceRecord group) {

        ImmutableSet<String> propertyNames = group.getPropertySchema();
        List<MeasurementChannel> entries = group.getItems();

        // > header
        writeInt(group.getId());
        
        // > convert property names
        writeByte(propertyNames.size());
        
        for (String property: propertyNames) {
            
            Object value = group.get(property);
            writeProperty(property, value);
        }
        
        // > convert channel information
        writeByte(entries.size());
        
        for (MeasurementChannel device: entries) {
            writeMeasurementChannel(device);
        }
    }
    
    /**
     * Writes a property name, a type code and the property value to
     * the internal buffer.
     * @param property name to write
     * @param value current value of the property
     */
    private void writeProperty(String property, Object value) {

        writeString(property);
        
        // The type tag byte decides how the value is read back: 0 means no value (null or an
        // unsupported type), 1 to 6 are Byte, Short, Integer, Long, Float and Double, 10 is a
        // String and 20 is a colour.
        if (value == null) {
            writeByte(0);
        }
        else if (value instanceof String) {
            writeByte(10);
            writeString((String)value);
        }
        else if (value instanceof Color2) {
            writeByte(20);
            writeColor((Color2)value);
        }
        else if (value instanceof Number) {
            Number numericValue = (Number)value;
            
            if (value instanceof Integer) {
                writeByte(3);
                writeInt(numericValue.intValue());
            }
            else if (value instanceof Long) {
                writeByte(4);
                writeLong(numericValue.longValue());
            }
            else if (value instanceof Float) {
                writeByte(5);
                writeFloat(numericValue.floatValue());
            }
            else if (value instanceof Double) {
                writeByte(6);
                writeDouble(numericValue.doubleValue());
            }
            else if (value instanceof Short) {
                writeByte(2);
                writeShort(numericValue.shortValue());
            }
            else if (value instanceof Byte) {
                writeByte(1);
                writeByte(numericValue.byteValue());
            }
            else {
                writeByte(0);
            }
        }
        else {
            writeByte(0);
        }
    }
    
    /**
     * Writes a measurement channel to the internal buffer.
     * @param device entry to write
     */
    private void writeMeasurementChannel(MeasurementChannel device) {

        writeShort(device.getId());
        writeString(device.getName());
        writeString(device.getUnit());
        
        writeShort(device.getDecimals());
        writeFloat(device.getStartValue());
        writeFloat(device.getEndValue());
        
        writeFloat(device.getRangeStart());
        
        int len = device.pointCount();
        int cnt = device.deviceCount();
        
        // The point count and device count are each a single byte, so at most 255 of each can be
        // encoded.
        writeByte(len);
        for (int itm = 0; itm < len; itm++) {
            writeFloat(device.pointAt(itm));
        }
        
        writeByte(cnt);
        for (int itm = 0; itm < cnt; itm++) {

            Color2 color = device.deviceAt(itm);
            writeRgb(color);
        }
    }
    
    /**
     * Writes a color value, alpha included, to the internal buffer (TrainDataReader reads it
     * back with Color2.fromArgb).
     * @param value color value to write
     */
    private void writeRgb(Color2 value) {
        writeInt(value.getArgb());
    }
    
    /**
     * Writes a color value to the internal buffer.
     * @param value color value to write
     */
    public void writeColor(Color2 value) {
        
        // -1 marks a missing value
        if (value == null) {
            // Only the -1 short is written for a missing colour. A reader has to check the first
            // short before it reads the remaining green, blue and alpha fields.
            writeShort(-1);
            return;
        }
        
        writeShort(value.getRed());
        writeShort(value.getGreen());
        writeShort(value.getBlue());
        writeInt(value.getAlpha());
    }
    
    /**
     * Writes a device class to the internal buffer.
     * @param item device class to write
     */
    protected void writeDeviceInfo(DeviceInfo item) {
        
        List<DeviceEntry> entries = item.getMeasurements();
        
        // > header
        writeString(item.getName());
        writeShort(entries.size());
        
        // > convert field information
        for (DeviceEntry address: entries) {
            writeDeviceEntry(address);
        }
    }
    
    /**
     * Writes a device entry to the internal buffer.
     * @param item entry to write
     */
    protected void writeDeviceEntry(DeviceEntry item) {
        
        List<ChannelValue> entries = item.getChannels();
        
        // > header
        writeInt(item.getAddress());
        writeShort(entries.size());
        
        // > convert field information
        for (ChannelValue field: entries) {
            writeChannelValue(field);
        }
    }
    
    /**
     * Writes a field type and current value to the internal buffer.
     * @param item field value to write
     */
    private void writeChannelValue(ChannelValue item) {
        
        writeShort(item.getChannel());
        writeFloat(item.getValue());
    }
    
    /**
     * Writes an accessory state: its type code followed by the
     * type-specific value.
     * @param item state to write
     */
    public void writeAccessoryBase(State item) {
        
        ItemType type = typeOf(item);
        
        writeByte(type.getCode());
        
        // Turntable and transfer table states write only their position. A signal writes its
        // country enum before the generic 0 marker and name, and every other type writes only the
        // marker and name.
        switch (type) {
        case TURNTABLE:
            writeInt(item.getCode());
            break;
        case SIGNAL:
            Country country = ((SignalRules)item).getCountry();
            
            writeEnum(country);
            writeAccessoryDefault(item);
            break;
        case TRANSFER_TABLE:
            writeInt(item.getCode());
            break;
        default:
            writeAccessoryDefault(item);
            break;
        }
    }

    /**
     * The item type of a state: the type of the same name as the state's element type; a kind
     * without an item type of its own is UNKNOWN.
     * @param item the state
     * @return its item type
     */
    private static ItemType typeOf(State item) {
        String kind = item.getElementType().name();
        for (ItemType type : ItemType.values()) {
            if (type.name().equals(kind)) {
                return type;
            }
        }
        return ItemType.UNKNOWN;
    }

    /**
     * Writes a state mapping with its transitions to the internal buffer.
     * @param list the mapping to write
     */
    public void writeTransitionTable(TransitionTable list) {
        writeEnum(list.getMode());
        writeInt(list.getTransitionCount());
        
        for (Transition value: (Iterable<Transition>) list.getTransitions()) {
            
            writeAccessoryBase(value.getState());
            writeBoolean(value.isEnabled());
            writeInt(value.getOutputCount());
            
            for (OutputValue signal: (Iterable<OutputValue>) value.getOutputs()) {
                writeInt(signal.getValue());
            }
        }
    }
    
    /**
     * Writes a feedback configuration to the internal buffer.
     * @param item the feedback to write
     */
    public void writeFeedback(Sensor item) {
        
        // The field order is the one TrainDataReader.readSensor reads.
        writeString(item.getDescription());
        writeSlot(item.getLocomotive());
        
        writeVarInt(item.getAddress());
        writeEnum(item.getType());
        writeFloat(item.getLength());  
        writeBoolean(item.isInverted());
        
        writeShort(item.getOnDelay());
        writeShort(item.getOffDelay());
        writeString(item.getComment());
    }
    
    /**
     * Writes an accessory to the internal buffer.
     * @param item the accessory to write
     */
    public void writeAccessory(Signal item) {
        
        ItemType cls = item.getAspect();
        
        // ^ base attributes across all types
        writeString(item.getDescription());
        writeEnum(item.getAspect());
        writeSlot(item.getInterfaceRef());
        
        writeEnum(item.getOutputDevice());
        writeEnum(item.getProtocol());
        writeNodeChain(item.getSegment());
        
        // ^ type specific attributes
        switch (cls) {
        case RELAY:
            TrackSection pair = (TrackSection)item;
            writeEnum(pair.getSignal());
            writeAccessoryBase(pair.getInitialState());
            writeEnum(pair.getDirection());
            break;
        case SIGNAL:
            nl.gallafen.train.model.SpeedControl queue = (nl.gallafen.train.model.SpeedControl)item;
            writeEnum(queue.getSymbolKind());
            writeAccessoryBase(queue.getInitialState());
            writeTransitionTable(queue.getStateMapping());
            break;
        case DECOUPLER:
            break;
        case TURNTABLE:
            TurntableDevice itmPositionAccessory = (TurntableDevice)item;
            writeEnum(itmPositionAccessory.getTrack());
            writeAccessoryBase(itmPositionAccessory.getInitialState());
            writeInt(itmPositionAccessory.getAngle());
            writeBoolean(itmPositionAccessory.isReversed());
            
            writeIndexedList(itmPositionAccessory.getLock());
            
            // The occupancy feedback reference comes after the connection list.
            writeItemRef((Configurable2) itmPositionAccessory.getPosition2());
            break;
        case TRANSFER_TABLE:
            NodeState itmPositionBook = (NodeState)item;
            writeAccessoryBase(itmPositionBook.getInitialState());
            writeEnum(itmPositionBook.getAccessory());
            writeIndexedRefs(itmPositionBook.getConnections());
            break;
        case TURNOUT:
            TurnoutModel shunt = (TurnoutModel)item;
            writeEnum(shunt.getTurnoutType());
            writeAccessoryBase(shunt.getInitialState());
            writeTransitionTable(shunt.getStateMapping());
            
            writeFloat(shunt.getMaxSpeed());
            writeEnum(shunt.getSpeedType());
            writeSensorStateList(shunt.getFacing());
            writeItemRef((Configurable2) shunt.getTrack());
            break;
        default:
            logger.severe("Unknown accessory type");
            break;
        }

        writeInt(item.getSwitchTime());
        writeInt(item.getStateDelay());
        writeString(item.getComment());
        
        writeAccessoryBase(item.getAccessoryState());
    }
    
    /**
     * Writes turntable connections to the internal buffer.
     * @param item the connections to write
     */
    void writeIndexedList(TurntableConnections item) {
        
        List<TurntableSlot> values = item.getItems();
        
        writeInt(item.getSlotCount());
        writeInt(values.size());
        
        Iterator iter = values.iterator();
        while (iter.hasNext()) {
            TurntableSlot value = (TurntableSlot)iter.next();
            writeShort(value.getStep());
            writeEnum(value.getDirection());
        }
    }
    
    /**
     * Writes a connection table to the internal buffer.
     * @param item the connections to write
     */
    void writeIndexedRefs(ConnectionTable item) {
        
        List<Connection> values = item.getConnectionList();
        
        writeInt(item.getSlotCount());
        writeInt(values.size());
        
        Iterator iter = values.iterator();
        while (iter.hasNext()) {
            Connection value = (Connection)iter.next();
            writeShort(value.getStep());
            writeEnum(value.getSide());
            writeItemRef((Configurable2) value.getTrack());
        }
    }
    
    /**
     * Writes a chain of addresses to the internal buffer.
     * @param item the first link of the chain
     */
    public void writeNodeChain(RouteChain item) {
        
        // Links are written from the head until getNext returns null, and Address.ZERO_BOTH is always
        // appended, so a null chain is written as the end marker alone.
        RouteChain link = item;
        while (link != null) {
            writeAddress(link.getHead());
            link = link.getNext();
        }
        
        // ^ end marker
        Address term = Address.ZERO_BOTH;
        writeAddress(term);
    }
    
    /**
     * Writes an address to the internal buffer.
     * @param item the address to write
     */
    public void writeAddress(Address item) {
        
        int feature = item.getNumber();
        AccessoryColor state = item.getDirection();
        
        writeEnumValue(feature, state);

    }
    
    /**
     * Writes an enumerated value and associated item identifier to the
     * internal buffer.
     * @param feature the item identifier
     * @param state the value to write
     */
    public void writeEnumValue(int feature, AccessoryColor state) {
        
        writeInt(feature);
        writeEnum(state);
    }
    
    /**
     * Writes the address, state code, schedule and name of an accessory.
     * @param item the accessory to write
     */
    public void writeAccessoryState(Signal item) {
        
        Address address = item.getPosition();
        writeVarInt(address.getNumber());
        // The state here is its code as a single byte, unlike writeAddress, which writes the state as
        // an enum.
        writeByte(address.getDirection().getCode());
        writeEnum(item.getOutputDevice());
        writeSlot(item.getInterfaceRef());
    }
    
    /**
     * Writes a state by its name.
     * @param item the state to write
     */
    private void writeAccessoryDefault(State item) {
        
        // The 0 byte comes before the state's name in every generic state record.
        writeByte(0);
        String name = item.name();
        writeString(name);
    }
    
    /**
     * Writes a reservation count to the internal buffer.
     * @param item the reservation to write
     */
    public void writeReservationState(ReservationState2 item) {
        writeInt(item.getCode());
    }
    
    /**
     * Writes the route name to the internal buffer.
     * @param item the route to write
     */
    public void writeRouteInfo(RouteInfo item) {
        
        writeString(item.getText());
    }
    
    /**
     * Writes a list of sensor references with their current value to
     * the internal buffer.
     * @param item the list to process
     */
    public void writeSensorStateList(SensorStateList item) {
        
        int len = item.size();
        
        writeInt(len);
        
        if (len > 0) {
            for (SensorState state : item) {
                Configurable2 ref = (Configurable2) state.getSensor();
                writeItemRef(ref);
                writeBoolean(state.getState());
            }
        }
    }
    
    /**
     * Writes a value with presence flag to the internal buffer.
     * @param item the reference to write
     */
    public void writeObjectRef(ObjectRef item) {
        
        if (item == null) {
            writeBoolean(false);
            return;
        }
        
        writeBoolean(true);
        writeInt(item.toCode());

    }
    
    /**
     * Writes a track route to the internal buffer.
     * @param item the track route to write
     */
    public void writeTrackRoute(ActionSequence item) {
        
        writeString(item.getDescription());
        writeBoolean(item.isSetAlways());
        writeBoolean(item.isResetInitial());
        writeInt(item.getRhythm());
        writeItemRef((Configurable2) item.getActivateFeedback());
        writeItemRef((Configurable2) item.getReleaseFeedback());
        writeRouteItems(item.getItems());
        writeString(item.getComment());
    }
    
    /**
     * Writes an ordered list of route items.
     * @param items the sequence to write
     */
    public void writeRouteItems(RouteItems items) {
        
        writeInt(items.size());
        
        for (RouteTrack item: items) {

            writeString(item.getTrack().getName2());
            writeAccessoryBase(item.getTarget());
            writeInt(item.getDelayMs());

        }
    }
    
    /**
     * Writes a block to the internal buffer.
     * @param item the block to write
     */
    public void writeBlock(LayoutBlock item) {
        
        // The field order is the one TrainDataReader.readTrack reads; both side records, with
        // their references, become part of the block record.
        writeString(item.getDescription());
        writeEnum(item.getType());
        writeEnum(item.getElapsed());
        writeBoolean(item.isReady());
        writeBoolean(item.getProgress());
        writeBoolean(item.isRack());
        writeEnum(item.getGauge());
        
        writeFloat(item.getLength());  
        writeFloat(item.getMargin());  
        writeFloat(item.getSlope());
        writeBoolean(item.isAutoSignals());
        
        writeInt(item.getBlock());
        writeEnum(item.getRemaining());
        writeItemRef((Configurable2) item.getRelay());
        
        writeFeedbackList(item.getFeedbacks());
        
        writeBlockInfo(item.getPrevSide());
        writeBlockInfo(item.getNextSide());
        writeString(item.getComment());
    }
    
    /**
     * Writes a permission table to the internal buffer.
     * @param item the table to write
     */
    public void writePermissions(Permissions item) {
        
        writeBoolean(item.isForbidden());
        writeInt(item.size());
        
        Iterator<BlockPermission> iter = item.iterator();
        while (iter.hasNext()) {
            BlockPermission entry = iter.next();
            
            writePermissionItem(entry);
        }
    }
    
    /**
     * Writes a permission entry.
     * @param item the block and its permission
     */
    public void writePermissionItem(BlockPermission item) {
        
        Configurable2 itmRef = (Configurable2)item.getBlock();
        
        writeItemRef(itmRef);
        writeEnum(item.getSide());
    }
    
    /**
     * Writes a station model to the internal buffer.
     * @param item the station model to write
     */
    public void writeStation(BlockController2 item) {
        writeString(item.getDescription());
        writeEnum(item.getStationType());
        writeBlockItems(item.getStationBlocks());
        writeString(item.getComment());
    }
    
    /**
     * Writes station elements to the internal buffer.
     * @param item the item to write
     */
    public void writeBlockItems(StationBlockRefs item) {
        
        writeInt(item.size());
        
        Iterator<StationBlockRef> iter = item.iterator();
        while (iter.hasNext()) {
            writeBlockItem(iter.next());
        }
    }
    
    /**
     * Writes a station block reference to the internal buffer.
     * @param item the station block to write
     */
    public void writeBlockItem(StationBlockRef item) {
        
        writeItemRef((Configurable2)item.getItem());
    }
    
    /**
     * Writes an acceleration profile to the internal buffer.
     * @param item the model to process
     */
    public void writeAcceleration(Acceleration item) {
         
        // Only MassAcceleration carries data (flag 1, then interval as an int and step as a
        // short). Any other profile, null included, writes flag 0.
        if (item instanceof MassAcceleration) {
            MassAcceleration model = (MassAcceleration)item;
            
            writeByte(1);
            writeInt(model.getDurationMs());
            writeShort(model.getStepSize());
        } else {
            writeByte(0);
        }
    }
    
    /**
     * Writes an image: its name and, when present, its data.
     * @param item the image resource to write
     */
    public void writeImage(ImageFile item) {
        
        // Null and ImageFile.EMPTY give the same bytes: an empty name and a false data flag.
        if (item == null || item == ImageFile.EMPTY) {
            writeString("");
            writeBoolean(false);
            return;
        }
        
        String name = item.getFileName();
        Object value = item.getImage();
        
        writeString(name);
        
        if (value == null) {
            writeBoolean(false);
        }
        else {
            writeBoolean(true);
            // The resource loader writes the image data into this writer, so the data lands
            // between the presence flag and whatever the caller writes next.
            context.writeResource(this, value);
        }
    }
    
    /**
     * Writes a traction set to the internal buffer.
     * @param item the traction to write
     */
    public void writeTraction(Traction item) {
        
        // A null traction writes a single null reference with no count, so a reader must check the
        // train reference before it expects a locomotive count.
        if (item == null) {
            writeItemRef((Configurable2) null);
            return;
        }
        
        writeItemRef((Configurable2) item.getHead());
        writeInt(item.getChain().size());
        
        for (Object loco: item.getChain()) {
            writeItemRef((Configurable2) loco);
        }
    }
    
    /**
     * Writes a specific train instance to the internal buffer. 
     * @param item the train model to write
     */
    public void writeTrain(Vehicle item) {
        
        writeString(item.getDescription());
        
        writeEnum(item.getType());
        writeEnum(item.getGauge());
        // The vehicle keeps its active flag as its read-only state.
        writeBoolean(item.isReadOnly());
        
        writeFloat2(item.getLength());
        
        writeBoolean(item.isDetected());
        writeBoolean(item.isControlCar());
        
        writeFloat(item.getMaxSpeed());
        writePermissions(item.getPermissions());
        
        writeString(item.getComment());
    }
    
    /**
     * Writes a train route to the internal buffer.
     * @param item the route to write
     */
    public void writeTrainRoute(Signal2 item) {
        
        // The route keeps ACTIVE as its read-only state, SET_ACCESSORY_ALWAYS as enabled, the
        // repeat, reservation and reserved-start counts as offset, count and index, the direction
        // change as aspect and its items as type.
        writeString(item.getDescription());
        writeString(item.getComment());
        writeBoolean(item.isReadOnly());
        writeBoolean(item.isEnabled());
        
        writeInt(item.getOffset());
        writeInt(item.getCount());
        writeInt(item.getIndex());
        writeEnum(item.getAspect());
        
        writeConditionList(item.getType());
    }
    
    /**
     * Writes the steps of a train route to the internal buffer.
     * @param item the steps to write
     */
    public void writeConditionList(TrainRoute item) {
        
        writeInt(item.getSize());
        
        for (Object entry: item) {
            writeCondition((RouteItem2) entry);
        }
    }
    
    /**
     * Writes a route step: its target kind and target, then its settings.
     * @param item the step to process
     */
    public void writeCondition(RouteItem2 item) {
        
        RouteTarget dest = item.getRoute();
        
        // The target kind byte is 0 for a single block, 1 for a block sequence and 2 for a
        // station. Any other RouteTarget writes no kind byte at all before the step settings.
        if (dest instanceof SingleBlockRoute) {
            SingleBlockRoute single = (SingleBlockRoute)dest;
            
            writeByte(0);
            
            writeItemRef((Configurable2) single.getBlock());
        }
        else if (dest instanceof BlockSequenceRoute) {
            BlockSequenceRoute seq = (BlockSequenceRoute)dest;
            
            writeByte(1);
            writeItemList((Collection) seq.getBlocks());
        }
        else if (dest instanceof StationRoute) {
            StationRoute st = (StationRoute)dest;
            
            writeByte(2);
            writeItemRef((Configurable2) st.getStation());
        }
        
        writeEnum(item.getBrakeType());
        writeEnum(item.getPowerType());
        writeBoolean(item.isElectric());
        writeFloat(item.getMaxSpeed());
        writeEnum(item.getChangeMode());
        writeHashList(item.getFeatures());
        writeHashList(item.getFunctions());
        writeHashList(item.getSpecials());

    }
    
    /**
     * Writes a list of function events to the internal buffer.
     * @param item the events to write
     */
    public void writeHashList(List<FunctionEvent> item) {
        
        // An empty list writes the same single 0 as the general path would.
        if (item.isEmpty()) {
            writeInt(0);
            return;
        }
        
        writeInt(item.size());
        
        for (FunctionEvent entry: item) {
            String key = entry.getFunction().getName();
            FunctionAction type = entry.getState();
            
            writeString(key);
            writeEnum(type);
            
            writeInt(entry.getDelay());
            writeInt(entry.getDuration());

        }
    }
    
    /**
     * Writes an item configuration to the internal buffer.
     * @param type the item type to write
     * @param item the item to write
     */
    public void writeByType(ObjectClass type, Configurable2 item) {
        
        // A type whose item has the wrong class only logs a warning and writes nothing, so the
        // caller's buffer holds no body for that item. Unlisted types also write nothing.
        switch (type) {
            case FEEDBACK:
                if (item instanceof Sensor) {
                    writeFeedback((Sensor)item);
                } else {
                    logger.warning("Cannot write item '" + item.getName2() + " as a feedback.");
                }
                break;
                
            case LOCOMOTIVE:
                if (item instanceof Locomotive2) {
                    writeLocomotiveFull((Locomotive2)item);
                } else {
                    logger.warning("Cannot write item '" + item.getName2() + " as a loc.");
                }
                break;
                
            case CAR:
                if (item instanceof LayoutCar) {
                    writeCar((LayoutCar)item);
                } else {
                    logger.warning("Cannot write item '" + item.getName2() + " as a car.");
                }
                break;
                
            case BLOCK:
                if (item instanceof LayoutBlock) {
                    writeBlock((LayoutBlock)item);
                } else {
                    logger.warning("Cannot write item '" + item.getName2() + " as a block.");
                }
                break;
                
            case TRAIN_ROUTE:
                if (item instanceof Signal2) {
                    writeTrainRoute((Signal2)item);
                } else {
                    logger.warning("Cannot write item '" + item.getName2() + " as a train route.");
                }
                break;
                
            case ACCESSORY:
                if (item instanceof Signal) {
                    writeAccessory((Signal)item);
                } else {
                    logger.warning("Cannot write item '" + item.getName2() + " as an accessory.");
                }
                break;
                
            case STATION:
                if (item instanceof BlockController2) {
                    writeStation((BlockController2)item);
                } else {
                    logger.warning("Cannot write item '" + item.getName2() + " as a station.");
                }
                break;
                
            case TRAIN:
                if (item instanceof Vehicle) {
                    writeTrain((Vehicle)item);
                } else {
                    logger.warning("Cannot write item '" + item.getName2() + " as a train.");
                }
                break;
                
            case TRACK_ROUTE:
                if (item instanceof ActionSequence) {
                    writeTrackRoute((ActionSequence)item);
                } else {
                    logger.warning("Cannot write item '" + item.getName2() + " as a track route.");
                }
                break;
                
            default:
                break;
        }
    }
    
    /**
     * Writes a car model to the internal buffer.
     * @param item the model to write
     */
    public void writeCar(LayoutCar item) {
        
        // The field order is the one TrainDataReader.readWagon reads.
        writeString(item.getDescription());
        writeSlot(item.getInterface());
        writeInt(item.getCurrentStep());
        
        writeEnum(item.getCarType());
        // The car keeps its active flag as its read-only state.
        writeBoolean(item.isReadOnly());
        writeFloat2(item.getSpeed());
        
        writeAcceleration(item.getSound());
        writeAcceleration(item.getHorn());
        
        writeFunctionList(item.getSpeedProfile());
        writeSpeedTable(item.getTrain());
        writeFloat(item.getSpeed2());
        
        writeImage(item.getLights());
        writeString(item.getComment());
    }
    
    /**
     * Writes a full locomotive model to the internal buffer.
     * @param item the model to write
     */
    public void writeLocomotiveFull(Locomotive2 item) {
        
        // The field order is the one TrainDataReader.readLocomotiveItem reads.
        writeString(item.getDescription());
        writeSlot(item.getLocomotive());
        writeInt(item.getCurrentStep());
        
        writeEnum(item.getType());
        writeEnum(item.getGauge());
        writeBoolean(item.isActive());
        writeEnum(item.getPolarity());
        // The locomotive keeps its active flag as its read-only state.
        writeBoolean(item.isReadOnly());
        writeInt(item.getInitialDirection().getSign());
        
        writeInt(item.getAddress());
        writeDecoder(item.getDecoder());
        writeFloat2(item.getSpeed());
        writeBoolean(item.isDetected());
        writeFloat2(item.getLength());
        
        writeAcceleration(item.getSound());
        writeAcceleration(item.getHorn());
        
        // ^ function range around the function list
        writeShort(item.getDecoderAddress());
        writeFunctionList(item.getSpeedProfile());
        writeShort(item.getDelay());
        
        // ^ per direction
        writeSpeedTable(item.getSpeedTable(TrainDirection.FORWARD));
        writeSpeedTable(item.getSpeedTable(TrainDirection.BACKWARD));
        writeFloat(item.getMaxSpeed(TrainDirection.FORWARD));
        writeFloat(item.getMaxSpeed(TrainDirection.BACKWARD));
        writePermissions(item.getPermissions());
        
        writeImage(item.getLights());
        writeString(item.getComment());
        
        writeItemRef((Configurable2) item.getVehicle());
        writeItemRef((Configurable2) item.getSignal());
    }
    
    /**
     * Writes a function definition to the internal buffer.
     * @param item the function to write, null if undefined
     */
    public void writeFunctionItem(Function item) {
        
        if (item != null) {
            writeString(item.getName());
            writeString(item.getLabel());
            writeBoolean(item.isMomentary());
        } else {
            // An undefined slot still takes up the same three fields, so the slots after it stay
            // aligned with their indexes.
            writeString((String)null);
            writeString((String)null);
            writeBoolean(false);
        }
    }
    
    /**
     * Writes all slots up to the last used index of a function list.
     * @param slots the function list
     */
    public void writeFunctionList(SparseList slots) {
        
        // Slots 0 through the last used index are written, nulls included. For example, a last
        // index of 4 writes a count of 5 followed by five triples. If lastIndex returns -1, the
        // count is 0.
        int top = slots.lastIndex();
        int low = top + 1;
        
        writeShort(low);
        
        for (int itm = 0; itm < low; itm++) {
            Function tu = slots.get(itm);
            
            writeFunctionItem(tu);
        }
    }
    
    /**
     * Writes a bit vector, or -1 for a null value, to the internal buffer.
     * @param slots the bit vector or null reference
     */
    public void writeBitVector(BitVector slots) {
        
        // A null vector is written as a count of -1, which keeps it apart from an empty vector
        // with a count of 0. Each word goes out as a full long.
        if (slots != null) {
            int olen = slots.wordCount();
            writeInt(olen);
        
            for (int itm = 0; itm < olen; itm++) {
                long vl = slots.word(itm);
                writeLong(vl);
            }
        }
        else {
            writeInt(-1);
        }
    }
    
    /**
     * Writes a block reservation to the internal buffer.
     * @param item the reservation to write
     */
    public void writeBlockReservation(BlockReservation item) {
        
        Configurable2 ref = (Configurable2)item.getControl();
        
        writeItemRef(ref);
        writeItemList((Collection) item.getRelease());
        writeItemList((Collection) item.getReserved());
    }
    
    /**
     * Writes block information to the internal buffer.
     * @param item the model to write
     */
    public void writeBlockInfo(BlockInfo item) {
        
        writeItemRef((Configurable2) item.getPrimary());
        
        writeBoolean(item.isReversible());
        
        writeItemRef((Configurable2) item.getSecondary());
        writeFloat(item.getSpeed());
        writeItemRef((Configurable2) item.getTertiary());
        writeFloat(item.getBraking());
        
        writeItemRef((Configurable2) item.getSignalA());
        writeItemRef((Configurable2) item.getSignalB());
        writeItemRef((Configurable2) item.getSignalC());
        writeItemRef((Configurable2) item.getSignalD());
        
        writeBoolean(item.isEnabled());
    
        writeFloat(item.getDistance());
        
        writePlatform(item.getPlatform());
        
        writeSpeeds(item.getSpeeds());
        
        writeControl(item.getRoute());
    }
    
    /**
     * Writes a platform definition to the internal buffer.
     * @param item the model to write
     */
    public void writePlatform(Platform item) {
        
        // The leading byte is 3 when three platform floats follow and 0 when none do.
        if (item != null) {
            writeByte(3);
            writeFloat(item.getStart());
            writeFloat(item.getLength());
            writeFloat(item.getCenter());
        } else {
            writeByte(0);
        }
    }
    
    /**
     * Writes a waiting period to the internal buffer.
     * @param item the model to write
     */
    public void writeTimer(LocoWaitPeriod item) {
        
        // A null period writes zeros and a null reference, so it takes up the same fields as a
        // real one.
        if (item != null) {
            writeLong(item.getDuration());
            writeItemRef((Configurable2)item.getLoc());
            writeLong(item.getElapsed());
        } else {
            writeLong(0L);
            writeItemRef(null);
            writeLong(0L);
        }
    }
    
    /**
     * Writes a set of speeds to the internal buffer.
     * @param item the speeds to write
     */
    public void writeSpeeds(Speeds item) {
        
        writeFloat2(item.getMaximum());
        writeFloat2(item.getExpectedStop());
        writeFloat2(item.getRestricted());
        writeFloat2(item.getBrake());

        writeFloat2(item.getShunt());
    }
    
    /**
     * Writes a location reservation to the internal buffer.
     * @param envelope object to write
     */  
    public void writeTrainRef(LocationReservation envelope) {
        
        writeEnum(envelope.getStatus());
        writeItemRef((Configurable2) envelope.getLocation());
        writeEnum(envelope.getDirection());

    }
    
    /**
     * Writes a route node and the nodes that follow it to the internal buffer.
     * @param system the node to write
     */
    public void writeControl(Route system) {
        
        // A null route is written as the CLEAR_ALL type code alone, so a reader must treat that
        // code as the end of a branch; no further fields follow it.
        if (system == null) {
            writeItemType(ObjectClass.CLEAR_ALL);
            return;
        }
        
        // Each node starts with an item type code; accessory nodes add an ItemType so the reader
        // can tell turnouts, relays, turntables and transfer tables apart. A Route of any other
        // subclass writes nothing at all, which leaves the stream without the field a reader
        // expects here.
        if (system instanceof BlockMove) {
            BlockMove frame = (BlockMove)system;
            
            writeItemType(ObjectClass.BLOCK);
            writeItemRef((Configurable2) frame.getBlock());
            writeEnum(frame.getDirection());
        }
        else if (system instanceof TurnoutNode) {
            TurnoutNode builder = (TurnoutNode)system;
            
            ItemType turnMethod = ItemType.TURNOUT;
            
            writeItemType(ObjectClass.ACCESSORY);
            writeEnum(turnMethod);
            
            writeItemRef((Configurable2) builder.getNode());
            
            Collection<Route> list = builder.getItems();
            // Turnout nodes write their following count and children inline, which gives the same
            // bytes as writeRouteCollection: an int count, then each child recursively.
            writeInt(list.size());
            
            for (Route bconRemove: list) {
                writeControl(bconRemove);
            }
        }
        else if (system instanceof SignalWrapper) {
            SignalWrapper builder = (SignalWrapper)system;
            
            ItemType motionGoal = ItemType.RELAY;
            
            writeItemType(ObjectClass.ACCESSORY);
            writeEnum(motionGoal);
            writeItemRef((Configurable2)builder.getTrackSection());
            writeEnum((Enum) builder.getState());
            
            Route sub = builder.getController();
            // A relay has a single successor, so there is no count; the recursion ends when
            // getController returns null and CLEAR_ALL is written.
            writeControl(sub);
        }
        else if (system instanceof TurntableNode) {
            TurntableNode builder = (TurntableNode)system;
            
            ItemType turnMethod = ItemType.TURNTABLE;
            
            writeItemType(ObjectClass.ACCESSORY);
            writeEnum(turnMethod);
            
            writeItemRef((Configurable2) builder.getTurntable());
            
            writeRouteCollection(builder.getItems());
        }
        else if (system instanceof TransferTableNode) {
            TransferTableNode me = (TransferTableNode)system;
            
            ItemType turnMethod = ItemType.TRANSFER_TABLE;
            
            writeItemType(ObjectClass.ACCESSORY);
            writeEnum(turnMethod);
            
            writeItemRef((Configurable2) me.getState());
            
            Collection<Route> list = me.getItems();

            writeRouteCollection(list);
        }
    }

    /**
     * Writes a collection of routes to the internal buffer.
     * @param list collection of routes to write
     */
    private void writeRouteCollection(Collection<Route> list) {

        writeInt(list.size());
        
        for (Route bconRemove: list) {
            writeControl(bconRemove);
        }
    }
    
    /**
     * Writes a weighted sensor list to the internal buffer.
     * @param item the sensor list to write
     */
    public void writeFeedbackList(Feedbacks item) {
        
        // The count is written as a short and comes from size, while the loop walks
        // getList. The two must agree for the reader to stay aligned.
        writeShort(item.size());
        
        Iterator iter = item.getList().iterator();
        while (iter.hasNext()) {
            FeedbackEntry mod = (FeedbackEntry)iter.next();
            
            writeItemRef((Configurable2)mod.getBlock());
            writeFloat(mod.getPosition());
        }
    }
    
    /**
     * Writes the protocol of a decoder followed by its protocol-specific data.
     * @param spec the definition to write
     */
    public void writeDecoder(DecoderSpec spec) {
        
        Protocol cls = spec.getProtocol();
        writeEnum(cls);
        
        // The protocol enum comes first. The protocol-specific fields follow only when the spec's
        // class matches its protocol; otherwise nothing follows the enum.
        switch (cls) {
            case MOTOROLA:
                if (spec instanceof MotorolaDecoder) {
                    MotorolaDecoder moto = (MotorolaDecoder)spec;
                    
                    writeEnum(moto.getType());
                }
                break;
            case DCC:
                if (spec instanceof DccDecoder) {
                    DccDecoder dcc = (DccDecoder)spec;
                    
                    writeInt(dcc.getSteps());
                }
                break;
            case SELECTRIX:
                if (spec instanceof SelectrixDecoder) {
                    SelectrixDecoder sx1 = (SelectrixDecoder)spec;
                    
                    writeBoolean(sx1.isSusi());
                    writeBoolean(sx1.isDynamic());
                }
                break;
            case MULTI:
                if (spec instanceof MultiDecoder) {
                    MultiDecoder multi = (MultiDecoder)spec;
                    
                    writeInt(multi.getSteps());

                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Writes a speed table, or -1 for a null value, to the internal buffer.
     * @param funcs the speed table to write
     */
    public void writeSpeedTable(SpeedTable funcs) {
        
        // The speed table count is a short, and -1 marks null, so the table must hold fewer than
        // 32768 entries.
        if (funcs != null) {
            int sz = funcs.length();

            
            writeShort(sz);
            
            for (int itm = 0; itm < sz; itm++) {
                float speed = funcs.getSpeed(itm);
                
                writeFloat2(speed);
            }
        } else {
            writeShort(-1);
        }
    }
}
