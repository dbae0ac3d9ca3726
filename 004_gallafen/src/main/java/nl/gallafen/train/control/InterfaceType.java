/*
 * Enumerates the railway hardware the program can drive, each with a display name, the class that
 * implements its connection, the control types it handles and the decoder protocols it speaks. The
 * constructors chain, so the short entry forms fill in either the standard vehicle, accessory and
 * feedback set or a single capability with the DEFAULT protocol. The capability and family checks
 * test the implementing class against base types. createInterface builds a connection from that
 * class by reflection and falls back to the demo controller.
 */
package nl.gallafen.train.control;

import java.util.EnumSet;

import nl.gallafen.train.control.bluecher.Gbm16xnFeedback;
import nl.gallafen.train.can.Cs2Connector;
import nl.gallafen.train.can.MarklinController;
import nl.gallafen.train.control.cdb.CanControlDevice;
import nl.gallafen.train.control.cdb.CanPcDevice;
import nl.gallafen.train.dcc.version.DccInterface;
import nl.gallafen.train.control.dinamo.DinamoDevice;
import nl.gallafen.train.control.dinamo.MccDevice;
import nl.gallafen.train.loconet.Oc32Device;
import nl.gallafen.train.control.dinamo.Om32Device;
import nl.gallafen.train.control.dinamo.Pm32Device;
import nl.gallafen.train.control.dtc.DtcDevice;
import nl.gallafen.train.control.ecos.CentralStation1Controller;
import nl.gallafen.train.control.ecos.EcosController;
import nl.gallafen.train.a.function.LocController;
import nl.gallafen.train.feedback.FeedbackProtocol;
import nl.gallafen.train.control.intellibox.IntelliboxStation;
import nl.gallafen.train.control.intellibox.ProtocolInterface;
import nl.gallafen.train.control.intellibox.RaptorController;
import nl.gallafen.train.control.intellibox.TwinCenterController;
import nl.gallafen.train.control2.Dsi2Connection;
import nl.gallafen.train.control2.Hsi88Controller;
import nl.gallafen.train.control2.Hsi88UsbController;
import nl.gallafen.train.connection.IntelliBoxUsbConnection;
import nl.gallafen.train.control.loconet.LocoNetBaseConnection;
import nl.gallafen.train.control.loconet.LocoNetConnection;
import nl.gallafen.train.connection.LocoNetIpConnection;
import nl.gallafen.train.control.loconet.LocoNetMulticastConnection;
import nl.gallafen.train.massoth.MassothDescriptor;
import nl.gallafen.train.control.mrdirect.MrDirectController;
import nl.gallafen.train.a.slx.MutController;
import nl.gallafen.train.rmx.RmxConnection2;
import nl.gallafen.train.rmx.RslxInterface;
import nl.gallafen.train.rclink.RcLinkConnection;
import nl.gallafen.train.rclink.TamsConnection;
import nl.gallafen.train.selectrix.SelectrixController;
import nl.gallafen.train.sx2.Sx1Factory;
import nl.gallafen.train.sx2.Sx2Factory;
import nl.gallafen.train.control.ucon.FeedbackModule;
import nl.gallafen.train.control.ucon.UconManager;
import nl.gallafen.train.xpressnet.HornbyStation;
import nl.gallafen.train.xpressnet.LenzIpStation;
import nl.gallafen.train.xpressnet.LenzSerialStation;
import nl.gallafen.train.xpressnet.LenzUsbStation;
import nl.gallafen.train.xpressnet.MobaSbsInterface;
import nl.gallafen.train.xpressnet.RocoInterface;
import nl.gallafen.train.xpressnet.S88Interface;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.control.protocol.DecoderProtocol;

/**
 * Identifies the supported types of railway interfaces.
 */
public enum InterfaceType
{
  /**
   * Entries given only protocols support locomotives, accessories and feedbacks. Entries given a
   * single ControlType get only that type, with DecoderProtocol.DEFAULT as their protocol.
   */
  DEMO("Demo Interface",
      DemoController.class,
      DecoderProtocol.DCC, DecoderProtocol.MOTOROLA, DecoderProtocol.SELECTRIX),
  /**
   * With one protocol given, the protocol set holds only MOTOROLA, which is also the default.
   */
  MARKLIN("M\u00e4rklin 6051",
      MarklinController.class,
      DecoderProtocol.MOTOROLA),
  TAMS("TAMS MasterControl",
      TamsConnection.class,
      DecoderProtocol.DCC, DecoderProtocol.MOTOROLA),
  OPEN_DCC("Open DCC (P50X)",
      DccInterface.class,
      DecoderProtocol.DCC),
  RAPTOR("Raptor",
      RaptorController.class,
      DecoderProtocol.DCC, DecoderProtocol.MOTOROLA),
  MRDIRECT("MRdirect",
      MrDirectController.class,
      DecoderProtocol.DCC, DecoderProtocol.MOTOROLA),
  TWINCENTER("TwinCenter",
      TwinCenterController.class,
      DecoderProtocol.DCC),
  /**
   * The first protocol listed becomes the default, so this entry defaults to MOTOROLA while
   * INTELLIBOX_USB below defaults to DCC; both sets still contain MOTOROLA and DCC.
   */
  INTELLIBOX("Intellibox (P50X)",
      IntelliboxStation.class,
      DecoderProtocol.MOTOROLA, DecoderProtocol.DCC),
  INTELLIBOX_USB("Intellibox USB (LocoNet\u00ae)",
      IntelliBoxUsbConnection.class,
      DecoderProtocol.DCC, DecoderProtocol.MOTOROLA, DecoderProtocol.BUS),
  /**
   * The LocoNet entries default to BUS and also accept DCC and MOTOROLA.
   */
  LOCONET("LocoNet\u00ae",
      LocoNetConnection.class,
      DecoderProtocol.BUS, DecoderProtocol.DCC, DecoderProtocol.MOTOROLA),
  LOCONET_IP("LocoNet\u00ae TCP/IP", LocoNetIpConnection.class,
      DecoderProtocol.BUS, DecoderProtocol.DCC, DecoderProtocol.MOTOROLA),
  LOCONET_MC("LocoNet\u00ae Multicast", LocoNetMulticastConnection.class,
      DecoderProtocol.BUS, DecoderProtocol.DCC, DecoderProtocol.MOTOROLA),
  ECOS("ECoS ESU",
      EcosController.class,
      DecoderProtocol.DCC, DecoderProtocol.MOTOROLA),
  SYSTEMS("M\u00e4rklin Central Station 1",
      CentralStation1Controller.class,
      DecoderProtocol.MOTOROLA, DecoderProtocol.DCC),
  /**
   * Defaults to MOTOROLA and also accepts DCC and BUS.
   */
  CS2("M\u00e4rklin Central Station 2",
      Cs2Connector.class,
      DecoderProtocol.MOTOROLA, DecoderProtocol.DCC, DecoderProtocol.BUS),
  LENZ("Lenz XpressNet/X-Bus",
      LenzSerialStation.class,
      DecoderProtocol.DCC),
  LENZ_USB("Lenz XpressNet USB",
      LenzUsbStation.class,
      DecoderProtocol.DCC),
  LENZ_IP("Lenz XpressNet IP/LAN",
      LenzIpStation.class,
      DecoderProtocol.DCC),
  S88_XPRESSNET_LI("S88 XpressNet LI",
      S88Interface.class,
      DecoderProtocol.DCC),
  MOBASBS("MoBaSbS",
      MobaSbsInterface.class,
      DecoderProtocol.DCC, DecoderProtocol.MOTOROLA),
  ROCO("Rocomotion",
      RocoInterface.class,
      DecoderProtocol.DCC),
  HORNBY("Hornby",
      HornbyStation.class,
      DecoderProtocol.DCC),
  SELECTRIX("Selectrix",
      SelectrixController.class,
      DecoderProtocol.SELECTRIX),
  RSLX("Rautenhaus SLX",
      RslxInterface.class,
      DecoderProtocol.SELECTRIX),
  RMX("Rautenhaus RMX",
      RmxConnection2.class,
      DecoderProtocol.SELECTRIX),
  MUET("M\u00fct 2004",
      MutController.class,
      DecoderProtocol.SELECTRIX),
  FCC("FCC (Doehler & Haass / MTTM)",
      LocController.class,
      DecoderProtocol.SELECTRIX),
  ZS1("St\u00e4rz ZS1",
      Sx1Factory.class,
      DecoderProtocol.SELECTRIX),
  ZS2("St\u00e4rz ZS2",
      Sx2Factory.class,
      DecoderProtocol.SELECTRIX),
  ZIMO("Zimo",
      nl.gallafen.train.control.zimo.ZimoController.class,
      DecoderProtocol.DCC, DecoderProtocol.MOTOROLA),
  MASSOTH("Massoth",
      MassothDescriptor.class,
      DecoderProtocol.DCC),
  /**
   * The explicit-set constructor adds CARS to the three standard control types; with no further
   * protocols, the protocol set is just DEFAULT.
   */
  DINAMO("Dinamo (RMU)",
      DinamoDevice.class,
      EnumSet.of(ControlType.VEHICLES, ControlType.ACCESSORIES,
          ControlType.FEEDBACKS, ControlType.CARS),
      DecoderProtocol.DEFAULT),
  /**
   * Handles cars, accessories and feedbacks but not vehicles; that is three types, so isRestricted
   * is false even though supportsControlType(VEHICLES) is false.
   */
  UCCI("MCC (UCCI)",
      MccDevice.class,
      EnumSet.of(ControlType.CARS, ControlType.ACCESSORIES,
          ControlType.FEEDBACKS),
      DecoderProtocol.DEFAULT),
  /**
   * Single-capability form: control types {ACCESSORIES} and protocols {DEFAULT}, so isRestricted
   * is true.
   */
  OM32("OM32",
      Om32Device.class,
      ControlType.ACCESSORIES),
  OC32("OC32",
      Oc32Device.class,
      ControlType.ACCESSORIES),
  PM32("PM32/OM32",
      Pm32Device.class,
      ControlType.ACCESSORIES),
  DTC("DTC",
      DtcDevice.class,
      ControlType.ACCESSORIES),
  DSI2("Digital-S-Inside 2",
      Dsi2Connection.class,
      DecoderProtocol.MOTOROLA,
      DecoderProtocol.DCC),
  HSI88("HSI-S88",
      Hsi88Controller.class,
      ControlType.FEEDBACKS),
  HSI88_USB("HSI-S88 USB",
      Hsi88UsbController.class,
      ControlType.FEEDBACKS),
  UCON_S88("\u03bcCon-S88-Master",
      FeedbackModule.class,
      ControlType.FEEDBACKS),
  /**
   * The only entry whose sole control type is BOOSTERS.
   */
  UCON_MANAGER("\u03bcCon-Manager",
      UconManager.class,
      ControlType.BOOSTERS),
  /**
   * CDB_CC uses the protocol-list form and so gets vehicles, accessories and feedbacks, while
   * CDB_PC below handles feedbacks only.
   */
  CDB_CC("CAN-Control-Schnitte",
      CanControlDevice.class,
      DecoderProtocol.MOTOROLA, DecoderProtocol.DCC, DecoderProtocol.BUS),
  CDB_PC("CAN-PC-Schnitte",
      CanPcDevice.class,
      ControlType.FEEDBACKS),
  RC_LINK("TAMS RailCom Link",
      RcLinkConnection.class,
      ControlType.FEEDBACKS),
  BL_GBM16XN("Bl\u00fccher GBM16XN",
      Gbm16xnFeedback.class,
      ControlType.FEEDBACKS),
  GOT("Games on Track GT-position",
      FeedbackProtocol.class,
      ControlType.FEEDBACKS);

  private final String description;
  private final Class interfaceClass;
  private final EnumSet controlTypes;
  /**
   * Kept apart from protocols because an EnumSet iterates in the declaration order of
   * DecoderProtocol and not in argument order, so the default could not be recovered from the set.
   */
  private final DecoderProtocol defaultProtocol;
  private final EnumSet protocols;


  /**
   * Single-capability devices end up with a protocol set holding only DecoderProtocol.DEFAULT.
   */
  private InterfaceType(String description, Class interfaceClass, ControlType capability)
  {
    this(description, interfaceClass, EnumSet.of(capability), DecoderProtocol.DEFAULT);
  }

  /**
   * Protocol-list form: the first protocol becomes the default and the rest are extras; for
   * example TAMS gets default DCC and protocols {DCC, MOTOROLA}.
   */
  private InterfaceType(String description, Class interfaceClass, DecoderProtocol defaultProtocol, DecoderProtocol...supportedProtocols)
  {
    this(description, interfaceClass,
        EnumSet.of(ControlType.VEHICLES, ControlType.ACCESSORIES,
          ControlType.FEEDBACKS),
        defaultProtocol, supportedProtocols);
  }

  private InterfaceType(String description, Class interfaceClass, EnumSet controlTypes, DecoderProtocol defaultProtocol,  DecoderProtocol...protocols)
  {
    this.description = description;
    this.interfaceClass = interfaceClass;
    this.controlTypes = controlTypes;
    this.defaultProtocol = defaultProtocol;
    // EnumSet.of merges the default with the varargs, so a repeated protocol collapses into one
    // entry, and with no varargs the set holds the default alone.
    this.protocols = EnumSet.of(defaultProtocol, protocols);
  }

  public boolean hasInterfaceClass()
  {
    // Every constant declared here passes a class literal, so this is true for each of them.
    return interfaceClass != null;
  }

  /**
   * A type is supported when it has an interface class to create.
   */
  public boolean isSupported()
  {
    return hasInterfaceClass();
  }

  public boolean isLocomotiveCapable()
  {
    // The four capability checks look only at the class hierarchy of the implementing class and
    // not at the control-type set, so they are separate from supportsControlType.
    return SerialConnection.class.isAssignableFrom(interfaceClass);
  }

  public boolean isAccessoryCapable()
  {
    return SocketConnection.class.isAssignableFrom(interfaceClass);
  }

  public boolean isFeedbackCapable()
  {
    return NetworkController.class.isAssignableFrom(interfaceClass);
  }

  public boolean isBoosterCapable()
  {
    return UdpConnection.class.isAssignableFrom(interfaceClass);
  }

  public boolean isDemo()
  {
    return this == DEMO;
  }

  public boolean supportsControlType(ControlType type)
  {
    return controlTypes.contains(type);
  }

  /**
   * Returns the enumeration of supported control types
   */
  public EnumSet getControlTypes()
  {
    // Returns a copy, so callers cannot change the set that every user of this constant shares;
    // getProtocols does the same.
    return EnumSet.copyOf((controlTypes));
  }

  public DecoderProtocol getDefaultProtocol()
  {
    return defaultProtocol;
  }

  public boolean supportsProtocol(DecoderProtocol protocol)
  {
    return protocols.contains(protocol);
  }

  public EnumSet getProtocols()
  {
    return EnumSet.copyOf(protocols);
  }

  public boolean isRestricted()
  {
    // Fewer than three control types marks a single-capability entry: those have one type, the
    // protocol-list entries have three, UCCI has three and DINAMO has four.
    return controlTypes.size() < 3;
  }

  public String getDescription()
  {
    return description;
  }

  public boolean isIntellibox()
  {
    // The family checks, like the capability checks, are subtype tests on the implementing class,
    // so a subclass of a family base counts as that family.
    return ProtocolInterface.class.isAssignableFrom(interfaceClass);
  }

  public boolean isXpressNet()
  {
    return nl.gallafen.train.xpressnet.ControllerInterface.class.isAssignableFrom(interfaceClass);
  }

  public boolean isLocoNet()
  {
    return LocoNetBaseConnection.class.isAssignableFrom(interfaceClass);
  }

  public boolean isSelectrix()
  {
    return nl.gallafen.train.control.selectrix.SelectrixBaseController.class.isAssignableFrom(interfaceClass);
  }

  public String toString()
  {
    // The enum prints as its display name; code that needs the constant name, such as
    // Slot.toString, calls name().
    return description;
  }

  /**
   * Creates an instance of the interface class, falling back to the demo
   * interface
   */
  public Connection2 createInterface(ControlHandler handler)
  {
    Connection2 controllerInterface = null;
    if (interfaceClass != null)
    {
      try
      {
        // The class must offer a public constructor that takes exactly one ControlHandler, because
        // getConstructor finds no other.
        Class[] parameterTypes = { ControlHandler.class };
        controllerInterface =
            (Connection2) interfaceClass.getConstructor(parameterTypes)
                .newInstance(handler);
      }
      catch (Exception problem)
      {
        // Any failure, whether a missing constructor, a constructor that throws or a class that is
        // not a Connection2, is printed and leaves the result null.
        problem.printStackTrace();
      }
    }
    // So the method never returns null: a failed creation yields a DemoController for the same
    // handler.
    if (controllerInterface == null)
      controllerInterface = new DemoController(handler);
    return controllerInterface;
  }
}
