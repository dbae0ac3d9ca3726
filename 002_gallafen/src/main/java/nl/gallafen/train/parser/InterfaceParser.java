/*
 * Builds one model-railway controller from an `interface` XML element, working as a SAX-style
 * handler. `begin` reads and checks the interface type, then asks the document's device registry
 * to create the controller. `startChild` then handles each child element. Connection, accessory
 * and description-like children are handled the same way for every type, and any other child goes
 * to `parseProtocolElement`, which chooses what is allowed by controller type. The `state` field
 * records which child is open, so that the two `endChild` overloads know where the text or the
 * nested handler's result belongs. `control`, `options`, `nodes` and `protocols` children go to
 * nested handlers, and their results are copied onto the controller when those handlers end.
 * Because every callback reads `busInterface`, `begin` must run before any child callback, and
 * `getResult` hands the finished controller to the caller.
 */
package nl.gallafen.train.parser;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;

import nl.gallafen.communication.iface.DatagramService;
import nl.gallafen.communication.iface.FileService;
import nl.gallafen.communication.serial.BaudRate;
import nl.gallafen.communication.serial.DataBits;
import nl.gallafen.communication.serial.FlowControl;
import nl.gallafen.communication.serial.Parity;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.SerialSettings;
import nl.gallafen.communication.serial.StopBits;
import nl.gallafen.train.control.BaseDecoderType;
import nl.gallafen.train.control.ConnectionType2;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control.ProtocolSettings;
import nl.gallafen.train.control.ModuleCapable;
import nl.gallafen.train.bidib.BidibAccessoryNode;
import nl.gallafen.train.loco.MfxLocoSettings;
import nl.gallafen.train.dccex.DccExSettings;
import nl.gallafen.train.control2.DecoderConfig;
import nl.gallafen.train.control2.Oc32Device;
import nl.gallafen.train.control2.Om32Settings;
import nl.gallafen.train.control2.DecoderBase;
import nl.gallafen.train.control.s88.ModuleConfig;
import nl.gallafen.train.control3.StationSettings;
import nl.gallafen.train.control.turntable.TurntableModule;
import nl.gallafen.train.control.ecos.SyncSettings;
import nl.gallafen.train.control.fcc.FccSettings;
import nl.gallafen.train.control.station.StationConfig;
import nl.gallafen.train.control.lodi.LodiSettings;
import nl.gallafen.train.loconet.AddressRange;
import nl.gallafen.train.loconet.DecoderSettings;
import nl.gallafen.train.can.CanBus;
import nl.gallafen.train.control.marklin.CanBusSettings;
import nl.gallafen.train.control.massoth.CommandStationFactory;
import nl.gallafen.train.control.muet.MuetSettings;
import nl.gallafen.train.b.accessory.BusDevice;
import nl.gallafen.train.b.manager.BoosterDriver;
import nl.gallafen.train.rmx.RmxSettings;
import nl.gallafen.train.control.rslx.BusSettings;
import nl.gallafen.train.bus.AbstractDecoderInfo;
import nl.gallafen.train.control.selectrix.SelectrixSettings;
import nl.gallafen.train.decoder.AbstractSettings;
import nl.gallafen.train.control.xpressnet.MobasSettings;
import nl.gallafen.train.decoder.S8Config;
import nl.gallafen.train.decoder.Z21Settings;
import nl.gallafen.train.control.zs2.Zs2Settings;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.DelayTimes;
import nl.gallafen.train.model.InterfaceStartup;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.util.ValueParser;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles one `interface` element at a time. The same instance can be reused because `reset` drops
 * the controller and `begin` creates a new one and sets `state` back to NONE.
 */
public class InterfaceParser extends ElementParser {

    private static final Logger logger = Logger.getLogger(InterfaceParser.class.getName());

    /**
     * Nested handler for the `control` child, built to read its `type` values as `ControlType`
     * constants; `endChild(XmlHandler)` stores its result as the controller's control types.
     */
    private final ControlParser controlParser;
    /**
     * Nested handler for the `options` child, built for `InterfaceStartup` flags; its flags may
     * gain INIT_VEHICLES before they are stored.
     */
    private final ClassHandler optionsParser;
    /**
     * Nested handler for the `nodes` child; its `buildNodeSet` result becomes the controller's
     * node set when the child ends.
     */
    private final NodesHandler nodesParser;
    /**
     * Nested handler for the `protocols` child, which `parseProtocolElement` accepts only for
     * UCON_MANAGER and the two LODI_RE types; its protocols are stored through a
     * `ProtocolSettings` cast.
     */
    private final ProtocolsHandler protocolsParser;
    /**
     * Controller under construction: created in `begin`, set to null in `reset`, and dereferenced
     * by every child callback and by `getType`, so those need `begin` to have run first.
     */
    private nl.gallafen.train.control.Controller busInterface;
    /**
     * Which child element is currently open. `startChild` sets it, and both `endChild` overloads
     * read it; most of their branches put it back to NONE. Only NONE lets a new child be
     * dispatched.
     */
    private ParseState2 state = ParseState2.NONE;

    /**
     * All four nested handlers are made once here with the same context, and each is reused for
     * every interface element this instance parses.
     */
    public InterfaceParser(ParserContext context) {
        super(context);
        controlParser = new ControlParser(context, "control", "type", ControlType.class);
        optionsParser = new ClassHandler(context, InterfaceStartup.class);
        nodesParser = new NodesHandler(context);
        protocolsParser = new ProtocolsHandler(context);
    }

    /**
     * Reads the type from the controller, so it needs `begin` to have run and `reset` not to have
     * been called since.
     */
    public ControllerType getType() {
        return busInterface.getType();
    }

    @Override
    public String getElementName() {
        // Also passed as the element name to the attribute readers in `begin`, so their messages
        // name `interface`.
        return "interface";
    }

    @Override
    public void reset() {
        // Only the controller is cleared; `state` is set back to NONE by the next `begin`.
        busInterface = null;
    }

    @Override
    @SneakyThrows
    public void begin(Attributes attributes) {
        var elementName = getElementName();
        // Type aliases are mapped before the enum is parsed; see `readInterfaceType`.
        var type = readInterfaceType(elementName, attributes, "type");
        // The parser context decides which controller types this document may hold. A refused type
        // is logged as a warning and then stops the parse with a `SAXException`, so no controller
        // is created for it.
        if (!((ParserContext) context).accepts(type)) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.warning("Interface type not allowed: " + type);
            }
            throw new SAXException("Interface type not allowed: " + type);
        }
        var name = AttributeReader.readName(elementName, attributes);
        var description = AttributeReader.readDescription(elementName, attributes);
        // An interface without an `active` attribute counts as active.
        var active = AttributeReader.readBoolean(elementName, attributes, "active", true);
        // The registry creates the controller from name, description, type and active flag. The
        // settings object later fetched with `getSettings2` is cast by `parseProtocolElement`
        // according to this same type, so the type fixes which child elements can work.
        busInterface = ((ParserContext) context).getDocument().getDeviceRegistry().createTrain(name, description, type, active);
        // Starting in NONE means any state left over from an earlier interface can't affect the
        // first child of this one.
        state = ParseState2.NONE;
    }

    @Override
    @SneakyThrows
    public void startChild(String elementName, Attributes attributes) {
        // Children are only dispatched in NONE. A child that opens while another one is still
        // open, such as an element inside `description`, falls to the default branch and is
        // reported by `unknownElement`.
        switch (state) {
            case NONE -> {
                if ("description".equals(elementName)) {
                    // `description`, `id` and `comment` only record the state here; their text
                    // arrives later in `endChild(String, CharSequence)`.
                    state = ParseState2.DESCRIPTION;
                } else if ("id".equals(elementName)) {
                    state = ParseState2.ID;
                } else if ("control".equals(elementName)) {
                    // `control`, `options` and `nodes` are handed to nested handlers through
                    // `parseChild`. The state set first lets `endChild(XmlHandler)` match the
                    // finished handler to the right setter.
                    state = ParseState2.CONTROL;
                    parseChild(controlParser, attributes);
                } else if ("options".equals(elementName)) {
                    state = ParseState2.OPTIONS;
                    parseChild(optionsParser, attributes);
                } else if ("nodes".equals(elementName)) {
                    state = ParseState2.NODES;
                    parseChild(nodesParser, attributes);
                } else if ("comment".equals(elementName)) {
                    state = ParseState2.COMMENT;
                } else if ("decoder".equals(elementName)) {
                    // The default decoder that layout files of the other start write for an
                    // interface has no place in an interface here: it is passed over.
                    skipChild(elementName);
                } else if ("image".equals(elementName)) {
                    // `loadImage` may return null, and in that case the controller keeps whatever
                    // image it had.
                    state = ParseState2.IMAGE;
                    var image = loadImage(attributes);
                    if (image != null) {
                        busInterface.setImage(image);
                    }
                } else if ("serial".equals(elementName)) {
                    state = ParseState2.SERIAL;
                    // `serial` is only allowed when the type's connection type supports serial;
                    // otherwise the element is rejected as unknown, with an exception from
                    // `XmlErrors`.
                    if (getSpeedType().supportsSerial()) {
                        // A serial timeout defaults to 2000. The socket, datagram and multicast
                        // elements instead fall back on the controller's current timeout.
                        var timeout = AttributeReader.readInt(elementName, attributes, "timeout", 2000);
                        // Only `baudrate` is required. Missing attributes give port "", RS232, 8
                        // data bits, 1 stop bit, no parity and no flow control, so `<serial
                        // baudrate="57600"/>` gives a 57600 8-N-1 RS232 setting on an empty port
                        // name. Baud, data-bit and stop-bit numbers are converted by their enums'
                        // factory methods.
                        var serialConfig = SerialSettings.of(
                                AttributeReader.readString(elementName, attributes, "port", ""),
                                AttributeReader.readEnum(elementName, attributes, "type", PortType.RS232),
                                BaudRate.fromBaud(AttributeReader.readRequiredInt(elementName, attributes, "baudrate")),
                                DataBits.fromValue(AttributeReader.readInt(elementName, attributes, "databits", 8)),
                                StopBits.fromValue(AttributeReader.readInt(elementName, attributes, "stopbits", 1)),
                                AttributeReader.readEnum(elementName, attributes, "parity", Parity.NONE),
                                AttributeReader.readEnum(elementName, attributes, "flowcontrol", FlowControl.NONE));
                        busInterface.setTimeout(timeout);
                        busInterface.setConnection(serialConfig);
                    } else {
                        throw XmlErrors.unknownElement(getElementName(), elementName);
                    }
                } else if ("socket".equals(elementName)) {
                    // `host` defaults to "" and `port` is required. The timeout falls back on the
                    // controller's current value, so a timeout set earlier by another element
                    // carries over when this one has none.
                    state = ParseState2.SOCKET;
                    var host = AttributeReader.readString(elementName, attributes, "host", "");
                    var port = AttributeReader.readRequiredInt(elementName, attributes, "port");
                    var timeout = AttributeReader.readInt(elementName, attributes, "timeout", busInterface.getTimeout());
                    busInterface.setTimeout(timeout);
                    // Connection type decides the service. SOCKET uses host and port only,
                    // DATAGRAM also reads `receive-port` (default 0), and any other connection
                    // type rejects the element as unknown.
                    switch (getSpeedType()) {
                        case SOCKET ->
                            busInterface.setConnection(DatagramService.ofNameAndPort(host, port));
                        case DATAGRAM -> {
                            var receivePort = AttributeReader.readInt(elementName, attributes, "receive-port", 0);
                            busInterface.setConnection(DatagramService.ofNamePortFlags(host, port, receivePort));
                        }
                        default ->
                            throw XmlErrors.unknownElement(getElementName(), elementName);
                    }
                } else if ("datagram".equals(elementName)) {
                    // Same as `socket`, except that the required port attribute is named
                    // `send-port`. With a SOCKET connection type that port is used as the single
                    // port.
                    state = ParseState2.DATAGRAM;
                    var host = AttributeReader.readString(elementName, attributes, "host", "");
                    var sendPort = AttributeReader.readRequiredInt(elementName, attributes, "send-port");
                    var timeout = AttributeReader.readInt(elementName, attributes, "timeout", busInterface.getTimeout());
                    busInterface.setTimeout(timeout);
                    switch (getSpeedType()) {
                        case SOCKET ->
                            busInterface.setConnection(DatagramService.ofNameAndPort(host, sendPort));
                        case DATAGRAM -> {
                            var receivePort = AttributeReader.readInt(elementName, attributes, "receive-port", 0);
                            busInterface.setConnection(DatagramService.ofNamePortFlags(host, sendPort, receivePort));
                        }
                        default ->
                            throw XmlErrors.unknownElement(getElementName(), elementName);
                    }
                } else if ("multicast".equals(elementName)) {
                    state = ParseState2.MULTICAST;
                    if (getSpeedType().supportsMulticast()) {
                        var host = AttributeReader.readString(elementName, attributes, "host", "224.0.0.1");
                        var networkInterface = AttributeReader.readString(elementName, attributes, "network-intf", "");
                        var port = AttributeReader.readRequiredInt(elementName, attributes, "port");
                        var timeout = AttributeReader.readInt(elementName, attributes, "timeout", busInterface.getTimeout());
                        busInterface.setTimeout(timeout);
                        busInterface.setConnection(DatagramService.ofNamePortExtra(host, port, networkInterface));
                    } else {
                        throw XmlErrors.unknownElement(getElementName(), elementName);
                    }
                } else if ("file".equals(elementName)) {
                    state = ParseState2.FILE;
                    // `file` needs a type whose connection supports files; its `name` attribute
                    // becomes a `FileService`.
                    if (getSpeedType().supportsFile()) {
                        var name = AttributeReader.readName(elementName, attributes);
                        busInterface.setConnection(FileService.of(name));
                    } else {
                        throw XmlErrors.unknownElement(getElementName(), elementName);
                    }
                } else if ("accessory".equals(elementName)) {
                    state = ParseState2.ACCESSORY;
                    // Protocol falls back on the controller's current accessory protocol.
                    var protocol = AttributeReader.readEnum(elementName, attributes, "protocol", busInterface.getAccessoryProtocol());
                    // `switching-time` falls back on the older `delay` attribute, which falls back
                    // on 250. So `delay="100"` alone gives 100, both attributes give the
                    // `switching-time` value, and neither gives 250.
                    var switchingTime = AttributeReader.readInt(elementName, attributes, "switching-time", AttributeReader.readInt(elementName, attributes, "delay", 250));
                    boolean initialize = AttributeReader.readBoolean(elementName, attributes, "initialize", true);
                    busInterface.setAccessoryProtocol(protocol);
                    busInterface.setSwitchTime(switchingTime);
                    // initialize="false" takes INIT_ACCESSORIES out of the interface options; a
                    // true or missing value leaves the options as they are.
                    if (!initialize) {
                        busInterface.setOptions(busInterface.getOptions().removeFlag(InterfaceStartup.INIT_ACCESSORIES));
                    }
                } else if ("feedback-delay".equals(elementName)) {
                    state = ParseState2.FEEDBACK_DELAY;
                    // Both delays default to 0 and are stored together as one `DelayTimes` value.
                    var on = AttributeReader.readInt(elementName, attributes, "on", 0);
                    var off = AttributeReader.readInt(elementName, attributes, "off", 0);
                    busInterface.setFeedbackDelay(DelayTimes.of(on, off));
                } else {
                    // Any other name is type-specific and is resolved by `parseProtocolElement`
                    // from the controller type.
                    parseProtocolElement(elementName, attributes);
                }
            }
            // Reached when a child starts while a simple child such as `description` or `serial`
            // is still open.
            default ->
                unknownElement(elementName);
        }
    }

    /**
     * Chooses the allowed child elements by controller type. Each branch casts `getSettings2` to
     * that type's settings class and reads attributes into it. Most attributes use the current
     * setting as their default, so a missing attribute keeps the value. Where a literal default is
     * used, a missing attribute overwrites the value. Types that fall to the final default branch
     * accept any name silently and leave the state at NONE.
     */
    public void parseProtocolElement(String elementName, Attributes attributes) {
        switch (busInterface.getType()) {
            // Both Märklin children read their intervals with the current values as defaults.
            // `feedback` also carries the s88 module count.
            case MARKLIN -> {
                if ("transmission".equals(elementName)) {
                    state = ParseState2.TRANSMISSION;
                    var settings = (CanBusSettings) busInterface.getSettings2();
                    settings.setTransmissionInterval(
                            AttributeReader.readInt(elementName, attributes, "interval", settings.getTransmissionInterval()));
                } else if ("feedback".equals(elementName)) {
                    state = ParseState2.FEEDBACK;
                    var settings = (CanBusSettings) busInterface.getSettings2();
                    var feedbackInterval = AttributeReader.readInt(elementName, attributes, "interval", settings.getFeedbackInterval());
                    var s88ModuleCount = AttributeReader.readInt(elementName, attributes, "s88-module-count", settings.getS88ModuleCount());
                    settings.setFeedbackInterval(feedbackInterval);
                    settings.setS88ModuleCount(s88ModuleCount);
                } else {
                    unknownElement(elementName);
                }
            }
            // These types share `StationConfig` settings. `event` sets the event interval,
            // `protocol` the new-functions flag, and `feedback` the s88 module count.
            case INTELLIBOX, TWINCENTER, TAMS, MC2, OPEN_DCC, RAPTOR, MRDIRECT -> {
                if ("event".equals(elementName)) {
                    state = ParseState2.EVENT;
                    var settings = (StationConfig) busInterface.getSettings2();
                    settings.setEventInterval(
                            AttributeReader.readInt(elementName, attributes, "interval", settings.getEventInterval()));
                } else if ("protocol".equals(elementName)) {
                    state = ParseState2.PROTOCOL;
                    var settings = (StationConfig) busInterface.getSettings2();
                    settings.setNewFunctions(
                            AttributeReader.readBoolean(elementName, attributes, "new-functions", settings.isNewFunctions()));
                } else if ("s88-modules".equals(elementName)) {
                    state = ParseState2.S88_MODULES;
                    var settings = (StationConfig) busInterface.getSettings2();
                    // See `readS88Modules` for the two attribute layouts: numbered `count`
                    // attributes, or left, middle and right.
                    var moduleCounts = readS88Modules(elementName, attributes);
                    // The s88-modules counts are always read, but only stored when the settings
                    // also implement ModuleCapable.
                    if (settings instanceof ModuleCapable s88Station) {
                        s88Station.getDefaultCount(moduleCounts);
                    }
                } else if ("feedback".equals(elementName)) {
                    state = ParseState2.FEEDBACK;
                    var settings = (StationConfig) busInterface.getSettings2();
                    settings.setS88ModuleCount(
                            AttributeReader.readInt(elementName, attributes, "s88-module-count", settings.getS88ModuleCount()));
                } else {
                    unknownElement(elementName);
                }
            }
            // ECoS-style settings are cast to `SyncSettings`.
            case ECOS, SYSTEMS -> {
                if ("synchronization".equals(elementName)) {
                    state = ParseState2.SYNCHRONIZATION;
                    var syncSettings = (SyncSettings) busInterface.getSettings2();
                    // These three synchronization flags default to false, not to the current
                    // values, so a `synchronization` element without an attribute clears the
                    // matching flag.
                    syncSettings.setResetLocomotives(AttributeReader.readBoolean(elementName, attributes, "reset-locomotives", false));
                    syncSettings.setResetAccessories(AttributeReader.readBoolean(elementName, attributes, "reset-accessories", false));
                    syncSettings.setSwitchAccessoriesOnAddress(AttributeReader.readBoolean(elementName, attributes, "switch-accessories-on-address", false));
                } else if ("s88-modules".equals(elementName)) {
                    state = ParseState2.S88_MODULES;
                    // A base of 0, a negative base or a missing attribute leaves the existing s88
                    // base untouched; only a positive value is stored.
                    var base = AttributeReader.readInt(elementName, attributes, "base", 0);
                    if (base > 0) {
                        ((SyncSettings) busInterface.getSettings2()).setS88Base(base);
                    }
                } else {
                    unknownElement(elementName);
                }
            }
            // CS2 settings are cast to `CanBus`. The interval, long-address offset, import flag,
            // s88 module count and CAN feedback id all default to their current values.
            case CS2 -> {
                if ("channel".equals(elementName)) {
                    state = ParseState2.CHANNEL;
                    var can = (CanBus) busInterface.getSettings2();
                    can.setChannelInterval(AttributeReader.readInt(elementName, attributes, "interval", can.getChannelInterval()));
                } else if ("locomotive".equals(elementName)) {
                    state = ParseState2.LOCOMOTIVE;
                    var can = (CanBus) busInterface.getSettings2();
                    // Both attributes are read before either setter runs, so each default comes
                    // from the settings as they were before this element.
                    var longAddressOffset = AttributeReader.readInt(elementName, attributes, "long-address-offset", can.getLongAddressOffset());
                    var importLocs = AttributeReader.readBoolean(elementName, attributes, "import", can.isImportLocs());
                    can.setLongAddressOffset(longAddressOffset);
                    can.setImportLocs(importLocs);
                } else if ("feedback".equals(elementName)) {
                    state = ParseState2.FEEDBACK;
                    var can = (CanBus) busInterface.getSettings2();
                    var s88ModuleCount = AttributeReader.readInt(elementName, attributes, "s88-module-count", can.getS88ModuleCount());
                    var canFeedbackId = AttributeReader.readInt(elementName, attributes, "can-id", can.getCanFeedbackId());
                    can.setS88ModuleCount(s88ModuleCount);
                    can.setCanFeedbackId(canFeedbackId);
                } else {
                    unknownElement(elementName);
                }
            }
            // The Lenz-type group and Hornby share `AbstractSettings`. `locomotive` sets the
            // polling interval, and `protocol` sets the new-functions and accessory-inversion
            // flags from their current values.
            case LENZ, LENZ_USB, LENZ_IP, HORNBY -> {
                if ("locomotive".equals(elementName)) {
                    state = ParseState2.LOCOMOTIVE;
                    var settings = (AbstractSettings) busInterface.getSettings2();
                    settings.setLocPollingInterval(AttributeReader.readInt(elementName, attributes, "interval", settings.getLocPollingInterval()));
                } else if ("protocol".equals(elementName)) {
                    state = ParseState2.PROTOCOL;
                    var settings = (AbstractSettings) busInterface.getSettings2();
                    var newFunctions = AttributeReader.readBoolean(elementName, attributes, "new-functions", settings.getNewFunctions());
                    var invertAccessoryOutput = AttributeReader.readBoolean(elementName, attributes, "invert-accessory-output", settings.isAccessoryOutputInverted());
                    settings.setNewFunctions(newFunctions);
                    settings.setAccessoryOutputInverted(invertAccessoryOutput);
                } else {
                    unknownElement(elementName);
                }
            }
            // Handles the same two children as ROCO below; `protocol` goes through
            // `parseProtocolOptions`, which casts to `BaseDecoderType`.
            case ZF5 -> {
                if ("locomotive".equals(elementName)) {
                    state = ParseState2.LOCOMOTIVE;
                    var settings = (AbstractSettings) busInterface.getSettings2();
                    settings.setLocPollingInterval(AttributeReader.readInt(elementName, attributes, "interval", settings.getLocPollingInterval()));
                } else if ("protocol".equals(elementName)) {
                    state = ParseState2.PROTOCOL;
                    parseProtocolOptions(elementName, attributes);
                } else {
                    unknownElement(elementName);
                }
            }
            case ROCO -> {
                if ("locomotive".equals(elementName)) {
                    state = ParseState2.LOCOMOTIVE;
                    var settings = (AbstractSettings) busInterface.getSettings2();
                    settings.setLocPollingInterval(AttributeReader.readInt(elementName, attributes, "interval", settings.getLocPollingInterval()));
                } else if ("protocol".equals(elementName)) {
                    state = ParseState2.PROTOCOL;
                    parseProtocolOptions(elementName, attributes);
                } else {
                    unknownElement(elementName);
                }
            }
            // Z21 and MDE share `Z21Settings`. `channel` sets the event interval, and `protocol`
            // goes to `parseProtocolOptions`.
            case Z21, MDE -> {
                if ("channel".equals(elementName)) {
                    state = ParseState2.CHANNEL;
                    var settings = (Z21Settings) busInterface.getSettings2();
                    settings.setEventInterval(AttributeReader.readInt(elementName, attributes, "interval", settings.getEventInterval()));
                } else if ("protocol".equals(elementName)) {
                    state = ParseState2.PROTOCOL;
                    parseProtocolOptions(elementName, attributes);
                } else if ("feedback".equals(elementName)) {
                    state = ParseState2.FEEDBACK;
                    var settings = (Z21Settings) busInterface.getSettings2();
                    var polarity = AttributeReader.readBoolean(elementName, attributes, "polarity", settings.isRailComPolarityAvailable());
                    // `report-address` is read raw, so it is null when the attribute is missing,
                    // and it is handed to `AddressRange.parse` as it is.
                    var address = attributes.getValue("report-address");
                    settings.setRailComPolarityAvailable(polarity);
                    settings.setFeedbackReportAddress(AddressRange.parse(address));
                } else {
                    unknownElement(elementName);
                }
            }
            // The s88 base and count below default to 0, not to the current values, so a bare
            // `s88-modules` element sets both to 0.
            case S88_XPRESSNET_LI -> {
                if ("locomotive".equals(elementName)) {
                    state = ParseState2.LOCOMOTIVE;
                    var settings = (S8Config) busInterface.getSettings2();
                    settings.setLocPollingInterval(AttributeReader.readInt(elementName, attributes, "interval", settings.getLocPollingInterval()));
                } else if ("protocol".equals(elementName)) {
                    state = ParseState2.PROTOCOL;
                    parseProtocolOptions(elementName, attributes);
                } else if ("s88-modules".equals(elementName)) {
                    state = ParseState2.S88_MODULES;
                    var settings = (S8Config) busInterface.getSettings2();
                    var base = AttributeReader.readInt(elementName, attributes, "base", 0);
                    var count = AttributeReader.readInt(elementName, attributes, "count", 0);
                    settings.setS88Base(base);
                    settings.setS88Count(count);
                } else {
                    unknownElement(elementName);
                }
            }
            // All five protocol flags default to their current values and are read before any
            // setter runs.
            case MOBASBS -> {
                if ("protocol".equals(elementName)) {
                    state = ParseState2.PROTOCOL;
                    var settings = (MobasSettings) busInterface.getSettings2();
                    var prefixed = AttributeReader.readBoolean(elementName, attributes, "prefixed", settings.isPrefixed());
                    var importLocs = AttributeReader.readBoolean(elementName, attributes, "import", settings.isImport());
                    var storeBack = AttributeReader.readBoolean(elementName, attributes, "store-back", settings.isStoreBack());
                    var newFunctions = AttributeReader.readBoolean(elementName, attributes, "new-functions", settings.getNewFunctions());
                    var invertAccessoryOutput = AttributeReader.readBoolean(elementName, attributes, "invert-accessory-output", settings.isAccessoryOutputInverted());
                    settings.setPrefixed(prefixed);
                    settings.setImport(importLocs);
                    settings.setStoreBack(storeBack);
                    settings.setNewFunctions(newFunctions);
                    settings.setAccessoryOutputInverted(invertAccessoryOutput);
                } else {
                    unknownElement(elementName);
                }
            }
            // These LocoNet-style types share `DecoderSettings`. Here `virtual` and
            // `new-functions` default to false, so missing attributes clear them.
            case LOCONET, LOCONET_MC, LOCONET_TCP, LOCONET_SERVER, INTELLIBOX_USB, DR5000_USB -> {
                if ("protocol".equals(elementName)) {
                    state = ParseState2.PROTOCOL;
                    var settings = (DecoderSettings) busInterface.getSettings2();
                    var virtual = AttributeReader.readBoolean(elementName, attributes, "virtual", false);
                    var newFunctions = AttributeReader.readBoolean(elementName, attributes, "new-functions", false);
                    var switchAck = attributes.getValue("switch-acknowledgement");
                    // `switch-acknowledgement` takes either a boolean or a number: "true" maps to
                    // 1, and any other text, such as "3", goes to `ValueParser.parseInt` with 0 as
                    // its fallback.
                    var intSwitchAck = "true".equals(switchAck) ? 1 : ValueParser.parseInt(switchAck, 0);
                    settings.setVirtual(virtual);
                    settings.setNewFunctions(newFunctions);
                    settings.setSwitchAcknowledgement(intSwitchAck);
                } else if ("feedback".equals(elementName)) {
                    state = ParseState2.FEEDBACK;
                    var settings = (DecoderSettings) busInterface.getSettings2();
                    var polarity = AttributeReader.readBoolean(elementName, attributes, "polarity", settings.getSettings());
                    var address = attributes.getValue("report-address");
                    settings.setRailcomPolarityAvailable(polarity);
                    settings.setFeedbackReportAddress(AddressRange.parse(address));
                } else {
                    unknownElement(elementName);
                }
            }
            // For Selectrix, the `event` element records the state FEEDBACK. `endChild` treats
            // every attribute-only state alike, so only the interval it sets matters.
            case SELECTRIX -> {
                if ("event".equals(elementName)) {
                    state = ParseState2.FEEDBACK;
                    var settings = (SelectrixSettings) busInterface.getSettings2();
                    settings.setInterval(AttributeReader.readInt(elementName, attributes, "interval", settings.getInterval()));
                } else if ("protocol".equals(elementName)) {
                    state = ParseState2.PROTOCOL;
                    // The protocol child casts to the more general `AbstractDecoderInfo`, and
                    // `virtual` defaults to false rather than to the current value.
                    var settings = (AbstractDecoderInfo) busInterface.getSettings2();
                    settings.setVirtual(AttributeReader.readBoolean(elementName, attributes, "virtual", false));
                } else {
                    unknownElement(elementName);
                }
            }
            // The accessory and feedback bus counts default to 0, and `extra-channels` to its
            // current value.
            case RSLX, ZS1 -> {
                if ("bus".equals(elementName)) {
                    state = ParseState2.BUS;
                    var settings = (BusSettings) busInterface.getSettings2();
                    var accessory = AttributeReader.readInt(elementName, attributes, "accessory", 0);
                    var feedback = AttributeReader.readInt(elementName, attributes, "feedback", 0);
                    var extraChannels = AttributeReader.readBoolean(elementName, attributes, "extra-channels", settings.getExtraChannels());
                    settings.setAccessoryCount(accessory);
                    settings.setFeedbackCount(feedback);
                    settings.setExtraChannels(extraChannels);
                } else if ("protocol".equals(elementName)) {
                    state = ParseState2.PROTOCOL;
                    var settings = (AbstractDecoderInfo) busInterface.getSettings2();
                    settings.setVirtual(AttributeReader.readBoolean(elementName, attributes, "virtual", false));
                } else {
                    unknownElement(elementName);
                }
            }
            // MUET settings hold a bus count as well as the bus numbers used for accessories and
            // feedback.
            case MUET -> {
                if ("bus".equals(elementName)) {
                    state = ParseState2.BUS;
                    var settings = (MuetSettings) busInterface.getSettings2();
                    var count = AttributeReader.readInt(elementName, attributes, "count", 1);
                    // With a single bus, missing accessory and feedback numbers default to bus 0.
                    // With more buses they default to -1.
                    var default_ = count == 1 ? 0 : -1;
                    var accessory = AttributeReader.readInt(elementName, attributes, "accessory", default_);
                    var feedback = AttributeReader.readInt(elementName, attributes, "feedback", default_);
                    var extraChannels = AttributeReader.readBoolean(elementName, attributes, "extra-channels", settings.getExtraChannels());
                    // The count must cover the highest bus number in use.
                    var number = Math.max(accessory, feedback);
                    // Example: no `count` (1) and `accessory="2"` gives feedback 0 and highest
                    // number 2, so the count rises to 3. With `count="2"`, both numbers missing
                    // gives -1 and -1, so the count stays 2.
                    if (number >= count) {
                        count = number + 1;
                    }
                    settings.setCount(count);
                    settings.setAccessoryCount(accessory);
                    settings.setFeedbackCount(feedback);
                    settings.setExtraChannels(extraChannels);
                } else if ("protocol".equals(elementName)) {
                    state = ParseState2.PROTOCOL;
                    var settings = (AbstractDecoderInfo) busInterface.getSettings2();
                    settings.setVirtual(AttributeReader.readBoolean(elementName, attributes, "virtual", false));
                } else {
                    unknownElement(elementName);
                }
            }
            // RMX types cast to `RmxSettings`. Offset, import and new-functions keep their current
            // values as defaults, but `virtual` defaults to false.
            case RMX, RMX_NET -> {
                if ("locomotive".equals(elementName)) {
                    state = ParseState2.LOCOMOTIVE;
                    var rmx = (RmxSettings) busInterface.getSettings2();
                    var longAddressOffset = AttributeReader.readInt(elementName, attributes, "long-address-offset", rmx.getLongAddressOffset());
                    var importLocs = AttributeReader.readBoolean(elementName, attributes, "import", rmx.isImportLocs());
                    rmx.setLongAddressOffset(longAddressOffset);
                    rmx.setImportLocs(importLocs);
                } else if ("protocol".equals(elementName)) {
                    state = ParseState2.PROTOCOL;
                    var rmx = (RmxSettings) busInterface.getSettings2();
                    var newFunctions = AttributeReader.readBoolean(elementName, attributes, "new-functions", rmx.isNewFunctions());
                    var virtual = AttributeReader.readBoolean(elementName, attributes, "virtual", false);
                    rmx.setNewFunctions(newFunctions);
                    rmx.setVirtual(virtual);
                } else {
                    unknownElement(elementName);
                }
            }
            // FCC accepts four children. `event` records FEEDBACK as its state and sets the event
            // interval. The `bus` counts default to 0, and the offset and new-functions flag
            // default to their current values.
            case FCC -> {
                if ("event".equals(elementName)) {
                    state = ParseState2.FEEDBACK;
                    var settings = (FccSettings) busInterface.getSettings2();
                    settings.setEventInterval(AttributeReader.readInt(elementName, attributes, "interval", settings.getEventInterval()));
                } else if ("bus".equals(elementName)) {
                    state = ParseState2.BUS;
                    var settings = (FccSettings) busInterface.getSettings2();
                    var accessory = AttributeReader.readInt(elementName, attributes, "accessory", 0);
                    var feedback = AttributeReader.readInt(elementName, attributes, "feedback", 0);
                    settings.setAccessoryCount(accessory);
                    settings.setFeedbackCount(feedback);
                } else if ("locomotive".equals(elementName)) {
                    state = ParseState2.LOCOMOTIVE;
                    var settings = (FccSettings) busInterface.getSettings2();
                    settings.setLongAddressOffset(AttributeReader.readInt(elementName, attributes, "long-address-offset", settings.getLongAddressOffset()));
                } else if ("protocol".equals(elementName)) {
                    state = ParseState2.PROTOCOL;
                    var settings = (FccSettings) busInterface.getSettings2();
                    settings.setNewFunctions(AttributeReader.readBoolean(elementName, attributes, "new-functions", settings.getNewFunctions()));
                } else {
                    unknownElement(elementName);
                }
            }
            // ZS2 takes the same `bus` and `locomotive` attributes as FCC, with bus counts
            // defaulting to 0.
            case ZS2 -> {
                if ("bus".equals(elementName)) {
                    state = ParseState2.BUS;
                    var accessory = AttributeReader.readInt(elementName, attributes, "accessory", 0);
                    var feedback = AttributeReader.readInt(elementName, attributes, "feedback", 0);
                    var settings = (Zs2Settings) busInterface.getSettings2();
                    settings.setAccessoryCount(accessory);
                    settings.setFeedbackCount(feedback);
                } else if ("locomotive".equals(elementName)) {
                    state = ParseState2.LOCOMOTIVE;
                    var settings = (Zs2Settings) busInterface.getSettings2();
                    settings.setLongAddressOffset(AttributeReader.readInt(elementName, attributes, "long-address-offset", settings.getLongAddressOffset()));
                } else {
                    unknownElement(elementName);
                }
            }
            // Dinamo settings are cast to `DecoderConfig`. Here the `long-address-offset`
            // attribute feeds `setLongAddress`.
            case DINAMO -> {
                if ("transmission".equals(elementName)) {
                    state = ParseState2.TRANSMISSION;
                    var settings = (DecoderConfig) busInterface.getSettings2();
                    settings.setTransmissionInterval(AttributeReader.readInt(elementName, attributes, "interval", settings.getTransmissionInterval()));
                } else if ("locomotive".equals(elementName)) {
                    state = ParseState2.LOCOMOTIVE;
                    var settings = (DecoderConfig) busInterface.getSettings2();
                    settings.setLongAddress(AttributeReader.readInt(elementName, attributes, "long-address-offset", settings.getLongAddress()));
                } else if ("hfi".equals(elementName)) {
                    state = ParseState2.HFI;
                    var settings = (DecoderConfig) busInterface.getSettings2();
                    settings.setHfiLevel(AttributeReader.readInt(elementName, attributes, "level", settings.getHfiLevel()));
                } else if ("flash".equals(elementName)) {
                    state = ParseState2.FLASH;
                    var settings = (DecoderConfig) busInterface.getSettings2();
                    settings.setFlashPeriod(AttributeReader.readInt(elementName, attributes, "period", settings.getFlashPeriod()));
                } else if ("queue".equals(elementName)) {
                    state = ParseState2.QUEUE;
                    var settings = (DecoderConfig) busInterface.getSettings2();
                    settings.setQueueCountMax(AttributeReader.readInt(elementName, attributes, "count", settings.getQueueCountMax()));
                } else if ("polarity".equals(elementName)) {
                    state = ParseState2.POLARITY;
                    var settings = (DecoderConfig) busInterface.getSettings2();
                    // `invert` and `dc-3-rail` default to false, so a `polarity` element without
                    // them clears both.
                    var invert = AttributeReader.readBoolean(elementName, attributes, "invert", false);
                    var dc3Rail = AttributeReader.readBoolean(elementName, attributes, "dc-3-rail", false);
                    settings.setInvertPolarity(invert);
                    settings.setDc3Rail(dc3Rail);
                } else if ("acceleration".equals(elementName)) {
                    // `acceleration` is accepted, but none of its attributes are read.
                    state = ParseState2.ACCELERATION;
                } else {
                    unknownElement(elementName);
                }
            }
            // `transmission` casts the settings to `DecoderBase`, while `queue` casts the same
            // object to `DecoderConfig`, so a UCCI settings object must fit whichever cast its
            // elements use.
            case UCCI -> {
                if ("transmission".equals(elementName)) {
                    state = ParseState2.TRANSMISSION;
                    var settings = (DecoderBase) busInterface.getSettings2();
                    settings.setTransmissionInterval(AttributeReader.readInt(elementName, attributes, "interval", settings.getTransmissionInterval()));
                } else if ("queue".equals(elementName)) {
                    state = ParseState2.QUEUE;
                    var settings = (DecoderConfig) busInterface.getSettings2();
                    settings.setQueueCountMax(AttributeReader.readInt(elementName, attributes, "count", settings.getQueueCountMax()));
                } else {
                    unknownElement(elementName);
                }
            }
            // Only a transmission interval is read for these two types.
            case ARTNET, PM32 -> {
                if ("transmission".equals(elementName)) {
                    state = ParseState2.TRANSMISSION;
                    var settings = (DecoderBase) busInterface.getSettings2();
                    settings.setTransmissionInterval(AttributeReader.readInt(elementName, attributes, "interval", settings.getTransmissionInterval()));
                } else {
                    unknownElement(elementName);
                }
            }
            // OM32 accepts only a queue limit, read from `count` with the current maximum as
            // default.
            case OM32 -> {
                if ("queue".equals(elementName)) {
                    state = ParseState2.QUEUE;
                    var settings = (Om32Settings) busInterface.getSettings2();
                    settings.setMaxQueueCount(AttributeReader.readInt(elementName, attributes, "count", settings.getMaxQueueCount()));
                } else {
                    unknownElement(elementName);
                }
            }
            // OC32 settings are cast to `DecoderBase` for the interval and to `Oc32Device` for the
            // queue limit and the channel number, which is read from `nr`.
            case OC32 -> {
                if ("transmission".equals(elementName)) {
                    state = ParseState2.TRANSMISSION;
                    var settings = (DecoderBase) busInterface.getSettings2();
                    settings.setTransmissionInterval(AttributeReader.readInt(elementName, attributes, "interval", settings.getTransmissionInterval()));
                } else if ("queue".equals(elementName)) {
                    state = ParseState2.QUEUE;
                    var settings = (Oc32Device) busInterface.getSettings2();
                    settings.setQueueCountMax(AttributeReader.readInt(elementName, attributes, "count", settings.getQueueCountMax()));
                } else if ("channel".equals(elementName)) {
                    state = ParseState2.CHANNEL;
                    var settings = (Oc32Device) busInterface.getSettings2();
                    settings.setChannel(AttributeReader.readInt(elementName, attributes, "nr", settings.getChannel()));
                } else {
                    unknownElement(elementName);
                }
            }
            // A turntable module accepts only a polarity offset, read from `offset`.
            case DTC -> {
                if ("polarity".equals(elementName)) {
                    state = ParseState2.POLARITY;
                    var settings = (TurntableModule) busInterface.getSettings2();
                    settings.setPolarityOffset(AttributeReader.readInt(elementName, attributes, "offset", settings.getPolarityOffset()));
                } else {
                    unknownElement(elementName);
                }
            }
            // DSI2 takes the shared long-address offset and a device number, read from `nr` with
            // the current number as default.
            case DSI2 -> {
                if ("locomotive".equals(elementName)) {
                    state = ParseState2.LOCOMOTIVE;
                    parseLocomotiveOffset(elementName, attributes);
                } else if ("device".equals(elementName)) {
                    state = ParseState2.DEVICE;
                    var settings = (StationSettings) busInterface.getSettings2();
                    settings.setDeviceNumber(AttributeReader.readInt(elementName, attributes, "nr", settings.getDeviceNumber()));
                } else {
                    unknownElement(elementName);
                }
            }
            case HSI88, HSI88_USB, UCON_S88 -> {
                if ("s88-modules".equals(elementName)) {
                    state = ParseState2.S88_MODULES;
                    // Unlike the station group above, the cast to `ModuleCapable` here is not
                    // checked first. The counts come from `readS88Modules`.
                    var settings = (ModuleCapable) busInterface.getSettings2();
                    settings.getDefaultCount(readS88Modules(elementName, attributes));
                } else if ("device".equals(elementName)) {
                    // `device` is accepted, but none of its attributes are read.
                    state = ParseState2.DEVICE;
                } else {
                    unknownElement(elementName);
                }
            }
            case UCON_MANAGER -> {
                if ("channel".equals(elementName)) {
                    state = ParseState2.CHANNEL;
                    var settings = (BoosterDriver) busInterface.getSettings2();
                    settings.setEventInterval(AttributeReader.readInt(elementName, attributes, "interval", settings.getEventInterval()));
                } else if ("locomotive".equals(elementName)) {
                    state = ParseState2.LOCOMOTIVE;
                    parseLocomotiveOffset(elementName, attributes);
                } else if ("protocols".equals(elementName)) {
                    state = ParseState2.PROTOCOLS;
                    parseChild(protocolsParser, attributes);
                } else if ("protocol".equals(elementName)) {
                    state = ParseState2.PROTOCOL;
                    parseProtocolOptions(elementName, attributes);
                } else {
                    unknownElement(elementName);
                }
            }
            // Both BiDiB types use the shared offset and protocol helpers, plus a queue limit and
            // a receiver port on `BidibAccessoryNode`.
            case BIDIB, NETBIDIB -> {
                if ("locomotive".equals(elementName)) {
                    state = ParseState2.LOCOMOTIVE;
                    parseLocomotiveOffset(elementName, attributes);
                } else if ("protocol".equals(elementName)) {
                    state = ParseState2.PROTOCOL;
                    parseProtocolOptions(elementName, attributes);
                } else if ("queue".equals(elementName)) {
                    state = ParseState2.QUEUE;
                    var config = (BidibAccessoryNode) busInterface.getSettings2();
                    config.setMaximumQueueCount(AttributeReader.readInt(elementName, attributes, "count", config.getMaximumQueueCount()));
                } else if ("receiver".equals(elementName)) {
                    state = ParseState2.RECEIVER;
                    var config = (BidibAccessoryNode) busInterface.getSettings2();
                    // The receiver port defaults to the fixed value 62875 rather than to the
                    // current setting.
                    config.setReceiver(AttributeReader.readInt(elementName, attributes, "port", 62875));
                } else {
                    unknownElement(elementName);
                }
            }
            // For the MX10 types, `protocol` reads only `accessory-offset`.
            // `invert-accessory-output` is not taken from this element.
            case MX10S, MX10N -> {
                if ("locomotive".equals(elementName)) {
                    state = ParseState2.LOCOMOTIVE;
                    parseLocomotiveOffset(elementName, attributes);
                } else if ("protocol".equals(elementName)) {
                    state = ParseState2.PROTOCOL;
                    var config = (BaseDecoderType) busInterface.getSettings2();
                    config.setAccessoryOffset(AttributeReader.readBoolean(elementName, attributes, "accessory-offset", config.isAccessoryOffset()));
                } else {
                    unknownElement(elementName);
                }
            }
            // NCE adds a feedback child whose interval is read into the `BusDevice` event
            // interval.
            case NCE -> {
                if ("locomotive".equals(elementName)) {
                    state = ParseState2.LOCOMOTIVE;
                    parseLocomotiveOffset(elementName, attributes);
                } else if ("protocol".equals(elementName)) {
                    state = ParseState2.PROTOCOL;
                    parseProtocolOptions(elementName, attributes);
                } else if ("feedback".equals(elementName)) {
                    state = ParseState2.FEEDBACK;
                    var settings = (BusDevice) busInterface.getSettings2();
                    settings.setEventInterval(AttributeReader.readInt(elementName, attributes, "interval", settings.getEventInterval()));
                } else {
                    unknownElement(elementName);
                }
            }
            case SPROG -> {
                if ("locomotive".equals(elementName)) {
                    state = ParseState2.LOCOMOTIVE;
                    parseLocomotiveOffset(elementName, attributes);
                } else if ("protocol".equals(elementName)) {
                    state = ParseState2.PROTOCOL;
                    parseProtocolOptions(elementName, attributes);
                } else {
                    unknownElement(elementName);
                }
            }
            // `new-functions` is set on `DccExSettings`, and then `parseProtocolOptions` casts the
            // same object to `BaseDecoderType` to read the accessory attributes from this element
            // too.
            case DCC_EX -> {
                if ("protocol".equals(elementName)) {
                    state = ParseState2.PROTOCOL;
                    var settings = (DccExSettings) busInterface.getSettings2();
                    settings.setNewFunctions(AttributeReader.readBoolean(elementName, attributes, "new-functions", settings.useNewFunctions()));
                    parseProtocolOptions(elementName, attributes);
                } else {
                    unknownElement(elementName);
                }
            }
            // `channel` and `mfx` cast the settings to `MfxLocoSettings`, while `feedback` casts
            // them to `CanBus`. The mfx counter defaults to 0, not to its current value.
            case SRSEII, CDB_CC -> {
                if ("channel".equals(elementName)) {
                    state = ParseState2.CHANNEL;
                    var config = (MfxLocoSettings) busInterface.getSettings2();
                    config.setChannelInterval(AttributeReader.readInt(elementName, attributes, "interval", config.getChannelInterval()));
                } else if ("locomotive".equals(elementName)) {
                    state = ParseState2.LOCOMOTIVE;
                    parseLocomotiveOffset(elementName, attributes);
                } else if ("mfx".equals(elementName)) {
                    state = ParseState2.MFX;
                    var config = (MfxLocoSettings) busInterface.getSettings2();
                    config.setMfxCounter(AttributeReader.readInt(elementName, attributes, "counter", 0));
                } else if ("feedback".equals(elementName)) {
                    state = ParseState2.FEEDBACK;
                    var config = (CanBus) busInterface.getSettings2();
                    var s88ModuleCount = AttributeReader.readInt(elementName, attributes, "s88-module-count", config.getS88ModuleCount());
                    var canFeedbackId = AttributeReader.readInt(elementName, attributes, "can-id", config.getCanFeedbackId());
                    config.setS88ModuleCount(s88ModuleCount);
                    config.setCanFeedbackId(canFeedbackId);
                } else {
                    unknownElement(elementName);
                }
            }
            // CDB_PC accepts no type-specific child at all.
            case CDB_PC -> {
                unknownElement(elementName);
            }
            // The LODI_RE types accept the same four children as UCON_MANAGER, with the channel
            // interval stored on `LodiSettings`.
            case LODI_RE, LODI_RE_LX -> {
                if ("channel".equals(elementName)) {
                    state = ParseState2.CHANNEL;
                    var config = (LodiSettings) busInterface.getSettings2();
                    config.setInterval(AttributeReader.readInt(elementName, attributes, "interval", config.getInterval()));
                } else if ("locomotive".equals(elementName)) {
                    state = ParseState2.LOCOMOTIVE;
                    parseLocomotiveOffset(elementName, attributes);
                } else if ("protocols".equals(elementName)) {
                    state = ParseState2.PROTOCOLS;
                    parseChild(protocolsParser, attributes);
                } else if ("protocol".equals(elementName)) {
                    state = ParseState2.PROTOCOL;
                    parseProtocolOptions(elementName, attributes);
                } else {
                    unknownElement(elementName);
                }
            }
            case LODI_S88 -> {
                if ("s88-modules".equals(elementName)) {
                    // `s88-modules` is accepted for LODI_S88, but none of its attributes are read.
                    state = ParseState2.S88_MODULES;
                } else {
                    unknownElement(elementName);
                }
            }
            // Massoth settings are cast to `CommandStationFactory`, and only the transmission
            // interval is read.
            case MASSOTH -> {
                if ("transmission".equals(elementName)) {
                    state = ParseState2.TRANSMISSION;
                    var settings = (CommandStationFactory) busInterface.getSettings2();
                    settings.setTransmissionInterval(AttributeReader.readInt(elementName, attributes, "interval", settings.getTransmissionInterval()));
                } else {
                    unknownElement(elementName);
                }
            }
            // These types have no type-specific children, so every remaining name is reported as
            // unknown.
            case LODI_SC, LODI_S88_LX, MX1, RC_LINK, BL_GBM16XN, GOT, KPF_SPEED_CAT, RZTEC_SPEEDBOX, DEMO ->
                unknownElement(elementName);
            // Types not listed anywhere accept any other child without reading it. The state stays
            // NONE.
            default -> {
            }
        }
    }

    /**
     * Called when a child ends with its collected text. The simple-text states store the text and
     * go back to NONE. Every other open state just resets to NONE, which ends all the
     * attribute-only children.
     */
    @Override
    public void endChild(String elementName, CharSequence sequence) {
        switch (state) {
            case NONE -> {
                // NONE here means no recognised simple child is open. The settings are reloaded
                // first, and then the text is reported through `unknownText`.
                busInterface.getSettings2().reload();
                unknownText(elementName);
            }
            case DESCRIPTION -> {
                // The description text overrides any description taken from the attribute in
                // `begin`.
                busInterface.setDescription(AttributeReader.toText(elementName, sequence));
                state = ParseState2.NONE;
            }
            case ID -> {
                busInterface.setIdentifier(AttributeReader.parseId(elementName, sequence));
                state = ParseState2.NONE;
            }
            case COMMENT -> {
                // The comment text is read with `asText` and stored as the controller's note;
                // description uses `toText` instead.
                busInterface.setNote(AttributeReader.asText(elementName, sequence));
                state = ParseState2.NONE;
            }
            default ->
                state = ParseState2.NONE;
        }
    }

    /**
     * Called when a nested handler finishes. Its result is stored only if it is the handler that
     * this state expects. The state returns to NONE in every matched case, and the superclass call
     * runs for every state.
     */
    @Override
    public void endChild(XmlHandler child) {
        switch (state) {
            case CONTROL -> {
                if (child == controlParser) {
                    // The control handler's result is stored through a raw `Set` cast, as the set
                    // of control types.
                    busInterface.setControlTypes((Set) controlParser.getResult());
                }
                state = ParseState2.NONE;
            }
            case OPTIONS -> {
                if (child == optionsParser) {
                    var flags = optionsParser.getOptions();
                    // If the settings don't support VEHICLES control, INIT_VEHICLES is added to
                    // the parsed flags. So an empty `options` element on such an interface yields
                    // the flags with just INIT_VEHICLES set.
                    if (!busInterface.getSettings2().isSupported(ControlType.VEHICLES)) {
                        flags = flags.addFlag(InterfaceStartup.INIT_VEHICLES);
                    }
                    busInterface.setOptions(flags);
                }
                state = ParseState2.NONE;
            }
            case NODES -> {
                if (child == nodesParser) {
                    busInterface.setNodes(nodesParser.buildNodeSet());
                }
                state = ParseState2.NONE;
            }
            case PROTOCOLS -> {
                if (child == protocolsParser) {
                    // Reached only through the `protocols` children of UCON_MANAGER and the
                    // LODI_RE types, whose settings must therefore implement `ProtocolSettings`.
                    var protocolSettings = (ProtocolSettings) busInterface.getSettings2();
                    protocolSettings.setProtocols(protocolsParser.getProtocols());
                }
                state = ParseState2.NONE;
            }
            default -> {
            }
        }
        // The superclass also sees every finished nested handler, after this class has taken its
        // result.
        super.endChild(child);
    }

    /**
     * Connection type of the controller's type; `startChild` uses it to decide which connection
     * elements a type may have.
     */
    private ConnectionType2 getSpeedType() {
        return busInterface.getType().getConnectionType();
    }

    /**
     * Shared `locomotive` handling for several types. It casts the settings to `BaseDecoderType`
     * and keeps the current offset when the attribute is missing.
     */
    private void parseLocomotiveOffset(String elementName, Attributes attributes) {
        var settings = (BaseDecoderType) busInterface.getSettings2();
        settings.setLongAddressOffset(AttributeReader.readInt(elementName, attributes, "long-address-offset", settings.getLongAddressOffset()));
    }

    /**
     * Shared `protocol` handling. Both flags are read with their current values as defaults before
     * either is set, so a bare `protocol` element changes nothing.
     */
    private void parseProtocolOptions(String elementName, Attributes attributes) {
        var settings = (BaseDecoderType) busInterface.getSettings2();
        var accessoryOffset = AttributeReader.readBoolean(elementName, attributes, "accessory-offset", settings.isAccessoryOffset());
        var invertAccessoryOutput = AttributeReader.readBoolean(elementName, attributes, "invert-accessory-output", settings.isAccessoryOutputInverted());
        settings.setAccessoryOffset(accessoryOffset);
        settings.setAccessoryOutputInverted(invertAccessoryOutput);
    }

    /**
     * Returns null before `begin` and after `reset`.
     */
    public Controller getBusInterface() {
        return busInterface;
    }

    /**
     * The alias names are matched case-insensitively: "lodi_relx" becomes LODI_RE_LX, and
     * "YAMORC_USB" becomes DR5000_USB. Any other value, including a null from a missing attribute,
     * is passed unchanged to `parseEnumValue`.
     */
    private static ControllerType readInterfaceType(String elementName, Attributes atts, String qName) {
        var typeValue = atts.getValue(qName);
        // Accept alternative spellings of some type names.
        if ("LODI_RELX".equalsIgnoreCase(typeValue)) {
            typeValue = "LODI_RE_LX";
        } else if ("YAMORC_USB".equalsIgnoreCase(typeValue)) {
            typeValue = "DR5000_USB";
        }
        return (ControllerType) AttributeReader.parseEnumValue(ControllerType.class, elementName, qName, typeValue);
    }

    /**
     * A `counts` value of 0 or more means numbered attributes `count1` to `countN`, each
     * defaulting to 0. So `counts="2" count1="3"` gives [3, 0], and `counts="0"` gives an empty
     * array. A missing or negative `counts` switches to the left, middle and right attributes,
     * each defaulting to 0.
     */
    private static ModuleConfig readS88Modules(String elementName, Attributes attributes) {
        var counts = AttributeReader.readInt(elementName, attributes, "counts", -1);
        if (counts < 0) {
            var left = AttributeReader.readInt(elementName, attributes, "left", 0);
            var middle = AttributeReader.readInt(elementName, attributes, "middle", 0);
            var right = AttributeReader.readInt(elementName, attributes, "right", 0);
            return ModuleConfig.of(left, middle, right);
        }
        var moduleCounts = new int[counts];
        for (var i = 0; i < counts; i++) {
            moduleCounts[i] = AttributeReader.readInt(elementName, attributes, "count" + (1 + i), 0);
        }
        return ModuleConfig.of(moduleCounts);
    }

    @Override
    public Object getResult() {
        // The finished controller is the parse result that the parent handler receives.
        return getBusInterface();
    }
}
