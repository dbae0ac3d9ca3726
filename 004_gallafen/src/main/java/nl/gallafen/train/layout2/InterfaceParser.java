/*
 * Builds a Connection2 for one <interface> element of a layout file. readAttributes runs first: it
 * creates the connection from the type attribute, and rejects the type when the layout's central
 * does not support it. startElement then reads each child element. It handles the shared children
 * itself and passes any other name to startTypeElement, where each interface type accepts its own
 * children and casts the connection to the class those settings belong to. The state field records
 * which child is open. endElement uses it to read text content and return to NONE, and endChild
 * uses it to collect motor settings from the nested MotorHandler. getResult hands the finished
 * connection to the caller.
 */
package nl.gallafen.train.layout2;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.EnumSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlEndElement;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.io.NetworkInterfaceInfo;
import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.DataBits;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.Parity;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.serial.PortType;
import nl.gallafen.serial.StopBits;
import nl.gallafen.train.license.Central;
import nl.gallafen.train.control.Host;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.NetworkController;
import nl.gallafen.train.control.SerialConnection;
import nl.gallafen.train.control.SocketConnection;
import nl.gallafen.train.control.UdpConnection;
import nl.gallafen.train.can.Cs2Connector;
import nl.gallafen.train.can.MarklinController;
import nl.gallafen.train.control.cdb.CanControlDevice;
import nl.gallafen.train.control.dinamo.DinamoDevice;
import nl.gallafen.train.loconet.Oc32Device;
import nl.gallafen.train.control.dinamo.Om32Device;
import nl.gallafen.train.control.dinamo.Pm32Device;
import nl.gallafen.train.control.dinamo.MccDevice;
import nl.gallafen.train.control.dtc.DtcDevice;
import nl.gallafen.train.control.motor.MotorSettings;
import nl.gallafen.train.control.ecos.EcosController;
import nl.gallafen.train.a.function.LocController;
import nl.gallafen.train.control.intellibox.ProtocolInterface;
import nl.gallafen.train.connection.AddressRange;
import nl.gallafen.train.control.loconet.LocoNetBaseConnection;
import nl.gallafen.train.rmx.RmxConnection2;
import nl.gallafen.train.control2.Dsi2Connection;
import nl.gallafen.train.control2.FeedbackCount;
import nl.gallafen.train.control2.Hsi88Controller;
import nl.gallafen.train.control2.Hsi88UsbController;
import nl.gallafen.train.selectrix.SelectrixController;
import nl.gallafen.train.extslx.FeedbackSettings;
import nl.gallafen.train.sx2.Sx2Factory;
import nl.gallafen.train.control.ucon.FeedbackModule;
import nl.gallafen.train.control.ucon.UconManager;
import nl.gallafen.train.xpressnet.ExtendedSettings;
import nl.gallafen.train.xpressnet.MobaSbsInterface;
import nl.gallafen.train.xpressnet.RocoInterface;
import nl.gallafen.train.xpressnet.S88Interface;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX-style parser that is reused across interface elements. connection, controlTypes and state
 * carry data from one callback to the next, so one instance must not parse two interfaces at the
 * same time.
 */
public class InterfaceParser extends BaseElementParser {
  private static Logger log = Logger.getLogger(InterfaceParser.class.getName());
  /**
   * Child parser for the <motor> element of DTC interfaces. It is created once and reused, and
   * endChild compares against this exact instance to know the motor element has finished.
   */
  private final MotorHandler motorHandler;
  /**
   * Created in readAttributes and set back to null by reset. Nearly every other method
   * dereferences it, so readAttributes must have run successfully before any child element is
   * parsed.
   */
  private Connection2 connection;
  /**
   * Holds the ControlType values collected between the start and end of a <control> element. It is
   * null until the first <control> opens.
   */
  private EnumSet controlTypes;
  /**
   * Records which child element is currently open. Only CONTROL has a nested level (CONTROL_TYPE);
   * in every other state a nested element is rejected.
   */
  private ControlKind state;

  /**
   * Starts in NONE, so the first child after readAttributes is matched against the shared names.
   */
  public InterfaceParser(ParserContext ctx) {
    super(ctx);
    motorHandler = new MotorHandler(ctx);
    state = ControlKind.NONE;
  }

  /**
   * Delegates to the connection, so it throws NullPointerException if called before readAttributes
   * or after reset.
   */
  public InterfaceType getInterfaceType() {
    return connection.getInterfaceType();
  }

  public String getTagName() {
    return "interface";
  }

  /**
   * Clears the per-interface data so the instance can parse the next interface. state is not
   * touched here; readAttributes sets it back to NONE.
   */
  public void reset() {
    connection = null;
    controlTypes = null;
  }

  @Override
  public void readAttributes(Attributes attrs) throws SAXException {
    // A type of CAN_BAHN is translated to CDB_PC before the enum lookup. Any other unknown value
    // fails inside parseEnumConstant.
    InterfaceType interfaceType = readTypeAttribute(getTagName(), attrs, "type");
    // The central comes from the layout's track view. When it is null, every interface type is
    // rejected by the else branch.
    Central central = ((ParserContext) context).getLayout().getTrackView().getCentral();
    if ((central != null) && (central.supportsInterface(interfaceType))) {
      // The connection's concrete class is chosen by the factory for this type. The casts in
      // startTypeElement rely on that class matching the type.
      connection = ((nl.gallafen.train.layout.Controller) ((ParserContext) context).getAccessoryState()).getSignals().createConnection(interfaceType);
      // The interface keeps the name it was written with; without one it keeps its type's.
      String name = attrs.getValue("name");
      if (name != null) {
        connection.setName(name);
      }
      // Resetting here keeps a state left over from a previous interface from steering the first
      // child of this one.
      state = ControlKind.NONE;
    } else {
      // The warning is logged before the exception, so the rejected type is recorded even if the
      // caller discards the SAXException text.
      if (log.isLoggable(Level.WARNING)) {
        log.warning("Interface type not allowed: " + interfaceType);
      }
      throw new SAXException("Interface type not allowed: " + interfaceType);
    }
  }

  /**
   * Dispatches on the open state. With nothing open, the shared child names are tried in order and
   * any other name goes to startTypeElement. Inside <control>, only <type> is allowed. In every
   * other state a nested element is rejected through unexpected.
   */
  public void startElement(String eleName, Attributes attrs) throws SAXException {
    switch (state) {
      case NONE:
        // The description text is only available when the element closes, so here only the state
        // changes and endElement stores the text.
        if ("description".equals(eleName)) {
          state = ControlKind.DESCRIPTION;
          break;
        }
        if ("decoder".equals(eleName)) {
          state = ControlKind.DECODER;
          // The decoder the interface drives by default, as the layout writer writes it first.
          connection.setDecoder(readDecoder(eleName, attrs));
          break;
        }
        if ("control".equals(eleName)) {
          state = ControlKind.CONTROL;
          // Each <control> starts a new empty set, so a second <control> element replaces the
          // types of the first one instead of adding to them.
          controlTypes = EnumSet.noneOf(ControlType.class);
          break;
        }
        if ("serial".equals(eleName)) {
          state = ControlKind.SERIAL;
          // Only a SerialConnection reads the attributes. For other connections the element is
          // accepted without effect when the type is locomotive capable, and rejected otherwise.
          if ((this.connection instanceof SerialConnection)) {
            SerialConnection serial = (SerialConnection) this.connection;
            // With only a port attribute present, the defaults give RS232, 2400 baud, 8 data bits,
            // two stop bits, no parity, RTS/CTS flow control and a 2000 ms timeout.
            int timeout = XmlAttributes.getInt(eleName, attrs, "timeout", 2000);
            serial.setSerialConfig(
                PortSettings.of(
                    XmlAttributes.getString(eleName, attrs, "port", ""),
                        XmlAttributes.getEnum(
                            PortType.class, eleName, attrs, "type", PortType.RS232),
                    BaudRate.fromValue(XmlAttributes.getInt(eleName, attrs, "baudrate", 2400)),
                    DataBits.fromValue(XmlAttributes.getInt(eleName, attrs, "databits", 8)),
                    StopBits.fromName(attrs.getValue("stopbits"), StopBits.TWO_BITS),
                    Parity.fromName(attrs.getValue("parity"), Parity.NONE),
                    FlowControl.fromName(attrs.getValue("flowcontrol"), FlowControl.RTS_CTS)));
            // The timeout is stored separately from the port settings, after the configuration has
            // been replaced.
            serial.setTimeout(timeout);
          } else if (!getInterfaceType().isLocomotiveCapable()) {
            throw XmlErrors.unsupportedElement(getTagName(), eleName);
          }
          break;
        }
        if ("socket".equals(eleName)) {
          state = ControlKind.SOCKET;
          // Same pattern as serial: only a SocketConnection is configured, and other connections
          // accept or reject the element depending on the type's capability.
          if ((this.connection instanceof SocketConnection)) {
            SocketConnection socket = (SocketConnection) this.connection;
            String host = XmlAttributes.getString(eleName, attrs, "host", "");
            // Port and timeout fall back to the connection's current values, so omitted attributes
            // keep what the connection already had.
            int port = XmlAttributes.getInt(eleName, attrs, "port", socket.getPort());
            int timeout = XmlAttributes.getInt(eleName, attrs, "timeout", socket.getTimeout());
            // dst stays null when resolution fails, and the finally block then configures the
            // socket with a null host.
            Host dst = null;
            try {
              // An empty host string is passed to the resolver as it is. How it is treated depends
              // on Host.byName.
              dst = Host.byName(host);
            } catch (UnknownHostException ex) {
              String text = "Unknown host '" + host + "' specified.";
              log.warning(text);
              // Resolution failure is reported to the user and logged, but parsing continues
              // instead of throwing.
              getLayout().showInfo(text);
            } finally {
              // configured even when the host could not be resolved
              socket.configure(dst, port, timeout);
            }
          } else if (!getInterfaceType().isAccessoryCapable()) {
            throw XmlErrors.unsupportedElement(getTagName(), eleName);
          }
          break;
        }
        if ("datagram".equals(eleName)) {
          state = ControlKind.DATAGRAM;
          // Handled like socket. On a resolution failure the host passed to setConnection is null
          // while both ports and the timeout are still applied.
          if ((this.connection instanceof NetworkController)) {
            NetworkController network = (NetworkController) this.connection;
            String host = XmlAttributes.getString(eleName, attrs, "host", "");
            int sendPort = XmlAttributes.getInt(eleName, attrs, "send-port", network.getTimeout());
            int receivePort =
                XmlAttributes.getInt(eleName, attrs, "receive-port", network.getRetries());
            // The timeout default is fixed at 2000 here, unlike socket and multicast, which fall
            // back to the connection's current value.
            int timeout = XmlAttributes.getInt(eleName, attrs, "timeout", 2000);
            Host dst = null;
            try {
              dst = Host.byName(host);
            } catch (UnknownHostException ex) {
              String text = "Unknown host '" + host + "' specified.";
              log.warning(text);
              getLayout().showInfo(text);
            } finally {
              network.setConnection(dst, sendPort, receivePort, timeout);
            }
          } else if (!getInterfaceType().isFeedbackCapable()) {
            throw XmlErrors.unsupportedElement(getTagName(), eleName);
          }
          break;
        }
        if ("multicast".equals(eleName)) {
          state = ControlKind.MULTICAST;
          if ((this.connection instanceof UdpConnection)) {
            UdpConnection udp = (UdpConnection) this.connection;
            // Without a host attribute, the well-known all-hosts multicast group address is used.
            String host = XmlAttributes.getString(eleName, attrs, "host", "224.0.0.1");
            // An empty network-intf means no interface is looked up, and null is passed to
            // configure.
            String ifName = XmlAttributes.getString(eleName, attrs, "network-intf", "");
            int port = XmlAttributes.getInt(eleName, attrs, "port", udp.getPort());
            int timeout = XmlAttributes.getInt(eleName, attrs, "timeout", udp.getTimeout());
            Host dst = null;
            NetworkInterfaceInfo intf = null;
            try {
              dst = Host.byName(host);
              // The interface is looked up only after the host resolves. If Host.byName throws,
              // the lookup is skipped and intf stays null even when a name was given.
              intf = ifName.length() > 0 ? NetworkInterfaceInfo.findByName(ifName) : null;
            } catch (UnknownHostException ex) {
              String text = "Unknown host '" + host + "' specified.";
              log.warning(text);
              getLayout().showInfo(text);
            } catch (SocketException ex) {
              String text = "Unknown network interface '" + ifName + "' specified.";
              log.warning(text);
              getLayout().showInfo(text);
            } finally {
              // Runs in every case, so the connection always receives the port and timeout even
              // when the host or interface could not be resolved.
              udp.configure(dst, intf, port, timeout);
            }
          } else if (!getInterfaceType().isBoosterCapable()) {
            throw XmlErrors.unsupportedElement(getTagName(), eleName);
          }
          break;
        }
        if ("accessory".equals(eleName)) {
          state = ControlKind.ACCESSORY;
          // When the protocol attribute is missing, the default protocol of this interface type is
          // used.
          DecoderProtocol protocol =
                  XmlAttributes.getEnum(
                      DecoderProtocol.class,
                      eleName,
                      attrs,
                      "protocol",
                      this.connection.getInterfaceType().getDefaultProtocol());
          // switching-time takes precedence, and the older delay attribute is only its default.
          // For example, delay="150" without switching-time gives 150, and neither attribute gives
          // 200.
          int switchingTime =
              XmlAttributes.getInt(
                  eleName, attrs, "switching-time", XmlAttributes.getInt(eleName, attrs, "delay", 200));
          // initialize defaults to true and is stored through setEnabled.
          boolean initialize = XmlAttributes.getBoolean(eleName, attrs, "initialize", true);
          this.connection.setAccessoryProtocol(protocol);
          this.connection.setSwitchTime(switchingTime);
          this.connection.setEnabled(initialize);
          break;
        }
        if ("feedback-delay".equals(eleName)) {
          state = ControlKind.FEEDBACK_DELAY;
          // Both delays default to 0 when the attribute is missing.
          int on = XmlAttributes.getInt(eleName, attrs, "on", 0);
          int off = XmlAttributes.getInt(eleName, attrs, "off", 0);
          this.connection.setFeedbackOnDelay(on);
          this.connection.setFeedbackOffDelay(off);
          break;
        }
        // Names not handled above are interpreted per interface type, and that method rejects
        // names the type does not know.
        startTypeElement(eleName, attrs);
        break;
      case CONTROL:
        if ("type".equals(eleName)) {
          state = ControlKind.CONTROL_TYPE;
          break;
        }
        // Any child of <control> other than <type> is rejected.
        unexpected(eleName);
        break;
      // Covers every open child other than <control>: those elements may not contain nested
      // elements.
      default:
        unexpected(eleName);
    }
  }

  /**
   * Each case accepts only the names listed for that type and casts connection to the class it
   * expects. A mismatch between the type and the created class would throw ClassCastException.
   * Several cases end in startCommonElement, which accepts only <feedback>; the others reject
   * every unlisted name.
   */
  public void startTypeElement(String eleName, Attributes attrs) throws SAXException {
    // Scratch variable reused for whichever integer attribute a case reads, not only intervals.
    int interval;
    switch (connection.getInterfaceType()) {
      case MARKLIN:
        // Marklin: transmission interval defaults to 0 and feedback interval defaults to 250.
        if ("transmission".equals(eleName)) {
          state = ControlKind.TRANSMISSION;
          interval = XmlAttributes.getInt(eleName, attrs, "interval", 0);
          ((MarklinController) connection).setTransmissionInterval(interval);
          break;
        }
        if ("feedback".equals(eleName)) {
          state = ControlKind.FEEDBACK;
          interval = XmlAttributes.getInt(eleName, attrs, "interval", 250);
          ((MarklinController) connection).setFeedbackInterval(interval);
          break;
        }
        unexpected(eleName);
        break;
      case INTELLIBOX:
      case TWINCENTER:
      case TAMS:
      case OPEN_DCC:
      case RAPTOR:
      case MRDIRECT:
        // <feedback> and <event> are treated the same for these types: both set the polling
        // interval, with a default of 100.
        if ("feedback".equals(eleName) || "event".equals(eleName)) {
          state = ControlKind.FEEDBACK;
          interval = XmlAttributes.getInt(eleName, attrs, "interval", 100);
          ((ProtocolInterface) connection).setInterval(interval);
          break;
        }
        if ("protocol".equals(eleName)) {
          state = ControlKind.PROTOCOL;
          ProtocolInterface protocol = (ProtocolInterface) connection;
          // Defaults to the connection's current value, so an omitted new-functions keeps the
          // existing setting.
          protocol.setExtended(
              XmlAttributes.getBoolean(eleName, attrs, "new-functions", protocol.isExtended()));
          break;
        }
        unexpected(eleName);
        break;
      case ECOS:
      case SYSTEMS:
        if ("synchronization".equals(eleName)) {
          state = ControlKind.SYNCHRONIZATION;
          EcosController sync = (EcosController) connection;
          // Each of the three flags defaults to false rather than to the current value, so an
          // omitted attribute switches that option off.
          sync.setResetLocomotives(XmlAttributes.getBoolean(eleName, attrs, "reset-locomotives", false));
          sync.setResetAccessories(XmlAttributes.getBoolean(eleName, attrs, "reset-accessories", false));
          sync.setSwitchAccessoriesOnAddress(
              XmlAttributes.getBoolean(eleName, attrs, "switch-accessories-on-address", false));
          break;
        }
        unexpected(eleName);
        break;
      case CS2:
        if ("channel".equals(eleName)) {
          state = ControlKind.CHANNEL;
          // Polling interval defaults to 1000.
          interval = XmlAttributes.getInt(eleName, attrs, "interval", 1000);
          ((Cs2Connector) connection).setPollInterval(interval);
          break;
        }
        if ("locomotive".equals(eleName)) {
          state = ControlKind.LOCOMOTIVE;
          Cs2Connector cs2 = (Cs2Connector) connection;
          int longAddressOffset =
              XmlAttributes.getInt(eleName, attrs, "long-address-offset", cs2.getPacketSize());
          // import falls back to the connection's current option, so an omitted attribute keeps it
          // unchanged.
          boolean importAll = XmlAttributes.getBoolean(eleName, attrs, "import", cs2.isOptionEnabled());
          cs2.setPacketSize(longAddressOffset);
          cs2.setOptionEnabled(importAll);
          break;
        }
        if ("feedback".equals(eleName)) {
          state = ControlKind.FEEDBACK;
          interval = XmlAttributes.getInt(eleName, attrs, "interval", 0);
          // The default for s88-module-count depends on interval. For example, interval="500"
          // without s88-module-count gives 2, and no interval gives 0. The first value goes to
          // setRetryDelay and interval goes to setRetryCount.
          int retryDelay =
              XmlAttributes.getInt(eleName, attrs, "s88-module-count", interval > 0 ? 2 : 0);
          Cs2Connector cs2 = (Cs2Connector) connection;
          cs2.setRetryDelay(retryDelay);
          cs2.setRetryCount(interval);
          break;
        }
        unexpected(eleName);
        break;
      case LENZ:
      case LENZ_USB:
      case LENZ_IP:
      case HORNBY:
        if ("locomotive".equals(eleName)) {
          state = ControlKind.LOCOMOTIVE;
          interval = XmlAttributes.getInt(eleName, attrs, "interval", 100);
          ((ExtendedSettings) connection).setInterval(interval);
          break;
        }
        if ("protocol".equals(eleName)) {
          state = ControlKind.PROTOCOL;
          // Both flags default to false, so a <protocol> element without attributes turns both
          // off.
          boolean enabled = XmlAttributes.getBoolean(eleName, attrs, "new-functions", false);
          ExtendedSettings settings = (ExtendedSettings) connection;
          boolean invert = XmlAttributes.getBoolean(eleName, attrs, "invert-accessory-output", false);
          settings.setNewFunctions(enabled);
          settings.setInvertAccessoryOutput(invert);
          break;
        }
        // Only plain LENZ accepts <s88-modules>. LENZ_USB, LENZ_IP and HORNBY pass it to
        // startCommonElement, which rejects it.
        if ("s88-modules".equals(eleName) && (getInterfaceType() == InterfaceType.LENZ)) {
          // accepted for LENZ without reading any settings
        } else startCommonElement(eleName);
        break;
      case ROCO:
        // Roco accepts the same <locomotive> interval as the Lenz group, with a default of 100,
        // but its <protocol> element reads only the invert flag.
        if ("locomotive".equals(eleName)) {
          state = ControlKind.LOCOMOTIVE;
          interval = XmlAttributes.getInt(eleName, attrs, "interval", 100);
          ((RocoInterface) connection).setInterval(interval);
          break;
        }
        if ("protocol".equals(eleName)) {
          state = ControlKind.PROTOCOL;
          boolean invert = XmlAttributes.getBoolean(eleName, attrs, "invert-accessory-output", false);
          ((RocoInterface) connection).setInvertAccessoryOutput(invert);
          break;
        }
        startCommonElement(eleName);
        break;
      case S88_XPRESSNET_LI:
        if ("locomotive".equals(eleName)) {
          state = ControlKind.LOCOMOTIVE;
          interval = XmlAttributes.getInt(eleName, attrs, "interval", 100);
          ((S88Interface) connection).setInterval(interval);
          break;
        }
        if ("protocol".equals(eleName)) {
          state = ControlKind.PROTOCOL;
          // Both flags default to false.
          boolean flag = XmlAttributes.getBoolean(eleName, attrs, "accessory-offset", false);
          boolean invert = XmlAttributes.getBoolean(eleName, attrs, "invert-accessory-output", false);
          S88Interface s88 = (S88Interface) connection;
          s88.setUseHighSpeed(flag);
          s88.setInvertAccessoryOutput(invert);
          break;
        }
        if ("s88-modules".equals(eleName)) {
          state = ControlKind.S88_MODULES;
          // The base attribute, default 0, is passed to setBitsPerModule.
          interval = XmlAttributes.getInt(eleName, attrs, "base", 0);
          ((S88Interface) connection).setBitsPerModule(interval);
          break;
        }
        startCommonElement(eleName);
        break;
      case MOBASBS:
        if ("protocol".equals(eleName)) {
          state = ControlKind.PROTOCOL;
          // All four flags default to false, so any omitted one is switched off rather than kept.
          boolean prefixed = XmlAttributes.getBoolean(eleName, attrs, "prefixed", false);
          boolean storeback = XmlAttributes.getBoolean(eleName, attrs, "store-back", false);
          boolean newFunctions = XmlAttributes.getBoolean(eleName, attrs, "new-functions", false);
          boolean invert = XmlAttributes.getBoolean(eleName, attrs, "invert-accessory-output", false);

          MobaSbsInterface mobaSbs = (MobaSbsInterface) connection;
          mobaSbs.setEnabledOnStart(prefixed);
          mobaSbs.setSendCabinFlags(storeback);
          mobaSbs.setNewFunctions(newFunctions);
          mobaSbs.setInvertAccessoryOutput(invert);
          break;
        }
        // Accepted without reading attributes; only the state changes, so its closing tag returns
        // to NONE.
        if ("locomotive".equals(eleName)) {
          state = ControlKind.LOCOMOTIVE;
          break;
        }
        startCommonElement(eleName);
        break;
      case LOCONET:
      case LOCONET_IP:
      case LOCONET_MC:
      case INTELLIBOX_USB:
        if ("protocol".equals(eleName)) {
          state = ControlKind.PROTOCOL;
          LocoNetBaseConnection loconet = (LocoNetBaseConnection) connection;
          // request-echo defaults to true, while new-functions and switch-acknowledgement default
          // to false.
          boolean requestEcho = XmlAttributes.getBoolean(eleName, attrs, "request-echo", true);
          boolean newFunctions = XmlAttributes.getBoolean(eleName, attrs, "new-functions", false);
          boolean switchAcknowledgement =
              XmlAttributes.getBoolean(eleName, attrs, "switch-acknowledgement", false);
          loconet.setRequestEcho(requestEcho);
          loconet.setNewFunctions(newFunctions);
          loconet.setAcknowledgeSwitches(switchAcknowledgement);
          break;
        }
        if ("feedback".equals(eleName)) {
          // A missing report-address attribute passes null to AddressRange.parse, and the result
          // then depends on that method.
          state = ControlKind.FEEDBACK;
          ((LocoNetBaseConnection) connection)
              .setReportAddresses(AddressRange.parse(attrs.getValue("report-address")));
          break;
        }
        startCommonElement(eleName);
        break;
      case SELECTRIX:
        // Selectrix accepts only <event>, which opens the FEEDBACK state and sets the delay, with
        // a default of 250.
        if ("event".equals(eleName)) {
          state = ControlKind.FEEDBACK;
          interval = XmlAttributes.getInt(eleName, attrs, "interval", 250);
          ((SelectrixController) connection).setDelay(interval);
          break;
        }
        unexpected(eleName);
        break;
      case RSLX:
      case MUET:
      case ZS1:
        if ("bus".equals(eleName)) {
          state = ControlKind.BUS;
          FeedbackSettings settings = (FeedbackSettings) connection;
          // The accessory attribute sets the first address and the feedback attribute sets the
          // second. extra-channels keeps the current flag when absent.
          interval = XmlAttributes.getInt(eleName, attrs, "accessory", 0);
          int feedbackAddress = XmlAttributes.getInt(eleName, attrs, "feedback", 0);
          boolean extraChannels =
              XmlAttributes.getBoolean(eleName, attrs, "extra-channels", settings.isExtraChannels());
          // Both addresses default to 0 when their attributes are absent.
          settings.setFirstAddress(interval);
          settings.setSecondAddress(feedbackAddress);
          settings.setExtraChannels(extraChannels);

          break;
        }
        unexpected(eleName);
        break;
      case RMX:
        // Falls back to the connection's current value, so an omitted attribute leaves the setting
        // unchanged.
        if ("locomotive".equals(eleName)) {
          state = ControlKind.LOCOMOTIVE;
          RmxConnection2 rmx = (RmxConnection2) connection;
          rmx.setSpeedSteps(
              XmlAttributes.getInt(eleName, attrs, "long-address-offset", rmx.getSpeedSteps()));
          break;
        }
        unexpected(eleName);
        break;
      case FCC:
        // FCC reads three elements. <event> interval defaults to 75. <bus> reads accessory and
        // feedback, both defaulting to 0. <locomotive> falls back to the current value.
        if ("event".equals(eleName)) {
          state = ControlKind.FEEDBACK;
          interval = XmlAttributes.getInt(eleName, attrs, "interval", 75);
          ((LocController) connection).setSpeedLimit(interval);
          break;
        }
        if ("bus".equals(eleName)) {
          state = ControlKind.BUS;
          interval = XmlAttributes.getInt(eleName, attrs, "accessory", 0);
          int feedbackAddress = XmlAttributes.getInt(eleName, attrs, "feedback", 0);
          LocController loc = (LocController) connection;
          loc.setSpeedOffset(interval);
          loc.setFunctionMode(feedbackAddress);
          break;
        }
        if ("locomotive".equals(eleName)) {
          state = ControlKind.LOCOMOTIVE;
          LocController loc = (LocController) connection;
          loc.setMaxFunction(
              XmlAttributes.getInt(eleName, attrs, "long-address-offset", loc.getMaxFunction()));
          break;
        }
        unexpected(eleName);
        break;
      case ZS2:
        // Both bus values default to 0, while the <locomotive> value below keeps the current one
        // when absent.
        if ("bus".equals(eleName)) {
          state = ControlKind.BUS;
          interval = XmlAttributes.getInt(eleName, attrs, "accessory", 0);
          int feedbackAddress = XmlAttributes.getInt(eleName, attrs, "feedback", 0);
          Sx2Factory sx2 = (Sx2Factory) connection;
          sx2.setFirstAddress(interval);
          sx2.setSecondAddress(feedbackAddress);
          break;
        }
        if ("locomotive".equals(eleName)) {
          state = ControlKind.LOCOMOTIVE;
          Sx2Factory sx2 = (Sx2Factory) connection;
          sx2.setDecoderFlags(
              XmlAttributes.getInt(eleName, attrs, "long-address-offset", sx2.getDecoderFlags()));
          break;
        }
        unexpected(eleName);
        break;
      case DINAMO:
        // Dinamo defaults: transmission interval 5, hfi level 11, flash period 15, and
        // acceleration shunt 0. The long address offset keeps its current value when absent.
        if ("transmission".equals(eleName)) {
          state = ControlKind.TRANSMISSION;
          interval = XmlAttributes.getInt(eleName, attrs, "interval", 5);
          ((DinamoDevice) connection).setTransmissionInterval(interval);
          break;
        }
        if ("locomotive".equals(eleName)) {
          state = ControlKind.LOCOMOTIVE;
          DinamoDevice dinamo = (DinamoDevice) connection;
          dinamo.setLongAddressOffset(
              XmlAttributes.getInt(eleName, attrs, "long-address-offset", dinamo.getLongAddressOffset()));
          break;
        }
        if ("hfi".equals(eleName)) {
          state = ControlKind.HFI;
          interval = XmlAttributes.getInt(eleName, attrs, "level", 11);
          ((DinamoDevice) connection).setHfiLevel(interval);
          break;
        }
        if ("flash".equals(eleName)) {
          state = ControlKind.FLASH;
          interval = XmlAttributes.getInt(eleName, attrs, "period", 15);
          ((DinamoDevice) connection).setFlashPeriod(interval);
          break;
        }
        if ("polarity".equals(eleName)) {
          state = ControlKind.POLARITY;
          // Both polarity flags default to false, so an empty <polarity> element clears both.
          boolean invert = XmlAttributes.getBoolean(eleName, attrs, "invert", false);
          boolean threeRail = XmlAttributes.getBoolean(eleName, attrs, "dc-3-rail", false);
          DinamoDevice dinamo = (DinamoDevice) connection;
          dinamo.setTrackPolarityInvert(invert);
          dinamo.setTrackPolarity3Rail(threeRail);
          break;
        }
        if ("acceleration".equals(eleName)) {
          state = ControlKind.ACCELERATION;
          interval = XmlAttributes.getInt(eleName, attrs, "shunt", 0);
          ((DinamoDevice) connection).setAcceleration(interval);
          break;
        }
        unexpected(eleName);
        break;
      case UCCI:
        if ("transmission".equals(eleName)) {
          state = ControlKind.TRANSMISSION;
          // Transmission interval defaults to 5, the same as Dinamo.
          interval = XmlAttributes.getInt(eleName, attrs, "interval", 5);
          ((MccDevice) connection).setTransmissionInterval(interval);
          break;
        }
        unexpected(eleName);
        break;
      case PM32:
        if ("transmission".equals(eleName)) {
          state = ControlKind.TRANSMISSION;
          // The interval attribute defaults to 20.
          interval = XmlAttributes.getInt(eleName, attrs, "interval", 20);
          ((Pm32Device) connection).setPort(interval);
          break;
        }
        unexpected(eleName);
        break;
      case OM32:
        if ("queue".equals(eleName)) {
          state = ControlKind.QUEUE;
          // The count defaults to 0 when absent.
          interval = XmlAttributes.getInt(eleName, attrs, "count", 0);
          ((Om32Device) connection).setQueueCountMax(interval);
          break;
        }
        unexpected(eleName);
        break;
      case OC32:
        // OC32 reads a transmission interval with a default of 20 and a queue count with a default
        // of 0.
        if ("transmission".equals(eleName)) {
          state = ControlKind.TRANSMISSION;
          interval = XmlAttributes.getInt(eleName, attrs, "interval", 20);
          ((Oc32Device) connection).setPort(interval);
          break;
        }
        if ("queue".equals(eleName)) {
          state = ControlKind.QUEUE;
          interval = XmlAttributes.getInt(eleName, attrs, "count", 0);
          ((Oc32Device) connection).setBaudRate(interval);
          break;
        }
        unexpected(eleName);
        break;
      case DTC:
        if ("polarity".equals(eleName)) {
          state = ControlKind.POLARITY;
          // Defaults to -1 when the offset attribute is absent.
          interval = XmlAttributes.getInt(eleName, attrs, "offset", -1);
          ((DtcDevice) connection).setPolarityOffset(interval);
          break;
        }
        if ("motor".equals(eleName)) {
          state = ControlKind.MOTOR;
          // Nested motor elements go to motorHandler. The MOTOR state lets endChild recognise when
          // that handler finishes.
          startChild(motorHandler, attrs);
          break;
        }
        unexpected(eleName);
        break;
      case DSI2:
        // DSI2: both values fall back to the connection's current ones when the attribute is
        // absent.
        if ("locomotive".equals(eleName)) {
          state = ControlKind.LOCOMOTIVE;
          Dsi2Connection dsi2Connection = (Dsi2Connection) connection;
          dsi2Connection.setFeedbackRange(
              XmlAttributes.getInt(
                  eleName, attrs, "long-address-offset", dsi2Connection.getFeedbackRange()));
          break;
        }
        if ("device".equals(eleName)) {
          state = ControlKind.DEVICE;
          Dsi2Connection dsi2Connection = (Dsi2Connection) connection;
          dsi2Connection.setFeedbackBase(
              XmlAttributes.getInt(eleName, attrs, "nr", dsi2Connection.getFeedbackBase()));
          break;
        }
        unexpected(eleName);
        break;
      case HSI88:
        if ("s88-modules".equals(eleName)) {
          state = ControlKind.S88_MODULES;
          // The three module counts are read by readS88Module, each defaulting to 0.
          FeedbackCount fc = readS88Module(eleName, attrs);
          ((Hsi88Controller) connection).setFeedback(fc);
          break;
        }
        startCommonElement(eleName);
        break;
      case HSI88_USB:
        if ("s88-modules".equals(eleName)) {
          state = ControlKind.S88_MODULES;
          FeedbackCount fc = readS88Module(eleName, attrs);
          ((Hsi88UsbController) connection).setFeedback(fc);
          break;
        }
        if ("device".equals(eleName)) {
          state = ControlKind.DEVICE;
          Hsi88UsbController usb = (Hsi88UsbController) connection;
          // The default device index is taken from getDeviceNumber(), which is called on every
          // <device> element, whether or not nr is present.
          usb.setDeviceIndex(XmlAttributes.getInt(eleName, attrs, "nr", usb.getDeviceNumber()));
          break;
        }
        startCommonElement(eleName);
        break;
      case UCON_S88:
        if ("s88-modules".equals(eleName)) {
          state = ControlKind.S88_MODULES;
          FeedbackCount fc = readS88Module(eleName, attrs);
          ((FeedbackModule) connection).setState(fc);
          break;
        }
        startCommonElement(eleName);
        break;
      case UCON_MANAGER:
        if ("channel".equals(eleName)) {
          state = ControlKind.CHANNEL;
          // Channel interval defaults to 500.
          interval = XmlAttributes.getInt(eleName, attrs, "interval", 500);
          ((UconManager) connection).setChannelInterval(interval);
          break;
        }
        startCommonElement(eleName);
        break;
      // No child elements are allowed, and this also applies to files whose type was written as
      // CAN_BAHN.
      case CDB_PC:
        unexpected(eleName);
        break;
      case CDB_CC:
        if ("channel".equals(eleName)) {
          state = ControlKind.CHANNEL;
          // The CDB_CC channel interval defaults to 1000, and the mfx counter below defaults to 0.
          interval = XmlAttributes.getInt(eleName, attrs, "interval", 1000);
          ((CanControlDevice) connection).setChannelInterval(interval);
          break;
        }
        if ("locomotive".equals(eleName)) {
          state = ControlKind.LOCOMOTIVE;
          CanControlDevice cdb = (CanControlDevice) connection;
          cdb.setLongAddressOffset(
              XmlAttributes.getInt(
                  eleName, attrs, "long-address-offset", cdb.getLongAddressOffset()));
          break;
        }
        if ("mfx".equals(eleName)) {
          state = ControlKind.MFX;
          ((CanControlDevice) connection).setMfxCounter(XmlAttributes.getInt(eleName, attrs, "counter", 0));
          break;
        }
        unexpected(eleName);
        break;
      // These types take no type-specific children, so even <feedback> is rejected.
      case RC_LINK:
      case BL_GBM16XN:
      case GOT:
        unexpected(eleName);
        break;
      // Types without a case of their own accept only <feedback>.
      default:
        startCommonElement(eleName);
    }
  }

  /**
   * Accepts <feedback> without reading any attributes and rejects every other name.
   */
  void startCommonElement(String eleName) throws SAXException {
    if ("feedback".equals(eleName)) {
      state = ControlKind.FEEDBACK;
    } else {
      unexpected(eleName);
    }
  }

  /**
   * Called for every closing tag. The state says which child closes. With nothing open, the tag is
   * passed on to finishSection.
   */
  public void endElement(String eleName, CharSequence data) throws SAXException {
    switch (state) {
      case NONE:
        finishSection(eleName);
        break;
      case CONTROL:
        if (controlTypes != null) {
          // EnumSet ignores duplicates, so two <type> elements with the same value store a single
          // entry.
          connection.setProperty(InterfaceChange.CONTROL_TYPES, controlTypes);
        }
        state = ControlKind.NONE;
        break;
      case DESCRIPTION:
        // The text is stored only when the element closes, because the data is not available at
        // start.
        String description = XmlAttributes.toText(eleName, data);
        connection.setProperty(InterfaceChange.DESCRIPTION, description);
        state = ControlKind.NONE;
        break;
      case CONTROL_TYPE:
        // The element text, not an attribute, holds the enum constant, and parseEnum rejects
        // unknown names.
        ControlType controlType = (ControlType) XmlAttributes.parseEnum(ControlType.class, eleName, data);
        controlTypes.add(controlType);
        // Returns to CONTROL, not NONE, so further <type> siblings are accepted and </control>
        // then stores the set.
        state = ControlKind.CONTROL;
        break;
      // Every other child applied its settings when it started, so closing it only returns the
      // state to NONE.
      default:
        state = ControlKind.NONE;
    }
  }

  @Override
  public void endChild(XmlEndElement child) throws LicenseException {
    switch (state) {
      case MOTOR:
        if (child == motorHandler) {
          MotorSettings motor = motorHandler.buildMotor();
          ((DtcDevice) connection).setSettings(motor);
          state = ControlKind.NONE;
        }
        break;
    }
    super.endChild(child);
  }

  /**
   * Returns null before readAttributes or after reset.
   */
  public Connection2 getConnection() {
    return connection;
  }

  private InterfaceType readTypeAttribute(String eleName, Attributes atts, String ref)
      throws SAXException {
    // value is null when the attribute is missing. equalsIgnoreCase is then false and the null
    // goes on to parseEnumConstant.
    String value = atts.getValue(ref);

    // CAN_BAHN is read as CDB_PC
    if ("CAN_BAHN".equalsIgnoreCase(value)) {
      // The match ignores case, so "can_bahn" is translated too.
      value = "CDB_PC";
    }
    return (InterfaceType) XmlAttributes.parseEnumConstant(InterfaceType.class, eleName, ref, value);
  }

  /**
   * Each count defaults to 0. For example, left="2" right="1" without middle gives
   * FeedbackCount(2, 0, 1).
   */
  private FeedbackCount readS88Module(String elementName, Attributes attrs) throws SAXException {
    int left = XmlAttributes.getInt(elementName, attrs, "left", 0);
    int middle = XmlAttributes.getInt(elementName, attrs, "middle", 0);
    int right = XmlAttributes.getInt(elementName, attrs, "right", 0);
    return new FeedbackCount(left, middle, right);
  }

  /**
   * Returns the connection this parser built, or null if readAttributes has not run.
   */
  public Object getResult() {
    return getConnection();
  }
}
