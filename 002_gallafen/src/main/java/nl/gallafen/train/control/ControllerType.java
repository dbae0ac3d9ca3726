package nl.gallafen.train.control;

import java.lang.reflect.Modifier;
import java.util.Set;

import nl.gallafen.communication.iface.Service;
import nl.gallafen.communication.serial.BaudRate;
import nl.gallafen.communication.serial.DataBits;
import nl.gallafen.communication.serial.FlowControl;
import nl.gallafen.communication.serial.Parity;
import nl.gallafen.communication.serial.SerialSettings;
import nl.gallafen.communication.serial.StopBits;
import nl.gallafen.train.device.DefaultDeviceSettings;
import nl.gallafen.train.device.SettingsOwner;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.util.FlagSet;

/**
 * The types of interface (command station, feedback or accessory bus) a controller talks to.
 * The constant's name is the value of the {@code type} attribute of an interface in the layout
 * file, and the type a controller is created for.
 * <p>
 * Each type names the driver class that is built for it; the class is looked up by name, as the
 * drivers are only loaded for the types in use.
 */
public enum ControllerType {
    DEMO("Demo Interface", "control.PacedStationFactory", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, false),
    MARKLIN("M\u00e4rklin 6051", "control.marklin.MarklinDriver", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.MOTOROLA, true),
    TAMS("TAMS MasterControl", "control.station.P50Driver", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    OPEN_DCC("Open DCC (P50X)", "control.station.P50Driver", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    RAPTOR("Raptor", "control.station.P50Driver", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    MRDIRECT("MRdirect", "control.station.P50Driver", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    TWINCENTER("TwinCenter", "control.station.P50Driver", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    INTELLIBOX("Intellibox (P50X)", "control.station.P50Driver", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.MOTOROLA, true),
    INTELLIBOX_USB("Intellibox USB (LocoNet\u00ae)", "loconet.DecoderSettings", DriverArgument.TRUE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    LOCONET("LocoNet\u00ae", "loconet.DecoderSettings", DriverArgument.TRUE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.BUS, true),
    LOCONET_IP("LocoNet\u00ae TCP/IP", "loconet.DecoderSettings", DriverArgument.TRUE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.BUS, false),
    LOCONET_MC("LocoNet\u00ae Multicast", "loconet.DecoderSettings", DriverArgument.TRUE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.BUS, false),
    ECOS("ECoS ESU", "control.station.P50Driver", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, false),
    SYSTEMS("M\u00e4rklin Central Station 1", "control.station.P50Driver", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.MOTOROLA, false),
    CS2("M\u00e4rklin Central Station 2", "can.CanBus", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.MOTOROLA, false),
    LENZ("Lenz XpressNet/X-Bus", "decoder.DecoderSettings", DriverArgument.FALSE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    LENZ_USB("Lenz XpressNet USB", "decoder.DecoderSettings", DriverArgument.FALSE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    LENZ_IP("Lenz XpressNet IP/LAN", "decoder.DecoderSettings", DriverArgument.FALSE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, false),
    S88_XPRESSNET_LI("S88 XpressNet LI", "decoder.S8Config", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    MOBASBS("MoBaSbS", "control.xpressnet.MobasSettings", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    ROCO("Rocomotion", "control.xpressnet.RocoSettings", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    HORNBY("Hornby", "decoder.S8Config", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    SELECTRIX("Selectrix", "rmx.RmxSettings", DriverArgument.FALSE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.SELECTRIX, true),
    RSLX("Rautenhaus SLX", "rmx.RmxSettings", DriverArgument.FALSE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.SELECTRIX, true),
    RMX("Rautenhaus RMX", "rmx.RmxSettings", DriverArgument.TRUE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.SELECTRIX, true),
    MUET("M\u00fct 2004", "control.muet.MuetSettings", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.SELECTRIX, true),
    FCC("FCC (Doehler & Haass / MTTM)", "rmx.RmxSettings", DriverArgument.FALSE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.SELECTRIX, true),
    ZS1("St\u00e4rz ZS1", "rmx.RmxSettings", DriverArgument.FALSE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.SELECTRIX, true),
    ZS2("St\u00e4rz ZS2", "rmx.RmxSettings", DriverArgument.FALSE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.SELECTRIX, true),
    ZIMO("Zimo", "protocol.Mx1Protocol", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    MASSOTH("Massoth", "control.massoth.CommandStationFactory", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    DINAMO("Dinamo (RMU)", "dinamo.ExtendedDecoder", DriverArgument.GROUPING,
            FlagSet.of(ControlType.VEHICLES, ControlType.ACCESSORIES, ControlType.FEEDBACKS, ControlType.CARS), Accessory.DEFAULT, true),
    UCCI("MCC (UCCI)", "control2.DecoderConfig", DriverArgument.GROUPING,
            FlagSet.of(ControlType.CARS, ControlType.ACCESSORIES, ControlType.FEEDBACKS), Accessory.DEFAULT, true),
    OM32("OM32", "control2.Om32Settings", DriverArgument.NONE,
            FlagSet.of(ControlType.ACCESSORIES), Accessory.DEFAULT, true),
    OC32("OC32", "control2.Oc32Device", DriverArgument.NONE,
            FlagSet.of(ControlType.ACCESSORIES), Accessory.DEFAULT, true),
    PM32("PM32/OM32", "control2.Om32PulseSettings", DriverArgument.NONE,
            FlagSet.of(ControlType.ACCESSORIES), Accessory.DEFAULT, true),
    DTC("DTC", "control.turntable.TurntableModule", DriverArgument.NONE,
            FlagSet.of(ControlType.ACCESSORIES), Accessory.DEFAULT, true),
    DSI2("Digital-S-Inside 2", "control3.StationSettings", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.MOTOROLA, true),
    HSI88("HSI-S88", "s88.S88DeviceFactory", DriverArgument.FALSE,
            FlagSet.of(ControlType.FEEDBACKS), Accessory.DEFAULT, true),
    HSI88_USB("HSI-S88 USB", "s88.S88DeviceFactory", DriverArgument.FALSE,
            FlagSet.of(ControlType.FEEDBACKS), Accessory.DEFAULT, true),
    UCON_S88("\u03bcCon-S88-Master", "b.manager.S88Factory", DriverArgument.NONE,
            FlagSet.of(ControlType.FEEDBACKS), Accessory.DEFAULT, false),
    UCON_MANAGER("\u03bcCon-Manager", "b.manager.BoosterDriver", DriverArgument.NONE,
            FlagSet.of(ControlType.BOOSTERS), Accessory.DEFAULT, false),
    CDB_CC("CAN-Control-Schnitte", "loco.MfxLocoSettings", DriverArgument.GROUPING,
            ControlType.ALL_VEHICLES_GROUP, Accessory.MOTOROLA, true),
    CDB_PC("CAN-PC-Schnitte", "feedback2.FeedbackHandlerFactory", DriverArgument.NONE,
            FlagSet.of(ControlType.FEEDBACKS), Accessory.DEFAULT, true),
    RC_LINK("TAMS RailCom Link", "feedback.FeedbackModuleFactory", DriverArgument.NONE,
            FlagSet.of(ControlType.FEEDBACKS), Accessory.DEFAULT, true),
    BL_GBM16XN("Bl\u00fccher GBM16XN", "feedback2.FeedbackHandlerFactory", DriverArgument.NONE,
            FlagSet.of(ControlType.FEEDBACKS), Accessory.DEFAULT, true),
    GOT("Games on Track GT-position", "control.device.FeedbackModuleFactory", DriverArgument.NONE,
            FlagSet.of(ControlType.FEEDBACKS), Accessory.DEFAULT, true),
    ARTNET("Art-Net", "artnet.ArtNetFactory", DriverArgument.NONE,
            FlagSet.of(ControlType.ACCESSORIES), Accessory.DEFAULT, false),
    BIDIB("BiDiB", "bidib.BidibAccessoryNode", DriverArgument.TRUE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    DCC_EX("DCC-EX", "dccex.DccExSettings", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    DR5000_USB("DR5000 USB", "loconet.DecoderSettings", DriverArgument.TRUE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    KPF_SPEED_CAT("KPF-Zeller Speed-Cat", "control.speedbox.SpeedboxFactory", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    LOCONET_SERVER("LocoNet\u00ae Server", "loconet.DecoderSettings", DriverArgument.TRUE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.BUS, false),
    LOCONET_TCP("LocoNet\u00ae over TCP", "loconet.DecoderSettings", DriverArgument.TRUE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.BUS, false),
    LODI_RE("Lodi-Rektor", "s88.RektorConfig", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, false),
    LODI_RE_LX("Lodi-Rektor-LX", "s88.RektorConfig", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.SELECTRIX, false),
    LODI_S88("Lodi-S88-Commander", "s88.S88DeviceFactory", DriverArgument.FALSE,
            FlagSet.of(ControlType.FEEDBACKS), Accessory.DEFAULT, false),
    LODI_S88_LX("Lodi-S88-Commander-LX", "s88.S88DeviceFactory", DriverArgument.FALSE,
            FlagSet.of(ControlType.FEEDBACKS), Accessory.DEFAULT, false),
    LODI_SC("Lodi-Shift-Commander", "b.accessory.BusDevice", DriverArgument.NONE,
            FlagSet.of(ControlType.ACCESSORIES), Accessory.DEFAULT, false),
    MANAGER("Booster Manager", "b.manager.BoosterDriver", DriverArgument.NONE,
            FlagSet.of(ControlType.BOOSTERS), Accessory.DEFAULT, false),
    MC2("MC2", "control.station.P50Driver", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    MDE("MDE", "control.station.P50Driver", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    MX1("Zimo MX1", "protocol.Mx1Protocol", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    MX10N("Zimo MX10 (network)", "protocol.ProtocolHandler", DriverArgument.TRUE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, false),
    MX10S("Zimo MX10 (serial)", "protocol.ProtocolHandler", DriverArgument.FALSE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    NCE("NCE", "b.accessory.BusDevice", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    NETBIDIB("netBiDiB", "bidib.BidibAccessoryNode", DriverArgument.TRUE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, false),
    RMX_NET("Rautenhaus RMX (network)", "rmx.RmxSettings", DriverArgument.TRUE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.SELECTRIX, false),
    RZTEC_SPEEDBOX("RzTec Speedbox", "control.speedbox.SpeedboxFactory", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    SC("SC", "b.accessory.BusDevice", DriverArgument.NONE,
            FlagSet.of(ControlType.ACCESSORIES), Accessory.DEFAULT, true),
    SPROG("SPROG", "sprog.SProgDecoderType", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    SRSEII("SRSEII", "loco.MfxLocoSettings", DriverArgument.GROUPING,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true),
    Z21("Z21", "decoder.Z21Settings", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, false),
    ZF5("ZF5", "decoder.Zf5Settings", DriverArgument.NONE,
            ControlType.ALL_VEHICLES_GROUP, Accessory.DCC, true);

    private static final String DRIVER_PACKAGE = "nl.gallafen.train.";

    /** Milliseconds to wait for an answer of the interface. */
    private static final int DEFAULT_TIMEOUT = 1000;

    /**
     * The argument the driver's constructor takes after the interface: none, a boolean flag, or
     * the grouping of its addresses.
     */
    enum DriverArgument {
        NONE, TRUE, FALSE, GROUPING
    }

    private final String displayName;
    private final String protocolClass;
    private final DriverArgument protocolArgument;
    private final FlagSet controlTypes;
    private final Accessory accessoryProtocol;
    private final boolean serial;

    ControllerType(String displayName, String protocolClass, DriverArgument protocolArgument, FlagSet controlTypes,
            Accessory accessoryProtocol, boolean serial) {
        this.displayName = displayName;
        this.protocolClass = protocolClass;
        this.protocolArgument = protocolArgument;
        this.controlTypes = controlTypes;
        this.accessoryProtocol = accessoryProtocol;
        this.serial = serial;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The number that stands for this type, such as a UID field keeps as its device kind: its
     * place in the list of types.
     */
    public int getCode() {
        return ordinal();
    }

    /**
     * The control types an interface of this type handles when none are chosen.
     */
    public FlagSet getDefaultControlTypes() {
        return controlTypes;
    }

    /**
     * The control types that may be chosen for this type; a chosen set is cut down to these by
     * {@link FlagSet#toFlags(Set)}.
     */
    public FlagSet getControlTypeOptions() {
        return controlTypes;
    }

    /**
     * Whether an interface of this type drives vehicles itself.
     */
    public boolean allowsDirectControl() {
        return controlTypes.contains(ControlType.VEHICLES);
    }

    /**
     * Whether an interface of this type talks BiDiB, over USB or the network.
     */
    public boolean supportsBidiB() {
        return this == BIDIB || this == NETBIDIB;
    }

    /**
     * Whether this type can be run: its driver class is present and is not an abstract base.
     */
    public boolean isSupported() {
        try {
            Class<?> driver = Class.forName(getProtocolClass(), false, ControllerType.class.getClassLoader());
            return !Modifier.isAbstract(driver.getModifiers());
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Serial types start with 19200 baud and hardware flow control; a network type has no default
     * connection, its address is always entered.
     */
    public Service getDefaultConnection() {
        return serial ? SerialSettings.of(BaudRate.B19200, FlowControl.RTSCTS) : null;
    }

    /**
     * How an interface of this type is connected: a serial type by a serial port, the demo by
     * nothing, LocoNet multicast by a multicast group, Z21 and Art-Net by datagrams and the other
     * network types by a socket.
     */
    public ConnectionType2 getConnectionType() {
        switch (this) {
            case DEMO:
                return ConnectionType2.NONE;
            case LOCONET_MC:
                return ConnectionType2.MULTICAST;
            case Z21:
            case ARTNET:
                return ConnectionType2.DATAGRAM;
            default:
                return serial ? ConnectionType2.SERIAL : ConnectionType2.SOCKET;
        }
    }

    /**
     * The block-controlled systems drive each block through an address of its own.
     */
    public boolean requiresBlockAddresses() {
        return this == DINAMO || this == UCCI;
    }

    public Accessory getDefaultAccessoryProtocol() {
        return accessoryProtocol;
    }

    public int getDefaultTimeout() {
        return DEFAULT_TIMEOUT;
    }

    /**
     * The settings a new interface of this type starts with.
     */
    public DefaultDeviceSettings createSettings(SettingsOwner owner) {
        return new DefaultDeviceSettings(owner);
    }

    /**
     * The startup options a new interface of this type has.
     */
    public FlagSet getDefaultConfiguration() {
        return Controller.defaultOptions;
    }

    /**
     * The serial port settings a serial type starts with, as {@link #getDefaultConnection()} gives
     * them.
     */
    private static SerialSettings getDefaultSerialSettings() {
        return SerialSettings.of(BaudRate.B19200, FlowControl.RTSCTS);
    }

    public BaudRate getBaudRate() {
        return getDefaultSerialSettings().getBaudRate();
    }

    public DataBits getDataBits() {
        return getDefaultSerialSettings().getDataBits();
    }

    public StopBits getStopBits() {
        return getDefaultSerialSettings().getStopBits();
    }

    public Parity getParity() {
        return getDefaultSerialSettings().getParity();
    }

    public FlowControl getFlowControl() {
        return getDefaultSerialSettings().getFlowControl();
    }

    /**
     * How an interface of a network type is reached: by a socket, datagrams or a multicast group.
     */
    public ConnectionType2 getNetworkSettings() {
        return getConnectionType();
    }

    /**
     * The name of the driver class of this type, below {@code nl.gallafen.train}.
     */
    String getProtocolClass() {
        return DRIVER_PACKAGE + protocolClass;
    }

    DriverArgument getProtocolArgument() {
        return protocolArgument;
    }
}
