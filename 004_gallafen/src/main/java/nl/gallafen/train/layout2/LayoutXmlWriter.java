/*
 * Serializes a railway layout model into XML through one shared XmlWriter. It writes the global
 * settings, the control interfaces with their transport and per-type options, and the control
 * items: feedbacks, accessories, blocks, memory tracks, stations, routes, trains, locomotives with
 * tractions, and cars. Public entry points call private sub-writers in a fixed order, and all of
 * them append to the same stream, so output order is call order and each method must leave element
 * nesting balanced. Elements follow one pattern: startElement plus attributes, then either
 * endElement() when empty, or closeStartTag, children and endElement(name); startGroup opens an
 * element for children at once. Zero, default or false values are often omitted, and
 * cross-references carry only a name.
 */
package nl.gallafen.train.layout2;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import nl.gallafen.common.Hex;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.HashSets;
import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlWriter;
import nl.gallafen.io.NetworkInterfaceInfo;
import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.DataBits;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.Parity;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.serial.StopBits;
import nl.gallafen.train.control.BaseController;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.Host;
import nl.gallafen.train.control.NetworkController;
import nl.gallafen.train.control.SerialConnection;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.control.SocketConnection;
import nl.gallafen.train.control.UdpConnection;
import nl.gallafen.train.can.Cs2Connector;
import nl.gallafen.train.can.MarklinController;
import nl.gallafen.train.control.cdb.CanControlDevice;
import nl.gallafen.train.control.cdb.CanPcDevice;
import nl.gallafen.train.control.intellibox.ProtocolInterface;
import nl.gallafen.train.connection.AddressRange;
import nl.gallafen.train.control.loconet.LocoNetBaseConnection;
import nl.gallafen.train.control2.Dsi2Connection;
import nl.gallafen.train.control2.FeedbackCount;
import nl.gallafen.train.control2.Hsi88Controller;
import nl.gallafen.train.control2.Hsi88UsbController;
import nl.gallafen.train.control.dtc.DtcDevice;
import nl.gallafen.train.control.motor.MotorSettings;
import nl.gallafen.train.control.ecos.EcosController;
import nl.gallafen.train.extslx.FeedbackSettings;
import nl.gallafen.train.feedback.FeedbackProtocol;
import nl.gallafen.train.a.function.LocController;
import nl.gallafen.train.control.bluecher.Gbm16xnFeedback;
import nl.gallafen.train.control.dinamo.DinamoDevice;
import nl.gallafen.train.loconet.Oc32Device;
import nl.gallafen.train.control.dinamo.Om32Device;
import nl.gallafen.train.control.dinamo.Pm32Device;
import nl.gallafen.train.control.dinamo.MccDevice;
import nl.gallafen.train.rclink.RcLinkConnection;
import nl.gallafen.train.rmx.RmxConnection2;
import nl.gallafen.train.selectrix.SelectrixController;
import nl.gallafen.train.sx2.Sx2Factory;
import nl.gallafen.train.control.ucon.FeedbackModule;
import nl.gallafen.train.control.ucon.UconManager;
import nl.gallafen.train.xpressnet.ExtendedSettings;
import nl.gallafen.train.xpressnet.MobaSbsInterface;
import nl.gallafen.train.xpressnet.RocoInterface;
import nl.gallafen.train.xpressnet.S88Interface;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.Acceleration;
import nl.gallafen.train.model.FeedbackEntry;
import nl.gallafen.train.model.Feedbacks;
import nl.gallafen.train.model.BlockInfo;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.BlockMove;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.LayoutItem;
import nl.gallafen.train.model.SensorState;
import nl.gallafen.train.model.SensorStateList;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.Function;
import nl.gallafen.train.model.FunctionAction;
import nl.gallafen.train.model.SparseList;
import nl.gallafen.train.model.FunctionEvent;
import nl.gallafen.train.model.ImageFile;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.DecoderSettings;
import nl.gallafen.train.layout.Controller;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.MassAcceleration;
import nl.gallafen.train.model.Movement;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.OutputValue;
import nl.gallafen.train.model.ChangeMode;
import nl.gallafen.train.model.BlockPermission;
import nl.gallafen.train.model.Permissions;
import nl.gallafen.train.model.Platform;
import nl.gallafen.train.model.OutputPolarity;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.SignalWrapper;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteItem2;
import nl.gallafen.train.model.TrainRoute;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.DriveSettings;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TransitionTable;
import nl.gallafen.train.model.StatefulItem;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.StationBlockRef;
import nl.gallafen.train.model.StationBlockRefs;
import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.RouteTrack;
import nl.gallafen.train.model.RouteItems;
import nl.gallafen.train.model.Traction;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.NodeState;
import nl.gallafen.train.model.Connection;
import nl.gallafen.train.model.ConnectionTable;
import nl.gallafen.train.model.TransferTableNode;
import nl.gallafen.train.model.Transition;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutNode;
import nl.gallafen.train.model.TurnoutSpeed;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.model.TurntableSlot;
import nl.gallafen.train.model.TurntableConnectionDirection;
import nl.gallafen.train.model.TurntableConnections;
import nl.gallafen.train.model.TurntableDecoder;
import nl.gallafen.train.model.TurntableNode;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.model.decoder.DccDecoder;
import nl.gallafen.train.model.protocol.Protocol;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.decoder.MotorolaDecoder;
import nl.gallafen.train.model.decoder.MultiDecoder;
import nl.gallafen.train.model.decoder.SelectrixDecoder;
import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.train.route.RouteTarget;
import nl.gallafen.train.measure.Gauge2;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.input.SpeedLimits;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.SpeedUnit;
import nl.gallafen.train.measure.TimeUnit2;

/**
 * Encapsulation of the writing of the model related XML output.
 */
@SuppressWarnings("unchecked")
public class LayoutXmlWriter {

	/**
	 * Unit names resolved once from the default length and speed units. Every length or speed
	 * written by this class is tagged with one of these, while the numbers are written as the
	 * model returns them, with no conversion, so model values must already be in these units.
	 */
	private final static String lengthUnit = XmlAttributes.enumName(LengthUnit.DEFAULT);
	private final static String speedUnit = XmlAttributes.enumName(SpeedUnit.DEFAULT);

	/**
	 * Output sink shared by all instance writers; protected so subclasses can add their own
	 * elements to the same stream between calls to the methods here.
	 */
	protected final XmlWriter writer;

	/**
	 * Initialize with the given XML writer
	 * 
	 * @param writer
	 */
	public LayoutXmlWriter(XmlWriter writer) {
		this.writer = writer;
	}

	/*
	 * ---------------------------------------------------- XML writing of
	 * elements
	 * ----------------------------------------------------
	 */

	public XmlWriter getWriter() {
		return writer;
	}

	/**
	 * Casts the layout to Controller, so the Layout passed in must be one or a ClassCastException
	 * is thrown before anything is written. Scale and the six speed attributes are always written,
	 * even when zero; gauge is written only when it is not Gauge.DEFAULT, so a reader must fall
	 * back to the default gauge when the element is absent.
	 */
	public final void writeSettings(Layout layout) {
		DecoderSettings settings = ((Controller) layout).getDecoderSettings();
		Gauge gauge = settings.getSettings();
		SpeedLimits speeds = settings.getMode();

		writer.startGroup("settings");
		writer.element("scale", settings.getSensor().getRatio());

		if (gauge != Gauge.DEFAULT) {
			writer.element("gauge", XmlAttributes.enumName(gauge));
		}

		// Unlike write(Speeds) for blocks, which drops speeds that are not positive and has no
		// station speed, this element carries every speed including station, followed by the fixed
		// speed unit.
		writer.startElement("speeds");
		writer.attribute("max", speeds.getMaximum());
		writer.attribute("expected-stop", speeds.getExpectedStop());
		writer.attribute("restricted", speeds.getRestricted());
		writer.attribute("brake", speeds.getBrake());
		writer.attribute("station", speeds.getStation());
		writer.attribute("shunt", speeds.getShunt());
		writer.attribute("unit", speedUnit);
		writer.endElement();
		writer.endElement("settings");
	}

	/**
	 * An empty collection still yields an empty interfaces element rather than nothing, so the
	 * section is always present. The raw collection is cast per element to Connection2 in the
	 * loop, so any other element type fails with ClassCastException partway through, after the
	 * earlier interfaces have already been written.
	 */
	public final void writeInterfaces(Collection interfaces) {
		if (interfaces.isEmpty()) {
			writer.startElement("interfaces");
			writer.endElement();
		} else {
			writer.startGroup("interfaces");

			for (Connection2 connection : (Collection<Connection2>) interfaces) {
				writeInterface(connection);
			}

			writer.endElement("interfaces");
		}
	}

	/**
	 * Writes one control interface. The start tag is closed early so the decoder, transport,
	 * accessory, feedback and type-specific children can nest inside; it is closed by the endElement
	 * at the end. A null connection writes nothing.
	 */
	public final void writeInterface(Connection2 connection) {
		if (connection == null) {
			return;
		}
		writer.startElement("interface");
		writer.attribute("name", connection.getName());
		writer.attribute("type", XmlAttributes.enumName(connection.getInterfaceType()));
		writer.closeStartTag();

		// The decoder element is the first child; write(DecoderSpec) calls getProtocol on it at
		// once, so every connection must return a non-null decoder.
		write(connection.getDecoder());

		// Only BaseController connections get a control element. With no control types it is
		// written self-closed instead of being left out; otherwise each type becomes one type
		// child in the set's iteration order, which for an EnumSet is the enum's declaration
		// order.
		if (connection instanceof BaseController) {
			EnumSet controlTypes = ((BaseController) connection).getControlTypes();

			writer.startElement("control");

			if (controlTypes.isEmpty()) {
				writer.endElement();
			} else {
				writer.closeStartTag();

				for (ControlType type : (Iterable<ControlType>) controlTypes) {
					writer.element("type", XmlAttributes.enumName(type));
				}

				writer.endElement("control");
			}
		}

		// At most one transport element is written. It is picked by the first instanceof test that
		// matches, in the order serial, socket, datagram, multicast; a connection of none of these
		// types gets no transport element, and a class implementing two of them is written only
		// under the first.
		if (connection instanceof SerialConnection) {
			SerialConnection serial = (SerialConnection) connection;
			PortSettings port = serial.getSerialConfig();

			writer.startElement("serial");
			writer.attribute("port", port.getPortName());
			writer.attribute("type", XmlAttributes.enumName(port.getType()));
			writer.attribute("timeout", serial.getControlTypesField());

			BaudRate baud = port.getBaudRate();
			DataBits data = port.getDataBits();
			StopBits stop = port.getStopBits();
			Parity parity = port.getParity();
			FlowControl flow = port.getFlowControl();

			// Baud rate and data bits go out as numeric codes, while stop bits, parity and flow
			// control go out by name, so a reader must parse the two groups differently.
			writer.attribute("baudrate", baud.getCode());
			writer.attribute("databits", data.getCode());
			writer.attribute("stopbits", stop.getName());
			writer.attribute("parity", parity.getName());
			writer.attribute("flowcontrol", flow.getName());
			writer.endElement();
		} else if (connection instanceof SocketConnection) {
			SocketConnection socket = (SocketConnection) connection;
			Host host = socket.getControlTypesField();

			writer.startElement("socket");

			// The host attribute is optional and is left out when no host is configured; port and
			// timeout are written in every case, so a socket element always has at least those two
			// attributes.
			if (host != null) {
				writer.attribute("host", host.getName());
			}

			writer.attribute("port", socket.getPort());
			writer.attribute("timeout", socket.getTimeout());
			writer.endElement();
		} else if (connection instanceof NetworkController) {
			NetworkController datagram = (NetworkController) connection;
			Host host = datagram.getHost();

			writer.startElement("datagram");

			if (host != null) {
				writer.attribute("host", host.getName());
			}

			writer.attribute("send-port", datagram.getTimeout());
			writer.attribute("receive-port", datagram.getRetries());
			writer.attribute("timeout", datagram.getPort());
			writer.endElement();
		} else if (connection instanceof UdpConnection) {
			UdpConnection udp = (UdpConnection) connection;
			Host host = udp.getControlTypesField();
			NetworkInterfaceInfo intf = udp.getNetworkInterface();

			writer.startElement("multicast");

			if (host != null) {
				writer.attribute("host", host.getName());
			}
			// Both the host and the network interface are optional for the multicast element; each
			// is written by name only when present, while port and timeout are always written.
			if (intf != null) {
				writer.attribute("network-intf", intf.getName());
			}
			writer.attribute("port", udp.getPort());
			writer.attribute("timeout", udp.getTimeout());
			writer.endElement();
		}

		// Any connection that supports accessories gets an accessory element. The protocol is
		// added only when it is not the default, and initialize together with switching-time only
		// when the switching time is positive, so a connection with the default protocol and a
		// switching time of 0 writes a bare accessory element.
		if (connection.isSupported(ControlType.ACCESSORIES)) {
			DecoderProtocol protocol = connection.getAccessoryProtocol();
			int switchingTime = connection.getSwitchTime();

			writer.startElement("accessory");

			if (!protocol.isDefault()) {
				writer.attribute("protocol", XmlAttributes.enumName(protocol));
			}
			if (switchingTime > 0) {
				writer.flag("initialize", connection.isEnabled());
				writer.attribute("switching-time", switchingTime);
			}

			writer.endElement();
		}

		if (connection.isSupported(ControlType.FEEDBACKS)) {
			int onDelay = connection.getFeedbackOnDelay();
			int offDelay = connection.getFeedbackOffDelay();

			// Delays of 0 or below count as unset here. With an on delay of 50 and an off delay of
			// 0, the element gets on="50" and the ms unit but no off; with both at 0 the element
			// is skipped completely.
			if (onDelay > 0 || offDelay > 0) {
				writer.startElement("feedback-delay");
				if (onDelay > 0) {
					writer.attribute("on", onDelay);
				}
				if (offDelay > 0) {
					writer.attribute("off", offDelay);
				}
				writer.attribute("unit", XmlAttributes.enumName(TimeUnit2.MS));
				writer.endElement();
			}
		}

		// Each case casts the connection to the class it expects for that interface type, so the
		// value returned by getInterfaceType must match the runtime class or the cast throws
		// ClassCastException. Types without a case fall to default and add nothing.
		switch (connection.getInterfaceType()) {
		case MARKLIN: {
			MarklinController marklinController = (MarklinController) connection;

			// Intervals of 0 or below mean not set, so no transmission element appears; the
			// feedback interval is only considered when the connection also supports feedbacks.
			int interval = marklinController.getTransmissionInterval();
			if (interval > 0) {
				writer.startElement("transmission");
				writer.attribute("interval", interval);
				writer.endElement();
			}
			if (connection.isSupported(ControlType.FEEDBACKS)) {
				interval = marklinController.getFeedbackInterval();
				if (interval > 0) {
					writer.startElement("feedback");
					writer.attribute("interval", interval);
					writer.endElement();
				}
			}
			break;
		}
		case INTELLIBOX:
		case TWINCENTER:
		case TAMS:
		case OPEN_DCC:
		case RAPTOR:
		case MRDIRECT: {
			ProtocolInterface dccInterface = (ProtocolInterface) connection;

			int interval = dccInterface.getEventInterval();
			if (interval > 0) {
				writer.startElement("event");
				writer.attribute("interval", interval);
				writer.endElement();
			}
			// For this group of interfaces the protocol element is written whenever vehicles are
			// supported, even when new-functions is false, while the event element needs a
			// positive interval.
			if (connection.isSupported(ControlType.VEHICLES)) {
				boolean newFunctions = dccInterface.isExtended();

				writer.startElement("protocol");
				writer.flag("new-functions", newFunctions);
				writer.endElement();
			}

			break;
		}
		case ECOS:
		case SYSTEMS: {
			// The synchronization element appears when vehicles or accessories are supported and
			// holds only the flags for the supported kinds: vehicles add reset-locomotives, and
			// accessories add the two accessory flags.
			boolean locomotives = connection.isSupported(ControlType.VEHICLES);
			boolean accessories = connection.isSupported(ControlType.ACCESSORIES);

			if (locomotives || accessories) {
				EcosController synchronizationInterface = (EcosController) connection;

				writer.startElement("synchronization");

				if (locomotives) {
					writer.flag("reset-locomotives", synchronizationInterface.isResetLocomotives());
				}
				if (accessories) {
					writer.flag("reset-accessories", synchronizationInterface.isResetAccessories());
					writer.flag("switch-accessories-on-address", synchronizationInterface.isSwitchAccessoriesOnAddress());
				}

				writer.endElement();
			}
			break;
		}
		case CS2: {
			Cs2Connector cs2Connector = (Cs2Connector) connection;

			// The channel element is written unconditionally for this type, so a poll interval of
			// 0 is still stored explicitly.
			writer.startElement("channel");
			writer.attribute("interval", cs2Connector.getPollInterval());
			writer.endElement();

			if (connection.isSupported(ControlType.VEHICLES)) {
				boolean importAllowed = cs2Connector.isOptionEnabled();

				writer.startElement("locomotive");
				writer.attribute("long-address-offset", cs2Connector.getPacketSize());
				writer.flag("import", importAllowed);
				writer.endElement();
			}
			if (connection.isSupported(ControlType.FEEDBACKS)) {
				int delay = cs2Connector.getRetryCount();
				int feedbackModuleCount = cs2Connector.getRetryDelay();

				// Once feedbacks are supported, s88-module-count is always part of the feedback
				// element, even when it is 0; interval is added only when positive.
				writer.startElement("feedback");
				writer.attribute("s88-module-count", feedbackModuleCount);

				if (delay > 0) {
					writer.attribute("interval", delay);
				}

				writer.endElement();
			}
			break;
		}
		case LENZ:
		case LENZ_USB:
		case LENZ_IP:
		case HORNBY: {
			ExtendedSettings extendedSettings = (ExtendedSettings) connection;

			boolean locomotives = connection.isSupported(ControlType.VEHICLES);
			if (connection.isSupported(ControlType.VEHICLES)) {
				int interval = extendedSettings.getLocomotiveInterval();

				if (interval > 0) {
					writer.startElement("locomotive");
					writer.attribute("interval", interval);
					writer.endElement();
				}
			}

			// The protocol flags are written when either vehicles or accessories are supported,
			// with the locomotives value computed above serving as the first half of the test.
			if (locomotives || connection.isSupported(ControlType.ACCESSORIES)) {
				writer.startElement("protocol");
				writer.flag("new-functions", extendedSettings.isNewFunctions());
				writer.flag("invert-accessory-output", extendedSettings.isInvertAccessoryOutput());
				writer.endElement();
			}
			break;
		}
		case S88_XPRESSNET_LI: {
			S88Interface s88Interface = (S88Interface) connection;

			if (connection.isSupported(ControlType.VEHICLES)) {
				int interval = s88Interface.getLocomotiveInterval();

				if (interval > 0) {
					writer.startElement("locomotive");
					writer.attribute("interval", interval);
					writer.endElement();
				}
			}

			if (connection.isSupported(ControlType.ACCESSORIES)) {
				writer.startElement("protocol");
				writer.flag("accessory-offset", s88Interface.isUseHighSpeed());
				writer.flag("invert-accessory-output", s88Interface.isInvertAccessoryOutput());
				writer.endElement();
			}

			// A base of 0 or below leaves out the s88-modules element, so only a positive value is
			// stored.
			if (connection.isSupported(ControlType.FEEDBACKS)) {
				int modules = s88Interface.getBitsPerModule();

				if (modules > 0) {
					writer.startElement("s88-modules");
					writer.attribute("base", modules);
					writer.endElement();
				}
			}
			break;
		}
		case ROCO: {
			RocoInterface rocoInterface = (RocoInterface) connection;

			if (connection.isSupported(ControlType.VEHICLES)) {
				int interval = rocoInterface.getLocomotiveInterval();

				if (interval > 0) {
					writer.startElement("locomotive");
					writer.attribute("interval", interval);
					writer.endElement();
				}
			}
			if (connection.isSupported(ControlType.ACCESSORIES)) {
				writer.startElement("protocol");
				writer.flag("invert-accessory-output", rocoInterface.isInvertAccessoryOutput());
				writer.endElement();
			}

			break;
		}
		case MOBASBS: {
			MobaSbsInterface sbsController = (MobaSbsInterface) connection;

			// The protocol element and all four flags are written unconditionally for this type,
			// without any check of the supported control types.
			writer.startElement("protocol");
			writer.flag("prefixed", sbsController.isEnabledOnStart());
			writer.flag("store-back", sbsController.isSendCabinFlags());
			writer.flag("new-functions", sbsController.isNewFunctions());
			writer.flag("invert-accessory-output", sbsController.isInvertAccessoryOutput());
			writer.endElement();
			break;
		}
		case LOCONET:
		case LOCONET_IP:
		case LOCONET_MC:
		case INTELLIBOX_USB: {
			LocoNetBaseConnection locoNetController = (LocoNetBaseConnection) connection;

			// request-echo is always written, while new-functions and switch-acknowledgement
			// depend on vehicle and accessory support. The report-address element uses the range's
			// own format() text and is omitted for an empty range.
			writer.startElement("protocol");
			writer.flag("request-echo", locoNetController.isRequestEcho());
			if (connection.isSupported(ControlType.VEHICLES)) {
				writer.flag("new-functions", locoNetController.isNewFunctions());
			}
			if (connection.isSupported(ControlType.ACCESSORIES)) {
				writer.flag("switch-acknowledgement", locoNetController.isAcknowledgeSwitches());
			}
			writer.endElement();

			if (connection.isSupported(ControlType.FEEDBACKS)) {
				AddressRange feedbackAddress = locoNetController.getReportAddresses();

				if (!feedbackAddress.isEmpty()) {
					writer.startElement("feedback");
					writer.attribute("report-address", feedbackAddress.format());
					writer.endElement();
				}
			}
			break;
		}
		case SELECTRIX: {
			SelectrixController sce = (SelectrixController) connection;

			int interval = sce.getDelay();
			if (interval > 0) {
				writer.startElement("event");
				writer.attribute("interval", interval);
				writer.endElement();
			}
			break;
		}
		case RSLX:
		case MUET:
		case ZS1: {
			FeedbackSettings busSettings = (FeedbackSettings) connection;

			int accessoryCount = busSettings.getFirstAddress();
			int feedbackCount = busSettings.getSecondAddress();

			// The two counts are written as a pair whenever either is positive, so an accessory
			// count of 0 with a feedback count of 16 still writes accessory="0". Because
			// extra-channels is always written, the bus element is present for these types even
			// when both counts are 0.
			writer.startElement("bus");
			if (accessoryCount > 0 || feedbackCount > 0) {
				writer.attribute("accessory", accessoryCount);
				writer.attribute("feedback", feedbackCount);
			}
			writer.flag("extra-channels", busSettings.isExtraChannels());
			writer.endElement();
			break;
		}
		case FCC: {
			LocController locController = (LocController) connection;

			int interval = locController.getSpeedLimit();
			if (interval > 0) {
				writer.startElement("event");
				writer.attribute("interval", interval);
				writer.endElement();
			}

			if (connection.isSupported(ControlType.VEHICLES)) {
				writer.startElement("locomotive");
				writer.attribute("long-address-offset", locController.getMaxFunction());
				writer.endElement();
			}

			int accessoryCount = locController.getSpeedOffset();
			int feedbackCount = locController.getFunctionMode();

			// Unlike the bus element written for the RSLX, MUET and ZS1 types, this one is left
			// out entirely when both counts are 0 or below, and it carries no extra-channels flag.
			if (accessoryCount > 0 || feedbackCount > 0) {
				writer.startElement("bus");
				writer.attribute("accessory", accessoryCount);
				writer.attribute("feedback", feedbackCount);
				writer.endElement();
			}
			break;
		}
		case ZS2: {
			Sx2Factory sx2Factory = (Sx2Factory) connection;
			if (connection.isSupported(ControlType.VEHICLES)) {
				writer.startElement("locomotive");
				writer.attribute("long-address-offset", sx2Factory.getDecoderFlags());
				writer.endElement();
			}

			int accessoryCount = sx2Factory.getFirstAddress();
			int feedbackCount = sx2Factory.getSecondAddress();

			if (accessoryCount > 0 || feedbackCount > 0) {
				writer.startElement("bus");
				writer.attribute("accessory", accessoryCount);
				writer.attribute("feedback", feedbackCount);
				writer.endElement();
			}
			break;
		}
		case RMX: {
			RmxConnection2 rmxConnection2 = (RmxConnection2) connection;

			if (connection.isSupported(ControlType.VEHICLES)) {
				writer.startElement("locomotive");
				writer.attribute("long-address-offset", rmxConnection2.getSpeedSteps());
				writer.endElement();
			}
			break;
		}
		case DINAMO: {
			DinamoDevice dinamoLoconet = (DinamoDevice) connection;

			int interval = dinamoLoconet.getTransmissionInterval();
			if (interval > 0) {
				writer.startElement("transmission");
				writer.attribute("interval", interval);
				writer.endElement();
			}

			if (connection.isSupported(ControlType.VEHICLES)) {
				int hfiLevel = dinamoLoconet.getHfiLevel();
				int shuntAcceleration = dinamoLoconet.getAcceleration();

				// The locomotive element with long-address-offset is written whenever vehicles are
				// supported. It comes before the optional hfi, acceleration and polarity elements.
				writer.startElement("locomotive");
				writer.attribute("long-address-offset", dinamoLoconet.getLongAddressOffset());
				writer.endElement();

				// HFI level, shunt acceleration and, further down, flash period treat 0 as a real
				// value and only negatives as unset, unlike the interval fields in this switch,
				// which must be positive to be written.
				if (hfiLevel >= 0) {
					writer.startElement("hfi");
					writer.attribute("level", hfiLevel);
					writer.endElement();
				}
				if (shuntAcceleration >= 0) {
					writer.startElement("acceleration");
					writer.attribute("shunt", shuntAcceleration);
					writer.endElement();
				}

				boolean invert = dinamoLoconet.isTrackPolarityInvert();
				boolean threeRail = dinamoLoconet.isTrackPolarity3Rail();

				// The element appears when either flag is true. "invert" is then always written,
				// but "dc-3-rail" only when it is set.
				if (invert || threeRail) {
					writer.startElement("polarity");
					writer.flag("invert", invert);
					if (threeRail) {
						writer.flag("dc-3-rail", threeRail);
					}
					writer.endElement();
				}
			}

			int flashPeriod = dinamoLoconet.getFlashPeriod();
			if (flashPeriod >= 0) {
				writer.startElement("flash");
				writer.attribute("period", flashPeriod);
				writer.endElement();
			}
			break;
		}
		case UCCI: {
			MccDevice ucciInterface = (MccDevice) connection;

			int interval = ucciInterface.getTransmissionInterval();
			if (interval > 0) {
				writer.startElement("transmission");
				writer.attribute("interval", interval);
				writer.endElement();
			}
			break;
		}
		case PM32: {
			Pm32Device lnPm32Interface = (Pm32Device) connection;

			int interval = lnPm32Interface.getPort();
			if (interval > 0) {
				writer.startElement("transmission");
				writer.attribute("interval", interval);
				writer.endElement();
			}
			break;
		}
		case OM32: {
			Om32Device lnOm32Interface = (Om32Device) connection;

			int queueCount = lnOm32Interface.getQueueCountMax();
			// Queue counts of 0 or below mean that no queue element is written.
			if (queueCount > 0) {
				writer.startElement("queue");
				writer.attribute("count", queueCount);
				writer.endElement();
			}
			break;
		}
		case OC32: {
			Oc32Device ocDevice = (Oc32Device) connection;

			int interval = ocDevice.getPort();
			int queueCount = ocDevice.getBaudRate();
			if (interval > 0) {
				writer.startElement("transmission");
				writer.attribute("interval", interval);
				writer.endElement();
			}
			if (queueCount > 0) {
				writer.startElement("queue");
				writer.attribute("count", queueCount);
				writer.endElement();
			}
			break;
		}
		case DTC: {
			DtcDevice ifx = (DtcDevice) connection;

			int polarityOffset = ifx.getPolarityOffset();

			// A polarity offset of 0 is written; only a negative offset is left out. The motor
			// element follows, and writeMotor skips it when the settings object is null.
			if (polarityOffset >= 0) {
				writer.startElement("polarity");
				writer.attribute("offset", polarityOffset);
				writer.endElement();
			}

			MotorSettings settings = ifx.getSettings();

			writeMotor(settings);
			break;
		}
		case DSI2: {
			Dsi2Connection ifx = (Dsi2Connection) connection;

			if (ifx.getFeedbackBase() > 0) {
				writer.startElement("device");
				writer.attribute("nr", ifx.getFeedbackBase());
				writer.endElement();
			}
			if (connection.isSupported(ControlType.VEHICLES)) {
				writer.startElement("locomotive");
				writer.attribute("long-address-offset", ifx.getFeedbackRange());
				writer.endElement();
			}
			break;
		}
		// Both HSI88 variants end with the same s88-modules element. The USB variant first writes
		// its device number unconditionally, even when it is 0.
		case HSI88:
			Hsi88Controller hsiController = (Hsi88Controller) connection;
			writeS88Modules(hsiController.getS88Modules());
			break;
		case HSI88_USB: {
			Hsi88UsbController hsiUsbController = (Hsi88UsbController) connection;
			writer.startElement("device");
			writer.attribute("nr", hsiUsbController.getDeviceNumber());
			writer.endElement();

			writeS88Modules(hsiUsbController.getS88Modules());
			break;
		}
		case UCON_S88:
			FeedbackModule ucon = (FeedbackModule) connection;
			writeS88Modules(ucon.getState());
			break;
		case UCON_MANAGER: {
			UconManager uconManager = (UconManager) connection;
			// The channel interval is written unconditionally for the manager type.
			writer.startElement("channel");
			writer.attribute("interval", uconManager.getChannelInterval());
			writer.endElement();
			break;
		}
		case CDB_PC: {
			CanPcDevice cdbPcInterface = (CanPcDevice) connection;

			break;
		}
		case CDB_CC: {
			CanControlDevice cdbConnector = (CanControlDevice) connection;

			// As for CS2, the channel element is always written. The mfx counter is written only
			// when vehicles are supported and the counter is positive.
			writer.startElement("channel");
			writer.attribute("interval", cdbConnector.getChannelInterval());
			writer.endElement();

			if (connection.isSupported(ControlType.VEHICLES)) {
				writer.startElement("locomotive");
				writer.attribute("long-address-offset", cdbConnector.getLongAddressOffset());
				writer.endElement();

				int counter = cdbConnector.getMfxCounter();
				if (counter > 0) {
					writer.startElement("mfx");
					writer.attribute("counter", counter);
					writer.endElement();
				}
			}
			break;
		}
		case RC_LINK: {
			RcLinkConnection rcLinkConnection = (RcLinkConnection) connection;

			break;
		}
		case BL_GBM16XN: {
			Gbm16xnFeedback gbmInterface = (Gbm16xnFeedback) connection;

			break;
		}
		case GOT: {
			FeedbackProtocol got = (FeedbackProtocol) connection;

			break;
		}
		default:
			break;
		}

		// Closes the interface element opened at the top, so every case above must end with all of
		// its own elements closed for the tags to pair up.
		writer.endElement("interface");
	}

	/**
	 * A null count object means nothing is written; otherwise the left, middle and right counts
	 * are all written, zeros included.
	 */
	private void writeS88Modules(FeedbackCount feedback) {
		if (feedback != null) {
			writer.startElement("s88-modules");
			writer.attribute("left", feedback.getLeft());
			writer.attribute("middle", feedback.getMiddle());
			writer.attribute("right", feedback.getRight());
			writer.endElement();
		}
	}

	/**
	 * A null settings object writes nothing. The speed element with min, max and step delay is
	 * always present inside motor; kick-start with its speed and delay appears only when
	 * kick-start is enabled.
	 */
	private void writeMotor(MotorSettings settings) {
		if (settings == null) {
			return;
		}
		writer.startGroup("motor");

		writer.startElement("speed");
		writer.attribute("min", settings.getMinSpeed());
		writer.attribute("max", settings.getMaxSpeed());
		writer.attribute("step-delay", settings.getStepDelay());
		writer.endElement();

		if (settings.isKickstartEnabled()) {
			writer.startElement("kick-start");
			writer.attribute("speed", settings.getKickstartSpeed());
			writer.attribute("delay", settings.getKickstartDelay());
			writer.endElement();
		}

		writer.endElement("motor");
	}

	/*
	 * ---------------------------------------------------- XML writing of groups
	 * of elements ----------------------------------------------------
	 */

	public final void writeControlItems(Layout layout) {
		// Sections appear in a fixed order: feedbacks, accessories, blocks, memory, stations,
		// routes, trains, locomotives, cars. Each section writer returns without output for an
		// empty list, so control-items may end up with no children. Every getter is reached
		// through a cast to Controller, so the layout must be one.
		writer.startGroup("control-items");

		writeFeedbacks(((Controller) layout).getFeedbacks().getAll());
		writeAccessories(((Controller) layout).getAccessories().getAll());
		writeBlocks(((Controller) layout).getBlocks().getAll());
		writeMemory(((Controller) layout).getTrackRoutes().getAll());
		writeStations(((Controller) layout).getStations().getAll());
		writeRoutes(((Controller) layout).getTrainRoutes().getAll());
		writeTrains(((Controller) layout).getTrains().getAll());
		writeLocomotives(((Controller) layout).getLocomotives().getAll());
		writeCars(((Controller) layout).getCars().getAll());

		writer.endElement("control-items");
	}

	/**
	 * An empty list writes nothing at all, not even the wrapper; the other section writers below
	 * follow the same rule.
	 */
	private void writeFeedbacks(ImmutableList feedbacks) {
		if (feedbacks.isEmpty()) {
			return;
		}
		writer.startGroup("feedbacks");

		for (Sensor feedback : (Iterable<Sensor>) feedbacks) {
			writeFeedback(feedback);
		}

		writer.endElement("feedbacks");
	}

	/**
	 * Each accessory is routed by runtime class through writeAccessoryByType, which skips anything
	 * that matches none of its types, so such an accessory is missing from the output without any
	 * error.
	 */
	private void writeAccessories(ImmutableList accessories) {
		if (accessories.isEmpty()) {
			return;
		}
		writer.startGroup("accessories");
		for (Signal accessory : (Iterable<Signal>) accessories) {
			writeAccessoryByType(accessory);
		}
		writer.endElement("accessories");
	}

	private void writeBlocks(ImmutableList blocks) {
		if (blocks.isEmpty()) {
			return;
		}
		writer.startGroup("blocks");

		for (LayoutBlock block : (Iterable<LayoutBlock>) blocks) {
			writeBlock(block);
		}
		writer.endElement("blocks");
	}

	/**
	 * Memory entries are action sequences and are written as track elements by writeTrack.
	 */
	private void writeMemory(ImmutableList memory) {
		if (memory.isEmpty()) {
			return;
		}
		writer.startGroup("memory");

		for (ActionSequence track : (Iterable<ActionSequence>) memory) {
			writeTrack(track);
		}
		writer.endElement("memory");
	}

	private void writeStations(ImmutableList stations) {
		if (stations.isEmpty()) {
			return;
		}
		writer.startGroup("stations");

		for (BlockController2 station : (Iterable<BlockController2>) stations) {
			writeStation(station);
		}
		writer.endElement("stations");
	}

	private void writeRoutes(ImmutableList routes) {
		if (routes.isEmpty()) {
			return;
		}
		writer.startGroup("routes");

		for (Signal2 route : (Iterable<Signal2>) routes) {
			writeRoute(route);
		}
		writer.endElement("routes");
	}

	private void writeTrains(ImmutableList trains) {
		if (trains.isEmpty()) {
			return;
		}
		writer.startGroup("trains");

		for (Vehicle train : (Iterable<Vehicle>) trains) {
			writeTrain(train);
		}
		writer.endElement("trains");
	}

	private void writeLocomotives(ImmutableList locomotives) {
		if (locomotives.isEmpty()) {
			return;
		}
		// Tractions are gathered into a set while the locomotives are written, then emitted in
		// their own group after the locomotives group has closed. A traction is added only when
		// the current locomotive is its head, so a traction of three locomotives is collected
		// once, by its head; the set also absorbs any repeated head.
		Set tractions = HashSets.create();

		writer.startGroup("locomotives");
		for (Locomotive2 loc : (Iterable<Locomotive2>) locomotives) {
			writeLocomotive(loc);

			Traction traction = loc.getTraction();

			// Each traction is written once, by its head locomotive
			if (traction != null) {
				if (traction.getHead() == loc) {
					tractions.add(traction);
				}
			}
		}
		writer.endElement("locomotives");

		// The tractions wrapper is written whenever there is at least one locomotive, even if no
		// traction was collected, which gives an empty tractions group.
		writer.startGroup("tractions");

		for (Traction traction : (Iterable<Traction>) tractions) {
			writeTraction(traction);
		}
		writer.endElement("tractions");
	}

	private void writeCars(ImmutableList cars) {
		if (cars.isEmpty()) {
			return;
		}
		writer.startGroup("cars");

		for (LayoutCar car : (Iterable<LayoutCar>) cars) {
			writeCar(car);
		}
		writer.endElement("cars");
	}

	/*
	 * ---------------------------------------------------- XML writing of
	 * reference elements ----------------------------------------------------
	 */

	public final void writeLocomotiveRef(Locomotive2 loc) {
		writeReference("locomotive", loc);
	}

	public final void writeCarRef(LayoutCar car) {
		writeReference("car", car);
	}

	/**
	 * Common reference form: an empty element holding only the item's name. A null item writes
	 * nothing, so callers can pass optional references without checking first; most of the
	 * type-specific reference methods below only fix the element name and delegate here.
	 */
	public final void writeReference(String name, Configurable2 item) {
		if (item != null) {
			writer.startElement(name);
			writer.attribute("name", item.getName2());
			writer.endElement();
		}
	}

	/**
	 * Chooses the element by getAspect() and casts to the class for that aspect, so aspect and
	 * runtime class must agree or a ClassCastException is thrown. UNKNOWN becomes a generic item
	 * reference, and aspects without a case write nothing. typeName differs here: it maps unknown
	 * aspects to accessory, not item.
	 */
	public final void writeAccessoryRef(Signal accessory) {
		if (accessory == null) {
			return;
		}
		switch (accessory.getAspect()) {
		case TURNOUT:
			writeTurnoutRef((TurnoutModel) accessory);
			break;
		case SIGNAL:
			writeSignalRef((SpeedControl) accessory);
			break;
		case DECOUPLER:
			writeDecouplerRef((LayoutItem) accessory);
			break;
		case RELAY:
			writeRelayRef((TrackSection) accessory);
			break;
		case TURNTABLE:
			writeTurntableRef((TurntableDevice) accessory);
			break;
		case TRANSFER_TABLE:
			writeTransferTableRef((NodeState) accessory);
			break;
		case UNKNOWN:
			writeReference("item", accessory);
			break;
		default:
			break;
		}
	}

	public final void writeTurnoutRef(TurnoutModel turnout) {
		writeReference("turnout", turnout);
	}

	public final void writeSignalRef(SpeedControl signal) {
		writeReference("signal", signal);
	}

	public final void writeDecouplerRef(LayoutItem accessory) {
		writeReference("decoupler", accessory);
	}

	public final void writeRelayRef(TrackSection accessory) {
		writeReference("relay", accessory);
	}

	public final void writeTurntableRef(TurntableDevice turntable) {
		writeReference("turntable", turntable);
	}

	public final void writeTransferTableRef(NodeState accessory) {
		writeReference("transfer-table", accessory);
	}

	public final void writeFeedbackRef(Sensor feedback) {
		writeReference("feedback", feedback);
	}

	public final void writeBlockRef(LayoutBlock block) {
		writeReference("block", block);
	}

	public final void writeStationRef(BlockController2 station) {
		writeReference("station", station);
	}

	public final void writeTrackRef(ActionSequence track) {
		writeReference("track", track);
	}

	public final void writeTrainRef(Vehicle train) {
		writeReference("train", train);
	}

	public final void writeRouteRef(Signal2 route) {
		writeReference("route", route);
	}

	/**
	 * Null and empty descriptions are both left out, so a reader cannot tell the two apart.
	 */
	private void writeDescription(String description) {
		if (description != null && description.length() > 0) {
			writer.element("description", description);
		}
	}

	/**
	 * Same rule as writeDescription: null and empty comments produce no element.
	 */
	private void writeComment(String comment) {
		if (comment != null && comment.length() > 0) {
			writer.element("comment", comment);
		}
	}

	// Length element without a margin
	private void write(float value) {
		// NaN is the no-margin marker that writeLengthWithMargin tests with Float.isNaN, so this
		// writes a length without a margin attribute.
		writeLengthWithMargin(value, Float.NaN);
	}

	/**
	 * Only positive lengths are written; 0, negatives and NaN (NaN > 0 is false) produce nothing.
	 * A length of 12.5 with margin NaN becomes a length element with the unit attribute and text
	 * 12.5; with margin 2 it also gets a margin attribute. The value is text content, not an
	 * attribute.
	 */
	private void writeLengthWithMargin(float value, float margin) {
		if (value > 0.0F) {
			writer.startElement("length");
			writer.attribute("unit", lengthUnit);
			if (!Float.isNaN(margin)) {
				writer.attribute("margin", margin);
			}
			writer.closeStartTag();
			writer.text(value);
			writer.endElement("length");
		}
	}

	/**
	 * NaN and exact zero both mean flat and are omitted, while negative slopes are kept. The slope
	 * is stored as element text with no unit.
	 */
	private void writeSlope(float value) {
		if (!Float.isNaN(value) && value != 0.0F) {
			writer.startGroup("slope");
			writer.text(value);
			writer.endElement("slope");
		}
	}

	/**
	 * The element appears when either limit is positive, and each attribute only when its own
	 * value is positive. With (80, 0) only max is written; with (0, 60) only max-backward; both
	 * cases add the speed unit. Callers that pass 0 as the second value never get max-backward.
	 */
	private void writeSpeedLimits(float value, float secondValue) {
		if (value > 0.0F || secondValue > 0.0F) {
			writer.startElement("speed");
			if (value > 0.0F) {
				writer.attribute("max", value);
			}
			if (secondValue > 0.0F) {
				writer.attribute("max-backward", secondValue);
			}
			writer.attribute("unit", speedUnit);
			writer.endElement();
		}
	}

	/*
	 * ---------------------------------------------------- XML writing of
	 * complex elements ----------------------------------------------------
	 */

	public final void writeLocomotive(Locomotive2 locomotive) {
		// Attributes with defaults are written in one state only. id appears when the second
		// address is non-zero, formatted by Hex.longHexWithPrefix with width 4 and the 0x prefix.
		// active appears as false when isReadOnly() is false, detected as false, rack as true, and
		// gauge and polarity when they are not the default. type, direction and delay are always
		// written.
		writer.startElement("locomotive");
		writer.attribute("name", locomotive.getName2());

		int id = locomotive.getSecondAddress();

		if (id != 0) {
			writer.attribute("id", Hex.longHexWithPrefix(id, 4, "0x"));
		}
		if (!locomotive.isReadOnly()) {
			writer.flag("active", false);
		}
		if (!locomotive.isDetected()) {
			writer.flag("detected", false);
		}
		writer.attribute("type", XmlAttributes.enumName(locomotive.getType()));

		Gauge2 gauge = locomotive.getGauge();
		if (!gauge.isDefault()) {
			writer.attribute("gauge", XmlAttributes.enumName(gauge));
		}
		boolean rack = locomotive.isActive();
		if (rack) {
			writer.flag("rack", rack);
		}
		OutputPolarity polarity = locomotive.getPolarity();
		if (!polarity.isNormal()) {
			writer.attribute("polarity", XmlAttributes.enumName(polarity));
		}
		writer.attribute("direction", XmlAttributes.enumName(locomotive.getInitialDirection()));
		writer.attribute("delay", locomotive.getLatency());
		// The start tag closes here, and everything below is child content in a fixed order:
		// description, interface address, image, decoder, acceleration and deceleration, speed
		// limits, speed table, then the remaining parts and finally the comment.
		writer.closeStartTag();

		writeDescription(locomotive.getDescription());
		// The written interface element carries the slot and address.
		writeInterfaceAddress(locomotive.getLocomotive(), locomotive.getAddress());
		// The write overloads are chosen at compile time from each getter's declared return type,
		// so the element produced by a plain write(...) call depends on that type. Changing a
		// getter's return type can silently route it to a different writer, such as the int blink
		// or the float length overload.
		write(locomotive.getImage());
		write(locomotive.getDecoder());

		// Both elements are always present, and they are empty when the value is not a
		// MassAcceleration.
		writeDelayStep("acceleration", locomotive.getSound());
		writeDelayStep("deceleration", locomotive.getHorn());

		float maxSpeed = locomotive.getMaxSpeed(TrainDirection.FORWARD);
		float maxSpeedReverse = locomotive.getMaxSpeed(TrainDirection.BACKWARD);

		writeSpeedLimits(maxSpeed, maxSpeedReverse);

		SpeedTable model = locomotive.getSpeedTable(TrainDirection.FORWARD);
		SpeedTable reverseModel = locomotive.getSpeedTable(TrainDirection.BACKWARD);

		// The forward table decides whether any speed-control element is written at all; a
		// non-null backward table switches to the direction-specific form.
		writeSpeedControl(model, reverseModel);

		write(locomotive.getLength());
		writeFunctionsWithAddress(locomotive.getFunctionsInfo(), locomotive.getFunctionAddress());
		write(locomotive.getOccupancy());
		write(locomotive.getPermissions());
		write(locomotive.getReservation());
		write(locomotive.getHistory());
		write(locomotive.getStatistics());

		String comment = locomotive.getComment();

		writeComment(comment);
		writer.endElement("locomotive");
	}

	/**
	 * Cars reuse the locomotive sub-writers but pass 0 as the backward limit, null as the reverse
	 * table and 0 as the function address. A car therefore never gets max-backward, the
	 * direction-specific flag or a functions address attribute. active="false" is written when
	 * isReadOnly() is false, as for locomotives.
	 */
	public final void writeCar(LayoutCar car) {
		writer.startElement("car");
		writer.attribute("name", car.getName2());
		writer.attribute("type", XmlAttributes.enumName(car.getCarType()));

		if (!car.isReadOnly()) {
			writer.flag("active", false);
		}
		writer.closeStartTag();

		writeDescription(car.getDescription());
		writeInterfaceAddress(car.getInterface(), car.getCurrentStep());
		write(car.getDecoder());

		writeDelayStep("acceleration", car.getSound());
		writeDelayStep("deceleration", car.getHorn());

		float maxSpeed = car.getSpeed2();

		writeSpeedLimits(maxSpeed, 0.0F);
		writeSpeedControl(car.getTrain(), null);
		write(car.getSpeed());
		writeFunctionsWithAddress(car.getSpeedProfile(), 0);
		write(car.getPermissions());

		String comment = car.getComment();

		writeComment(comment);
		writer.endElement("car");
	}

	/**
	 * The image element is always written; a null image passes null as the file value to the
	 * writer instead of omitting the element.
	 */
	private void write(ImageFile image) {
		writer.startElement("image");
		writer.attribute("file", image != null ? image.getFileName() : null);
		writer.endElement();
	}

	/**
	 * count is lastIndex() + 1, the same bound writeFunctions loops to, so it covers the highest
	 * index rather than the number of set functions. With lastIndex() at 7 and three set
	 * functions, count is 8 but only three function children follow. The address attribute is
	 * written only when positive.
	 */
	private void writeFunctionsWithAddress(SparseList functions, int address) {
		writer.startElement("functions");
		writer.attribute("count", functions.lastIndex() + 1);
		if (address > 0) {
			writer.attribute("address", address);
		}
		writer.closeStartTag();
		writeFunctions(functions);
		writer.endElement("functions");
	}

	/**
	 * Null slots in the sparse list produce no element, which is why each function carries its
	 * index as nr. Function.UNKNOWN keeps its slot but gets only nr. For other functions, id is
	 * added only when non-empty, description always, and momentary only when true.
	 */
	private void writeFunctions(SparseList functions) {
		int counter = functions.lastIndex() + 1;

		for (int i = 0; i < counter; i++) {
			Function function = functions.get(i);

			if (function != null) {
				writer.startElement("function");
				writer.attribute("nr", i);
				if (!function.equals(Function.UNKNOWN)) {
					String id = function.getName();
					String desc = function.getLabel();

					if (id != null && id.length() > 0) {
						writer.attribute("id", id);
					}
					writer.attribute("description", desc);

					if (function.isMomentary()) {
						writer.flag("momentary", function.isMomentary());
					}
				}
				writer.endElement();
			}
		}
	}

	/**
	 * A non-MassAcceleration acceleration, including null, still produces an empty element with the
	 * given name.
	 */
	private void writeDelayStep(String name, Acceleration delay) {
		if (delay instanceof MassAcceleration) {
			MassAcceleration massSimulation = (MassAcceleration) delay;

			writer.startElement(name);
			// The mass simulation duration is written in milliseconds, followed by the step size.
			writer.attribute("delay", massSimulation.getDurationMs());
			writer.attribute("unit", XmlAttributes.enumName(TimeUnit2.MS));
			writer.attribute("step", massSimulation.getStepSize());
			writer.endElement();
		} else {
			writer.startElement(name);
			writer.endElement();
		}
	}

	// Total distance and running time
	private void write(Movement movement) {
		// Null or zero movement writes nothing. Otherwise a total group holds the distance tagged
		// in metres and the time tagged in seconds; these are fixed units that do not follow
		// lengthUnit.
		if (movement != null && !movement.isZero()) {
			writer.startGroup("total");
			writer.startElement("distance");
			writer.attribute("unit", XmlAttributes.enumName(LengthUnit.M));
			writer.closeStartTag();
			writer.text(movement.getVelocity());
			writer.endElement("distance");

			writer.startElement("time");
			writer.attribute("unit", XmlAttributes.enumName(TimeUnit2.S));
			writer.closeStartTag();
			writer.text(movement.getSeconds());
			writer.endElement("time");
			writer.endElement("total");
			return;
		}
	}

	/**
	 * The slot is optional; the address is always written, including 0.
	 */
	private void writeInterfaceAddress(Slot slot, int address) {

		writer.startElement("interface");
		if (slot != null) {
			writer.attribute("slot", slot.getSlotNumber());
		}
		writer.attribute("address", address);
		writer.endElement();
	}

	/**
	 * count comes from the first table, and the second is read with the same indices, so it needs
	 * at least as many steps. Steps whose speeds are not positive are skipped, so step numbers can
	 * have gaps. Example with three steps, forward 0, 10, 20 and backward 0, 0, 15: step 0 is
	 * skipped, step 1 writes forward 10 and backward 0, and step 2 writes forward 20 and backward
	 * 15.
	 */
	private void writeSpeedControl(SpeedTable model, SpeedTable model2) {
		if (model == null) {
			return;
		}
		boolean reversed = model2 != null;
		int steps = model.length();

		writer.startElement("speed-control");
		writer.attribute("count", steps);
		if (reversed) {
			writer.flag("direction-specific", true);
		}
		writer.attribute("unit", speedUnit);
		writer.closeStartTag();

		if (model2 != null) {
			for (int i = 0; i < steps; i++) {
				float value = model.getSpeed(i);
				float reversedValue = model2.getSpeed(i);

				if (value > 0.0F || reversedValue > 0.0F) {
					writer.startElement("speed");
					writer.attribute("step", i);
					writer.attribute("forward", value);
					writer.attribute("backward", reversedValue);
					writer.endElement();
				}
			}
		} else {
			for (int i = 0; i < steps; i++) {
				float value = model.getSpeed(i);

				if (value > 0.0F) {
					writer.startElement("speed");
					writer.attribute("step", i);
					writer.attribute("value", value);
					writer.endElement();
				}
			}
		}
		writer.endElement("speed-control");
	}

	// Blocks occupied by a reservation, the first block leading
	private void write(BlockReservation blocks) {
		// A null control block means no reservation, and nothing is written. The control block
		// goes out before the other blocks, which follow in their iteration order.
		LayoutBlock block = blocks.getControl();

		if (block == null) {
			return;
		}
		writer.startGroup("blocks");
		writeBlockState(block);

		for (LayoutBlock item : (Iterable<LayoutBlock>) blocks.getOtherBlocks()) {
			writeBlockState(item);
		}
		writer.endElement("blocks");
	}

	/**
	 * side is written only when it is set; state is always written.
	 */
	private void writeBlockState(LayoutBlock block) {
		LocationReservation status = block.getSideInfo();
		Direction side = status.getDirection();

		writer.startElement("block");
		writer.attribute("name", block.getName2());
		if (side.isSet()) {
			writer.attribute("side", XmlAttributes.enumName(status.getDirection()));
		}
		writer.attribute("state", XmlAttributes.enumName(status.getStatus()));
		writer.endElement();
	}

	/**
	 * The protocol attribute is always written. The extra attribute for DCC, Motorola, Selectrix
	 * or multi-protocol is added only when the runtime class matches, so a DCC protocol on a plain
	 * DecoderSpec gives just the protocol. Selectrix flags appear only when true, and the element
	 * never has children.
	 */
	private void write(DecoderSpec decoder) {
		Protocol format = decoder.getProtocol();
		writer.startElement("decoder");
		writer.attribute("protocol", XmlAttributes.enumName(format));

		switch (format) {
		case DCC: {
			if (decoder instanceof DccDecoder) {
				DccDecoder dccDecoder = (DccDecoder) decoder;

				writer.attribute("steps", dccDecoder.getSteps());
			}
			break;
		}
		case MOTOROLA: {
			if (decoder instanceof MotorolaDecoder) {
				MotorolaDecoder motoDecoder = (MotorolaDecoder) decoder;

				writer.attribute("type", XmlAttributes.enumName(motoDecoder.getType()));
			}
			break;
		}
		case SELECTRIX: {
			if (decoder instanceof SelectrixDecoder) {
				SelectrixDecoder sxDecoder = (SelectrixDecoder) decoder;

				if (sxDecoder.isSusi()) {
					writer.flag("susi", true);
				}
				if (sxDecoder.isDynamic()) {
					writer.flag("dynamic", true);
				}
			}
			break;
		}
		case MULTI:
			if (decoder instanceof MultiDecoder) {
				MultiDecoder multiDecoder = (MultiDecoder) decoder;

				writer.attribute("steps", multiDecoder.getSteps());
			}
			break;
		default:
			break;
		}
		writer.endElement();
	}

	/**
	 * The head reference comes first, then each locomotive of the chain in order.
	 * writeLocomotiveRef skips nulls, so a null head just leaves the group starting with the
	 * chain.
	 */
	public final void writeTraction(Traction traction) {
		writer.startGroup("traction");
		writeLocomotiveRef(traction.getHead());

		for (Locomotive2 loc : (Iterable<Locomotive2>) traction.getChain()) {
			writeLocomotiveRef(loc);
		}
		writer.endElement("traction");
	}

	/**
	 * Dispatch is by instanceof in a fixed order, unlike writeAccessoryRef, which switches on
	 * getAspect(). An object that matches several of these types gets the first writer, and one
	 * that matches none writes nothing.
	 */
	public final void writeAccessoryByType(Signal accessory) {
		if (accessory instanceof TurnoutModel) {
			writeTurnout((TurnoutModel) accessory);
		} else if (accessory instanceof SpeedControl) {
			writeSignal((SpeedControl) accessory);
		} else if (accessory instanceof LayoutItem) {
			writeDecoupler((LayoutItem) accessory);
		} else if (accessory instanceof TrackSection) {
			writeRelay((TrackSection) accessory);
		} else if (accessory instanceof TurntableDevice) {
			writeTurntable((TurntableDevice) accessory);
		} else if (accessory instanceof NodeState) {
			writeTransferTable((NodeState) accessory);
		}
	}

	/**
	 * Writes attributes only, so it must run while the start tag is still open, before
	 * closeStartTag. initial-state is written only when it differs from the current state,
	 * compared by identity with !=; state is always written, and state-delay only when positive.
	 */
	private void writeAccessoryStates(Signal accessory) {
		State initialState = accessory.getInitialState();
		State state = accessory.getAccessoryState();
		int stateDelay = accessory.getStateDelay();

		if (initialState != state) {
			writer.attribute("initial-state", toLowerName(initialState));
		}
		writer.attribute("state", toLowerName(state));
		if (stateDelay > 0) {
			writer.attribute("state-delay", stateDelay);
		}
	}

	/**
	 * The shape's code is the type attribute, and the shape's default mapping decides whether
	 * state-mappings are written at all.
	 */
	public final void writeTurnout(TurnoutModel turnout) {
		TurnoutShape type = turnout.getTurnoutType();

		writer.startElement("turnout");
		writer.attribute("name", turnout.getName2());
		writer.attribute("type", type.getCode());
		writeAccessoryStates(turnout);
		writer.closeStartTag();

		writeAccessoryCommon(turnout);
		writeStateMappings(turnout, type.getMapping());
		// The turnout's length, read back by the accessory reader's length element.
		write(turnout.getMaxSpeed());
		write(turnout.getSpeedType());
		write(turnout.getFacing());
		write(turnout.getImage());
		write(turnout.getBlinkRate());
		writer.endElement("turnout");
	}

	private void write(TurnoutSpeed speed) {
		// A standard speed type writes nothing; only a non-standard one gets a speeds element with
		// its type.
		if (!speed.isStandard()) {
			writer.startElement("speeds");
			writer.attribute("type", XmlAttributes.enumName(speed));
			writer.endElement();
		}
	}

	/**
	 * An empty list writes nothing. Each entry's list index becomes its output number, so two
	 * entries give outputs 0 and 1. An entry without a sensor keeps its output but has no name,
	 * and selected is always written.
	 */
	private void write(SensorStateList feedbackStates) {
		int length = feedbackStates.size();

		if (length == 0) {
			return;
		}
		writer.startElement("feedbacks");
		writer.attribute("count", length);
		writer.closeStartTag();

		for (int i = 0; i < length; i++) {
			SensorState state = feedbackStates.get(i);
			Sensor feedback = state.getSensor();

			writer.startElement("feedback");
			writer.attribute("output", i);
			if (feedback != null) {
				writer.attribute("name", feedback.getName2());
			}
			writer.flag("selected", state.getState());
			writer.endElement();
		}
		writer.endElement("feedbacks");
	}

	/**
	 * Same structure as writeTurnout without the extra children: the symbol kind supplies both the
	 * type attribute and the default mapping that writeStateMappings compares against.
	 */
	public final void writeSignal(SpeedControl signal) {
		SymbolKind type = signal.getSymbolKind();

		writer.startElement("signal");
		writer.attribute("name", signal.getName2());
		writer.attribute("type", XmlAttributes.enumName(type));
		writeAccessoryStates(signal);
		writer.closeStartTag();

		writeAccessoryCommon(signal);
		writeStateMappings(signal, type.getMapping());
		writer.endElement("signal");
	}

	// Blink rate
	private void write(int blinkRate) {
		// Always written, including a rate of 0. Java resolves write calls with an int argument
		// here and float arguments to the length writer, because write(int) is the more specific
		// match.
		writer.startElement("blink");
		writer.attribute("rate", blinkRate);
		writer.endElement();
	}

	/**
	 * Writes the accessory's interface element. The slot is optional, and device is written only
	 * when it is not the default. protocol is considered only for standard devices, and then only
	 * when it is not the default.
	 */
	private void writeAccessoryInterface(Signal accessory) {
		Slot slot = accessory.getInterfaceRef();
		RouteChain link = accessory.getSegment();

		writer.startElement("interface");
		if (slot != null) {
			writer.attribute("slot", slot.getSlotNumber());
		}

		AccessoryType device = accessory.getOutputDevice();

		if (!device.isDefault()) {
			writer.attribute("device", XmlAttributes.enumName(device));
		}
		if (device.isStandard()) {
			DecoderProtocol protocol = accessory.getProtocol();

			if (!protocol.isDefault()) {
				writer.attribute("protocol", XmlAttributes.enumName(protocol));
			}
		}
		if (device.isNotDtc()) {
			int switchingTime = accessory.getSwitchTime();

			// -1 marks an unset switching time, so 0 and positive times are written; this is
			// checked only for devices where isNotDtc() is true.
			if (switchingTime != -1) {
				writer.attribute("switching-time", switchingTime);
			}
		}

		// No address chain gives an interface element without addresses. A chain of one link
		// writes the address as an attribute, with connected only for red or green. Longer chains
		// close the start tag and write one address child per link, with connected unless it is
		// both, so addresses 5 then 6 become two children, nr 5 and nr 6.
		if (link == null) {
			writer.endElement();
			return;
		} else {
			RouteChain next = link.getNext();

			if (next == null) {
				// A single address is written as attribute
				Address address = link.getHead();
				AccessoryColor connection = address.getDirection();

				writer.attribute("address", address.getNumber());
				if (connection.isRed() || connection.isGreen()) {
					writer.attribute("connected", XmlAttributes.enumName(connection));
				}
				writer.endElement();
			} else {
				writer.closeStartTag();

				while (link != null) {
					Address address = link.getHead();
					AccessoryColor connection = address.getDirection();

					writer.startElement("address");
					writer.attribute("nr", address.getNumber());
					if (!connection.isBoth()) {
						writer.attribute("connected", XmlAttributes.enumName(connection));
					}
					writer.endElement();

					link = link.getNext();
				}
				writer.endElement("interface");
			}
		}
	}

	/**
	 * Mappings are written only when they differ, by equals, from the default mapping of the
	 * item's type, so an unchanged table produces no element. A transition with exactly one output
	 * uses an output attribute. Any other count, including 0, closes the start tag and writes one
	 * output child per value, so 0 outputs give an empty mapping with a separate end tag. Disabled
	 * transitions get active="false".
	 */
	private void writeStateMappings(StatefulItem item, TransitionTable defaultMapping) {
		TransitionTable mappings = item.getStateMapping();

		if (!mappings.equals(defaultMapping)) {
			writer.startGroup("state-mappings");

			for (Transition transition : (Iterable<Transition>) mappings.getTransitions()) {
				State state = transition.getState();
				int outputCount = transition.getOutputCount();

				writer.startElement("mapping");
				writer.attribute("state", toLowerName(state));
				if (!transition.isEnabled()) {
					writer.flag("active", false);
				}
				if (outputCount == 1) {
					writer.attribute("output", transition.getOutput(0).getValue());
					writer.endElement();
				} else {
					writer.closeStartTag();

					for (OutputValue output : (Iterable<OutputValue>) transition.getOutputs()) {
						writer.element("output", output.getValue());
					}
					writer.endElement("mapping");
				}
			}
			writer.endElement("state-mappings");
		}
	}

	/**
	 * Decouplers have no type or state attributes; only the shared accessory children are written.
	 */
	public final void writeDecoupler(LayoutItem decoupler) {
		writer.startElement("decoupler");
		writer.attribute("name", decoupler.getName2());
		writer.closeStartTag();

		writeAccessoryCommon(decoupler);
		writer.endElement("decoupler");
	}

	/**
	 * connected is written only when the relay's connection is set, and it comes after the state
	 * attributes.
	 */
	public final void writeRelay(TrackSection relay) {
		AccessoryColor connection = relay.getDirection();

		writer.startElement("relay");
		writer.attribute("name", relay.getName2());
		writer.attribute("type", XmlAttributes.enumName(relay.getSignal()));
		writeAccessoryStates(relay);
		if (connection.isSet()) {
			writer.attribute("connected", XmlAttributes.enumName(connection));
		}
		writer.closeStartTag();

		writeAccessoryCommon(relay);
		writer.endElement("relay");
	}

	/**
	 * decoder is written only when known, and step-delay always. programmed appears only for
	 * Marklin-compatible decoders, as true or false. After the common accessory part, the children
	 * are the connection list and then the image.
	 */
	public final void writeTurntable(TurntableDevice turntable) {
		TurntableDecoder format = turntable.getTrack();

		writer.startElement("turntable");
		writer.attribute("name", turntable.getName2());
		if (format.isKnown()) {
			writer.attribute("decoder", XmlAttributes.enumName(format));
		}
		if (format.isMarklinCompatible()) {
			writer.flag("programmed", turntable.isReversed());
		}
		writer.attribute("step-delay", turntable.getAngle());
		writeAccessoryStates(turntable);
		writer.closeStartTag();

		writeAccessoryCommon(turntable);
		write(turntable.getLock());
		write(turntable.getImage());
		writer.endElement("turntable");
	}

	/**
	 * max is always written. No connections gives a self-closed connections element; otherwise
	 * there is one connection child per slot, in list order.
	 */
	private void write(TurntableConnections model) {
		List connections = model.getItems();

		writer.startElement("connections");
		writer.attribute("max", model.getSlotCount());

		if (connections.isEmpty()) {
			writer.endElement();
		} else {
			writer.closeStartTag();

			for (TurntableSlot connection : (List<TurntableSlot>) connections) {
				writeTurntableConnection(connection);
			}
			writer.endElement("connections");
		}
	}

	/**
	 * direction is written only when connected; step is always written.
	 */
	private void writeTurntableConnection(TurntableSlot connection) {
		TurntableConnectionDirection direction = connection.getDirection();

		writer.startElement("connection");
		writer.attribute("step", connection.getStep());
		if (direction.isConnected()) {
			writer.attribute("direction", XmlAttributes.enumName(direction));
		}
		writer.endElement();
	}

	/**
	 * As for the relay, connected follows the state attributes and appears only when set; the
	 * connection table follows the common accessory children.
	 */
	public final void writeTransferTable(NodeState accessory) {
		AccessoryColor connection = accessory.getAccessory();

		writer.startElement("transfer-table");
		writer.attribute("name", accessory.getName2());
		writeAccessoryStates(accessory);
		if (connection.isSet()) {
			writer.attribute("connected", XmlAttributes.enumName(connection));
		}
		writer.closeStartTag();
		writeAccessoryCommon(accessory);
		write(accessory.getConnections());
		writer.endElement("transfer-table");
	}

	/**
	 * Same shape as the turntable connections: max is always written, and the list gives a
	 * self-closed element when it is empty.
	 */
	private void write(ConnectionTable model) {
		List connections = model.getConnectionList();

		writer.startElement("connections");
		writer.attribute("max", model.getSlotCount());
		if (connections.isEmpty()) {
			writer.endElement();
		} else {
			writer.closeStartTag();

			for (Connection connection : (List<Connection>) connections) {
				writeTransferConnection(connection);
			}
			writer.endElement("connections");
		}
	}

	/**
	 * side is written only when set, and the feedback name only when a sensor is attached; step is
	 * always written.
	 */
	private void writeTransferConnection(Connection connection) {
		Direction side = connection.getSide();
		Sensor feedback = connection.getTrack();

		writer.startElement("connection");
		writer.attribute("step", connection.getStep());
		if (side.isSet()) {
			writer.attribute("side", XmlAttributes.enumName(side));
		}
		if (feedback != null) {
			writer.attribute("feedback", feedback.getName2());
		}
		writer.endElement();
	}

	/**
	 * Shared child sequence for every accessory: description, interface, comment. Callers must
	 * have closed the start tag first, and any type-specific children come after this call, so the
	 * comment is not always the last child of an accessory.
	 */
	private void writeAccessoryCommon(Signal accessory) {
		String desc = accessory.getDescription();

		writeDescription(desc);
		writeAccessoryInterface(accessory);

		String comment = accessory.getComment();

		writeComment(comment);
	}

	/**
	 * type is written only when specific and invert only when true; selected is always written.
	 * Children follow in the order description, image, interface, delay, comment.
	 */
	public final void writeFeedback(Sensor feedback) {
		FeedbackType type = feedback.getType();
		boolean invert = feedback.isInverted();

		writer.startElement("feedback");
		writer.attribute("name", feedback.getName2());
		if (type.isSpecific()) {
			writer.attribute("type", XmlAttributes.enumName(type));
		}
		if (invert) {
			writer.flag("invert", invert);
		}
		writer.flag("selected", feedback.isVisible());
		writer.closeStartTag();

		String desc = feedback.getDescription();

		writeDescription(desc);
		write(feedback.getImage());
		writeFeedbackInterface(feedback);
		writeFeedbackDelay(feedback);

		String comment = feedback.getComment();

		writeComment(comment);
		writer.endElement("feedback");
	}

	/**
	 * The slot is optional; the address is always written.
	 */
	private void writeFeedbackInterface(Sensor feedback) {
		Slot slot = feedback.getLocomotive();

		writer.startElement("interface");
		if (slot != null) {
			writer.attribute("slot", slot.getSlotNumber());
		}
		writer.attribute("address", feedback.getAddress());
		writer.endElement();
	}

	/**
	 * Here 0 is a real delay and only negatives mean unset, unlike the connection-level
	 * feedback-delay, which also drops 0. For example, on 0 and off -1 writes on="0" with the ms
	 * unit and no off.
	 */
	private void writeFeedbackDelay(Sensor feedback) {
		int onDelay = feedback.getOnDelay();
		int offDelay = feedback.getOffDelay();

		if (onDelay >= 0 || offDelay >= 0) {
			writer.startElement("delay");
			if (onDelay >= 0) {
				writer.attribute("on", onDelay);
			}
			if (offDelay >= 0) {
				writer.attribute("off", offDelay);
			}
			writer.attribute("unit", XmlAttributes.enumName(TimeUnit2.MS));
			writer.endElement();
		}
	}

	/**
	 * Flags are written only when true, and rhythm always. The activate and release feedback
	 * references are optional. items is always present, and self-closed when there are no actions.
	 * The comment comes last.
	 */
	public final void writeTrack(ActionSequence track) {
		boolean setAlways = track.isSetAlways();
		boolean resetInitial = track.isResetInitial();

		writer.startElement("track");
		writer.attribute("name", track.getName2());
		if (setAlways) {
			writer.flag("setAlways", setAlways);
		}
		if (resetInitial) {
			writer.flag("reset-initial", resetInitial);
		}
		writer.attribute("rhythm", track.getRhythm());
		writer.closeStartTag();

		String desc = track.getDescription();

		writeDescription(desc);

		Sensor startFeedback = track.getActivateFeedback();
		Sensor endFeedback = track.getReleaseFeedback();

		if (startFeedback != null) {
			writeReference("activate-feedback", startFeedback);
		}
		if (endFeedback != null) {
			writeReference("release-feedback", endFeedback);
		}

		RouteItems actions = track.getItems();

		if (actions.isEmpty()) {
			writer.startElement("items");
			writer.endElement();
		} else {
			writer.startGroup("items");

			for (RouteTrack action : (Iterable<RouteTrack>) actions) {
				Signal accessory = action.getTrack();
				State position = action.getTarget();
				int delay = action.getDelayMs();

				// typeName tolerates a null accessory, but getName2 on the next line does not, so
				// each action needs an accessory. The state is written lower-cased, and delay only
				// when positive.
				writer.startElement(typeName(accessory));
				writer.attribute("name", accessory.getName2());
				writer.attribute("state", toLowerName(position));
				if (delay > 0) {
					writer.attribute("delay", delay);
				}
				writer.endElement();
			}
			writer.endElement("items");
		}

		String comment = track.getComment();

		writeComment(comment);
		writer.endElement("track");
	}

	/**
	 * setAlways is written even when false; writeRoute builds the same element inline, but only
	 * when the flag is true.
	 */
	public final void writeAccessoryFlag(boolean setAlways) {
		writer.startElement("accessory");
		writer.flag("setAlways", setAlways);
		writer.endElement();
	}

	/**
	 * Maps the aspect to the element name. Null accessories and any aspect without a case, UNKNOWN
	 * included, become accessory. writeAccessoryEntry and writeTrack use this for element names.
	 */
	public static String typeName(Signal accessory) {
		ItemType type = accessory != null ? accessory.getAspect() : ItemType.UNKNOWN;
		String name;

		switch (type) {
		case TURNOUT:
			name = "turnout";
			break;
		case SIGNAL:
			name = "signal";
			break;
		case DECOUPLER:
			name = "decoupler";
			break;
		case RELAY:
			name = "relay";
			break;
		case TURNTABLE:
			name = "turntable";
			break;
		case TRANSFER_TABLE:
			name = "transfer-table";
			break;
		default:
			name = "accessory";
			break;
		}
		return name;
	}

	/**
	 * address is written only when positive and type only when known; direction and electrified
	 * are always written. active appears as false when the block is not ready, rack only as true,
	 * and polarity only when it is not normal.
	 */
	public final void writeBlock(LayoutBlock block) {
		writer.startElement("block");
		writer.attribute("name", block.getName2());

		int address = block.getBlock();

		if (address > 0) {
			writer.attribute("address", address);
		}

		BlockType type = block.getType();

		if (type.isKnown()) {
			writer.attribute("type", XmlAttributes.enumName(type));
		}
		writer.attribute("direction", XmlAttributes.enumName(block.getElapsed()));
		if (!block.isReady()) {
			writer.flag("active", false);
		}
		Gauge2 gauge = block.getGauge();

		if (!gauge.isDefault()) {
			writer.attribute("gauge", XmlAttributes.enumName(gauge));
		}
		writer.flag("electrified", block.getProgress());

		if (block.isRack()) {
			writer.flag("rack", true);
		}

		boolean signalsSetting = block.isAutoSignals();

		// auto-signals is stored only when it differs from the default implied by the block type.
		// For a type where isFreeOrNone() is true, true is omitted and false is written; for the
		// other types it is the reverse.
		if (signalsSetting != type.isFreeOrNone()) {
			writer.flag("auto-signals", signalsSetting);
		}

		OutputPolarity polarity = block.getRemaining();

		if (!polarity.isNormal()) {
			writer.attribute("polarity", XmlAttributes.enumName(polarity));
		}

		writer.closeStartTag();

		String desc = block.getDescription();

		writeDescription(desc);

		float length = block.getLength();
		float margin = block.getMargin();

		writeLengthWithMargin(length, margin);
		writeSlope(block.getSlope());
		write(block.getImage());

		BlockInfo previous = block.getNextSide();
		BlockInfo next = block.getPrevSide();
		Speeds previousSpeeds = previous.getSpeeds();
		Speeds nextSpeeds = next.getSpeeds();

		// Speeds equal on both sides are written once for the whole block
		if (previousSpeeds.equals(nextSpeeds)) {
			write(nextSpeeds);
			// Nulling both tells writeBlockNeighbour to skip the per-side speeds, so equal speeds
			// appear once at block level and not again under prev and next. When they differ, each
			// side writes its own.
			previousSpeeds = null;
			nextSpeeds = null;
		}

		// The block's feedback list comes before the two neighbour elements.
		write(block.getFeedbacks());
		writeBlockNeighbour("prev", previous, previousSpeeds);
		writeBlockNeighbour("next", next, nextSpeeds);

		String comment = block.getComment();

		writeComment(comment);
		writer.endElement("block");
	}

	/**
	 * Unset speeds write nothing. Each speed is written only when positive, and the speed unit is
	 * always added, so a set object whose speeds are all 0 still yields a speeds element carrying
	 * only the unit.
	 */
	private void write(Speeds speeds) {
		if (!speeds.isSet()) {
			return;
		}
		float maxSpeed = speeds.getMaximum();
		float expectedStopSpeed = speeds.getExpectedStop();
		float restrictedSpeed = speeds.getRestricted();
		float brakeSpeed = speeds.getBrake();
		float shuntSpeed = speeds.getShunt();

		writer.startElement("speeds");

		if (maxSpeed > 0.0F) {
			writer.attribute("max", maxSpeed);
		}
		if (expectedStopSpeed > 0.0F) {
			writer.attribute("expected-stop", expectedStopSpeed);
		}
		if (restrictedSpeed > 0.0F) {
			writer.attribute("restricted", restrictedSpeed);
		}
		if (brakeSpeed > 0.0F) {
			writer.attribute("brake", brakeSpeed);
		}
		if (shuntSpeed > 0.0F) {
			writer.attribute("shunt", shuntSpeed);
		}
		writer.attribute("unit", speedUnit);
		writer.endElement();
	}

	private void write(Feedbacks feedbacks) {
		if (feedbacks.isEmpty()) {
			return;
		}
		// count is the collection size, and the unit tags the positions written on the entries.
		writer.startElement("feedbacks");
		writer.attribute("count", feedbacks.size());
		writer.attribute("unit", lengthUnit);
		writer.closeStartTag();

		// the collection itself iterates the sensors; its list holds the entries with their positions
		for (FeedbackEntry entry : (Iterable<FeedbackEntry>) feedbacks.getList()) {
			writeFeedbackPosition(entry);
		}
		writer.endElement("feedbacks");
	}

	/**
	 * position is written only when the entry has one; the name is always written.
	 */
	private void writeFeedbackPosition(FeedbackEntry entry) {
		Sensor feedback = entry.getBlock();

		writer.startElement("feedback");
		writer.attribute("name", feedback.getName2());

		if (entry.hasPosition()) {
			writer.attribute("position", entry.getPosition());
		}
		writer.endElement();
	}

	/**
	 * Writes one side of a block, with critical only when true. The children are the entry
	 * feedback with an optional release flag, brake and stop feedbacks with their shifts, four
	 * signal references, positions when a distance is set, per-side speeds when they were not
	 * merged, and the side-block reference. Each optional child is left out when absent.
	 */
	private void writeBlockNeighbour(String tagName, BlockInfo adjacent, Speeds speeds) {
		writer.startElement(tagName);

		if (adjacent.isEnabled()) {
			writer.flag("critical", adjacent.isEnabled());
		}
		writer.closeStartTag();

		Sensor entryFeedback = adjacent.getPrimary();

		if (entryFeedback != null) {
			boolean release = adjacent.isReversible();

			writer.startElement("entry-feedback");
			writer.attribute("name", entryFeedback.getName2());
			if (release) {
				writer.flag("release", release);
			}
			writer.endElement();
		}

		// These two go through the sensor-and-shift overload, which writes the element when either
		// a sensor or a non-zero shift exists.
		writeReference("brake-feedback", adjacent.getSecondary(), adjacent.getSpeed());
		writeReference("stop-feedback", adjacent.getTertiary(), adjacent.getBraking());
		writeReference("warning-signal", adjacent.getSignalA());
		writeReference("shunt-signal", adjacent.getSignalB());
		writeReference("signal", adjacent.getSignalC());
		writeReference("side-warning-signal", adjacent.getSignalD());

		// The stop distance is always written in the positions element. The platform child needs a
		// non-null platform that reports itself present, and then it writes start, length and
		// center.
		if (adjacent.hasDistance()) {
			writer.startElement("positions");
			writer.attribute("unit", lengthUnit);
			writer.attribute("stop", adjacent.getDistance());
			writer.closeStartTag();

			Platform platform = adjacent.getPlatform();

			if (platform != null && platform.isPresent()) {
				writer.startElement("platform");
				writer.attribute("start", platform.getStart());
				writer.attribute("length", platform.getLength());
				writer.attribute("center", platform.getCenter());
				writer.endElement();
			}
			writer.endElement("positions");
		}

		if (speeds != null) {
			write(speeds);
		}

		writeReference("side-block", adjacent.getRoute());
		writer.endElement(tagName);
	}

	/**
	 * The EMPTY test is by identity, so a different permissions object without entries is still
	 * written, with access-forbidden and no block children. side is written only when adjacent.
	 */
	private void write(Permissions permissions) {
		if (permissions == Permissions.EMPTY) {
			return;
		}
		writer.startElement("permissions");
		writer.flag("access-forbidden", permissions.isForbidden());
		writer.closeStartTag();

		for (BlockPermission blockPermission : (Iterable<BlockPermission>) permissions) {
			LayoutBlock block = blockPermission.getBlock();
			Direction side = blockPermission.getSide();

			writer.startElement("block");
			writer.attribute("name", block.getName2());

			if (side.isAdjacent()) {
				writer.attribute("side", XmlAttributes.enumName(side));
			}
			writer.endElement();
		}
		writer.endElement("permissions");
	}

	/**
	 * With a null sensor and a shift of 5, the element has only shift and unit; with a sensor and
	 * a shift of 0, only the name; with neither, nothing is written.
	 */
	private void writeReference(String name, Sensor feedback, float shift) {
		if (feedback != null || shift != 0.0F) {
			writer.startElement(name);

			if (feedback != null) {
				writer.attribute("name", feedback.getName2());
			}
			if (shift != 0.0F) {
				writer.attribute("shift", shift);
				writer.attribute("unit", lengthUnit);
			}
			writer.endElement();
		}
	}

	/**
	 * Null writes nothing. A BlockMove becomes a flat element with name and side; any other route
	 * is wrapped in a group with the given tag that holds its recursive track tree.
	 */
	private void writeReference(String tagName, Route position) {
		if (position == null) {
			return;
		}
		if (position instanceof BlockMove) {
			writeReference(tagName, (BlockMove) position);
		} else {
			writer.startGroup(tagName);
			writeTrackElement(position);
			writer.endElement(tagName);
		}
	}

	/**
	 * The element is always written, even when neither block nor side is set, so it can be empty.
	 */
	private void writeReference(String name, BlockMove target) {
		LayoutBlock block = target.getBlock2();
		Direction side = target.getDirection();
		writer.startElement(name);
		if (block != null) {
			writer.attribute("name", block.getName2());
		}
		if (side.isSet()) {
			writer.attribute("side", XmlAttributes.enumName(side));
		}
		writer.endElement();
	}

	/**
	 * Recursively writes a route tree. Turnouts, turntables and transfer tables nest all their
	 * child routes, and a relay wraps at most one controlled route. A route of any other type
	 * writes nothing, and its subtree is dropped with it. Names are written only when the
	 * referenced item is not null.
	 */
	private void writeTrackElement(Route route) {
		if (route instanceof BlockMove) {
			writeReference("block", (BlockMove) route);
		} else if (route instanceof TurnoutNode) {
			TurnoutNode turnoutElement = (TurnoutNode) route;
			TurnoutModel turnout = turnoutElement.getNode();
			writer.startElement("turnout");
			if (turnout != null) {
				writer.attribute("name", turnout.getName2());
			}
			writer.closeStartTag();
			for (Route child : (Iterable<Route>) turnoutElement.getItems()) {
				writeTrackElement(child);
			}
			writer.endElement("turnout");
		} else if (route instanceof SignalWrapper) {
			SignalWrapper relayElement = (SignalWrapper) route;
			TrackSection relay = relayElement.getTrackSection();
			// For relays the state is written together with the name, and only when the relay is
			// present.
			SignalState state = relayElement.getState();
			writer.startElement("relay");
			if (relay != null) {
				writer.attribute("name", relay.getName2());
				writer.attribute("state", XmlAttributes.enumName(state));
			}
			writer.closeStartTag();
			Route child = relayElement.getController();
			if (child != null) {
				writeTrackElement(child);
			}
			writer.endElement("relay");
		} else if (route instanceof TurntableNode) {
			TurntableNode turntableElement = (TurntableNode) route;
			TurntableDevice turntable = turntableElement.getTurntable();
			writer.startElement("turntable");
			if (turntable != null) {
				writer.attribute("name", turntable.getName2());
			}
			writer.closeStartTag();
			for (Route child : (Iterable<Route>) turntableElement.getItems()) {
				writeTrackElement(child);
			}
			writer.endElement("turntable");
		} else if (route instanceof TransferTableNode) {
			TransferTableNode transferTableElement = (TransferTableNode) route;
			NodeState transferTable = transferTableElement.getState();
			writer.startElement("transfer-table");
			if (transferTable != null) {
				writer.attribute("name", transferTable.getName2());
			}
			writer.closeStartTag();
			for (Route child : (Iterable<Route>) transferTableElement.getItems()) {
				writeTrackElement(child);
			}
			writer.endElement("transfer-table");
		}
	}

	/**
	 * Flags are written in one state only: active as false when isReadOnly() is false, and
	 * detected and control-car as true. The children are description, permissions, speed limit,
	 * length and comment.
	 */
	public final void writeTrain(Vehicle vehicle) {
		writer.startElement("train");
		writer.attribute("name", vehicle.getName2());
		if (!vehicle.isReadOnly()) {
			writer.flag("active", false);
		}
		writer.attribute("type", XmlAttributes.enumName(vehicle.getType()));

		Gauge2 gauge = vehicle.getGauge();

		if (!gauge.isDefault()) {
			writer.attribute("gauge", XmlAttributes.enumName(gauge));
		}
		if (vehicle.isDetected()) {
			writer.flag("detected", true);
		}
		if (vehicle.isControlCar()) {
			writer.flag("control-car", true);
		}
		writer.closeStartTag();

		writeDescription(vehicle.getDescription());
		write(vehicle.getPermissions());

		float maxSpeed = vehicle.getMaxSpeed();

		// Trains have a single maximum speed; passing 0 as the second value keeps max-backward
		// out.
		writeSpeedLimits(maxSpeed, 0.0F);
		write(vehicle.getLength());

		String comment = vehicle.getComment();

		writeComment(comment);
		writer.endElement("train");
	}

	/**
	 * type is always written, and the block list is always present, even when it is empty.
	 */
	public final void writeStation(BlockController2 station) {
		writer.startElement("station");
		writer.attribute("name", station.getName2());
		writer.attribute("type", XmlAttributes.enumName(station.getStationType()));
		writer.closeStartTag();

		String desc = station.getDescription();

		writeDescription(desc);

		StationBlockRefs blocks = station.getStationBlocks();

		writeBlockList("blocks", blocks);

		String comment = station.getComment();

		writeComment(comment);
		writer.endElement("station");
	}

	/**
	 * An empty list still writes a self-closed element with the given tag.
	 */
	private void writeBlockList(String tagName, StationBlockRefs blocks) {
		if (blocks.isEmpty()) {
			writer.startElement(tagName);
			writer.endElement();
		} else {
			writer.startGroup(tagName);

			for (StationBlockRef stationBlock : (Iterable<StationBlockRef>) blocks) {
				writeBlockEntry(stationBlock);
			}
			writer.endElement(tagName);
		}
	}

	/**
	 * Null entries are skipped, but the referenced block itself must not be null, since its name
	 * is read directly.
	 */
	private void writeBlockEntry(StationBlockRef stationBlock) {
		if (stationBlock == null) {
			return;
		}
		LayoutBlock block = stationBlock.getItem();

		writer.startElement("block");
		writer.attribute("name", block.getName2());
		writer.endElement();
	}

	/**
	 * repeat, reservation and direction-change are always written, even with zero counts; the
	 * accessory element with setAlways appears only when the flag is true.
	 */
	public final void writeRoute(Signal2 route) {
		writer.startElement("route");
		writer.attribute("name", route.getName2());
		if (!route.isReadOnly()) {
			writer.flag("active", false);
		}
		writer.closeStartTag();

		String desc = route.getDescription();

		writeDescription(desc);

		TrainRoute actions = route.getType();

		writeRouteItems("items", actions);

		writer.startElement("repeat");
		writer.attribute("count", route.getOffset());
		writer.endElement();

		writer.startElement("reservation");
		writer.attribute("count", route.getCount());
		writer.attribute("start", route.getIndex());
		writer.endElement();

		writer.element("direction-change", XmlAttributes.enumName(route.getAspect()));

		boolean setAlways = route.isEnabled();

		if (setAlways) {
			writer.startElement("accessory");
			writer.flag("setAlways", setAlways);
			writer.endElement();
		}

		String comment = route.getComment();

		writeComment(comment);
		writer.endElement("route");
	}

	/**
	 * An empty list still writes a self-closed element; otherwise there is one child per item, in
	 * list order.
	 */
	private void writeRouteItems(String name, TrainRoute actions) {
		if (actions.isEmpty()) {
			writer.startElement(name);
			writer.endElement();
		} else {
			writer.startGroup(name);

			for (RouteItem2 action : (Iterable<RouteItem2>) actions) {
				writeRouteItem(action);
			}
			writer.endElement(name);
		}
	}

	/**
	 * The element name depends on the target type and is kept in elementName, so the closing tag
	 * matches whichever case opened it. After the switch, the children follow in a fixed order:
	 * enter functions, wait, direction-change, leave functions.
	 */
	private void writeRouteItem(RouteItem2 action) {
		RouteTarget route = action.getRoute();

		String elementName;

		switch (route.getType()) {
		// The block case names only the first block of the target's list.
		case BLOCK: {
			LayoutBlock block = (LayoutBlock) route.getBlocks().first();

			elementName = "block";
			writer.startElement(elementName);
			writer.attribute("name", block.getName2());
			writeRouteItemMarker(action);
			writer.closeStartTag();
			break;
		}
		case STATION: {
			BlockController2 station = route.getStation();

			elementName = "station";
			writer.startElement(elementName);
			writer.attribute("name", station.getName2());
			writeRouteItemMarker(action);
			writer.attribute("selection", XmlAttributes.enumName(action.getPowerType()));
			writer.closeStartTag();

			break;
		}
		// Here the element has no name attribute; selection sits on the element, and each block
		// follows as a reference child.
		case BLOCKS: {
			ImmutableList blocks = route.getBlocks();

			elementName = "blocks";
			writer.startElement(elementName);
			writeRouteItemMarker(action);
			writer.attribute("selection", XmlAttributes.enumName(action.getPowerType()));
			writer.closeStartTag();

			for (LayoutBlock block : (Iterable<LayoutBlock>) blocks) {
				writeBlockRef(block);
			}
			break;
		}
		default: {
			ImmutableList blocks = route.getBlocks();
			int length = blocks.size();
			// Any other target type writes its first block as the element's name and the rest as
			// alternatives. With blocks A, B and C, the element is named A, and alternatives holds
			// references to B and C with the selection attribute. With a single block there is no
			// alternatives element.
			LayoutBlock firstBlock = (LayoutBlock) blocks.first();

			elementName = "block";
			writer.startElement(elementName);
			writer.attribute("name", firstBlock.getName2());
			writeRouteItemMarker(action);
			writer.closeStartTag();

			/*
			 * The first block is written to the element itself. If multiple blocks are
			 * configured then the others are written as alternatives.
			 */

			if (length > 1) {
				writer.startElement("alternatives");
				writer.attribute("selection", XmlAttributes.enumName(action.getPowerType()));
				writer.closeStartTag();

				for (int i = 1; i < length; i++) {
					LayoutBlock altBlock = (LayoutBlock) blocks.get(i);
					writeBlockRef(altBlock);
				}
				writer.endElement("alternatives");
			}
			break;
		}
		}

		writeWaitFunctions("enter", action.getFeatures());
		writeWait(action.getMaxSpeed(), action.getFunctions());

		ChangeMode changeMode = action.getChangeMode();

		// Only a change mode other than NONE is written, as the pantograph attribute.
		if (changeMode != ChangeMode.NONE) {
			writer.startElement("direction-change");
			writer.attribute("pantograph", XmlAttributes.enumName(changeMode));
			writer.endElement();
		}

		writeWaitFunctions("leave", action.getSpecials());
		writer.endElement(elementName);
	}

	/**
	 * Writes attributes only, so callers use it before closeStartTag. marker is written unless it
	 * is none, and critical only when true.
	 */
	private void writeRouteItemMarker(RouteItem2 action) {
		BlockMarker position = action.getBrakeType();
		boolean critical = action.isElectric();

		if (!position.isNone()) {
			writer.attribute("marker", XmlAttributes.enumName(position));
		}
		if (critical) {
			writer.flag("critical", critical);
		}
	}

	/**
	 * A zero duration falls back to a plain wait group, which writeWaitFunctions omits when there
	 * are no functions. A non-zero duration writes wait with the duration in seconds and nested
	 * functions if there are any. So duration 0 with no functions writes nothing, while duration 5
	 * with none writes an empty wait element with duration and unit.
	 */
	private void writeWait(float duration, ImmutableList functions) {
		if (duration == 0.0F) {
			writeWaitFunctions("wait", functions);
		} else {
			writer.startElement("wait");
			writer.attribute("duration", duration);
			writer.attribute("unit", XmlAttributes.enumName(TimeUnit2.S));
			if (functions.isEmpty()) {
				writer.endElement();
			} else {
				writer.closeStartTag();

				for (FunctionEvent event : (Iterable<FunctionEvent>) functions) {
					writeFunction(event);
				}
				writer.endElement("wait");
			}
		}
	}

	/**
	 * An empty list writes nothing; otherwise a group holds one function element per event.
	 */
	private void writeWaitFunctions(String tagName, ImmutableList functions) {
		if (functions.isEmpty()) {
			return;
		}
		writer.startGroup(tagName);

		for (FunctionEvent event : (Iterable<FunctionEvent>) functions) {
			writeFunction(event);
		}
		writer.endElement(tagName);
	}

	/**
	 * duration is written when positive or when the action is a pulse, so a pulse with 0 gets
	 * duration="0"; delay is written only when positive, and state always.
	 */
	private void writeFunction(FunctionEvent event) {
		FunctionAction state = event.getState();
		int delay = event.getDuration();

		writer.startElement("function");
		// The function is referenced by its name
		writer.attribute("id", event.getFunction().getName());
		writer.attribute("state", XmlAttributes.enumName(state));
		int duration = event.getDelay();
		if (duration > 0 || state.isPulse()) {
			writer.attribute("duration", duration);
		}
		if (delay > 0) {
			writer.attribute("delay", delay);
		}
		writer.endElement();
	}

	/**
	 * Both distances are written unconditionally, and each feedback reference only when it is set.
	 * The speed-info element is the only child of calibrate.
	 */
	public final void writeCalibration(DriveSettings settings) {
		writer.startGroup("calibrate");

		writer.startElement("speed-info");
		float distance12 = settings.getTargetSpeed();
		float distance21 = settings.getCurrentSpeed();

		writer.attribute("unit", lengthUnit);
		writer.attribute("distance12", distance12);
		writer.attribute("distance21", distance21);
		writer.closeStartTag();

		Sensor feedback1 = settings.getFirstSensor();
		Sensor feedback2 = settings.getSecondSensor();

		if (feedback1 != null) {
			writeReference("feedback1", feedback1);
		}
		if (feedback2 != null) {
			writeReference("feedback2", feedback2);
		}
		writer.endElement("speed-info");

		writer.endElement("calibrate");
	}

	/**
	 * Static counterpart of the reference writers, for callers with their own XmlWriter. The
	 * element name comes from typeName, and the result reports whether an element was written:
	 * false for a null accessory.
	 */
	public static boolean writeAccessoryEntry(XmlWriter writer, Signal accessory) {
		if (accessory == null) {
			return false;
		} else {
			writer.startElement(typeName(accessory));
			writer.attribute("name", accessory.getName2());
			writer.endElement();

			return true;
		}
	}

	/**
	 * Same as writeAccessoryEntry but with an explicit tag; it returns false and writes nothing
	 * for a null item.
	 */
	public static boolean writeNamedEntry(XmlWriter writer, String tagName, Configurable2 item) {
		if (item == null) {
			return false;
		} else {
			writer.startElement(tagName);
			writer.attribute("name", item.getName2());
			writer.endElement();

			return true;
		}
	}

	/**
	 * Lower-cases the constant's name with String.toLowerCase(), keeping underscores, so a
	 * constant named A_B is written as a_b.
	 */
	private static String toLowerName(State position) {
		return position.name().toLowerCase();
	}
}
