/*
 * Reads the accessories section of a layout file into accessory model objects, working as a state
 * machine over nested XML elements. startChild creates one accessory for each top-level child
 * (aspect, turnout, signal, decoupler, relay, light, sound, crossing, turntable, transfer table or
 * shift table) through the context's factory and adds it to a registry. The registry's current
 * element then receives every nested setting, and endChild stores the lists gathered by nested
 * stages on that element and moves mode back to the parent stage. Options, configuration, state
 * mappings, relay mappings and display configuration go to sub-handlers, whose results are taken
 * in endChild(XmlHandler). begin must come first, because it clears the state shared between
 * calls; getResult gives the registry's accessories.
 */
package nl.gallafen.train.parser;

import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.logging.Logger;

import lombok.SneakyThrows;

import nl.gallafen.file.ResourceKey;
import nl.gallafen.io.FileType;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.bidib.BidibInfo;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.ContentState;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.BlockState;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.ConnectionSet;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.StationState;
import nl.gallafen.train.model.FeedbackSlots;
import nl.gallafen.train.model.FunctionArray;
import nl.gallafen.train.model.FunctionValue;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Lengths;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.PortEntry;
import nl.gallafen.train.model.HardwareType;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayMappingOwner;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.RestrictedState;
import nl.gallafen.train.model.Restriction;
import nl.gallafen.train.model.RestrictionSet;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.StateLength;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.model.DecoderType;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.SignalAccessory;
import nl.gallafen.train.model.SignalAspect;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.ContentSnapshot;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SoundConfig;
import nl.gallafen.train.model.SoundType;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateMapping;
import nl.gallafen.train.model.StationSettings;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.Connection2;
import nl.gallafen.train.model.DecoderType2;
import nl.gallafen.train.model.TransferTable;
import nl.gallafen.train.model.Trigger;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.model.Turntable;
import nl.gallafen.train.model.TurntableConnection;
import nl.gallafen.train.model.DecoderType3;
import nl.gallafen.train.model.TurntableDirection;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.control4.RouteUtils;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.ObjectSet;
import nl.gallafen.util.TimeScale;
import nl.gallafen.util.ValueParser;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

/**
 * Parses the accessories section.
 */
public final class AccessoryParser extends ElementParser {

    /**
     * Used only to log a severe message just before an unknown feedback name is rejected.
     */
    private static final Logger LOG = Logger.getLogger(AccessoryParser.class.getName());

    /**
     * Creates every accessory kind read here, and the registry's fallback function in the
     * constructor uses it as well.
     */
    private final AccessoryFactory2 factory;
    /**
     * Holds the accessories read so far. Its current element is the accessory that all nested
     * children and end tags of the open accessory act on, so each accessory must be added before
     * its own children are handled.
     */
    private final HandlerRegistry registry;
    /**
     * Route category of the accessory kind started last; buildStateMapping orders state mappings
     * by its default mapping. The aspect, turnout, signal, decoupler, relay, sound and crossing
     * branches set it, the light and table kinds leave the earlier value in place, and only reset
     * clears it.
     */
    private RouteCategory lastRouteInfo;
    /**
     * Addresses gathered from the interface element and its address children; applyAddresses moves
     * them onto the accessory at its end tag and empties the set for the next accessory.
     */
    private final ObjectSet pendingAddresses = ObjectSet.create();
    /**
     * Unit of the latest length element, used both for its plain text and for its state-length
     * children; reset restores the default unit.
     */
    private LengthUnit lengthUnit;
    /**
     * State read at the start of a state-length element, paired with that element's text when it
     * ends.
     */
    private State currentState;
    /**
     * Per-state lengths of the open length element; null means there are none, and readLength then
     * parses the element's text as one length.
     */
    private ObjectList lengths;
    /**
     * Speed entries of the open speeds element; it stays null when the speeds element does not
     * start a list, and speed children are then skipped.
     */
    private ObjectList speeds;
    /**
     * Mappings gathered from mapping children while a state-mappings element is open; null outside
     * it.
     */
    private ObjectList stateMappings;
    /**
     * Feedback selections gathered inside a feedbacks element, turned into FeedbackSlots when it
     * ends.
     */
    private ObjectList feedbackStates;
    /**
     * Each of these three connection lists exists only while its connections element is open and
     * is set to null at its end tag.
     */
    private ObjectList turntableConnections;
    private ObjectList transferConnections;
    private ObjectList shiftConnections;
    /**
     * Required max attribute of the open connections element. All three table kinds share it,
     * since only one connections element can be open at a time.
     */
    private int maxConnections;
    /**
     * Position in the element tree: each start tag moves it to a child stage and each end tag back
     * to the parent, so start and end handling must stay in step.
     */
    private Stage mode;
    /**
     * These handlers are made once and reused for every accessory; relayHandler and displayHandler
     * get the same registry as this parser.
     */
    private final ClassHandler classHandler;
    private final ConfigurationParser configParser;
    private final MappingHandler mappingHandler;
    private final RelayMappingsHandler relayHandler;
    private final DisplayConfigHandler displayHandler;

    public AccessoryParser(final ParserContext context) {
        super(context);
        mode = Stage.NONE;

        factory = getContext().getAccessoryFactory2();
        // Fallback the registry uses to make an element from a type and an id: a relay type gets
        // an inactive on/off relay with an empty description, an aspect type a plain device in the
        // first block state, and any other type gives null.
        registry = new HandlerRegistry((BiFunction<ElementType, String, TrackElement>) (type, id) -> {
            if (type.isRelay()) {
                return factory.createRelay(id, "", RelayState.INACTIVE, RelayKind.ON_OFF);
            }
            if (type.isAspect()) {
                return factory.createPlainDevice(id, "", Block.blocks.getFirst());
            }
            return null;
        });
        classHandler = new ClassHandler(context, AccessoryMode.class);
        configParser = new ConfigurationParser(context);
        mappingHandler = new MappingHandler(context);
        relayHandler = new RelayMappingsHandler(context, registry);
        displayHandler = new DisplayConfigHandler(context, registry);
    }

    @Override
    public String getElementName() {
        return "accessories";
    }

    @Override
    public void reset() {
        // Clears all per-section state except mode and maxConnections. begin sets mode itself, and
        // maxConnections is read again from each connections start tag before its end tag uses it.
        registry.clear();
        lastRouteInfo = null;
        pendingAddresses.clear();
        lengthUnit = LengthUnit.defaultUnit;
        currentState = null;
        lengths = null;
        speeds = null;
        stateMappings = null;
        feedbackStates = null;
        turntableConnections = null;
        transferConnections = null;
        shiftConnections = null;
    }

    /**
     * The registry's current element. Every nested stage writes to it, so it only means something
     * after an accessory branch in stage NONE has added one.
     */
    private TrackElement getCurrentElement() {
        return registry.getCurrent();
    }

    @Override
    public void begin(final Attributes attributes) {
        // Reset runs first so nothing from an earlier section carries into this one.
        reset();

        // The expected number of accessories, 0 when the attribute is absent, is passed on to the
        // registry.
        final int count = AttributeReader.readInt(getElementName(), attributes, "count", 0);
        registry.setCount(count);
        mode = Stage.NONE;
    }

    /**
     * Output device of an interface element, FeedbackMode.DEFAULT when the device attribute is
     * absent.
     */
    private static FeedbackMode readDevice(final String elementName, final Attributes attributes) {
        return AttributeReader.readEnum(elementName, attributes, "device", FeedbackMode.DEFAULT);
    }

    private static Accessory readProtocol(final String elementName, final Attributes attributes) {
        return AttributeReader.readEnum(elementName, attributes, "protocol", Accessory.DEFAULT);
    }

    /**
     * Reads the number from the attribute named by num, 0 when absent, and pairs it with a colour.
     * With a linked attribute name the colour comes from that attribute and is BOTH when it is
     * absent; without one it is NONE. For example, address="12" read with linked null gives
     * Address.of(12, NONE), while a missing connected attribute gives Address.of(12, BOTH).
     */
    private static Address readAddress(final String elementName, final Attributes attributes,
            final String num, final String linked) {
        final int value = AttributeReader.readInt(elementName, attributes, num, 0);
        final AccessoryColor on;
        if (linked != null) {
            on = AttributeReader.readEnum(elementName, attributes, linked,
                    AccessoryColor.BOTH);
        } else {
            on = AccessoryColor.NONE;
        }
        return Address.of(value, on);
    }

    @Override
    @SneakyThrows
    public void startChild(final String elementName, final Attributes attributes) {
        // Dispatch on the stage of the parent element: NONE means directly under accessories,
        // ACCESSORY means inside one accessory, and the other stages are nested lists.
        switch (mode) {
            case NONE -> {
                // An aspect can already exist in the registry under its name, so this branch
                // either creates a new one or updates the registered one, and rejects the name if
                // it belongs to another kind.
                if ("aspect".equals(elementName)) {
                    mode = Stage.ACCESSORY;
                    final String name = AttributeReader.readName(elementName, attributes);
                    final Block def = readBlock(elementName, attributes);
                    // The initial-state attribute falls back to the block read just before it, so
                    // with no initial-state both values are the same object and setInitialState
                    // below is not called.
                    final Block state = readState(elementName, attributes, "initial-state", def);
                    final AspectElement aspect;
                    if (registry.isMissing(name)) {
                        aspect = factory.createPlainDevice(name, "", state);
                        registry.add(aspect);
                    } else {
                        // Reuse the aspect that was already registered under this name
                        final TrackElement existing = registry.getByName(name);
                        if (existing instanceof AspectElement) {
                            aspect = ((AspectElement) existing);
                            aspect.setState(state);
                        } else {
                            throw XmlErrors.invalidAttribute(elementName, "name", name);
                        }
                    }
                    // Taken after the aspect is settled, so a reused aspect supplies its own route
                    // info.
                    this.lastRouteInfo = aspect.getRouteInfo();
                    // Pattern shared by most kinds: the accessory is created or updated in the
                    // initial-state value and gets the other value through setInitialState only
                    // when the two differ. With current x and initial-state y both are stored;
                    // with no initial-state only x is.
                    if (state != def) {
                        aspect.setInitialState(def);
                    }
                } else if ("turnout".equals(elementName)) {
                    mode = Stage.ACCESSORY;
                    // The type comes from the raw type attribute through TurnoutType.fromKey, not
                    // through readEnum as the decoupler, relay, light and crossing types do.
                    final TurnoutType type = TurnoutType.fromKey(attributes.getValue("type"));
                    final String name = AttributeReader.readName(elementName, attributes);
                    final TurnoutState currState = readTurnoutState(elementName, attributes);
                    final TurnoutState state = readState(elementName, attributes, "initial-state", currState);
                    // state-delay is 0 when absent, in every kind that reads it.
                    final int delay = AttributeReader.readInt(elementName, attributes, "state-delay", 0);
                    this.lastRouteInfo = type;
                    // Turnouts are always created anew; aspects, signals and relays may instead
                    // reuse a registered element.
                    final TrainSettings settings = factory.createTwoPartDevice(name, "", state, type);
                    registry.add(settings);
                    if (state != currState) {
                        settings.setInitialState(currState);
                    }
                    settings.setStateDelay(delay);
                } else if ("signal".equals(elementName)) {
                    mode = Stage.ACCESSORY;
                    // The signal context decides the state class, and both the current state and
                    // initial-state are read as that class.
                    final SymbolKind maxContext = readSignalContext(elementName, attributes);
                    final String name = AttributeReader.readName(elementName, attributes);
                    final Class type = maxContext.getStateClass();
                    final Signal3 currState = readSignalType(type, elementName, attributes);
                    final Signal3 state = readSignalState(type, elementName, attributes,
                            "initial-state", currState);
                    final int delay = AttributeReader.readInt(elementName, attributes, "state-delay", 0);
                    final SignalAccessory signal;
                    if (registry.isMissing(name)) {
                        signal = factory.createLampDevice(name, "", state, maxContext);
                        registry.add(signal);
                    } else {
                        // Reuse the signal that was already registered under this name
                        final TrackElement existing = registry.getByName(name);
                        if (existing instanceof SignalAccessory) {
                            signal = (SignalAccessory) existing;
                            // A reused signal takes the context read here before its state is set,
                            // so both come from this element.
                            signal.setContext(maxContext);
                            signal.setState(state);
                        } else {
                            throw XmlErrors.invalidAttribute(elementName, "name", name);
                        }
                    }
                    // The category is built from maxContext rather than taken from the signal
                    // object.
                    this.lastRouteInfo = routeInfoOf(maxContext);
                    if (state != currState) {
                        signal.setInitialState(currState);
                    }
                    signal.setDelay(delay);
                } else if ("decoupler".equals(elementName)) {
                    mode = Stage.ACCESSORY;
                    final String name = AttributeReader.readName(elementName, attributes);
                    final String description = AttributeReader.readDescription(elementName, attributes);
                    // Decouplers read a description and a type, PULSE by default, but no state,
                    // delay or initial state.
                    final DecouplerType type = AttributeReader.readEnum(elementName, attributes, "type",
                            DecouplerType.PULSE);
                    this.lastRouteInfo = type;
                    final DecouplerFeedbacks decoupler = factory.createSingleDevice(name, description, type);
                    registry.add(decoupler);
                } else if ("relay".equals(elementName)) {
                    mode = Stage.ACCESSORY;
                    final String name = AttributeReader.readName(elementName, attributes);
                    // Relays default to the ON_OFF kind; a reused relay takes the kind and state
                    // read here.
                    final RelayKind type = AttributeReader.readEnum(elementName, attributes, "type",
                            RelayKind.ON_OFF);
                    final RelayState currState = readRelayState(elementName, attributes);
                    final RelayState state = readState(elementName, attributes, "initial-state", currState);
                    final int delay = AttributeReader.readInt(elementName, attributes, "state-delay", 0);
                    final Relay relay;
                    if (registry.isMissing(name)) {
                        relay = factory.createRelay(name, "", state, type);
                        registry.add(relay);
                    } else {
                        // Reuse the relay that was already registered under this name
                        final TrackElement existing = registry.getByName(name);
                        if (existing instanceof Relay) {
                            relay = (Relay) existing;
                            relay.setType(type);
                            relay.setState(state);
                        } else {
                            throw XmlErrors.invalidAttribute(elementName, "name", name);
                        }
                    }
                    this.lastRouteInfo = type;
                    if (state != currState) {
                        relay.setInitialState(currState);
                    }
                    relay.setStateDelay(delay);
                } else if ("light".equals(elementName)) {
                    mode = Stage.ACCESSORY;
                    final String name = AttributeReader.readName(elementName, attributes);
                    final LightType type = AttributeReader.readEnum(elementName, attributes, "type",
                            LightType.NONE);
                    // Light states are LightColor values; the on attribute,
                    // LightAccessory.DEFAULT_COLOR when absent, is stored through setAspect.
                    final LightColor currState = readLightColor(elementName, attributes);
                    final LightColor state = readState(elementName, attributes, "initial-state", currState);
                    final AccessoryColor on = AttributeReader.readEnum(elementName, attributes, "on",
                            LightAccessory.DEFAULT_COLOR);
                    final int delay = AttributeReader.readInt(elementName, attributes, "state-delay", 0);
                    final LightAccessory light = factory.createSignal(name, "", state, type);
                    // Only aspect light types read a color attribute, which is YELLOW when absent.
                    if (type.isAspect()) {
                        light.setStatus(AttributeReader.readEnum(elementName, attributes, "color", Trigger.YELLOW));
                    }
                    light.setAspect(on);
                    registry.add(light);
                    if (state != currState) {
                        light.setInitialState(currState);
                    }
                    light.setStateDelay(delay);
                } else if ("sound".equals(elementName)) {
                    mode = Stage.ACCESSORY;
                    final String name = AttributeReader.readName(elementName, attributes);
                    final int delay = AttributeReader.readInt(elementName, attributes, "state-delay", 0);
                    final float duration = AttributeReader.readFloat(elementName, attributes, "duration", 0);
                    final float volume = AttributeReader.readFloat(elementName, attributes, "volume", 0);
                    final float balance = AttributeReader.readFloat(elementName, attributes, "balance", 0);
                    final String device = AttributeReader.readString(elementName, attributes, "device", "");
                    // Without a file attribute the key is ResourceKey.NONE and nothing is
                    // resolved; otherwise resolveFile turns the name into a sound resource.
                    final String fileName = attributes.getValue("file");
                    final ResourceKey file = fileName != null
                            ? resolveFile(FileType.SOUND, fileName) : ResourceKey.NONE;
                    final SoundType type = AttributeReader.readEnum(elementName, attributes, "type",
                            file.isDecoder() ? SoundType.DECODER : SoundType.FILE);
                    final SoundConfig sound = factory.createMast(name, "", type);
                    // A duration of 0 or less keeps the factory value. A positive one is converted
                    // by toSeconds on the unit from parseTimeUnit, with TimeScale.MS passed as its
                    // fallback.
                    if (duration > 0F) {
                        sound.setDuration(parseTimeUnit(elementName, attributes, TimeScale.MS).toSeconds(duration));
                    }
                    // Volume and balance use 0, and device uses the empty string, to mean not
                    // given, so only non-zero values and non-empty device names are applied.
                    if (volume != 0F) {
                        sound.setVolume(volume);
                    }
                    if (balance != 0F) {
                        sound.setPan(balance);
                    }
                    if (!device.isEmpty()) {
                        sound.setSoundDevice(device);
                    }
                    // The resource key is stored on the sound only when it is not a decoder key.
                    if (!file.isDecoder()) {
                        sound.setLength(file);
                    }
                    sound.setStateDelay(delay);
                    this.lastRouteInfo = type;
                    // The sound is added after all its settings, while most other kinds are added
                    // first and then given their initial state.
                    registry.add(sound);
                } else if ("crossing".equals(elementName)) {
                    this.mode = Stage.ACCESSORY;
                    final String name = AttributeReader.readName(elementName, attributes);
                    final CrossingType type = AttributeReader.readEnum(elementName, attributes, "type",
                        CrossingType.NONE);
                    final CrossingState currState = readCrossingState(elementName, attributes);
                    final CrossingState state = readState(elementName, attributes, "initial-state", currState);
                    final int limit;
                    final int delay;
                    final TwinSwitchable control = factory.createPointDevice(name, "", state, type);
                    // The reservation limit defaults to the new crossing's own count, so the
                    // crossing has to be created before this attribute is read.
                    limit = AttributeReader.readInt(elementName,
                            attributes, "reservation-limit", control.getCount());
                    delay = AttributeReader.readInt(elementName, attributes,
                        "state-delay", 0);
                    this.lastRouteInfo = type;
                    registry.add(control);
                    if (state != currState) {
                        control.setInitialState(currState);
                    }
                    control.setStateDelay(delay);
                    control.setReservationLimit(limit);
                } else if ("turntable".equals(elementName)) {
                    this.mode = Stage.ACCESSORY;
                    final DecoderType3 decoder = AttributeReader.readEnum(elementName, attributes, "decoder",
                        DecoderType3.NONE);
                    final TurntablePosition currState = readTurntablePosition(elementName, attributes);
                    final TurntablePosition state = readState(elementName, attributes, "initial-state", currState);
                    // Turntables, transfer tables and shift tables share a step-delay default of
                    // 1500 and read their name after their state attributes.
                    final int stepDelay = AttributeReader.readInt(elementName, attributes, "step-delay", 1500);
                    final String name = AttributeReader.readName(elementName, attributes);
                    final String description = AttributeReader.readDescription(elementName, attributes);
                    // Of the three table kinds, only the turntable reads a description; none of
                    // them sets a state delay.
                    final TurnoutControl control = factory.createCrossing(name, description, state, decoder);
                    control.setStepDelay(stepDelay);
                    registry.add(control);
                    if (state != currState) {
                        control.setInitialState(currState);
                    }
                } else if ("transfer-table".equals(elementName)) {
                    mode = Stage.ACCESSORY;
                    // readTransferDecoder gives NONE for an absent decoder and DEFAULT for a name
                    // that is not a DecoderType2 constant.
                    final DecoderType2 decoder = readTransferDecoder(elementName, attributes);
                    final TransferTable currState = readTransferTable(elementName, attributes);
                    final TransferTable state = readState(elementName, attributes, "initial-state", currState);
                    final int stepDelay = AttributeReader.readInt(elementName, attributes, "step-delay", 1500);
                    // The connected colour, NONE when absent, is stored as the table's settings.
                    final AccessoryColor connected = AttributeReader.readEnum(elementName, attributes, "connected", AccessoryColor.NONE);
                    final String name = AttributeReader.readName(elementName, attributes);
                    final TrainPorts control = factory.createSpeedDevice(name, "", state, decoder);
                    control.setStepDelay(stepDelay);
                    control.setSettings(connected);
                    registry.add(control);
                    if (state != currState) {
                        control.setInitialState(currState);
                    }
                } else if ("shift-table".equals(elementName)) {
                    mode = Stage.ACCESSORY;
                    // Shift tables read their decoder with readShiftDecoder, DEFAULT when absent,
                    // and their state with parseAccessoryState.
                    final DecoderType decoder = readShiftDecoder(elementName, attributes);
                    final DirectionStep currState = parseAccessoryState(elementName, attributes);
                    final DirectionStep state = readState(elementName, attributes, "initial-state", currState);
                    final int stepDelay = AttributeReader.readInt(elementName, attributes, "step-delay", 1500);
                    final String name = AttributeReader.readName(elementName, attributes);
                    final ShiftTableSettings control = factory.createBridge(name, "", state, decoder);
                    control.setStepDelay(stepDelay);
                    registry.add(control);
                    if (state != currState) {
                        control.setInitialState(currState);
                    }
                } else {
                    // Any other child name under accessories is reported through
                    // unexpectedElement.
                    unexpectedElement(elementName);
                }

                // Runs after the branch chain for whichever accessory was just added, so
                // getCurrentElement below gives that accessory.
                final String reserved = AttributeReader.readString(elementName, attributes, "reserved", (String) null);
                if (reserved != null) {
                    final TrackElement item = getCurrentElement();
                    final int value = ValueParser.parseInt(reserved, 1);

                    // occupied, control and shunt are false unless given.
                    final boolean occupied = AttributeReader.readBoolean(elementName, attributes,
                            "occupied", false);
                    final boolean control = AttributeReader.readBoolean(elementName, attributes,
                            "control", false);
                    final boolean shunt = AttributeReader.readBoolean(elementName, attributes,
                            "shunt", false);
                    // Without a reserved-state attribute the current state is reserved
                    final State state;
                    final String reservedState = attributes.getValue("reserved-state");
                    // A present but empty reserved-state reserves no state. A non-empty one is
                    // read in the state type of the accessory kind, and kinds without a case here
                    // get null.
                    if (reservedState == null) {
                        state = item.getHead();
                    } else if (reservedState.isEmpty()) {
                        state = null;
                    } else if (item instanceof TrainSettings) {
                        state = readState(elementName, attributes, "reserved-state", TurnoutState.NONE);
                    } else if (item instanceof Relay) {
                        state = readState(elementName, attributes, "reserved-state", RelayState.NONE);
                    } else if (item instanceof AspectElement) {
                        state = readState(elementName, attributes, "reserved-state", Block.NONE);
                    } else {
                        state = null;
                    }

                    // Reservation.create gets the parsed value, the three flags and the chosen
                    // state, which may be null.
                    item.setReservation(Reservation.create(value, occupied, control, shunt, state));
                }
            }
            // Children of one accessory; each moves to its own stage so the matching end tag can
            // store what was gathered.
            case ACCESSORY -> {
                if ("description".equals(elementName)) {
                    mode = Stage.DESCRIPTION;
                } else if ("id".equals(elementName)) {
                    mode = Stage.ID;
                } else if ("options".equals(elementName)) {
                    mode = Stage.OPTIONS;
                    // Options and configuration are parsed by their sub-handlers, and the results
                    // are stored in endChild(XmlHandler) when the handler ends.
                    startHandler(classHandler, attributes);
                } else if ("configuration".equals(elementName)) {
                    mode = Stage.CONFIGURATION;
                    startHandler(configParser, attributes);
                } else if ("interface".equals(elementName)) {
                    mode = Stage.INTERFACE;
                    final TrackElement item = getCurrentElement();
                    // When findTrain gives no controller, the device attribute is stored as read;
                    // otherwise it is checked against the devices the controller lists for the
                    // accessory's measurement type.
                    final Controller controller = findTrain(elementName, attributes, item, true);
                    final FeedbackMode device = readDevice(elementName, attributes);
                    if (controller == null) {
                        item.setOutputDevice(device);
                    } else {
                        // Fall back to the first device the controller supports for this type
                        final ImmutableList devices = controller.getSettings2().getAspects(item.getMeasurementType());
                        if (devices.contains(device)) {
                            item.setOutputDevice(device);
                        } else {
                            item.setOutputDevice((FeedbackMode) devices.getFirst());
                        }
                        // applyController may then rewrite the accessory's identifier for the
                        // BIDIB, NETBIDIB and OC32 controller types.
                        applyController(controller);
                    }
                    // Protocol and switching time are read only for devices that support them. The
                    // protocol is stored only when set, and a switching time of -1, also the value
                    // when absent, leaves the accessory's time alone.
                    if (device.hasProtocol()) {
                        final Accessory protocol = readProtocol(elementName, attributes);
                        if (protocol.isSet()) {
                            item.setProtocol(protocol);
                        }
                    }
                    if (device.hasSwitchingTime()) {
                        final int time = AttributeReader.readInt(elementName, attributes, "switching-time", -1);
                        if (time != -1) {
                            item.setSwitchTime(time);
                        }
                    }
                    // The connected colour is read only for connected devices, so for others the
                    // address carries NONE. A number of 0 means no address; any other is added to
                    // the pending set.
                    final Address address = readAddress(elementName, attributes, "address",
                        device.isConnected() ? "connected" : null);
                    if (!address.isZero()) {
                        pendingAddresses.add(address);
                    }
                } else if ("comment".equals(elementName)) {
                    mode = Stage.COMMENT;
                } else if ("state-mappings".equals(elementName) && getCurrentElement() instanceof RoutableItem) {
                    mode = Stage.STATE_MAPPINGS;
                    stateMappings = ObjectList.create();
                } else if ("feedbacks".equals(elementName) && getCurrentElement() instanceof StationState) {
                    mode = Stage.ACCESSORY_STATE_FEEDBACKS;
                    feedbackStates = ObjectList.create();
                } else if ("length".equals(elementName)) {
                    // The unit read here applies to the text and to the state-length children. A
                    // count above 0 creates the list at once, so readLength then builds per-state
                    // lengths and ignores the text, even if no state-length follows.
                    mode = Stage.LENGTHS;
                    this.lengthUnit = readLengthUnit(elementName, attributes);
                    final int count = AttributeReader.readInt(elementName, attributes, "count", 0);
                    if (count > 0) {
                        lengths = ObjectList.withCapacity(count);
                    }
                } else if ("speeds".equals(elementName)) {
                    mode = Stage.SPEEDS;
                    // Speeds apply only to TrainSettings. For other accessories speeds stays null,
                    // so speed children and the end tag store nothing.
                    final TrackElement item = getCurrentElement();
                    if (item instanceof TrainSettings) {
                        final TrainSettings settings = (TrainSettings) item;
                        final int count = AttributeReader.readInt(elementName, attributes, "count", -1);
                        // Without a count, the type attribute (standard by default) picks a preset
                        // from buildSpeeds. A count of 0 stores RestrictionSet.FAST, and a
                        // positive count starts a list that speed children extend.
                        if (count < 0) {
                            settings.setThirdSetting(buildSpeeds(settings,
                                AttributeReader.readString(elementName, attributes, "type", "standard")));
                        } else if (count == 0) {
                            settings.setThirdSetting(RestrictionSet.FAST);
                        } else {
                            speeds = ObjectList.withCapacity(count);
                            // The speeds element can carry a value and a state of its own; these
                            // become the first entry when the restriction is limited and the state
                            // is set.
                            final Restriction current = readRestriction(elementName, attributes);
                            if (current.isLimited()) {
                                final State state = readTurnoutState(elementName, attributes);
                                if (state.isSet()) {
                                    speeds.add(new RestrictedState(state, current));
                                }
                            }
                        }
                    }
                } else if ("feedback".equals(elementName)) {
                    final String name = AttributeReader.readName(elementName, attributes);
                    // The feedback must already be known by name; an unknown name is logged and
                    // rejected.
                    final RailItem feedback = findRailItem(name);
                    if (feedback == null) {
                        LOG.severe("Feedback '" + name + "' does not exist.");
                        throw XmlErrors.invalidAttribute(elementName, "name", name);
                    }
                    final TrackElement item = getCurrentElement();
                    // Signals store the feedback as block feedback and StationSettings as their
                    // target; other kinds keep nothing.
                    if (item instanceof SignalAccessory) {
                        mode = Stage.SIGNAL_BLOCK_FEEDBACK;
                        ((SignalAccessory) item).setBlockFeedback(feedback);
                    } else if (item instanceof StationSettings) {
                        mode = Stage.TABLE_STATE_FEEDBACK;
                        ((StationSettings) item).setTarget(feedback);
                    } else {
                        // Any feedback stage returns to ACCESSORY at its end tag
                        mode = Stage.SIGNAL_BLOCK_FEEDBACK;
                    }
                } else if ("occupancy".equals(elementName)) {
                    // Each occupancy feedback is handled one by one in stage TURNOUT_OCCUPANCY.
                    mode = Stage.TURNOUT_OCCUPANCY;
                } else if ("image".equals(elementName) || "blink".equals(elementName)) {
                    // Written with a turnout by the other start for its switchboard; this
                    // layout's accessories have no image or blink rate of their own.
                    mode = Stage.SYMBOL;
                } else if ("relay-mappings".equals(elementName)) {
                    mode = Stage.RELAY_MAPPINGS;
                    // The handler gets the accessory's getEnd() value as its states before it
                    // starts, so it reads the mapping children against them.
                    this.relayHandler.setStates(getCurrentElement().getEnd());
                    startHandler(this.relayHandler, attributes);
                } else if ("display".equals(elementName)) {
                    mode = Stage.SIGNAL_DISPLAY;
                    final TrackElement item = getCurrentElement();
                    // Only signals store display data, but for other kinds the stage is still
                    // entered so the end tag returns to ACCESSORY. The snapshot is built from the
                    // current and expected aspects, with its two other parts null.
                    if (item instanceof SignalAccessory) {
                        ((SignalAccessory) item).setDisplay(ContentSnapshot.of(ContentState.of(
                                readAspect(elementName, attributes, "current"),
                                readAspect(elementName, attributes, "expected")), null, null));
                    }
                } else if ("display-actual".equals(elementName)) {
                    mode = Stage.SIGNAL_DISPLAY_ACTUAL;
                    final TrackElement item = getCurrentElement();
                    // display-actual stores the current and expected aspects through
                    // setActualDisplay instead of building a snapshot.
                    if (item instanceof SignalAccessory) {
                        ((SignalAccessory) item).setActualDisplay(ContentState.of(
                                readAspect(elementName, attributes, "current"),
                                readAspect(elementName, attributes, "expected")));
                    }
                } else if ("display-config".equals(elementName)) {
                    mode = Stage.SIGNAL_DISPLAY_CONFIG;
                    startHandler(displayHandler, attributes);
                } else if ("connections".equals(elementName)) {
                    // The kind of connection list follows the accessory class, matching the
                    // factory methods above: TurnoutControl for turntables, TrainPorts for
                    // transfer tables and ShiftTableSettings for shift tables.
                    final TrackElement item = getCurrentElement();
                    if (item instanceof TurnoutControl) {
                        mode = Stage.TURNTABLE_CONNECTIONS;
                        // max is required and stays in maxConnections until the end tag builds the
                        // table.
                        maxConnections = AttributeReader.readRequiredInt(elementName, attributes, "max");
                        turntableConnections = ObjectList.create();
                    } else if (item instanceof TrainPorts) {
                        mode = Stage.TRANSFER_TABLE_CONNECTIONS;
                        maxConnections = AttributeReader.readRequiredInt(elementName, attributes, "max");
                        transferConnections = ObjectList.create();
                    } else if (item instanceof ShiftTableSettings) {
                        mode = Stage.SHIFT_TABLE_CONNECTIONS;
                        maxConnections = AttributeReader.readRequiredInt(elementName, attributes, "max");
                        shiftConnections = ObjectList.create();
                    } else {
                        unexpectedElement(elementName);
                    }
                } else {
                    unexpectedElement(elementName);
                }
            }
            // Only address children are accepted inside an interface.
            case INTERFACE -> {
                if ("address".equals(elementName)) {
                    this.mode = Stage.ADDRESS;
                    // The connected colour is read only when the output device chosen for the
                    // interface is connected.
                    final Address startAddress = readAddress(elementName, attributes, "nr",
                        getCurrentElement().getOutputDevice().isConnected() ? "connected" : null);
                    if (!startAddress.isZero()) {
                        pendingAddresses.add(startAddress);
                        // A start address with colour BOTH adds the following numbers as plain
                        // addresses. For example, nr="10" with count="3" gives 10 with BOTH, then
                        // 11 and 12; a count below 2 adds nothing more.
                        if (startAddress.isBoth()) {
                            final int count =
                                AttributeReader.readInt(elementName, attributes, "count", 1);
                            if (count >= 2) {
                                int value = startAddress.getValue();
                                for (int i = 1; i < count; i++) {
                                    pendingAddresses.add(Address.of(++value));
                                }
                            }
                        }
                    }
                } else {
                    unexpectedElement(elementName);
                }
            }
            case LENGTHS -> {
                if ("state-length".equals(elementName)) {
                    mode = Stage.STATE_LENGTH;
                    // The state is read against the accessory's getEnd() states and kept until the
                    // state-length text arrives at its end tag.
                    currentState = readState(getCurrentElement().getEnd(), elementName,
                        attributes);
                } else {
                    unexpectedElement(elementName);
                }
            }
            case SPEEDS -> {
                if ("speed".equals(elementName)) {
                    mode = Stage.STATE_SPEED;
                    // Speed children are skipped when the speeds element started no list. Each
                    // entry needs a limited restriction and a set state.
                    if (speeds != null) {
                        final Restriction current = readRestriction(elementName, attributes);
                        if (current.isLimited()) {
                            final State state = readState(getCurrentElement().getEnd(),
                                elementName, attributes);
                            if (state.isSet()) {
                                speeds.add(new RestrictedState(state, current));
                            }
                        }
                    }
                } else {
                    unexpectedElement(elementName);
                }
            }
            case STATE_SPEED -> {
                // Nested elements are ignored
            }
            case STATE_MAPPINGS -> {
                if ("mapping".equals(elementName)) {
                    mode = Stage.MAPPING;
                    // The mapping handler is given the state class of the current routable
                    // accessory before it parses the mapping.
                    final Class type = ((RoutableItem) getCurrentElement()).getStateClass();
                    this.mappingHandler.setType(type);
                    startHandler(this.mappingHandler, attributes);
                } else {
                    unexpectedElement(elementName);
                }
            }
            case ACCESSORY_STATE_FEEDBACKS -> {
                if ("feedback".equals(elementName)) {
                    mode = Stage.ACCESSORY_STATE_FEEDBACK;
                    // Here the name is optional: an empty name gives a BlockState with a null
                    // feedback, and selected defaults to true.
                    final String name = AttributeReader.readString(elementName, attributes, "name", "");
                    final boolean selected =
                        AttributeReader.readBoolean(elementName, attributes, "selected", true);
                    RailItem feedback = null;
                    if (name.length() > 0) {
                        feedback = findRailItem(name);
                        if (feedback == null) {
                            LOG.severe("Feedback '" + name + "' does not exist.");
                            throw XmlErrors.invalidAttribute(elementName, "name", name);
                        }
                    }
                    feedbackStates.add(BlockState.of(feedback, selected));
                } else {
                    unexpectedElement(elementName);
                }
            }
            case TURNOUT_OCCUPANCY -> {
                if ("feedback".equals(elementName)) {
                    mode = Stage.TURNOUT_OCCUPANCY_FEEDBACK;
                    final String name = AttributeReader.readName(elementName, attributes);
                    final RailItem feedback = findRailItem(name);
                    if (feedback == null) {
                        LOG.severe("Feedback '" + name + "' does not exist.");
                        throw XmlErrors.invalidAttribute(elementName, "name", name);
                    }
                    final TrackElement item = getCurrentElement();
                    if (item instanceof TrainSettings) {
                        final TrainSettings settings = (TrainSettings) item;
                        // Each occupancy feedback is combined with the turnout's existing fourth
                        // setting through with; other accessory kinds ignore it.
                        settings.setFourthSetting(settings.getFourthSetting().with(feedback));
                    }
                } else {
                    unexpectedElement(elementName);
                }
            }
            case TURNTABLE_CONNECTIONS -> {
                if ("connection".equals(elementName)) {
                    mode = Stage.TURNTABLE_CONNECTION;
                    // step is required. An empty or absent feedback name leaves the connection
                    // without feedback, while an unknown name is rejected; transfer and shift
                    // table connections follow the same rules.
                    final int step = AttributeReader.readRequiredInt(elementName, attributes, "step");
                    final TurntableDirection dir = AttributeReader.readEnum(elementName, attributes,
                            "direction", TurntableDirection.NONE);
                    final String name = AttributeReader.readString(elementName, attributes, "feedback", "");
                    RailItem feedback = null;
                    if (name.length() > 0) {
                        feedback = findRailItem(name);
                        if (feedback == null) {
                            LOG.severe("Feedback '" + name + "' does not exist.");
                            throw XmlErrors.invalidAttribute(elementName, "name", name);
                        }
                    }
                    turntableConnections.add(TurntableConnection.create(step, dir, feedback));
                } else {
                    unexpectedElement(elementName);
                }
            }
            case TRANSFER_TABLE_CONNECTIONS -> {
                if ("connection".equals(elementName)) {
                    mode = Stage.TRANSFER_TABLE_CONNECTION;
                    final int step = AttributeReader.readRequiredInt(elementName, attributes, "step");
                    final Direction side = AttributeReader.readEnum(elementName, attributes,
                            "side", Direction.NONE);
                    final String name = AttributeReader.readString(elementName, attributes, "feedback", "");
                    RailItem feedback = null;
                    if (name.length() > 0) {
                        feedback = findRailItem(name);
                        if (feedback == null) {
                            LOG.severe("Feedback '" + name + "' does not exist.");
                            throw XmlErrors.invalidAttribute(elementName, "name", name);
                        }
                    }
                    transferConnections.add(Connection2.create(step, side, feedback));
                } else {
                    unexpectedElement(elementName);
                }
            }
            case SHIFT_TABLE_CONNECTIONS -> {
                if ("connection".equals(elementName)) {
                    mode = Stage.SHIFT_TABLE_CONNECTION;
                    final int step = AttributeReader.readRequiredInt(elementName, attributes, "step");
                    final String name = AttributeReader.readString(elementName, attributes,
                            "feedback", "");
                    RailItem feedback = null;
                    if (name.length() > 0) {
                        feedback = findRailItem(name);
                        if (feedback == null) {
                            LOG.severe("Feedback '" + name + "' does not exist.");
                            throw XmlErrors.invalidAttribute(elementName, "name", name);
                        }
                    }
                    shiftConnections.add(FunctionValue.of(step, feedback));
                } else {
                    unexpectedElement(elementName);
                }
            }
            // Children in any other stage, including leaf stages such as DESCRIPTION or ADDRESS,
            // are reported through unexpectedElement.
            default -> unexpectedElement(elementName);
        }
    }

    @Override
    public void endChild(final String elementName, final CharSequence value) {
        // Each end tag closes the stage in mode. List stages store what they gathered on the
        // current accessory and return to ACCESSORY; leaf stages return to their parent list.
        switch (mode) {
            case NONE -> unexpectedEndElement(elementName);
            case ACCESSORY -> {
                // The pending addresses go onto the accessory before completeElement runs, and
                // mode then returns to NONE for the next accessory.
                applyAddresses();
                completeElement(getCurrentElement());
                mode = Stage.NONE;
            }
            case INTERFACE -> mode = Stage.ACCESSORY;
            case LENGTHS -> {
                final TrackElement item = getCurrentElement();
                // Only turnouts and crossings store lengths, but the list is dropped here in every
                // case.
                if (item instanceof TrainSettings) {
                    ((TrainSettings) item).setSecondSetting(readLength(elementName, value));
                } else if (item instanceof TwinSwitchable) {
                    ((TwinSwitchable) item).setLengths(readLength(elementName, value));
                }
                lengths = null;
                mode = Stage.ACCESSORY;
            }
            case SPEEDS -> {
                // When speeds is null, the setting stored at the start tag (a preset or FAST)
                // stays as it is.
                if (speeds != null) {
                    final TrackElement item = getCurrentElement();
                    if (item instanceof TrainSettings) {
                        ((TrainSettings) item).setThirdSetting(RestrictionSet.of(speeds.toList()));
                    }
                    speeds = null;
                }
                mode = Stage.ACCESSORY;
            }
            case STATE_SPEED ->
                mode = Stage.SPEEDS;
            // The mapping is built against lastRouteInfo, so the category of the latest accessory
            // kind decides the order of the stored entries.
            case STATE_MAPPINGS -> {
                final TrackElement item = getCurrentElement();
                if (item instanceof RoutableItem) {
                    ((RoutableItem) item).setStateMapping(buildStateMapping((RoutableItem) item));
                }
                this.stateMappings = null;
                mode = Stage.ACCESSORY;
            }
            case ACCESSORY_STATE_FEEDBACKS -> {
                final TrackElement item = getCurrentElement();
                // feedbackStates was created by the start tag, which only enters this stage for
                // StationState accessories.
                if (item instanceof StationState) {
                    ((StationState) item).setDataStore(FeedbackSlots.of(feedbackStates.toList()));
                }
                feedbackStates = null;
                mode = Stage.ACCESSORY;
            }
            case TURNTABLE_CONNECTIONS -> {
                final TrackElement item = getCurrentElement();
                if (item instanceof TurnoutControl) {
                    final TurnoutControl crossing = ((TurnoutControl) item);
                    // The turntable is built from max and the gathered connections, and
                    // RouteUtils.normalize runs only after it is set on the accessory.
                    crossing.setTurntableItem(Turntable.create(maxConnections,
                            turntableConnections.toList()));
                    RouteUtils.normalize(crossing);
                }
                this.turntableConnections = null;
                mode = Stage.ACCESSORY;
            }
            case TRANSFER_TABLE_CONNECTIONS ->  {
                final TrackElement item = getCurrentElement();
                if (item instanceof TrainPorts) {
                    ((TrainPorts) item).setConnections(
                            ConnectionSet.create(maxConnections, transferConnections.toList()));
                }
                transferConnections = null;
                mode = Stage.ACCESSORY;
            }
            case SHIFT_TABLE_CONNECTIONS ->  {
                final TrackElement item = getCurrentElement();
                if (item instanceof ShiftTableSettings) {
                    ((ShiftTableSettings) item).setConnections(FunctionArray.create(
                            maxConnections, shiftConnections.toList()));
                }
                shiftConnections = null;
                mode = Stage.ACCESSORY;
            }
            // Description, id and comment are set from the element text at the end tag, where the
            // full text is available.
            case DESCRIPTION -> {
                getCurrentElement().setDescription(AttributeReader.toText(elementName, value));
                mode = Stage.ACCESSORY;
            }
            case ID -> {
                getCurrentElement().setIdentifier(AttributeReader.parseId(elementName, value));
                mode = Stage.ACCESSORY;
            }
            case COMMENT -> {
                getCurrentElement().setNote(AttributeReader.asText(elementName, value));
                mode = Stage.ACCESSORY;
            }
            // Leaf stages only return to their parent, because their data was stored at the start
            // tag; state-length is the exception and reads its text here.
            case ADDRESS -> mode = Stage.INTERFACE;
            case MAPPING -> mode = Stage.STATE_MAPPINGS;
            case STATE_LENGTH -> {
                // When the length element had no count, the list is first made here with room for
                // 4 entries.
                if (lengths == null) {
                    lengths = ObjectList.withCapacity(4);
                }
                lengths.add(new StateLength(currentState,
                    parseLength(elementName, value, lengthUnit)));
                mode = Stage.LENGTHS;
            }
            case ACCESSORY_STATE_FEEDBACK -> mode = Stage.ACCESSORY_STATE_FEEDBACKS;
            case TURNOUT_OCCUPANCY_FEEDBACK -> mode = Stage.TURNOUT_OCCUPANCY;
            case TURNTABLE_CONNECTION -> mode = Stage.TURNTABLE_CONNECTIONS;
            case TRANSFER_TABLE_CONNECTION -> mode = Stage.TRANSFER_TABLE_CONNECTIONS;
            case SHIFT_TABLE_CONNECTION -> mode = Stage.SHIFT_TABLE_CONNECTIONS;
            // Stages without their own case, such as the single-feedback, occupancy, symbol and
            // display stages, return to ACCESSORY.
            default -> mode = Stage.ACCESSORY;
        }
    }

    @Override
    public void endChild(final XmlHandler child) {
        // Called when a sub-handler ends; each case takes the handler's result only when the
        // ending child is the handler it expects.
        switch (mode) {
            case MAPPING -> {
                if (child == mappingHandler) {
                    // Each finished mapping is added to stateMappings, which buildStateMapping
                    // reads at the state-mappings end tag.
                    stateMappings.add(mappingHandler.createMapping());
                }
                mode = Stage.STATE_MAPPINGS;
            }
            case OPTIONS -> {
                if (child == classHandler) {
                    getCurrentElement().setOptions(classHandler.getOptions());
                }
                mode = Stage.ACCESSORY;
            }
            case CONFIGURATION -> {
                if (child == configParser) {
                    getCurrentElement().setConfig(configParser.getDefaults());
                }
                mode = Stage.ACCESSORY;
            }
            case RELAY_MAPPINGS -> {
                // Here mode returns to ACCESSORY only when the relay handler itself ends, and
                // another child leaves the stage unchanged; the display configuration case below
                // behaves the same way.
                if (child == relayHandler) {
                    final TrackElement item = getCurrentElement();
                    if (item instanceof RelayMappingOwner) {
                        ((RelayMappingOwner) item).setMappings(relayHandler.buildMappings());
                    }
                    mode = Stage.ACCESSORY;
                }
            }
            case SIGNAL_DISPLAY_CONFIG -> {
                if (child == displayHandler) {
                    // The handler's built configuration replaces the signal's display through
                    // setDisplay.
                    final TrackElement item = getCurrentElement();
                    if (item instanceof SignalAccessory) {
                        ((SignalAccessory) item).setDisplay(displayHandler.buildConfig());
                    }
                    mode = Stage.ACCESSORY;
                }
            }
            default -> {
            }
        }
        // The base class gets every ending child after the stage has been updated.
        super.endChild(child);
    }

    /**
     * Sets the low byte of the current accessory's identifier to suit the controller type; the
     * interface branch calls it after the output device is chosen.
     */
    public void applyController(final Controller controller) {
        switch (controller.getType()) {
            case BIDIB, NETBIDIB -> {
                final TrackElement item = getCurrentElement();
                final Identifier address = item.getIdentifier();
                // Identifiers for which isSubIndexed(7) is true stay as they are.
                if (!address.isSubIndexed(7)) {
                    final BidibInfo info = BidibInfo.of(address);
                    // For BIDIB and NETBIDIB the low byte follows what BidibInfo reads from the
                    // identifier, and an identifier that is none of track, accessory or switch
                    // stays unchanged. OC32 always uses the accessory hardware type, and other
                    // controller types change nothing.
                    if (info.isTrack()) {
                        item.setIdentifier(address.withLowByte(HardwareType.TRACK));
                    } else if (info.isAccessory()) {
                        item.setIdentifier(address.withLowByte(HardwareType.ACCESSORY));
                    } else if (info.isSwitch()) {
                        item.setIdentifier(address.withLowByte(HardwareType.SWITCH));
                    }
                }
            }
            case OC32 -> {
                final TrackElement item = getCurrentElement();
                final Identifier address = item.getIdentifier();
                if (!address.isSubIndexed(7)) {
                    item.setIdentifier(address.withLowByte(HardwareType.ACCESSORY));
                }
            }
            default -> {}
        }
    }

    /**
     * A length element without state-length children gives one value parsed from its text in
     * lengthUnit; with them, the per-state list is used and the single value is 0.
     */
    private Lengths readLength(final String elementName, final CharSequence value) {
        if (lengths == null) {
            return Lengths.of(parseLength(elementName, value, lengthUnit));
        }
        return Lengths.of(0F, lengths.toList());
    }

    private void applyAddresses() {
        // An accessory without pending addresses keeps the address it had; otherwise the set
        // becomes an Address3 and is emptied.
        if (!pendingAddresses.isEmpty()) {
            getCurrentElement().setAddress(Address3.of(pendingAddresses));
            pendingAddresses.clear();
        }
    }

    /**
     * An accessory read without an interface element gets the first controller that supports it;
     * the controller then takes the accessory on, with its final addresses.
     */
    private void completeElement(final TrackElement item) {
        assignTrain(item);
        attachVehicle(item);
    }

    /**
     * The states of a signal type as a route category, so that the state mappings of a signal
     * follow the order of the states of its type.
     */
    private static RouteCategory routeInfoOf(final SymbolKind kind) {
        // Built anew for each signal element from its kind, so the category tracks that kind's
        // state class, mapping and options.
        return new RouteCategory() {
            @Override
            public ElementType getElementType() {
                return ElementType.SIGNAL;
            }

            @Override
            public Class getValueClass() {
                return kind.getStateClass();
            }

            // Forward and backward both return the kind's single state mapping.
            @Override
            public StateMapping getForward() {
                return kind.getStateMapping();
            }

            @Override
            public StateMapping getBackward() {
                return kind.getStateMapping();
            }

            @Override
            public ImmutableList getStates() {
                return kind.getOptions();
            }
        };
    }

    /**
     * A value equal to the unrestricted value, or no value at all, gives the UNRESTRICTED constant
     * without calling fromValue.
     */
    private static Restriction readRestriction(final String elementName, final Attributes attributes) {
        final int def = Restriction.UNRESTRICTED.getValue();
        final int value = AttributeReader.readInt(elementName, attributes, "value", def);
        if (value != def) {
            return Restriction.fromValue(value);
        }
        return Restriction.UNRESTRICTED;
    }

    /**
     * The attribute text is turned into constant-name form before lookup. An absent decoder gives
     * NONE, and a name that matches no DecoderType2 constant gives DEFAULT.
     */
    private static DecoderType2 readTransferDecoder(final String elementName, final Attributes attributes) {
        final String value = attributes.getValue("decoder");
        if (value == null) {
            return DecoderType2.NONE;
        }
        try {
            final String name = AttributeReader.toEnumConstantName(value);
            return Enum.valueOf(DecoderType2.class, name);
        } catch (final IllegalArgumentException e) {
            return DecoderType2.DEFAULT;
        }
    }

    private static DecoderType readShiftDecoder(final String elementName, final Attributes attributes) {
        return AttributeReader.readEnum(elementName, attributes, "decoder", DecoderType.DEFAULT);
    }

    /**
     * A missing or negative code gives SignalAspect.ALL; any code from 0 up goes through fromCode.
     */
    private static SignalAspect readAspect(final String elementName, final Attributes attributes,
            final String key) {
        final int code = AttributeReader.readInt(elementName, attributes, key, -1);
        return code < 0 ? SignalAspect.ALL : SignalAspect.fromCode(code);
    }

    /**
     * getAccessoryList and getResult return this same registry list.
     */
    public ImmutableList getAccessories() {
        return registry.getAccessories();
    }

    public ImmutableList getAccessoryList() {
        return getAccessories();
    }

    /**
     * Without a route category the mappings are stored as read. With one, the result follows the
     * states of its default mapping in order: for default states A, B and C and a read mapping for
     * B only, the result is A and C as new entries with false and B as read. Read entries for
     * states outside the default mapping are dropped.
     */
    private StateMapping buildStateMapping(final RoutableItem item) {
        final ElementType type = item.getMeasurementType();
        if (lastRouteInfo == null) {
            return StateMapping.create(type, stateMappings.toList());
        }
        return StateMapping.create(type, lastRouteInfo.getDefaultMapping().getStates().map(
                (Function<PortEntry, PortEntry>) entry -> findPortEntry(entry.getState())));
    }

    /**
     * States are compared by reference, and a state with no read entry gets a new PortEntry with
     * false.
     */
    private PortEntry findPortEntry(final State state) {
        final PortEntry entry = (PortEntry) stateMappings.find(
                (Predicate<PortEntry>) portEntry -> portEntry.getState() == state);
        if (entry != null) {
            return entry;
        }
        return new PortEntry(state, false);
    }

    /**
     * "fast" gives RestrictionSet.FAST, and "slow" restricts every state of the turnout's first
     * setting. Any other value, including the default standard, keeps only states whose own
     * restriction is limited: for states S1 unrestricted and S2 limited, standard gives one entry
     * and slow gives two.
     */
    private static RestrictionSet buildSpeeds(final TrainSettings item, final String value) {
        if ("fast".equals(value)) {
            return RestrictionSet.FAST;
        }

        final ImmutableList<TurnoutState> types = item.getFirstSetting().getStates();
        final ObjectList list = ObjectList.withCapacity(types.size());
        if ("slow".equals(value)) {
            for (final TurnoutState state : types) {
                list.add(new RestrictedState(state, Restriction.RESTRICTED));
            }
        } else {
            for (final TurnoutState state : types) {
                final Restriction current = state.getRestriction();
                if (current.isLimited()) {
                    list.add(new RestrictedState(state, current));
                }
            }
        }
        return RestrictionSet.of(list.toList());
    }

    @Override
    public Object getResult() {
        return getAccessoryList();
    }
}
