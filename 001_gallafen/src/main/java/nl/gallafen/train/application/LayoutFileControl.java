package nl.gallafen.train.application;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import nl.gallafen.app.Handler;
import nl.gallafen.app.HandlingPoint;
import nl.gallafen.app.ImageArchiveReader;
import nl.gallafen.app.ProjectFile;
import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.communication.iface.DatagramService;
import nl.gallafen.communication.iface.FileService;
import nl.gallafen.communication.iface.Service;
import nl.gallafen.communication.serial.SerialSettings;
import nl.gallafen.file.ResourceKey;
import nl.gallafen.train.b.accessory.BusDevice;
import nl.gallafen.train.b.manager.BoosterDriver;
import nl.gallafen.train.bidib.BidibAccessoryNode;
import nl.gallafen.train.board.GridSource;
import nl.gallafen.train.board.TabItem;
import nl.gallafen.train.bus.AbstractDecoderInfo;
import nl.gallafen.train.callbacks.StateCallbacks;
import nl.gallafen.train.callbacks.TrainState;
import nl.gallafen.train.cache.file.FunctionList;
import nl.gallafen.train.can.CanBus;
import nl.gallafen.train.control.BaseDecoderType;
import nl.gallafen.train.control.ConnectionType2;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control.ModuleCapable;
import nl.gallafen.train.control.ProtocolSettings;
import nl.gallafen.train.control.StationType;
import nl.gallafen.train.control.ecos.SyncSettings;
import nl.gallafen.train.control.fcc.FccSettings;
import nl.gallafen.train.control.lodi.LodiSettings;
import nl.gallafen.train.control.marklin.CanBusSettings;
import nl.gallafen.train.control.massoth.CommandStationFactory;
import nl.gallafen.train.control.muet.MuetSettings;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control.protocol.MccProtocol;
import nl.gallafen.train.control.protocol.MfxProtocol;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.train.control.protocol.MultiProtocol;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control.protocol.Selectrix2Protocol;
import nl.gallafen.train.control.protocol.SelectrixProtocol;
import nl.gallafen.train.control.rslx.BusSettings;
import nl.gallafen.train.control.s88.ModuleConfig;
import nl.gallafen.train.control.selectrix.SelectrixSettings;
import nl.gallafen.train.control.station.StationConfig;
import nl.gallafen.train.control.turntable.TurntableModule;
import nl.gallafen.train.control4.DirectedTrackItem;
import nl.gallafen.train.control4.LocomotiveItem;
import nl.gallafen.train.control4.TrainItem;
import nl.gallafen.train.control4.TrainSegment;
import nl.gallafen.train.control.xpressnet.MobasSettings;
import nl.gallafen.train.control.zs2.Zs2Settings;
import nl.gallafen.train.control2.DecoderBase;
import nl.gallafen.train.control2.DecoderConfig;
import nl.gallafen.train.control2.Oc32Device;
import nl.gallafen.train.control2.Om32Settings;
import nl.gallafen.train.control3.StationSettings;
import nl.gallafen.train.dccex.DccExSettings;
import nl.gallafen.train.decoder.AbstractSettings;
import nl.gallafen.train.decoder.S8Config;
import nl.gallafen.train.decoder.Z21Settings;
import nl.gallafen.train.info.TrainInfo;
import nl.gallafen.train.item.Board;
import nl.gallafen.train.item.Switchboard;
import nl.gallafen.train.loco.MfxLocoSettings;
import nl.gallafen.train.loconet.AddressRange;
import nl.gallafen.train.loconet.DecoderSettings;
import nl.gallafen.train.model.AccessoryStep;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockAccess;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.CarRouteItem;
import nl.gallafen.train.model.Cell;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.Combination;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.Connection2;
import nl.gallafen.train.model.ControlPanel;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.DayTimestamp;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.DirectedBlock;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.ExecutionAction;
import nl.gallafen.train.model.FeedbackOffset;
import nl.gallafen.train.model.FeedbackOffsets;
import nl.gallafen.train.model.FeedbackTrigger;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.model.IntersectionLane;
import nl.gallafen.train.model.LanePosition;
import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.LaneSideInfo;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.LogicOperator;
import nl.gallafen.train.model.MassSimulation;
import nl.gallafen.train.model.Parameter;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.train.model.PathOption;
import nl.gallafen.train.model.PortEntry;
import nl.gallafen.train.model.RailConnection;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.RandomCondition;
import nl.gallafen.train.model.RandomDelay;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.RouteChoice;
import nl.gallafen.train.model.RouteHolder;
import nl.gallafen.train.model.RouteItem;
import nl.gallafen.train.model.RouteRestriction;
import nl.gallafen.train.model.RouteSelection;
import nl.gallafen.train.model.SessionState;
import nl.gallafen.train.model.SignalAccessory;
import nl.gallafen.train.model.SlotList;
import nl.gallafen.train.model.SoundConfig;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.Span;
import nl.gallafen.train.model.SpanList;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateMapping;
import nl.gallafen.train.model.StationAllowance;
import nl.gallafen.train.model.StationAllowances;
import nl.gallafen.train.model.StationBlock;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.SystemStep;
import nl.gallafen.train.model.TimeCondition;
import nl.gallafen.train.model.TrackAccessory;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TrainType;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TurntableConnection;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.train.model.function.FunctionEntry;
import nl.gallafen.train.model.tables.TurnoutTable;
import nl.gallafen.train.parser.ConfigHandler;
import nl.gallafen.train.parser.ControlXmlWriter;
import nl.gallafen.train.path.SingleBlock;
import nl.gallafen.train.path.StationElement;
import nl.gallafen.train.rmx.RmxSettings;
import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.train.routing.SelectionMode;
import nl.gallafen.train.station.StationFile;
import nl.gallafen.train.track.model.BlockNode;
import nl.gallafen.train.track.model.Crossing;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.RelayLink;
import nl.gallafen.train.track.model.SwitchGroup;
import nl.gallafen.util.Codec;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.util.Status;
import nl.gallafen.util.TimeScale;
import nl.gallafen.xml.parse.IndentingXmlWriter;
import nl.gallafen.xml.parse.XmlWriter;

/**
 * The layout file of the service's context, as the project store opens and saves it: opening a
 * file reads it with the train-control reader into the context, saving writes the context to it
 * in the same format. The file read or written last is the panel's target; the messages go to the
 * service's listener.
 */
final class LayoutFileControl implements ControlPanel, TrainInfo, StateCallbacks, Handler
{
	private static final Logger log = Logger.getLogger(LayoutFileControl.class.getName());
	private static final String ROOT = "train-control";

	private final TrainContext context;
	private final SessionState session;
	private final TrainListener listener;
	private final StationFile stations;
	private final Set<ResourceKey> imageKeys = new HashSet<>();
	private volatile HandlingPoint target;

	LayoutFileControl(TrainContext context, SessionState session, TrainListener listener, StationFile stations)
	{
		this.context = context;
		this.session = session;
		this.listener = listener;
		this.stations = stations;
	}

	@Override
	public Handler getHandler()
	{
		return this;
	}

	@Override
	public TrainInfo getTrainInfo()
	{
		return this;
	}

	@Override
	public TrainState getState()
	{
		return this;
	}

	@Override
	public TrainContext getSoundRoute()
	{
		return context;
	}

	/**
	 * A new layout: the context is emptied and no file is open.
	 */
	@Override
	public void reset()
	{
		context.resetAll();
		// The new layout's switchboard has only its main tab, empty.
		final Switchboard switchboard = switchboard();
		if (switchboard != null)
			switchboard.setItems(ImmutableList.of(new TabItem(Messages.get("switchboard.tab.main"), GridSource.DEFAULT_WIDTH, GridSource.DEFAULT_HEIGHT, false)));
		imageKeys.clear();
		target = null;
	}

	/**
	 * The program controls the layout unless it is the client of a server.
	 */
	@Override
	public boolean isActive()
	{
		return !session.isClient();
	}

	@Override
	public HandlingPoint getTarget()
	{
		return target;
	}

	/**
	 * Reads the layout file at the point into the context; the file becomes the target. A file
	 * the reader refuses is not opened and its message is shown.
	 */
	@Override
	public boolean canHandle(HandlingPoint current)
	{
		final File file = new File(current.getPath());
		try
		{
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// A compressed layout file (.tcdz) holds the layout as its entry.
			final byte[] text;
			try (ImageArchiveReader in = ProjectFile.ofFile(file).expandEntry().openInput(8192))
			{
				text = in.getInputStream().readAllBytes();
			}
			// A file that is not a layout is refused before the layout is emptied for reading.
			factory.newSAXParser().parse(new ByteArrayInputStream(text), new DefaultHandler()
			{
				private boolean root = true;

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
				{
					if (root && !ROOT.equals(localName))
						throw XmlErrors.unexpectedTag(ROOT);
					root = false;
				}
			});
			final ConfigHandler reader = new ConfigHandler(this);
			factory.newSAXParser().parse(new ByteArrayInputStream(text), reader);
			final Switchboard switchboard = switchboard();
			if (switchboard != null)
			{
				final List<TabItem> tabs = new ArrayList<>();
				for (Object board : reader.getBoards())
				{
					final Board read = (Board) board;
					// The board's flag is the tab's "active" attribute, true unless the tab is locked against edits.
					tabs.add(new TabItem(read.getTitle(), read.getWidth(), read.getHeight(), !read.isSnapToGrid(), read.getItems()));
				}
				// A layout has at least its main tab, also when its file holds no switchboard.
				if (tabs.isEmpty())
				{
					tabs.add(new TabItem(Messages.get("switchboard.tab.main"), GridSource.DEFAULT_WIDTH, GridSource.DEFAULT_HEIGHT, false));
				}
				switchboard.setItems(ImmutableList.copyOfList(tabs));
			}
		}
		catch (Exception e)
		{
			log.log(Level.CONFIG, "Could not read " + file, e);
			showError(file.getName() + ": " + e.getMessage());
			return false;
		}
		target = current;
		return true;
	}

	/**
	 * Writes the layout to the file at the point; the file becomes the target.
	 */
	@Override
	public boolean isBlocked(HandlingPoint current)
	{
		if (!write(new File(current.getPath())))
		{
			return false;
		}
		target = current;
		return true;
	}

	/**
	 * Writes the layout to the open file; false when no file is open or it cannot be written.
	 */
	@Override
	public boolean isOccupied()
	{
		final HandlingPoint open = target;
		return open != null && write(new File(open.getPath()));
	}

	/**
	 * Writes the layout to another file, as an export; the open file stays the target.
	 */
	public boolean export(File file)
	{
		return write(file);
	}

	/**
	 * A slave only follows the server: its layout is locked against editing.
	 */
	@Override
	public boolean isLocked(HandlingPoint current)
	{
		return session.isLocked();
	}

	@Override
	public void showError(String message)
	{
		listener.showError(message);
	}

	@Override
	public void showStatus(Status status)
	{
		listener.showNotice(status);
	}

	@Override
	public void onAdded(String key)
	{
		listener.showNotice(Status.of(key));
	}

	@Override
	public void onRemoved(String key)
	{
		listener.showNotice(Status.of(key));
	}

	@Override
	public void onMessage(Status message)
	{
		listener.showNotice(message);
	}

	@Override
	public Set<ResourceKey> getImageKeys()
	{
		return imageKeys;
	}

	@Override
	public void clear()
	{
		imageKeys.clear();
	}

	/**
	 * The station in force (the demo station without a station file) says which interface types
	 * are read; a station type it does not support is not read, and a type that no station type
	 * names (a PM32 interface) is read as the editor offers it. A licence's limits apply where the
	 * interfaces are added to the layout.
	 */
	@Override
	public boolean accepts(ControllerType type)
	{
		final nl.gallafen.train.station.TrainSettings station = (nl.gallafen.train.station.TrainSettings) stations.getSettings();
		return Arrays.stream(StationType.values()).noneMatch(s -> s.name().equals(type.name()) && !station.isSupported(s));
	}

	/**
	 * Writes the interfaces, feedbacks, accessories, blocks, train types, lanes, intersections, car routes, stations, track routes, routes, locomotives, wagons, trains, cars, actions and switchboards of the context as the reader reads them back.
	 */
	private boolean write(File file)
	{
		try (Writer out = new OutputStreamWriter(ProjectFile.ofFile(file).expandEntry().openOutput().getOutputStream(), StandardCharsets.UTF_8))
		{
			final IndentingXmlWriter xml = new IndentingXmlWriter(out, StandardCharsets.UTF_8.name());
			xml.startTag(ROOT);
			xml.startTag("interfaces");
			for (Controller device : context.getDeviceRegistry().getControllers())
			{
				xml.beginTag("interface");
				xml.attribute("name", device.getName());
				xml.attribute("type", XmlAttributes.enumName(device.getType()));
				xml.attribute("active", String.valueOf(device.isActive()));
				writeConnection(xml, device);
			}
			xml.endTag("interfaces");
			xml.startTag("control-items");
			xml.startTag("feedbacks");
			for (RailItem feedback : context.getRailItems())
			{
				writeFeedback(xml, feedback);
			}
			xml.endTag("feedbacks");
			xml.startTag("accessories");
			for (Object aspect : context.getAccessoryFactory2().getAspects())
			{
				xml.beginTag("aspect");
				xml.attribute("name", ((TrackElement) aspect).getName());
				writeAccessory(xml, "aspect", (TrackElement) aspect);
			}
			for (Object turnout : context.getAccessoryFactory2().getTurnouts())
			{
				writeTurnout(xml, (TrainSettings) turnout);
			}
			for (Object signal : context.getAccessoryFactory2().getSignals())
			{
				writeSignal(xml, (SignalAccessory) signal);
			}
			for (Object relay : context.getAccessoryFactory2().getRelays())
			{
				writeRelay(xml, (Relay) relay);
			}
			for (Object decoupler : context.getAccessoryFactory2().getDecouplers())
			{
				xml.beginTag("decoupler");
				xml.attribute("name", ((TrackElement) decoupler).getName());
				xml.attribute("type", XmlAttributes.enumName(((DecouplerFeedbacks) decoupler).getType()));
				writeAccessory(xml, "decoupler", (TrackElement) decoupler);
			}
			for (Object light : context.getAccessoryFactory2().getLights())
			{
				writeLight(xml, (LightAccessory) light);
			}
			for (Object sound : context.getAccessoryFactory2().getSounds())
			{
				writeSound(xml, (SoundConfig) sound);
			}
			for (Object crossing : context.getAccessoryFactory2().getCrossings())
			{
				final TwinSwitchable item = (TwinSwitchable) crossing;
				xml.beginTag("crossing");
				xml.attribute("name", item.getName());
				xml.attribute("type", XmlAttributes.enumName(item.getCrossingType()));
				xml.intAttribute("reservation-limit", item.getCount());
				xml.intAttribute("state-delay", item.getStateDelay());
				writeAccessory(xml, "crossing", item);
			}
			// The tables with the decoder and step delay each reader takes; their connections follow in the element.
			for (Object table : context.getAccessoryFactory2().getTurntables())
			{
				writeTable(xml, "turntable", (nl.gallafen.train.model.StationSettings) table);
			}
			for (Object table : context.getAccessoryFactory2().getTransferTables())
			{
				writeTable(xml, "transfer-table", (nl.gallafen.train.model.StationSettings) table);
			}
			for (Object table : context.getAccessoryFactory2().getShiftTables())
			{
				writeTable(xml, "shift-table", (nl.gallafen.train.model.StationSettings) table);
			}
			xml.endTag("accessories");
			xml.startTag("blocks");
			for (Block2 block : context.getBlocks())
			{
				writeBlock(xml, block);
			}
			xml.endTag("blocks");
			writeTrainTypes(xml);
			writeLanes(xml);
			writeIntersections(xml);
			writeCarRoutes(xml);
			writeStations(xml);
			xml.startTag("memory");
			for (SwitchingRoute track : context.getTrackRoutes())
			{
				writeTrack(xml, track);
			}
			xml.endTag("memory");
			xml.startTag("routes");
			for (Train route : context.getRoutes())
			{
				xml.beginTag("route");
				named(xml, route.getName(), route.getDescription());
				xml.attribute("type", XmlAttributes.enumName(route.getType()));
				xml.attribute("active", String.valueOf(route.isActive()));
				xml.closeStartTag();
				writeRouteItems(xml, route);
				xml.endTag("route");
			}
			xml.endTag("routes");
			xml.startTag("locomotives");
			for (DecoderLocomotive locomotive : context.getLocomotives())
			{
				xml.beginTag("locomotive");
				named(xml, locomotive.getName(), locomotive.getDescription());
				xml.attribute("type", XmlAttributes.enumName(locomotive.getType()));
				xml.attribute("active", String.valueOf(locomotive.isActive()));
				xml.attribute("gauge", XmlAttributes.enumName(locomotive.getGauge()));
				xml.attribute("cabin", XmlAttributes.enumName(locomotive.getCabin()));
				xml.attribute("polarity", XmlAttributes.enumName(locomotive.getPolarity()));
				if (locomotive.getIdentifier().isValid())
				{
					xml.attribute("id", locomotive.getIdentifier().toPrefixedString("0x"));
				}
				xml.closeStartTag();
				writeInterface(xml, locomotive);
				writeDecoder(xml, locomotive);
				writeSpeedControl(xml, locomotive.getSpeedTable(Direction2.FORWARD), locomotive.getSpeedTable(Direction2.BACKWARD));
				writeComment(xml, locomotive.getNote());
				writeConfiguration(xml, locomotive.getConfig());
				writeFunctions(xml, locomotive.getSoundGroup(), locomotive.getFunctionGroup());
				writeImage(xml, locomotive.getSettings());
				// The reader takes a length without unit in cm, the unit the locomotive keeps it in.
				if (locomotive.getLength() > 0)
				{
					xml.textElement("length", String.valueOf(locomotive.getLength()));
				}
				// Reading the detected option takes the feedback offsets from the census; those written below replace them.
				writeOptions(xml, locomotive.getChecks());
				writeSimulation(xml, "acceleration", locomotive.getMassFront());
				writeSimulation(xml, "deceleration", locomotive.getMassBack());
				option(xml, "delay", "forward", locomotive.getPlaybackState().getForward(), "backward", locomotive.getPlaybackState().getBackward());
				writeSpeedLimit(xml, locomotive.getSpeedLimits());
				if (!locomotive.getMode().isNone())
				{
					option(xml, "maintenance", "period", locomotive.getMode().getSeconds());
				}
				if (!locomotive.getSpeedProfile().isNoFuel())
				{
					option(xml, "fuel", "start", locomotive.getSpeedProfile().getStart(), "period", locomotive.getSpeedProfile().getPeriod(),
							"percentage", locomotive.getSpeedProfile().getTarget(), "derived", locomotive.getSpeedProfile().isRepeating());
				}
				writePermissions(xml, locomotive.getPermissions());
				writeFeedbackOffsets(xml, locomotive.getState());
				xml.endTag("locomotive");
			}
			xml.endTag("locomotives");
			// The trains that follow name their wagons in their compositions.
			xml.startTag("wagons");
			for (TrainVehicle wagon : context.getTrainVehicles())
			{
				xml.beginTag("wagon");
				named(xml, wagon.getName(), wagon.getDescription());
				xml.attribute("type", XmlAttributes.enumName(wagon.getWagonSettings()));
				xml.attribute("active", String.valueOf(wagon.isActive()));
				xml.attribute("gauge", XmlAttributes.enumName(wagon.getGauge()));
				xml.attribute("cabin", XmlAttributes.enumName(wagon.getCabin()));
				xml.closeStartTag();
				writeComment(xml, wagon.getNote());
				writeInterface(xml, wagon);
				// The wagon reader takes the decoder's id, protocol and flags, and the image by its file.
				if (wagon.getController().isDefined() || wagon.getAddress().isSet())
				{
					option(xml, "decoder", "id", wagon.getAddress().isSet() ? wagon.getAddress().toHexString() : null,
							"protocol", XmlAttributes.enumName(wagon.getController().getProtocol()),
							"direction", wagon.getController().hasDirection(), "old", wagon.getController().isOld());
				}
				writeConfiguration(xml, wagon.getConfig());
				writeFunctions(xml, wagon.getSoundGroup(), wagon.getFunctionGroup());
				writeImage(xml, wagon.getImage());
				// The reader takes a length without unit in cm, the unit the wagon keeps it in.
				if (wagon.getLength() > 0)
				{
					xml.textElement("length", String.valueOf(wagon.getLength()));
				}
				writeSpeedLimit(xml, wagon.getSpeedLimit());
				writePermissions(xml, wagon.getPermissions());
				writeFeedbackOffsets(xml, wagon.getFeedbackOffsets());
				xml.endTag("wagon");
			}
			xml.endTag("wagons");
			xml.startTag("trains");
			for (Train2 train : context.getTrains())
			{
				xml.beginTag("train");
				named(xml, train.getName(), train.getDescription());
				xml.attribute("active", String.valueOf(train.isActive()));
				xml.attribute("gauge", XmlAttributes.enumName(train.getGauge()));
				xml.attribute("direction", XmlAttributes.enumName(train.getDirection()));
				xml.closeStartTag();
				if (train.getIdentifier().isAssigned())
				{
					xml.textElement("id", train.getIdentifier().toHex());
				}
				writeComment(xml, train.getNote());
				writeOptions(xml, train.getChecks());
				if (train.getType() != null)
				{
					xml.beginTag("train-type");
					xml.attribute("name", train.getType().getName());
					xml.closeEmptyTag();
				}
				// The composition goes before the length: reading it sets the train's length to that of its vehicles.
				writeComposition(xml, train.getConsist());
				// The reader takes a length without unit in cm, the unit the train keeps it in.
				if (train.getLength() > 0)
				{
					xml.textElement("length", String.valueOf(train.getLength()));
				}
				writePermissions(xml, train.getPermissions());
				writeFunctions(xml, train.getFunctions());
				writeRoutes(xml, train.getRoutes());
				xml.endTag("train");
			}
			xml.endTag("trains");
			xml.startTag("cars");
			for (ControlledVehicle car : context.getVehicleItems())
			{
				xml.beginTag("car");
				named(xml, car.getName(), car.getDescription());
				xml.attribute("type", XmlAttributes.enumName(car.getDriver()));
				xml.attribute("active", String.valueOf(car.isActive()));
				xml.closeStartTag();
				writeInterface(xml, car, car.getRoute());
				writeDecoder(xml, car.getScheme(), car.getAddress());
				xml.closeEmptyTag();
				// The car's speed table, as its properties window measures it, and its configuration, as the car programming window sets it.
				writeSpeedControl(xml, car.getKind(), null);
				writeConfiguration(xml, car.getConfig());
				writeFunctions(xml, car.getSoundGroup(), car.getFunctionGroup());
				xml.endTag("car");
			}
			xml.endTag("cars");
			xml.endTag("control-items");
			writeActions(xml);
			writeSwitchboards(xml);
			writeControlState(xml);
			xml.endTag(ROOT);
			xml.close();
		}
		catch (IOException e)
		{
			showError(file.getName() + ": " + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * The actions of the layout with their descriptions, comments and conditions, as the reader's actions section reads them.
	 */
	private void writeActions(XmlWriter xml)
	{
		xml.startTag("actions");
		for (ActionElement action : context.getActions())
		{
			xml.beginTag("action");
			xml.attribute("name", action.getName());
			xml.attribute("active", String.valueOf(action.isActive()));
			xml.closeStartTag();
			if (action.getDescription() != null && !action.getDescription().isEmpty())
			{
				xml.textElement("description", action.getDescription());
			}
			if (action.getNote() != null && !action.getNote().isEmpty())
			{
				xml.textElement("comment", action.getNote());
			}
			if (action.getCondition() != null && action.getCondition() != Condition2.TRUE)
			{
				// The condition element is an or of the conditions written in it.
				xml.startTag("condition");
				writeCondition(xml, action.getCondition());
				xml.endTag("condition");
			}
			if (action.getItems() != null && !action.getItems().isEmpty())
			{
				xml.startTag("items");
				for (Action2 item : action.getItems())
				{
					writeExecution(xml, item);
				}
				xml.endTag("items");
			}
			xml.endTag("action");
		}
		xml.endTag("actions");
	}

	/**
	 * One execution of an action after its delay in milliseconds (negative: waiting), as the reader's items section reads it.
	 */
	private static void writeExecution(XmlWriter xml, Action2 item)
	{
		// A row whose action is not chosen has no name to write.
		final boolean named = item instanceof ExecutionAction && ((ExecutionAction) item).getRef() != null;
		final boolean turnout = item instanceof RouteAction && item.getEventType() == ActionType.TURNOUT_STATE;
		final boolean decoupler = item instanceof TrackAccessory && ((TrackAccessory) item).getDefinition().isDecoupler();
		if (item instanceof RandomDelay || named || item instanceof SystemStep || turnout || decoupler)
		{
			xml.beginTag("delay");
			xml.intAttribute("value", item.getId());
			if (item instanceof RandomDelay)
			{
				xml.attribute("random", "true");
			}
			xml.closeEmptyTag();
		}
		if (named)
		{
			xml.beginTag("action");
			xml.attribute("name", ((ExecutionAction) item).getRef().getName());
			xml.closeEmptyTag();
		}
		else if (turnout)
		{
			xml.beginTag("turnout");
			xml.attribute("name", ((RouteAction) item).getElement().getName());
			xml.attribute("state", XmlAttributes.enumName((Enum) ((RouteAction) item).getRoute()));
			xml.closeEmptyTag();
		}
		else if (decoupler)
		{
			// A decoupler held in its state for a time carries that time as its duration.
			xml.beginTag("decoupler");
			xml.attribute("name", ((TrackAccessory) item).getElement().getName());
			xml.attribute("state", XmlAttributes.enumName((Enum) ((TrackAccessory) item).getTarget()));
			if (item instanceof Cell)
			{
				xml.floatAttribute("duration", ((Cell) item).getDelayed().getDelay());
			}
			xml.closeEmptyTag();
		}
		else if (item instanceof SystemStep)
		{
			xml.beginTag("system");
			xml.attribute("action", XmlAttributes.enumName(((SystemStep) item).getRoute()));
			xml.closeEmptyTag();
		}
	}

	/**
	 * A condition of an action: its conditions joined by a logic operator, a time of day, a random chance, the
	 * state of an accessory or the value of a feedback.
	 */
	private static void writeCondition(XmlWriter xml, Condition2 condition)
	{
		if (condition instanceof Combination)
		{
			final LogicOperator operator = ((Combination) condition).getOperator();
			// The reader takes the other operators from a feedbacks group's operator attribute.
			final String tag = operator == LogicOperator.AND ? "and" : operator == LogicOperator.OR ? "or" : "feedbacks";
			xml.beginTag(tag);
			if (operator != LogicOperator.AND && operator != LogicOperator.OR)
			{
				xml.attribute("operator", XmlAttributes.enumName(operator));
			}
			xml.closeStartTag();
			for (Object element : ((Combination) condition).getElements())
			{
				writeCondition(xml, (Condition2) element);
			}
			xml.endTag(tag);
		}
		else if (condition instanceof TimeCondition)
		{
			final DayTimestamp time = ((TimeCondition) condition).getTimer();
			xml.beginTag("time");
			if (time.hasHour())
			{
				xml.intAttribute("hours", time.getHour());
			}
			if (time.hasMinute())
			{
				xml.intAttribute("minutes", time.getMinute());
			}
			if (!time.getDay().isAll())
			{
				xml.attribute("days", time.getDay().toPattern());
			}
			xml.closeEmptyTag();
		}
		else if (condition instanceof RandomCondition)
		{
			xml.beginTag("random");
			xml.intAttribute("percentage", ((RandomCondition) condition).getThreshold().getValue());
			xml.closeEmptyTag();
		}
		else if (condition instanceof PathOption && ((PathOption) condition).getElement() != null)
		{
			// the reader takes the accessory's kind from the element's name: turnout, signal, relay ...
			xml.beginTag(XmlAttributes.enumName(condition.getType()));
			xml.attribute("name", ((PathOption) condition).getElement().getName());
			xml.attribute("state", XmlAttributes.enumName((Enum) ((PathOption) condition).getState()));
			xml.closeEmptyTag();
		}
		else if (condition instanceof FeedbackTrigger && ((FeedbackTrigger) condition).getBlock() != null)
		{
			xml.beginTag("feedback");
			xml.attribute("name", ((FeedbackTrigger) condition).getBlock().getName());
			xml.attribute("change", XmlAttributes.enumName(((FeedbackTrigger) condition).getCondition().getOperator()));
			xml.intAttribute("value", ((FeedbackTrigger) condition).getCondition().getOperand());
			xml.closeEmptyTag();
		}
	}

	/**
	 * Where the trains stand: each block that holds trains, with each train's state, direction, position and feedback and
	 * the active one marked, and whether the sound is muted, which the reader sets from it. It follows the switchboards,
	 * as the reader knows the trains from there on.
	 */
	private void writeControlState(XmlWriter xml)
	{
		xml.beginTag("control-state");
		xml.attribute("sound-muted", String.valueOf(context.isMuted()));
		xml.closeStartTag();
		xml.startTag("blocks");
		for (Block2 block : context.getBlocks())
		{
			final ActiveTrainSet trains = block.getTrainBag();
			if (trains.isEmpty())
			{
				continue;
			}
			xml.beginTag("block");
			xml.attribute("name", block.getName());
			xml.intAttribute("count", trains.count());
			xml.closeStartTag();
			for (int i = 0; i < trains.count(); i++)
			{
				final nl.gallafen.train.model.TrainState train = trains.getAt(i);
				xml.beginTag("train");
				xml.attribute("name", train.getTrain().getName());
				xml.attribute("state", XmlAttributes.enumName(train.getAction()));
				xml.attribute("direction", XmlAttributes.enumName(train.getDirection()));
				xml.attribute("active", String.valueOf(i == trains.getActiveIndex()));
				if (train.hasPosition())
				{
					xml.floatAttribute("position", train.getAdjustedPosition());
				}
				xml.closeStartTag();
				if (train.getSpeed() != null)
				{
					xml.beginTag("feedback");
					xml.attribute("name", train.getSpeed().getName());
					xml.closeEmptyTag();
				}
				xml.endTag("train");
			}
			xml.endTag("block");
		}
		xml.endTag("blocks");
		// The blocks form keeps only a train that faces a side; a train placed without one (as the trains form places
		// it) is written in the trains form too, which the reader places as it is.
		boolean trains = false;
		for (Block2 block : context.getBlocks())
		{
			for (int i = 0; i < block.getTrainBag().count(); i++)
			{
				final nl.gallafen.train.model.TrainState train = block.getTrainBag().getAt(i);
				if (TrackSide.of(train.getDirection()).isSpecific())
					continue;
				if (!trains)
					xml.startTag("trains");
				trains = true;
				xml.beginTag("train").attribute("name", train.getTrain().getName()).closeStartTag();
				xml.startTag("blocks");
				xml.beginTag("block");
				xml.attribute("name", block.getName());
				xml.attribute("state", train.getAction() == nl.gallafen.train.model.TrainPhase.ROUTE ? "reserved" : XmlAttributes.enumName(train.getAction()));
				xml.attribute("side", XmlAttributes.enumName(train.getDirection()));
				if (train.hasPosition())
					xml.floatAttribute("position", train.getAdjustedPosition());
				xml.closeEmptyTag();
				xml.endTag("blocks");
				xml.endTag("train");
			}
		}
		if (trains)
			xml.endTag("trains");
		xml.endTag("control-state");
	}

	/**
	 * The tabs of the layout's switchboard, each with the parts placed on it.
	 */
	private void writeSwitchboards(XmlWriter xml)
	{
		final Switchboard switchboard = switchboard();
		xml.startTag("switchboards");
		for (Object tab : switchboard == null ? ImmutableList.empty() : switchboard.getItems())
		{
			ControlXmlWriter.writeTab(xml, (GridSource) tab);
		}
		xml.endTag("switchboards");
	}

	/**
	 * The layout's switchboard, whose tabs the file holds; null when the layout has none.
	 */
	private Switchboard switchboard()
	{
		final ImmutableList<Switchboard> switchboards = context.getSwitchboards();
		return switchboards == null || switchboards.isEmpty() ? null : switchboards.get(0);
	}

	/**
	 * The description of an interface and the connection it reaches its station through, in the element its
	 * connection type is read from; an empty interface element when it has neither.
	 */
	private static void writeConnection(XmlWriter xml, Controller device)
	{
		final Service connection = device.getConnection();
		// Both starts read an interface's description from its element.
		final boolean described = device.getDescription() != null && !device.getDescription().isEmpty();
		if (connection == null || device.getType().getConnectionType() == ConnectionType2.NONE)
		{
			if (!described)
			{
				xml.closeEmptyTag();
				return;
			}
			xml.closeStartTag();
			xml.textElement("description", device.getDescription());
			xml.endTag("interface");
			return;
		}
		xml.closeStartTag();
		if (described)
		{
			xml.textElement("description", device.getDescription());
		}
		if (connection instanceof SerialSettings serial)
		{
			xml.beginTag("serial");
			xml.attribute("port", serial.getPortName());
			xml.attribute("type", XmlAttributes.enumName(serial.getPortType()));
			xml.intAttribute("baudrate", serial.getBaudRate().getOrdinal());
			xml.intAttribute("databits", serial.getDataBits().getOrdinal());
			xml.intAttribute("stopbits", serial.getStopBits().getOrdinal());
			xml.attribute("parity", XmlAttributes.enumName(serial.getParity()));
			xml.attribute("flowcontrol", XmlAttributes.enumName(serial.getFlowControl()));
		}
		else if (connection instanceof FileService file)
		{
			xml.beginTag("file");
			xml.attribute("name", file.getName());
		}
		else if (connection instanceof DatagramService network)
		{
			final boolean multicast = device.getType().getConnectionType() == ConnectionType2.MULTICAST;
			// the file gives a Central Station 2 its send port in a datagram element, as for the datagram stations
			final boolean datagram = device.getType().getConnectionType() == ConnectionType2.DATAGRAM || device.getType() == ControllerType.CS2;
			xml.beginTag(multicast ? "multicast" : datagram ? "datagram" : "socket");
			xml.attribute("host", network.getName());
			if (multicast)
			{
				xml.attribute("network-intf", network.getExtra());
			}
			xml.intAttribute(datagram ? "send-port" : "port", network.getPort());
			if (device.getType().getConnectionType() == ConnectionType2.DATAGRAM)
			{
				xml.intAttribute("receive-port", network.getFlags());
			}
		}
		if (!(connection instanceof FileService))
		{
			xml.intAttribute("timeout", device.getTimeout());
		}
		xml.closeEmptyTag();
		// A Märklin interface's intervals and S88 module count, in the elements the reader takes
		// for its type.
		if (device.getType() == ControllerType.MARKLIN && device.getSettings2() instanceof CanBusSettings can)
		{
			xml.beginTag("transmission");
			xml.intAttribute("interval", can.getTransmissionInterval());
			xml.closeEmptyTag();
			xml.beginTag("feedback");
			xml.intAttribute("interval", can.getFeedbackInterval());
			xml.intAttribute("s88-module-count", can.getS88ModuleCount());
			xml.closeEmptyTag();
		}
		writeTypeOptions(xml, device.getType(), device.getSettings2());
		xml.endTag("interface");
	}

	/**
	 * The options of the other interface types, in the elements and attributes the reader takes for each type.
	 */
	private static void writeTypeOptions(XmlWriter xml, ControllerType type, Object s)
	{
		switch (type)
		{
			case INTELLIBOX, TWINCENTER, TAMS, MC2, OPEN_DCC, RAPTOR, MRDIRECT -> {
				final StationConfig c = (StationConfig) s;
				option(xml, "event", "interval", c.getEventInterval());
				option(xml, "protocol", "new-functions", c.isNewFunctions());
				option(xml, "feedback", "s88-module-count", c.getS88ModuleCount());
				if (c instanceof ModuleCapable m)
				{
					writeS88Modules(xml, m);
				}
			}
			case ECOS, SYSTEMS -> {
				if (s instanceof SyncSettings c)
				{
					option(xml, "synchronization", "reset-locomotives", c.isResetLocomotives(), "reset-accessories", c.isResetAccessories(),
							"switch-accessories-on-address", c.isSwitchAccessoriesOnAddress());
					option(xml, "s88-modules", "base", c.getS88Base());
				}
			}
			case CS2, SRSEII, CDB_CC -> {
				final CanBus c = (CanBus) s;
				option(xml, "channel", "interval", c.getChannelInterval());
				option(xml, "locomotive", "long-address-offset", c.getLongAddressOffset(), "import", c.isImportLocs());
				option(xml, "feedback", "s88-module-count", c.getS88ModuleCount(), "can-id", c.getCanFeedbackId());
				if (type != ControllerType.CS2)
				{
					option(xml, "mfx", "counter", ((MfxLocoSettings) s).getMfxCounter());
				}
			}
			case LENZ, LENZ_USB, LENZ_IP, HORNBY -> {
				final AbstractSettings c = (AbstractSettings) s;
				option(xml, "locomotive", "interval", c.getLocPollingInterval());
				option(xml, "protocol", "new-functions", c.getNewFunctions(), "invert-accessory-output", c.isAccessoryOutputInverted());
			}
			case ZF5, ROCO, S88_XPRESSNET_LI -> {
				option(xml, "locomotive", "interval", ((AbstractSettings) s).getLocPollingInterval());
				writeProtocolOptions(xml, (BaseDecoderType) s);
				if (s instanceof S8Config c)
				{
					option(xml, "s88-modules", "base", c.getBaseModule(), "count", c.getModuleCount());
				}
			}
			case Z21, MDE -> {
				if (s instanceof Z21Settings c)
				{
					option(xml, "channel", "interval", c.getEventInterval());
					writeProtocolOptions(xml, c);
					option(xml, "feedback", "polarity", c.isRailComPolarityAvailable(), "report-address", range(c.getFeedbackReportAddress()));
				}
			}
			case MOBASBS -> {
				final MobasSettings c = (MobasSettings) s;
				option(xml, "protocol", "prefixed", c.isPrefixed(), "import", c.isImport(), "store-back", c.isStoreBack(), "new-functions",
						c.getNewFunctions(), "invert-accessory-output", c.isAccessoryOutputInverted());
			}
			case LOCONET, LOCONET_MC, LOCONET_TCP, LOCONET_SERVER, INTELLIBOX_USB, DR5000_USB -> {
				final DecoderSettings c = (DecoderSettings) s;
				option(xml, "protocol", "virtual", c.isVirtual(), "new-functions", c.hasNewFunctions(), "switch-acknowledgement",
						c.getSwitchAcknowledgement());
				option(xml, "feedback", "polarity", c.getSettings(), "report-address", range(c.getFeedbackReportAddress()));
			}
			case SELECTRIX, RSLX, ZS1 -> {
				if (s instanceof SelectrixSettings c)
				{
					option(xml, "event", "interval", c.getInterval());
				}
				if (s instanceof BusSettings c)
				{
					option(xml, "bus", "accessory", c.getAccessoryCount(), "feedback", c.getFeedbackCount(), "extra-channels", c.getExtraChannels());
				}
				if (s instanceof AbstractDecoderInfo c)
				{
					option(xml, "protocol", "virtual", c.isVirtual());
				}
			}
			case MUET -> {
				final MuetSettings c = (MuetSettings) s;
				option(xml, "bus", "count", c.getCount(), "accessory", c.getAccessoryCount(), "feedback", c.getFeedbackCount(), "extra-channels",
						c.getExtraChannels());
				option(xml, "protocol", "virtual", ((AbstractDecoderInfo) s).isVirtual());
			}
			case RMX, RMX_NET -> {
				final RmxSettings c = (RmxSettings) s;
				option(xml, "locomotive", "long-address-offset", c.getLongAddressOffset(), "import", c.isImportLocs());
				option(xml, "protocol", "new-functions", c.isNewFunctions(), "virtual", c.isVirtual());
			}
			case FCC, ZS2 -> {
				if (s instanceof FccSettings c)
				{
					option(xml, "event", "interval", c.getEventInterval());
					option(xml, "bus", "accessory", c.getAccessoryCount(), "feedback", c.getFeedbackCount());
					option(xml, "locomotive", "long-address-offset", c.getLongAddressOffset());
					option(xml, "protocol", "new-functions", c.getNewFunctions());
				}
				if (s instanceof Zs2Settings c)
				{
					option(xml, "bus", "accessory", c.getAccessoryCount(), "feedback", c.getFeedbackCount());
					option(xml, "locomotive", "long-address-offset", c.getLongAddressOffset());
				}
			}
			case DINAMO -> {
				final DecoderConfig c = (DecoderConfig) s;
				option(xml, "transmission", "interval", c.getTransmissionInterval());
				option(xml, "locomotive", "long-address-offset", c.getLongAddress());
				option(xml, "hfi", "level", c.getHfiLevel());
				option(xml, "flash", "period", c.getFlashPeriod());
				option(xml, "queue", "count", c.getQueueCountMax());
				option(xml, "polarity", "invert", c.isInvertPolarity(), "dc-3-rail", c.isDc3Rail());
			}
			case UCCI, ARTNET, PM32, OC32 -> {
				if (s instanceof DecoderBase c)
				{
					option(xml, "transmission", "interval", c.getTransmissionInterval());
				}
				if (type == ControllerType.UCCI && s instanceof DecoderConfig c)
				{
					option(xml, "queue", "count", c.getQueueCountMax());
				}
				if (s instanceof Oc32Device c)
				{
					option(xml, "queue", "count", c.getQueueCountMax());
					option(xml, "channel", "nr", c.getChannel());
				}
			}
			case OM32 -> option(xml, "queue", "count", ((Om32Settings) s).getMaxQueueCount());
			case DTC -> option(xml, "polarity", "offset", ((TurntableModule) s).getPolarityOffset());
			case DSI2 -> {
				option(xml, "locomotive", "long-address-offset", ((BaseDecoderType) s).getLongAddressOffset());
				option(xml, "device", "nr", ((StationSettings) s).getDeviceNumber());
			}
			case HSI88, HSI88_USB, UCON_S88 -> {
				if (s instanceof ModuleCapable m)
				{
					writeS88Modules(xml, m);
				}
			}
			case UCON_MANAGER, BIDIB, NETBIDIB, MX10S, MX10N, NCE, SPROG, DCC_EX, LODI_RE, LODI_RE_LX -> {
				option(xml, "locomotive", "long-address-offset", ((BaseDecoderType) s).getLongAddressOffset());
				option(xml, "protocol", "new-functions", s instanceof DccExSettings c ? c.useNewFunctions() : null, "accessory-offset",
						((BaseDecoderType) s).isAccessoryOffset(), "invert-accessory-output", ((BaseDecoderType) s).isAccessoryOutputInverted());
				if (s instanceof BoosterDriver c)
				{
					option(xml, "channel", "interval", c.getEventInterval());
				}
				// The reader takes a protocol list for these two kinds only.
				if ((s instanceof BoosterDriver || s instanceof LodiSettings) && s instanceof ProtocolSettings c)
				{
					xml.startTag("protocols");
					for (Object protocol : c.getProtocols())
					{
						xml.textElement("protocol", XmlAttributes.enumName((Enum) protocol));
					}
					xml.endTag("protocols");
				}
				if (s instanceof LodiSettings c)
				{
					option(xml, "channel", "interval", c.getInterval());
				}
				if (s instanceof BusDevice c)
				{
					option(xml, "feedback", "interval", c.getEventInterval());
				}
				if (s instanceof BidibAccessoryNode c)
				{
					option(xml, "queue", "count", c.getMaximumQueueCount());
					option(xml, "receiver", "port", c.getReceiver());
				}
			}
			case MASSOTH -> option(xml, "transmission", "interval", ((CommandStationFactory) s).getTransmissionInterval());
			default -> {
			}
		}
	}

	/**
	 * A wait in seconds with its chance, position and reservation, as the reader's waits read it; nothing for none.
	 */
	private static void writeWait(XmlWriter xml, WaitingChance wait)
	{
		if (wait != null && wait.isSet())
		{
			option(xml, "wait", "min", wait.getMin(), "max", wait.getMax(), "chance", wait.getChance(), "position",
					XmlAttributes.enumName(wait.getPosition()), "reservation", XmlAttributes.enumName(wait.getReservation()));
		}
	}

	/**
	 * One side of a lane: its positions, signal and speed limits, as the reader's side reads them.
	 */
	private static void writeLaneSide(XmlWriter xml, String tag, LaneSideInfo side)
	{
		if (side == null)
		{
			return;
		}
		xml.startTag(tag);
		option(xml, "positions", "blink", side.getSideOffset(), "stop", side.getMinOffset(), "switch", side.getMaxOffset());
		if (side.getOccupant() != null)
		{
			option(xml, "traffic-light", "name", side.getOccupant().getName(), "first-turnout-branch-sight", side.isReversed());
		}
		// A side joined to a single other lane; a group of lanes is left out.
		if (side.getNode() instanceof SwitchGroup group && group.getLane() != null)
		{
			option(xml, "side-lane", "name", group.getLane().getName(), "side", XmlAttributes.enumName(group.getSide()), "choice",
					XmlAttributes.enumName(group.getChoice()), "direction", XmlAttributes.enumName(group.getNh()));
		}
		xml.startTag("speeds");
		for (LanePosition point : side.getLaneSpeeds())
		{
			option(xml, "speed", "position", point.getPosition(), "max", point.getMaxSpeed());
		}
		xml.endTag("speeds");
		xml.endTag(tag);
	}

	private static void writeProtocolOptions(XmlWriter xml, BaseDecoderType s)
	{
		option(xml, "protocol", "accessory-offset", s.isAccessoryOffset(), "invert-accessory-output", s.isAccessoryOutputInverted());
	}

	/**
	 * The S88 module counts of the left, middle and right chains.
	 */
	private static void writeS88Modules(XmlWriter xml, ModuleCapable s)
	{
		final ModuleConfig m = s.getModuleCount();
		option(xml, "s88-modules", "left", m.getModule(0), "middle", m.getModule(1), "right", m.getModule(2));
	}

	private static String range(AddressRange range)
	{
		return range.isEmpty() ? "" : range.getStart() + "-" + range.getEnd();
	}

	/**
	 * The feedbacks of a lane or block, each by name with its position where it has one.
	 */
	private static void writeFeedbacks(XmlWriter xml, SpanList feedbacks)
	{
		xml.startTag("feedbacks");
		for (Span span : feedbacks.getSpans())
		{
			float position = span.getPosition();
			option(xml, "feedback", "name", span.getFeedback().getName(), "position", Float.isNaN(position) ? null : position);
		}
		xml.endTag("feedbacks");
	}

	/**
	 * A vehicle's image by its file, as the readers take it; nothing without an image.
	 */
	private static void writeImage(XmlWriter xml, ImageResource image)
	{
		if (!image.isEmpty())
		{
			option(xml, "image", "file", image.getSource().getPath());
		}
	}

	/**
	 * An empty element with the given attribute names and values; a null value is left out.
	 */
	private static void option(XmlWriter xml, String tag, Object... attributes)
	{
		xml.beginTag(tag);
		for (int i = 0; i < attributes.length; i += 2)
		{
			if (attributes[i + 1] != null)
			{
				xml.attribute((String) attributes[i], String.valueOf(attributes[i + 1]));
			}
		}
		xml.closeEmptyTag();
	}

	/**
	 * A feedback with its type and the input it is read through.
	 */
	private static void writeFeedback(XmlWriter xml, RailItem feedback)
	{
		xml.beginTag("feedback");
		named(xml, feedback.getName(), feedback.getDescription());
		xml.attribute("type", XmlAttributes.enumName(feedback.getType()));
		xml.closeStartTag();
		xml.beginTag("interface");
		if (feedback.getInterface() != null)
		{
			xml.attribute("name", feedback.getInterface().getName());
		}
		xml.attribute("device", XmlAttributes.enumName(feedback.getDevice()));
		xml.intAttribute("address", feedback.getRouteIndex());
		xml.closeEmptyTag();
		xml.endTag("feedback");
	}

	/**
	 * The interface an item is driven through with its addresses, the first as an attribute and the others as
	 * address elements; nothing when the item has no address.
	 */
	private static void writeInterface(XmlWriter xml, RouteHolder item)
	{
		writeInterface(xml, item, item.getRoute());
	}

	/**
	 * The interface an item is driven through with the given addresses.
	 */
	private static void writeInterface(XmlWriter xml, TrainHolder item, AddressList addresses)
	{
		if (addresses == null)
		{
			return;
		}
		xml.beginTag("interface");
		if (item.getTrain() != null)
		{
			xml.attribute("name", item.getTrain().getName());
		}
		xml.intAttribute("address", addresses.getAddress());
		if (addresses.getNext() == null)
		{
			xml.closeEmptyTag();
			return;
		}
		xml.closeStartTag();
		for (AddressList next = addresses.getNext(); next != null; next = next.getNext())
		{
			xml.textElement("address", String.valueOf(next.getAddress()));
		}
		xml.endTag("interface");
	}

	/**
	 * The train types with their speed limit, weight, reservation and options, as the reader's train type reads them.
	 */
	private void writeTrainTypes(XmlWriter xml)
	{
		xml.startTag("train-types");
		for (TrainType2 type : context.getTrainTypes())
		{
			xml.beginTag("train-type");
			named(xml, type.getName(), type.getDescription());
			xml.attribute("active", String.valueOf(type.isActive()));
			xml.closeStartTag();
			writeComment(xml, type.getNote());
			writeSpeedLimit(xml, type.getSpeedLimit());
			xml.beginTag("weight");
			xml.intAttribute("value", type.getWeight().getCode());
			xml.closeEmptyTag();
			xml.beginTag("reservation");
			xml.intAttribute("count", type.getReservationCount());
			xml.intAttribute("start", type.getReservedStartCount());
			xml.intAttribute("priority", type.getPriority().getCode());
			xml.closeEmptyTag();
			writeOptions(xml, type.getChecks());
			writePermissions(xml, type.getPermissions());
			xml.endTag("train-type");
		}
		xml.endTag("train-types");
	}

	/**
	 * The blocks a train or train type may or may not use, as the reader's permissions read them; nothing for none.
	 */
	private static void writePermissions(XmlWriter xml, BlockAccess permissions)
	{
		if (permissions != null)
		{
			xml.beginTag("permissions");
			xml.attribute("access-forbidden", String.valueOf(permissions.isForbidden()));
			xml.closeStartTag();
			for (Object entry : permissions.getEntries())
			{
				option(xml, "block", "name", ((DirectedBlock) entry).getBlock().getName(), "side", XmlAttributes.enumName(((DirectedBlock) entry).getSide()));
			}
			xml.endTag("permissions");
		}
	}

	/**
	 * The functions a train switches on its route, each with its duration and action, as the reader's function list reads them.
	 */
	private static void writeFunctions(XmlWriter xml, FunctionList functions)
	{
		if (functions.getFunctions().isEmpty())
		{
			return;
		}
		xml.startTag("functions");
		for (Object item : functions.getFunctions())
		{
			final FunctionEntry function = (FunctionEntry) item;
			xml.beginTag("function");
			xml.attribute("id", function.getFunction().getKey());
			xml.intAttribute("duration", function.getDuration());
			xml.attribute("action", XmlAttributes.enumName(function.getAction()));
			xml.closeEmptyTag();
		}
		xml.endTag("functions");
	}

	/**
	 * The locomotives, wagons and other items a train is composed of, in their order and direction, the train's main
	 * locomotive marked, as the reader's composition reads them; nothing for an empty train.
	 */
	private static void writeComposition(XmlWriter xml, Consist composition)
	{
		if (composition.isEmpty())
		{
			return;
		}
		xml.beginTag("composition");
		xml.intAttribute("count", composition.size());
		xml.closeStartTag();
		for (Object entry : composition)
		{
			if (entry instanceof DirectedTrackItem vehicle)
			{
				xml.beginTag(vehicle instanceof LocomotiveItem ? "locomotive" : "wagon");
				xml.attribute("name", vehicle.name());
				if (vehicle == composition.getLeadEntry())
				{
					xml.attribute("main", "true");
				}
			}
			else
			{
				final TrainItem item = (TrainItem) entry;
				xml.beginTag("item");
				xml.attribute("length", String.valueOf(item.getLength()));
				xml.attribute("detected", String.valueOf(item.isDetected()));
				xml.attribute("cabin", XmlAttributes.enumName(item.getSide()));
			}
			xml.attribute("direction", XmlAttributes.enumName(((TrainSegment) entry).getDirection()));
			xml.closeEmptyTag();
		}
		xml.endTag("composition");
	}

	/**
	 * The routes a train may run, the one chosen for it marked, as the reader's routes read them; nothing for none.
	 */
	private static void writeRoutes(XmlWriter xml, RouteSelection routes)
	{
		if (routes.isEmpty())
		{
			return;
		}
		xml.beginTag("routes");
		xml.intAttribute("count", routes.size());
		xml.closeStartTag();
		for (Object route : routes.getElements())
		{
			xml.beginTag("route");
			xml.attribute("name", ((Train) route).getName());
			if (route == routes.getHead())
			{
				xml.attribute("selected", "true");
			}
			xml.closeEmptyTag();
		}
		xml.endTag("routes");
	}

	/**
	 * The lanes with their kind, limits, interface, length, speed and feedbacks, as the reader's lanes read them.
	 */
	private void writeLanes(XmlWriter xml)
	{
		xml.startTag("lanes");
		for (Turnout lane : context.getLanes())
		{
			xml.beginTag("lane");
			xml.attribute("name", lane.getName());
			xml.attribute("type", XmlAttributes.enumName(lane.getTrackType()));
			xml.attribute("active", String.valueOf(lane.isActive()));
			xml.intAttribute("max", lane.getMaxCount());
			xml.intAttribute("weight", lane.getWeight());
			xml.attribute("direction", XmlAttributes.enumName(lane.getDirection()));
			xml.closeStartTag();
			writeDescription(xml, lane.getDescription());
			writeComment(xml, lane.getNote());
			writeOptions(xml, lane.getChecks());
			if (((TrainHolder) lane).getTrain() != null)
			{
				xml.beginTag("interface");
				xml.attribute("name", ((TrainHolder) lane).getTrain().getName());
				xml.closeEmptyTag();
			}
			if (lane.getIdentifier().isAssigned())
			{
				xml.textElement("id", lane.getIdentifier().toHex());
			}
			// The reader keeps a lane's length as its speed.
			if (lane.getSpeed() > 0)
			{
				xml.textElement("length", String.valueOf(lane.getSpeed()));
			}
			if (lane.getDynamicSpeed() > 0)
			{
				xml.beginTag("speed");
				xml.attribute("dynamic", String.valueOf(lane.getDynamicSpeed()));
				xml.closeEmptyTag();
			}
			writeWait(xml, lane.getWait());
			writeLaneSide(xml, "prev", lane.getPrevSideInfo());
			writeLaneSide(xml, "next", lane.getNextSideInfo());
			writeFeedbacks(xml, lane.getFeedbacks());
			xml.endTag("lane");
		}
		xml.endTag("lanes");
	}

	/**
	 * The intersections with their kind, options and lanes, as the reader's intersection reads them.
	 */
	private void writeIntersections(XmlWriter xml)
	{
		xml.startTag("intersections");
		for (InterfaceConfig intersection : context.getIntersections())
		{
			xml.beginTag("intersection");
			named(xml, intersection.getName(), intersection.getDescription());
			xml.attribute("type", XmlAttributes.enumName(intersection.getMode()));
			xml.closeStartTag();
			writeComment(xml, intersection.getNote());
			writeOptions(xml, intersection.getOptions());
			xml.beginTag("lanes");
			// The reader takes the transition time in ms unless the unit is given; the intersection keeps it in s.
			xml.attribute("unit", XmlAttributes.enumName(TimeScale.S));
			xml.attribute("transition-time", String.valueOf(intersection.getTransitionTime()));
			xml.closeStartTag();
			for (IntersectionLane lane : intersection.getLanes())
			{
				xml.beginTag("lane");
				xml.attribute("name", lane.getLane().getName());
				xml.attribute("side", XmlAttributes.enumName(lane.getSide()));
				xml.intAttribute("nr", lane.getGroupNr());
				xml.attribute("duration", String.valueOf(lane.getDuration()));
				xml.closeEmptyTag();
			}
			xml.endTag("lanes");
			xml.endTag("intersection");
		}
		xml.endTag("intersections");
	}

	/**
	 * The car routes with their options, repeat count and items, each item a lane or a group of lanes, as the
	 * reader's car route reads them.
	 */
	private void writeCarRoutes(XmlWriter xml)
	{
		xml.startTag("car-routes");
		for (Object item : context.getCarRouteFactory())
		{
			final CarRoute route = (CarRoute) item;
			xml.beginTag("route");
			named(xml, route.getName(), route.getDescription());
			xml.attribute("active", String.valueOf(route.isActive()));
			xml.closeStartTag();
			writeComment(xml, route.getNote());
			writeOptions(xml, route.getChecks());
			if (route.getRepeatCount() != 0)
			{
				xml.beginTag("repeat");
				xml.intAttribute("count", route.getRepeatCount());
				xml.closeEmptyTag();
			}
			xml.startTag("items");
			for (Object step : route.getItems())
			{
				final CarRouteItem routeItem = (CarRouteItem) step;
				final boolean group = routeItem.getLanes().size() != 1;
				xml.beginTag(group ? "lanes" : "lane");
				if (group)
				{
					xml.attribute("selection", XmlAttributes.enumName(routeItem.getOrder()));
				}
				else
				{
					writeLaneSide(xml, routeItem.getLaneSide());
				}
				xml.attribute("marker", XmlAttributes.enumName(routeItem.getMarker()));
				xml.closeStartTag();
				if (group)
				{
					for (Object lane : routeItem.getLanes())
					{
						xml.beginTag("lane");
						writeLaneSide(xml, (LaneSide) lane);
						xml.closeEmptyTag();
					}
				}
				writeOptions(xml, routeItem.getOptions());
				xml.endTag(group ? "lanes" : "lane");
			}
			xml.endTag("items");
			xml.endTag("route");
		}
		xml.endTag("car-routes");
	}

	private static void writeLaneSide(XmlWriter xml, LaneSide lane)
	{
		xml.attribute("name", lane.getLane().getName());
		xml.attribute("side", XmlAttributes.enumName(lane.getSide()));
	}

	/**
	 * The stations with their type, options, blocks and train types, as the reader's stations read them.
	 */
	private void writeStations(XmlWriter xml)
	{
		xml.startTag("stations");
		for (StationData station : context.getStations())
		{
			xml.beginTag("station");
			xml.attribute("name", station.getName());
			xml.attribute("type", XmlAttributes.enumName(station.getType()));
			xml.attribute("selection", XmlAttributes.enumName(station.getSelection()));
			xml.intAttribute("threshold", station.getThreshold());
			xml.closeStartTag();
			writeDescription(xml, station.getDescription());
			writeComment(xml, station.getNote());
			writeOptions(xml, station.getChecks());
			xml.startTag("blocks");
			for (Object item : station.getBlocks())
			{
				final StationBlock block = (StationBlock) item;
				xml.beginTag("block");
				xml.attribute("name", block.getBlock().getName());
				xml.attribute("side", XmlAttributes.enumName(block.getStation().getTrackSide()));
				xml.intAttribute("track", block.getTrack());
				xml.intAttribute("shuttle", block.getShuttle());
				xml.intAttribute("pass", block.getPass());
				xml.attribute("wait", String.valueOf(block.checksPlatform()));
				xml.attribute("length", String.valueOf(block.checksAllowance()));
				xml.closeEmptyTag();
			}
			xml.endTag("blocks");
			xml.startTag("train-types");
			for (TrainType type : station.getTrainTypes())
			{
				xml.beginTag("train-type");
				xml.attribute("name", type.isNone() ? "" : type.getType().getName());
				xml.closeStartTag();
				writeWait(xml, type.getWeight());
				option(xml, "direction-change", "chance", type.getCategory().getPercent());
				xml.endTag("train-type");
			}
			xml.endTag("train-types");
			final StationAllowances allowances = station.getPermissions();
			if (allowances != null)
			{
				xml.beginTag("permissions");
				xml.attribute("allowance", XmlAttributes.enumName(allowances.getDefaultAllowance()));
				xml.closeStartTag();
				for (StationAllowance allowance : allowances)
				{
					option(xml, "station", "name", allowance.getStation().getName(), "allowance", XmlAttributes.enumName(allowance.getAllowance()));
				}
				xml.endTag("permissions");
			}
			xml.endTag("station");
		}
		xml.endTag("stations");
	}

	private static void writeDescription(XmlWriter xml, String description)
	{
		if (description != null && !description.isEmpty())
		{
			xml.textElement("description", description);
		}
	}

	private static void writeComment(XmlWriter xml, String note)
	{
		if (note != null && !note.isEmpty())
		{
			xml.textElement("comment", note);
		}
	}

	/**
	 * The options set, one option element each, as the reader's options read them.
	 */
	private static void writeOptions(XmlWriter xml, FlagSet options)
	{
		if (options == null || options.isEmpty())
		{
			return;
		}
		xml.startTag("options");
		for (Object option : options)
		{
			xml.textElement("option", XmlAttributes.enumName((Enum) option));
		}
		xml.endTag("options");
	}

	/**
	 * A block with its description and the feedbacks that sense it.
	 */
	private static void writeBlock(XmlWriter xml, Block2 block)
	{
		xml.beginTag("block");
		xml.attribute("name", block.getName());
		xml.attribute("type", XmlAttributes.enumName(block.getType2()));
		xml.attribute("active", String.valueOf(block.isActive()));
		xml.attribute("direction", XmlAttributes.enumName(block.getDirection()));
		xml.closeStartTag();
		if (block.getDescription() != null && !block.getDescription().isEmpty())
		{
			xml.textElement("description", block.getDescription());
		}
		writeComment(xml, block.getNote());
		writeFeedbacks(xml, block.getFeedbacks());
		// The reader gives the side read from next to the block's previous side, and the other way round.
		writeSide(xml, "next", block.getPrevSideInfo());
		writeSide(xml, "prev", block.getNextSideInfo());
		xml.endTag("block");
	}

	/**
	 * A side of a block: the feedbacks a train enters, brakes and stops at, its signals and the side block the
	 * side leads to through its turnouts; nothing for a side that holds none of them.
	 */
	private static void writeSide(XmlWriter xml, String tag, BlockSideInfo side)
	{
		final Locomotive3[] signals = {side.getSignalA(), side.getSignalB(), side.getSignalC(), side.getSignalD()};
		final RailItem[] feedbacks = {side.getTrackA(), side.getTrackB(), side.getTrackC()};
		if (side.getNode() == null && Arrays.stream(signals).allMatch(Objects::isNull) && Arrays.stream(feedbacks).allMatch(Objects::isNull))
		{
			return;
		}
		xml.startTag(tag);
		final String[] feedbackTags = {"entry-feedback", "brake-feedback", "stop-feedback"};
		for (int i = 0; i < feedbacks.length; i++)
		{
			if (feedbacks[i] != null)
			{
				xml.beginTag(feedbackTags[i]);
				xml.attribute("name", feedbacks[i].getName());
				if (i == 0 && side.isAutomatic())
				{
					xml.attribute("release", "true");
				}
				xml.closeEmptyTag();
			}
		}
		final String[] signalTags = {"warning-signal", "shunt-signal", "signal", "side-warning-signal"};
		for (int i = 0; i < signals.length; i++)
		{
			if (signals[i] != null)
			{
				xml.beginTag(signalTags[i]);
				xml.attribute("name", signals[i].getName());
				xml.closeEmptyTag();
			}
		}
		if (side.getNode() != null)
		{
			xml.startTag("side-block");
			writeNode(xml, side.getNode());
			xml.endTag("side-block");
		}
		xml.endTag(tag);
	}

	/**
	 * A node of a side block's track: a block on its side, or a turnout, turntable, relay or crossing with the
	 * track behind it, as the reader's track layout reads them.
	 */
	private static void writeNode(XmlWriter xml, Node node)
	{
		if (node instanceof BlockNode block)
		{
			xml.beginTag("block");
			xml.attribute("name", block.getBlock().getName());
			if (block.getSide() != nl.gallafen.train.model.Direction.NONE)
			{
				xml.attribute("side", XmlAttributes.enumName(block.getSide()));
			}
			if (block.getChoice() != RouteChoice.DEFAULT)
			{
				xml.attribute("choice", XmlAttributes.enumName(block.getChoice()));
			}
			xml.closeEmptyTag();
		}
		else if (node instanceof TurnoutTable table)
		{
			// A turnout of the accessories has no side; a turntable is entered on one. A turnout the reader
			// found no accessory for is read without one, as an element without a name.
			final boolean turntable = table.getElement() != null && !(table.getElement() instanceof TrainSettings);
			final String tag = turntable ? "turntable" : "turnout";
			xml.beginTag(tag);
			named(xml, table.getElement());
			if (turntable)
			{
				xml.attribute("side", XmlAttributes.enumName(table.getSide()));
			}
			writeChildren(xml, tag, table.getOffset(), table.getNodes());
		}
		else if (node instanceof RelayLink relay)
		{
			xml.beginTag("relay");
			named(xml, relay.getElement());
			xml.attribute("state", XmlAttributes.enumName(relay.getRelay()));
			writeChildren(xml, "relay", 0, relay.getNext() == null ? ImmutableList.empty() : ImmutableList.of(relay.getNext()));
		}
		else if (node instanceof Crossing crossing)
		{
			xml.beginTag("crossing");
			named(xml, crossing.getElement());
			xml.attribute("state", XmlAttributes.enumName(crossing.getState()));
			writeChildren(xml, "crossing", 0, crossing.getNext() == null ? ImmutableList.empty() : ImmutableList.of(crossing.getNext()));
		}
	}

	/**
	 * The name of the accessory a node of a side block switches; none when the node has no accessory.
	 */
	private static void named(XmlWriter xml, TrackElement accessory)
	{
		if (accessory != null)
		{
			xml.attribute("name", accessory.getName());
		}
	}

	/**
	 * Closes the start tag of a node with its offset and writes the nodes behind it.
	 */
	private static void writeChildren(XmlWriter xml, String tag, int offset, ImmutableList children)
	{
		if (offset != 0)
		{
			xml.intAttribute("offset", offset);
		}
		xml.closeStartTag();
		for (Object child : children)
		{
			writeNode(xml, (Node) child);
		}
		xml.endTag(tag);
	}

	/**
	 * The blocks a route runs through, as the reader's items section reads them: one block on its side or a group
	 * of blocks with its selection, each with its marker and its critical or shunt mark.
	 */
	private static void writeRouteItems(XmlWriter xml, Train route)
	{
		if (route.getItems() == null || route.items().isEmpty())
		{
			return;
		}
		xml.startTag("items");
		for (Object element : route.items())
		{
			final RouteItem item = (RouteItem) element;
			// The file holds no stations: a route's station is not written, as it could not be read back.
			if (item.getTargetElement() instanceof StationElement)
			{
				continue;
			}
			final boolean single = item.getTargetElement() instanceof SingleBlock;
			if (single)
			{
				writeBlockFacing(xml, ((SingleBlock) item.getTargetElement()).getBlockElement());
			}
			else
			{
				xml.beginTag("blocks");
				if (item.getOrder() != SelectionMode.ORDER)
				{
					xml.attribute("selection", XmlAttributes.enumName(item.getOrder()));
				}
			}
			if (item.getMode() != BlockMarker.NONE)
			{
				xml.attribute("marker", XmlAttributes.enumName(item.getMode()));
			}
			if (item.getKey().hasFlag(RouteRestriction.CRITICAL))
			{
				xml.attribute("critical", "true");
			}
			else if (item.getKey().hasFlag(RouteRestriction.SHUNT))
			{
				xml.attribute("shunt", "true");
			}
			if (single)
			{
				xml.closeEmptyTag();
				continue;
			}
			xml.closeStartTag();
			for (Object block : (Iterable<?>) item.getTargetElement())
			{
				writeBlockFacing(xml, (BlockFacing) block);
				xml.closeEmptyTag();
			}
			xml.endTag("blocks");
		}
		xml.endTag("items");
	}

	/**
	 * Opens a block element of a route with the block's name and, when the route passes it on one side only, that side.
	 */
	private static void writeBlockFacing(XmlWriter xml, BlockFacing block)
	{
		xml.beginTag("block");
		xml.attribute("name", block.getBlock().getName());
		if (block.getTrackSide().isSpecific())
		{
			xml.attribute("side", XmlAttributes.enumName(block.getTrackSide()));
		}
	}

	/**
	 * A track route with its rhythm, description, the feedbacks that activate and release it and
	 * the states it sets its turnouts, signals and relays to.
	 */
	private static void writeTrack(XmlWriter xml, SwitchingRoute track)
	{
		xml.beginTag("track");
		xml.attribute("name", track.getName());
		xml.intAttribute("rhythm", track.getRhythm());
		xml.closeStartTag();
		// Both starts read a track route's description from its element.
		if (track.getDescription() != null && !track.getDescription().isEmpty())
		{
			xml.textElement("description", track.getDescription());
		}
		if (track.getActivateFeedback() != null)
		{
			xml.beginTag("activate-feedback");
			xml.attribute("name", track.getActivateFeedback().getName());
			xml.closeEmptyTag();
		}
		if (track.getReleaseFeedback() != null)
		{
			xml.beginTag("release-feedback");
			xml.attribute("name", track.getReleaseFeedback().getName());
			xml.closeEmptyTag();
		}
		xml.startTag("items");
		for (AccessoryStep step : track.getItems())
		{
			final TrackElement accessory = step.getAccessory();
			xml.beginTag(accessory instanceof TrainSettings ? "turnout" : accessory instanceof Relay ? "relay" : "signal");
			xml.attribute("name", accessory.getName());
			xml.attribute("state", XmlAttributes.enumName((Enum) step.getLocation()));
			if (step.getDelayMs() > 0)
			{
				xml.intAttribute("delay", step.getDelayMs());
			}
			xml.closeEmptyTag();
		}
		xml.endTag("items");
		xml.endTag("track");
	}

	/**
	 * The configuration variables of a decoder, each with its number, type, value and description, as the
	 * configuration reader takes them; nothing while there are none.
	 */
	private static void writeConfiguration(XmlWriter xml, ParameterList configuration)
	{
		if (configuration.isEmpty())
		{
			return;
		}
		xml.beginTag("configuration");
		xml.intAttribute("count", configuration.size());
		xml.closeStartTag();
		for (Parameter parameter : configuration)
		{
			xml.beginTag("parameter");
			xml.intAttribute("nr", parameter.getNumber());
			xml.attribute("type", XmlAttributes.enumName(parameter.getType()));
			// The reader takes a parameter without value as one of value -1.
			if (parameter.getValue() >= 0)
			{
				xml.intAttribute("value", parameter.getValue());
			}
			if (parameter.getDescription() == null || parameter.getDescription().isEmpty())
			{
				xml.closeEmptyTag();
				continue;
			}
			xml.closeStartTag();
			xml.textElement("description", parameter.getDescription());
			xml.endTag("parameter");
		}
		xml.endTag("configuration");
	}

	/**
	 * A turnout with its description and the addresses it is switched through.
	 */
	private static void writeTurnout(XmlWriter xml, TrainSettings turnout)
	{
		xml.beginTag("turnout");
		xml.attribute("name", turnout.getName());
		xml.attribute("type", turnout.getFirstSetting().getKey());
		writeAccessory(xml, "turnout", turnout);
	}

	/**
	 * A signal with its signal system; its state is one of that system's aspects.
	 */
	private static void writeSignal(XmlWriter xml, SignalAccessory signal)
	{
		xml.beginTag("signal");
		xml.attribute("name", signal.getName());
		xml.attribute("type", XmlAttributes.enumName(signal.getSignalType()));
		writeAccessory(xml, "signal", signal);
	}

	private static void writeRelay(XmlWriter xml, Relay relay)
	{
		xml.beginTag("relay");
		xml.attribute("name", relay.getName());
		xml.attribute("type", XmlAttributes.enumName(relay.getType()));
		writeAccessory(xml, "relay", relay);
	}

	/**
	 * A light with its type, its colour where the type has one, the colour it is switched on with and its delay.
	 */
	private static void writeLight(XmlWriter xml, LightAccessory light)
	{
		xml.beginTag("light");
		xml.attribute("name", light.getName());
		xml.attribute("type", XmlAttributes.enumName(light.getLamp()));
		if (light.getLamp().isAspect())
		{
			xml.attribute("color", XmlAttributes.enumName(light.getStatus()));
		}
		xml.attribute("on", XmlAttributes.enumName(light.getAspect()));
		xml.intAttribute("state-delay", light.getStateDelay());
		writeAccessory(xml, "light", light);
	}

	/**
	 * A sound with its type, its duration in seconds, volume, balance, device and the file it plays, if any.
	 */
	private static void writeSound(XmlWriter xml, SoundConfig sound)
	{
		xml.beginTag("sound");
		xml.attribute("name", sound.getName());
		xml.attribute("type", XmlAttributes.enumName(sound.getType()));
		xml.attribute("duration", String.valueOf(sound.getDuration()));
		xml.attribute("unit", XmlAttributes.enumName(TimeScale.S));
		xml.attribute("volume", String.valueOf(sound.getVolume()));
		xml.attribute("balance", String.valueOf(sound.getPan()));
		xml.attribute("device", sound.getSoundDevice());
		if (!sound.getLength().isDecoder())
		{
			xml.attribute("file", sound.getLength().getPath());
		}
		xml.intAttribute("state-delay", sound.getStateDelay());
		writeAccessory(xml, "sound", sound);
	}

	/**
	 * A table with its decoder and step delay, and the side a transfer table is connected at.
	 */
	private static void writeTable(XmlWriter xml, String tag, nl.gallafen.train.model.StationSettings table)
	{
		xml.beginTag(tag);
		xml.attribute("name", table.getName());
		xml.attribute("decoder", XmlAttributes.enumName((Enum) table.getDecoderOptions()));
		xml.intAttribute("step-delay", table.getStepDelay());
		if (table instanceof TrainPorts)
		{
			xml.attribute("connected", XmlAttributes.enumName(((TrainPorts) table).getSettings()));
		}
		writeAccessory(xml, tag, table);
	}

	/**
	 * The connections of a table: each step with its direction or side and the feedback that reports it.
	 */
	private static void writeConnections(XmlWriter xml, SlotList connections)
	{
		xml.beginTag("connections");
		xml.intAttribute("max", connections.getSlotCount());
		xml.closeStartTag();
		for (Object item : connections.getItems())
		{
			final RailConnection connection = (RailConnection) item;
			xml.beginTag("connection");
			xml.intAttribute("step", connection.getStep());
			if (connection instanceof TurntableConnection)
			{
				xml.attribute("direction", XmlAttributes.enumName(((TurntableConnection) connection).getDirection()));
			}
			else if (connection instanceof Connection2)
			{
				xml.attribute("side", XmlAttributes.enumName(((Connection2) connection).getSide()));
			}
			if (connection.getFeedback() != null)
			{
				xml.attribute("feedback", connection.getFeedback().getName());
			}
			xml.closeEmptyTag();
		}
		xml.endTag("connections");
	}

	/**
	 * The initial state of an accessory whose start tag is open and, where it differs, the state it is in, its
	 * description and the addresses it is switched through. The reader gives the accessory its "initial-state" and takes
	 * "state" as its initial state where the two differ.
	 */
	private static void writeAccessory(XmlWriter xml, String tag, TrackElement accessory)
	{
		xml.attribute("state", stateName(accessory.getInitialState()));
		if (!accessory.getInitialState().equals(accessory.getCurrentState()))
		{
			xml.attribute("initial-state", stateName(accessory.getCurrentState()));
		}
		xml.closeStartTag();
		if (accessory.getDescription() != null && !accessory.getDescription().isEmpty())
		{
			xml.textElement("description", accessory.getDescription());
		}
		for (Address3 address = accessory.getAddresses(); address != null; address = address.next())
		{
			xml.beginTag("interface");
			if (accessory.getTrain() != null)
			{
				xml.attribute("name", accessory.getTrain().getName());
			}
			xml.attribute("device", XmlAttributes.enumName(accessory.getOutputDevice()));
			xml.intAttribute("address", address.getNumber());
			if (accessory.getOutputDevice().isConnected())
			{
				xml.attribute("connected", XmlAttributes.enumName(address.getState()));
			}
			// The reader keeps the accessory's own switch time where the attribute is -1 or missing.
			if (accessory.getOutputDevice().hasSwitchingTime())
			{
				xml.intAttribute("switching-time", accessory.getSwitchTime());
			}
			xml.closeEmptyTag();
		}
		if (accessory instanceof RoutableItem)
		{
			// The reader lays the mappings read over the states of the type's own mapping: that of the signal's kind,
			// of the turnout's or relay's type.
			final StateMapping defaults = accessory instanceof SignalAccessory
					? ((SignalAccessory) accessory).getSignalType().getStateMapping()
					: ((RoutableItem) accessory).getRouteInfo().getDefaultMapping();
			writeStateMappings(xml, ((RoutableItem) accessory).getStateMapping(), defaults);
		}
		if (accessory instanceof nl.gallafen.train.model.StationSettings)
		{
			writeConnections(xml, (SlotList) ((nl.gallafen.train.model.StationSettings) accessory).getConnections());
		}
		xml.endTag(tag);
	}

	/**
	 * An accessory's state as the reader takes it: an enum state by its name, a light's colour by its code and a table's
	 * step by the number the reader takes.
	 */
	private static String stateName(State state)
	{
		return state instanceof Enum ? XmlAttributes.enumName((Enum) state)
				: state instanceof LightColor ? String.valueOf(state.getCode()) : state.name();
	}

	/**
	 * The states an accessory is switched to, each with the outputs that switch it and the label the user gave it,
	 * as the reader's state mappings read them; nothing while the accessory keeps its type's mapping.
	 */
	private static void writeStateMappings(XmlWriter xml, StateMapping mapping, StateMapping defaults)
	{
		if (mapping == null || sameMapping(mapping, defaults))
		{
			return;
		}
		xml.startTag("state-mappings");
		for (PortEntry entry : mapping.getStates())
		{
			// A state without output, message or label is left out: the reader gives a state the file does not name just that.
			if (!entry.isOutput() && entry.getMessageCount() == 0 && entry.getLabel() == null)
			{
				continue;
			}
			xml.beginTag("mapping");
			xml.attribute("state", XmlAttributes.enumName((Enum) entry.getState()));
			if (!entry.isOutput())
			{
				xml.attribute("active", "false");
			}
			final boolean labelled = entry.getLabel() != null && !entry.getLabel().isEmpty();
			// One output is read from the attribute, any other number from output elements.
			if (entry.getMessageCount() == 1)
			{
				xml.intAttribute("output", entry.getPort());
				if (!labelled)
				{
					xml.closeEmptyTag();
					continue;
				}
			}
			xml.closeStartTag();
			for (int i = 0; entry.getMessageCount() != 1 && i < entry.getMessageCount(); i++)
			{
				xml.textElement("output", String.valueOf(entry.getMessage(i).getOutput()));
			}
			if (labelled)
			{
				xml.textElement("description", entry.getLabel());
			}
			xml.endTag("mapping");
		}
		xml.endTag("state-mappings");
	}

	/**
	 * Whether the mappings give the same states, in the same order, the same outputs and labels.
	 */
	private static boolean sameMapping(StateMapping mapping, StateMapping other)
	{
		if (other == null || mapping.getStateCount() != other.getStateCount())
		{
			return false;
		}
		for (int i = 0; i < mapping.getStateCount(); i++)
		{
			final PortEntry entry = mapping.getStates().get(i);
			final PortEntry same = other.getStates().get(i);
			if (entry.getState() != same.getState() || entry.isOutput() != same.isOutput()
					|| !Objects.equals(entry.getLabel(), same.getLabel()) || !entry.getMessages().sameElements(same.getMessages()))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * The functions by function number, with the label, momentary, inverted, duration and action the reader gives each,
	 * and the functions that are on as the binary value the reader takes.
	 */
	private static void writeFunctions(XmlWriter xml, SparseTable functions, BitMask on)
	{
		if (functions.isEmpty())
		{
			return;
		}
		xml.beginTag("functions");
		if (on.any())
		{
			xml.attribute("value", Codec.toBinaryString(on.getLowWord()));
		}
		xml.closeStartTag();
		for (int i = 0; i <= functions.last(); i++)
		{
			final Channel function = functions.get(i);
			if (function != null)
			{
				xml.beginTag("function");
				xml.intAttribute("nr", i);
				xml.attribute("id", function.getKey());
				xml.attribute("description", function.getLabel());
				xml.attribute("momentary", String.valueOf(function.isFlagged()));
				xml.attribute("inverted", String.valueOf(function.isTimed()));
				xml.intAttribute("duration", function.getDelayTicks());
				xml.attribute("action", XmlAttributes.enumName(function.getAction()));
				xml.closeEmptyTag();
			}
		}
		xml.endTag("functions");
	}

	/**
	 * The decoder's address and protocol with the attributes the protocol's reader needs.
	 */
	private static void writeDecoder(XmlWriter xml, DecoderLocomotive locomotive)
	{
		final DecoderType decoder = locomotive.getScheme();
		writeDecoder(xml, decoder, locomotive.getAddress());
		if (decoder.getKind().supportsKickstart())
		{
			xml.intAttribute("kickstart", locomotive.getKickstart());
		}
		xml.closeEmptyTag();
	}

	/**
	 * A vehicle's speed table in km/h by speed step, with the backward speeds when they differ from the
	 * forward ones; nothing for a vehicle without a table.
	 */
	private static void writeSpeedControl(XmlWriter xml, SpeedTable forward, SpeedTable backward)
	{
		if (forward == null)
		{
			return;
		}
		final boolean specific = backward != null && !backward.sameAs(forward);
		xml.beginTag("speed-control");
		xml.intAttribute("count", forward.length());
		xml.attribute("unit", XmlAttributes.enumName(SpeedUnit.KM_H));
		if (specific)
		{
			xml.attribute("direction-specific", "true");
		}
		xml.closeStartTag();
		for (int step = 1; step < forward.length(); step++)
		{
			if (forward.getSpeed(step) > 0 || specific && backward.getSpeed(step) > 0)
			{
				option(xml, "speed", "step", step, "forward", specific ? forward.getSpeed(step) : null, "backward", specific ? backward.getSpeed(step) : null,
						"value", specific ? null : forward.getSpeed(step));
			}
		}
		xml.endTag("speed-control");
	}

	/**
	 * A vehicle's mass simulation, its delay in ms and its steps; nothing for none.
	 */
	private static void writeSimulation(XmlWriter xml, String tag, MassSimulation simulation)
	{
		if (!simulation.isNone())
		{
			option(xml, tag, "delay", simulation.getMass(), "step", simulation.getSteps(), "unit", XmlAttributes.enumName(TimeScale.MS));
		}
	}

	/**
	 * Where a vehicle's front and rear are from the point each kind of feedback senses; nothing for none.
	 */
	private static void writeFeedbackOffsets(XmlWriter xml, FeedbackOffsets offsets)
	{
		if (offsets == null || offsets.isEmpty())
		{
			return;
		}
		xml.beginTag("feedback");
		xml.intAttribute("count", offsets.size());
		xml.closeStartTag();
		for (Object entry : offsets.getOffsets())
		{
			final FeedbackOffset offset = (FeedbackOffset) entry;
			option(xml, "offset", "type", XmlAttributes.enumName(offset.getType()), "front", offset.getFront(), "rear", offset.getRear());
		}
		xml.endTag("feedback");
	}

	/**
	 * A vehicle's highest speed forward and backward, as the reader's speed limit reads it.
	 */
	private static void writeSpeedLimit(XmlWriter xml, SpeedLimit limit)
	{
		option(xml, "speed-limit", "forward", limit.getForward(), "backward", limit.getBackward());
	}

	/**
	 * Opens the decoder element with the address and the protocol's attributes; the caller closes it.
	 */
	private static void writeDecoder(XmlWriter xml, DecoderType decoder, Address2 address)
	{
		xml.beginTag("decoder");
		if (address.isSet())
		{
			xml.attribute("id", address.toHexString());
		}
		// A decoder without a protocol of its own uses the station's default one, as both readers name it.
		xml.attribute("protocol", decoder.getProtocol() == ProtocolType.NONE ? "default" : XmlAttributes.enumName(decoder.getProtocol()));
		if (decoder instanceof DccProtocol)
		{
			xml.intAttribute("steps", ((DccProtocol) decoder).getAddress());
			if (((DccProtocol) decoder).isSpecial())
			{
				xml.attribute("extended", "true");
			}
		}
		else if (decoder instanceof MultiProtocol || decoder instanceof MccProtocol || decoder instanceof Selectrix2Protocol)
		{
			xml.intAttribute("steps", ((Protocol) decoder).getAddress());
		}
		else if (decoder instanceof MfxProtocol)
		{
			xml.intAttribute("functions", ((MfxProtocol) decoder).getBitWidth());
		}
		else if (decoder instanceof MotorolaProtocol)
		{
			xml.attribute("type", XmlAttributes.enumName(((MotorolaProtocol) decoder).getVariant()));
		}
		else if (decoder instanceof SelectrixProtocol)
		{
			xml.attribute("susi", String.valueOf(((SelectrixProtocol) decoder).isSusi()));
			xml.attribute("dynamic", String.valueOf(((SelectrixProtocol) decoder).isAd()));
		}
	}

	private static void named(XmlWriter xml, String name, String description)
	{
		xml.attribute("name", name);
		if (description != null && !description.isEmpty())
		{
			xml.attribute("description", description);
		}
	}
}
