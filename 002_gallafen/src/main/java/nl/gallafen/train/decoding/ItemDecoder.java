package nl.gallafen.train.decoding;

import java.io.IOException;
import java.time.LocalTime;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.audio.AudioInfo;
import nl.gallafen.audio.Bucket;
import nl.gallafen.audio.SoundDevice;
import nl.gallafen.audio.SoundLevels;
import nl.gallafen.bits.ByteLookup;
import nl.gallafen.communication.network.ConnectionInfo;
import nl.gallafen.communication.network.NetworkDevice;
import nl.gallafen.communication.network.NetworkInfo;
import nl.gallafen.communication.network.NetworkLink;
import nl.gallafen.communication.network.NetworkPort;
import nl.gallafen.communication.serial.BaudRate;
import nl.gallafen.communication.serial.DataBits;
import nl.gallafen.communication.serial.FlowControl;
import nl.gallafen.communication.serial.Parity;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.SerialPort;
import nl.gallafen.communication.serial.SerialPortInfo;
import nl.gallafen.communication.serial.StopBits;
import nl.gallafen.file.ByteSequence;
import nl.gallafen.file.FilePath;
import nl.gallafen.file.RecordType;
import nl.gallafen.file.ResourceEntry;
import nl.gallafen.file.ResourceKind;
import nl.gallafen.file.ResourcePath;
import nl.gallafen.file.ResourceSet;
import nl.gallafen.file.ResponseFrame;
import nl.gallafen.io.DataReader;
import nl.gallafen.resource.ResourceLoader;
import nl.gallafen.text.Text;
import nl.gallafen.text.TextProvider;
import nl.gallafen.train.control.ConnectionKind;
import nl.gallafen.train.control.ControlAttribute;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerState;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control.Specifics;
import nl.gallafen.train.control.device.ChannelGroup;
import nl.gallafen.train.control.device.ChannelValue;
import nl.gallafen.train.control.device.DeviceData;
import nl.gallafen.train.control.device.DeviceNode;
import nl.gallafen.train.control.device.NodeDetails;
import nl.gallafen.train.model.NodeSet;
import nl.gallafen.train.model.Ordered;
import nl.gallafen.train.log.LogData;
import nl.gallafen.train.log.LogEntry;
import nl.gallafen.train.log.LogFormat;
import nl.gallafen.train.model.Acceleration;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryAddress;
import nl.gallafen.train.model.AccessoryAttribute;
import nl.gallafen.train.model.AccessoryChangeAction;
import nl.gallafen.train.model.AccessoryCondition;
import nl.gallafen.train.model.AccessoryList;
import nl.gallafen.train.model.AccessoryOption;
import nl.gallafen.train.model.AccessoryRegistry;
import nl.gallafen.train.model.AccessoryStateAction;
import nl.gallafen.train.model.AccessoryStep;
import nl.gallafen.train.model.AccessorySteps;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Action;
import nl.gallafen.train.model.ActionActiveAction;
import nl.gallafen.train.model.ActionAttribute;
import nl.gallafen.train.model.ActionExecAction;
import nl.gallafen.train.model.ActionItem;
import nl.gallafen.train.model.ActionItems;
import nl.gallafen.train.model.ActionList;
import nl.gallafen.train.model.ActionOption;
import nl.gallafen.train.model.ActionStopAction;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.Activation;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.AddressEntry;
import nl.gallafen.train.model.Aspect;
import nl.gallafen.train.model.AspectChange;
import nl.gallafen.train.model.AspectChangeAction;
import nl.gallafen.train.model.AspectChangeKind;
import nl.gallafen.train.model.AspectState;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockActiveAction;
import nl.gallafen.train.model.BlockActualTrainAction;
import nl.gallafen.train.model.BlockAttribute;
import nl.gallafen.train.model.BlockDirection;
import nl.gallafen.train.model.BlockFreeCondition;
import nl.gallafen.train.model.BlockList;
import nl.gallafen.train.model.BlockOccupiedCondition;
import nl.gallafen.train.model.BlockOption;
import nl.gallafen.train.model.BlockPermission;
import nl.gallafen.train.model.BlockPermissions;
import nl.gallafen.train.model.BlockPositionCondition;
import nl.gallafen.train.model.BlockSelection;
import nl.gallafen.train.model.BlockSide;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.model.BlockStateCondition;
import nl.gallafen.train.model.BlockTrain;
import nl.gallafen.train.model.BlockTrainAction;
import nl.gallafen.train.model.BlockTrainState;
import nl.gallafen.train.model.BlockTrains;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.BlockWaitCondition;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.BoosterAttribute;
import nl.gallafen.train.model.BoosterCondition;
import nl.gallafen.train.model.BoosterLimits;
import nl.gallafen.train.model.BoosterOption;
import nl.gallafen.train.model.BoosterStateAction;
import nl.gallafen.train.model.BoosterType;
import nl.gallafen.train.model.Cabin;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.CarAttribute;
import nl.gallafen.train.model.CarChangeRouteAction;
import nl.gallafen.train.model.CarCommand;
import nl.gallafen.train.model.CarCommands;
import nl.gallafen.train.model.CarCondition;
import nl.gallafen.train.model.CarDetection;
import nl.gallafen.train.model.CarFuelCondition;
import nl.gallafen.train.model.CarFunctionAction;
import nl.gallafen.train.model.CarInfoAction;
import nl.gallafen.train.model.CarOption;
import nl.gallafen.train.model.CarOrientation;
import nl.gallafen.train.model.CarPermissionAction;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.CarRouteAction;
import nl.gallafen.train.model.CarProperty2;
import nl.gallafen.train.model.CarRouteCondition;
import nl.gallafen.train.model.CarRouteItem;
import nl.gallafen.train.model.CarRouteItemOption;
import nl.gallafen.train.model.CarRouteItems;
import nl.gallafen.train.model.CarRouteOption;
import nl.gallafen.train.model.CarRoutes;
import nl.gallafen.train.model.CarShuntAction;
import nl.gallafen.train.model.CarStateCondition;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.CarTypeCondition;
import nl.gallafen.train.model.CenterMeasurement;
import nl.gallafen.train.model.Clock;
import nl.gallafen.train.model.CommandLineAction;
import nl.gallafen.train.model.Condition;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.ConnectedState;
import nl.gallafen.train.model.ConnectionType;
import nl.gallafen.train.model.ControlMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ControllerCondition;
import nl.gallafen.train.model.ControllerOption;
import nl.gallafen.train.model.ControllerStateAction;
import nl.gallafen.train.model.Coordinate;
import nl.gallafen.train.model.CounterInfo;
import nl.gallafen.train.model.Crossing;
import nl.gallafen.train.model.CrossingLink;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.DataRecord;
import nl.gallafen.train.model.DecoderId;
import nl.gallafen.train.model.Decoupler;
import nl.gallafen.train.model.DecouplerAction;
import nl.gallafen.train.model.DecouplerLink;
import nl.gallafen.train.model.DecouplerState;
import nl.gallafen.train.model.DecouplerTimedState;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.model.Decouplers;
import nl.gallafen.train.model.Delay;
import nl.gallafen.train.model.Detection;
import nl.gallafen.train.model.DetectionType;
import nl.gallafen.train.model.DeviceMeasurement;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.DirectionChange;
import nl.gallafen.train.model.DisplayMode;
import nl.gallafen.train.model.DuoMeasurement;
import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.model.FeedbackAttribute;
import nl.gallafen.train.model.FeedbackCondition;
import nl.gallafen.train.model.FeedbackCount;
import nl.gallafen.train.model.FeedbackDelay;
import nl.gallafen.train.model.FeedbackEntries;
import nl.gallafen.train.model.FeedbackEntry;
import nl.gallafen.train.model.FeedbackFilter;
import nl.gallafen.train.model.FeedbackLevel;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.FeedbackOffset;
import nl.gallafen.train.model.FeedbackOffsets;
import nl.gallafen.train.model.FeedbackOption;
import nl.gallafen.train.model.FeedbackStateEntry;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.FeedbackValue;
import nl.gallafen.train.model.FuelInfo;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.FunctionConfiguration;
import nl.gallafen.train.model.FunctionDef;
import nl.gallafen.train.model.FunctionEntry;
import nl.gallafen.train.model.FunctionKind;
import nl.gallafen.train.model.FunctionMode;
import nl.gallafen.train.model.FunctionOwner;
import nl.gallafen.train.model.FunctionRouting;
import nl.gallafen.train.model.FunctionState;
import nl.gallafen.train.model.FunctionsInfo;
import nl.gallafen.train.model.Image;
import nl.gallafen.train.model.InputDevice;
import nl.gallafen.train.model.Intersection;
import nl.gallafen.train.model.IntersectionAttribute;
import nl.gallafen.train.model.IntersectionLane;
import nl.gallafen.train.model.IntersectionLanes;
import nl.gallafen.train.model.IntersectionOption;
import nl.gallafen.train.model.IntersectionState;
import nl.gallafen.train.model.IntersectionStateAction;
import nl.gallafen.train.model.IntersectionType;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.ItemId;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.train.model.ItemList;
import nl.gallafen.train.model.ItemLookup;
import nl.gallafen.train.model.ItemStore;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.LaneActiveAction;
import nl.gallafen.train.model.LaneActualCarAction;
import nl.gallafen.train.model.LaneAttribute;
import nl.gallafen.train.model.LaneDirection;
import nl.gallafen.train.model.LaneFreeCondition;
import nl.gallafen.train.model.LaneMode;
import nl.gallafen.train.model.LaneOccupiedCondition;
import nl.gallafen.train.model.LaneOption;
import nl.gallafen.train.model.LanePair;
import nl.gallafen.train.model.LanePermission;
import nl.gallafen.train.model.LanePermissions;
import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.LaneSideInfo;
import nl.gallafen.train.model.LaneSpeedAction;
import nl.gallafen.train.model.LaneStateCondition;
import nl.gallafen.train.model.LaneType;
import nl.gallafen.train.model.Lengths;
import nl.gallafen.train.model.Levels;
import nl.gallafen.train.model.Light;
import nl.gallafen.train.model.LightAction;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightFade;
import nl.gallafen.train.model.LightState;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.LimitRule;
import nl.gallafen.train.model.LocationPolicy;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.LocomotiveAttribute;
import nl.gallafen.train.model.LocomotiveFunctionAction;
import nl.gallafen.train.model.LocomotiveOption;
import nl.gallafen.train.model.LocomotiveShuntAction;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.LogicOperator;
import nl.gallafen.train.model.Maintenance;
import nl.gallafen.train.model.MappedState;
import nl.gallafen.train.model.MeasureKind;
import nl.gallafen.train.model.Measurement;
import nl.gallafen.train.model.MeasurementDevice;
import nl.gallafen.train.model.MeasurementDevices;
import nl.gallafen.train.model.MeasurementSource;
import nl.gallafen.train.model.MeasurementSourceType;
import nl.gallafen.train.model.MeasurementType;
import nl.gallafen.train.model.NodeInfo;
import nl.gallafen.train.model.NodeMode;
import nl.gallafen.train.model.NodeType;
import nl.gallafen.train.model.OccupancyFeedbacks;
import nl.gallafen.train.model.OperatorCondition;
import nl.gallafen.train.model.Output;
import nl.gallafen.train.model.OutputDevice;
import nl.gallafen.train.model.OwnedDescriptor;
import nl.gallafen.train.model.PathItem;
import nl.gallafen.train.model.PathItemList;
import nl.gallafen.train.model.PathItemRegistry;
import nl.gallafen.train.model.Permission;
import nl.gallafen.train.model.PermissionMode;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.model.PowerState;
import nl.gallafen.train.model.Priority;
import nl.gallafen.train.model.ProgrammingCommand;
import nl.gallafen.train.model.ProgrammingInstruction;
import nl.gallafen.train.model.ProgrammingTarget;
import nl.gallafen.train.model.ProgrammingTrack;
import nl.gallafen.train.model.RandomCondition;
import nl.gallafen.train.model.RandomDelayAction;
import nl.gallafen.train.model.Ratio;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayMapping;
import nl.gallafen.train.model.RelayMappings;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.StateRelays;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.Restriction;
import nl.gallafen.train.model.RouteActions;
import nl.gallafen.train.model.RouteCommand;
import nl.gallafen.train.model.RouteItem;
import nl.gallafen.train.model.RouteItemOption;
import nl.gallafen.train.model.RouteItems;
import nl.gallafen.train.model.ShiftConnection;
import nl.gallafen.train.model.ShiftConnections;
import nl.gallafen.train.tables.ShiftTable;
import nl.gallafen.train.model.ShiftTableDecoder;
import nl.gallafen.train.model.ShiftTableState;
import nl.gallafen.train.model.ShuntMode;
import nl.gallafen.train.model.ShuntSpec;
import nl.gallafen.train.model.Side;
import nl.gallafen.train.model.SideOption;
import nl.gallafen.train.model.SideScheme;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalDisplay;
import nl.gallafen.train.model.SignalDisplayConfig;
import nl.gallafen.train.model.SignalHoldAction;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.SignalSystem;
import nl.gallafen.train.model.SignalType;
import nl.gallafen.train.model.Sound;
import nl.gallafen.train.model.SoundState;
import nl.gallafen.train.model.SoundType;
import nl.gallafen.train.model.SpeedInfo;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.SpeedProfile;
import nl.gallafen.train.model.SpeedStep;
import nl.gallafen.train.model.SpeedSteps;
import nl.gallafen.train.model.SpeedValue;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateFeedbacks;
import nl.gallafen.train.model.StateLength;
import nl.gallafen.train.model.StateMapping;
import nl.gallafen.train.model.StateSpeed;
import nl.gallafen.train.model.StateSpeeds;
import nl.gallafen.train.model.StateTransition;
import nl.gallafen.train.model.Station;
import nl.gallafen.train.model.StationAttribute;
import nl.gallafen.train.model.StationBlock;
import nl.gallafen.train.model.StationBlocks;
import nl.gallafen.train.model.StationFlags;
import nl.gallafen.train.model.StationList;
import nl.gallafen.train.model.StationOption;
import nl.gallafen.train.model.StationPermission;
import nl.gallafen.train.model.StationPermissions;
import nl.gallafen.train.model.StationRouteAction;
import nl.gallafen.train.model.StationState;
import nl.gallafen.train.model.StationStateAction;
import nl.gallafen.train.model.StationTrainType;
import nl.gallafen.train.model.StationTrainTypes;
import nl.gallafen.train.model.StationType;
import nl.gallafen.train.model.StopInfo;
import nl.gallafen.train.model.StopType;
import nl.gallafen.train.model.SystemAction;
import nl.gallafen.train.model.SystemCommand;
import nl.gallafen.train.model.Threshold;
import nl.gallafen.train.model.ThresholdType;
import nl.gallafen.train.model.TimeAction;
import nl.gallafen.train.model.TimeChange;
import nl.gallafen.train.model.TimeCondition;
import nl.gallafen.train.model.TimeConfig;
import nl.gallafen.train.model.TimeSpec;
import nl.gallafen.train.model.Timing;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.TrackRouteAction;
import nl.gallafen.train.model.TrackRouteAttribute;
import nl.gallafen.train.model.TrackRouteOption;
import nl.gallafen.train.model.TrackRouteState;
import nl.gallafen.train.model.TrackTarget;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainAttribute;
import nl.gallafen.train.model.TrainChangeRouteAction;
import nl.gallafen.train.model.TrainChangeTypeAction;
import nl.gallafen.train.model.TrainCommand;
import nl.gallafen.train.model.TrainCommands;
import nl.gallafen.train.model.TrainCondition;
import nl.gallafen.train.model.TrainDirectionCondition;
import nl.gallafen.train.model.TrainFunctionAction;
import nl.gallafen.train.model.TrainInfoAction;
import nl.gallafen.train.model.TrainPermissionAction;
import nl.gallafen.train.model.TrainRoute;
import nl.gallafen.train.model.TrainRouteAction;
import nl.gallafen.train.model.TrainRouteAttribute;
import nl.gallafen.train.model.TrainRouteCondition;
import nl.gallafen.train.model.TrainRouteOption;
import nl.gallafen.train.model.TrainRouteType;
import nl.gallafen.train.model.TrainRoutes;
import nl.gallafen.train.model.TrainShuntAction;
import nl.gallafen.train.model.TrainStateCondition;
import nl.gallafen.train.model.TrainType;
import nl.gallafen.train.model.TrainTypeAttribute;
import nl.gallafen.train.model.TrainTypeCondition;
import nl.gallafen.train.model.TrainTypeOption;
import nl.gallafen.train.model.TransferConnection;
import nl.gallafen.train.model.TransferConnections;
import nl.gallafen.train.model.TransferTable;
import nl.gallafen.train.model.TransferTableDecoder;
import nl.gallafen.train.model.TransferTableState;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.routing.MessageLevel;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.util.Progress;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.model.Turntable;
import nl.gallafen.train.model.TurntableConnection;
import nl.gallafen.train.model.TurntableConnections;
import nl.gallafen.train.model.TurntableDecoder;
import nl.gallafen.train.model.TurntableState;
import nl.gallafen.train.model.VehicleChain;
import nl.gallafen.train.model.Wagon;
import nl.gallafen.train.model.WagonAttribute;
import nl.gallafen.train.model.WagonFunctionAction;
import nl.gallafen.train.model.WagonOption;
import nl.gallafen.train.model.WagonShuntAction;
import nl.gallafen.train.model.WagonType;
import nl.gallafen.train.model.WaitMode;
import nl.gallafen.train.model.WaitSpec;
import nl.gallafen.train.model.Weight;
import nl.gallafen.train.model.control4.CarPosition;
import nl.gallafen.train.model.control4.CarPositions;
import nl.gallafen.train.model.control4.GuestVehicle;
import nl.gallafen.train.model.control4.LocomotiveEntry;
import nl.gallafen.train.model.TrainFunction;
import nl.gallafen.train.model.control4.TrainFunctions;
import nl.gallafen.train.model.control4.VehicleKind;
import nl.gallafen.train.model.control4.WagonEntry;
import nl.gallafen.train.model.decoder.AccessoryProtocol;
import nl.gallafen.train.model.decoder.AnalogDecoder;
import nl.gallafen.train.model.decoder.DccDecoder;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.train.model.decoder.FmzDecoder;
import nl.gallafen.train.model.decoder.GenericDecoder;
import nl.gallafen.train.model.decoder.MccDecoder;
import nl.gallafen.train.model.decoder.MfxDecoder;
import nl.gallafen.train.model.decoder.MotorolaDecoder;
import nl.gallafen.train.model.decoder.MotorolaFormat;
import nl.gallafen.train.model.decoder.MultiDecoder;
import nl.gallafen.train.model.decoder.Selectrix2Decoder;
import nl.gallafen.train.model.decoder.SelectrixDecoder;
import nl.gallafen.train.model.decoder.WagonDecoder;
import nl.gallafen.train.model.path.BlockGroupNode;
import nl.gallafen.train.model.path.BlockRouteNode;
import nl.gallafen.train.model.path.InfoText;
import nl.gallafen.train.model.path.InfoType;
import nl.gallafen.train.model.path.RouteNode;
import nl.gallafen.train.model.path.RoutePriority;
import nl.gallafen.train.routing.SelectionMode;
import nl.gallafen.train.model.path.StationRouteNode;
import nl.gallafen.train.model.path.VehicleState;
import nl.gallafen.train.model.tables.BlockNode;
import nl.gallafen.train.model.tables.CrossingNode;
import nl.gallafen.train.model.tables.LaneNode;
import nl.gallafen.train.model.tables.PathNode;
import nl.gallafen.train.model.tables.RelayNode;
import nl.gallafen.train.model.tables.ShiftTableNode;
import nl.gallafen.train.model.tables.TransferTableNode;
import nl.gallafen.train.model.tables.TurnoutNode;
import nl.gallafen.train.model.tables.TurntableNode;
import nl.gallafen.train.util.Gauge;
import nl.gallafen.train.util.NodeFunction;
import nl.gallafen.train.util.Scale;
import nl.gallafen.train.util.Transform;
import nl.gallafen.util.DataType;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.IndexedName;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.NamedRef;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.Recurrence;
import nl.gallafen.util.TypedValue;

/**
 * Decodes model items and their nested values from the current input frame. Every read method
 * consumes fields in a fixed order, so the order of read calls in each method is the wire format;
 * moving, adding or removing a read shifts every later field.
 */
public final class ItemDecoder implements DataReader {

	private static final Logger logger = Logger.getLogger(ItemDecoder.class.getName());

	private final Map readers;
	private final ResourceLoader resolver;
	private final ItemStore itemStore;
	/**
	 * Null until open() is called and again after reset(); every read method dereferences it, so
	 * reading outside an open frame throws NullPointerException.
	 */
	private ResponseFrame decoder;

	/**
	 * Readers are registered here, so readValue() can resolve a value class as soon as the decoder
	 * exists, even before open().
	 */
	public ItemDecoder(ItemStore itemStore, ResourceLoader resolver) {
		this.itemStore = itemStore;
		this.resolver = resolver;
		this.readers = MapFactory.create(64);
		registerReaders();
	}

	ItemStore getItemStore() {
		return itemStore;
	}

	public ResourceLoader getResolver() {
		return resolver;
	}

	/**
	 * Maps a value class to the reader used by readValue(). Lookup is by exact class, so a
	 * subclass of a registered class finds no reader. Registering a class twice keeps only the
	 * last reader.
	 */
	private void registerReaders() {
		registerReader(Integer.class,					c -> readInt());
		registerReader(Float.class,						c -> readFloat());
		registerReader(Double.class,					c -> readDouble());
		registerReader(Boolean.class,					c -> readBoolean());
		registerReader(String.class,					c -> readString());
		registerReader(FlagSet.class,					c -> readFlags(c.getElementClass()));
		registerReader(ItemId.class,					c -> readItemId());
		registerReader(DecoderId.class,					c -> readDecoderId());
		registerReader(NamedRef.class,					c -> readNamedRef());
		registerReader(FilePath.class,					c -> readFilePath());
		registerReader(NodeSet.class,					c -> readNodes());
		registerReader(DeviceData.class,				c -> readDeviceData());
		registerReader(Specifics.class,					c -> readSpecifics());
		registerReader(MeasurementDevices.class,		c -> readMeasurementDevices());
		registerReader(DecoderType.class,				c -> readDecoder());
		registerReader(FunctionConfiguration.class,		c -> readConfiguration());
		registerReader(Image.class,						c -> readImage());
		registerReader(BoosterLimits.class,				c -> readLimits());
		registerReader(SpeedLimit.class,				c -> readSpeedLimit());
		registerReader(FeedbackDelay.class,				c -> readFeedbackDelay());
		registerReader(FeedbackOffsets.class,			c -> readFeedbackOffsets());
		registerReader(StateFeedbacks.class,			c -> readStateFeedbacks());
		registerReader(OccupancyFeedbacks.class,		c -> readOccupancyFeedbacks());
		registerReader(Delay.class,						c -> readDelay());
		registerReader(FuelInfo.class,					c -> readFuel());
		registerReader(Maintenance.class,				c -> readMaintenance());
		registerReader(Acceleration.class,				c -> readAcceleration());
		registerReader(SpeedInfo.class,					c -> readSpeedInfo());
		registerReader(FunctionsInfo.class,				c -> readFunctionsInfoFor(c));
		registerReader(DataRecord.class,				c -> readDataRecord());

		registerReader(Address.class,					c -> readAddress());
		registerReader(Lengths.class,					c -> readLengths());
		registerReader(StateSpeeds.class,				c -> readSpeeds());
		registerReader(AddressEntry.class,				c -> readAddressEntry());
		registerReader(AccessoryAddress.class,			c -> readAccessoryAddress());
		registerReader(State.class,						c -> readState());
		registerReader(StateMapping.class,				c -> readStateMapping());
		// Null registry: relays are resolved by name through the item store, not through a
		// registry.
		registerReader(RelayMappings.class,				c -> readRelayMappings((AccessoryRegistry) null));
		registerReader(SignalDisplay.class,				c -> readSignalDisplay());
		registerReader(SignalDisplayConfig.class,		c -> readSignalDisplayConfig((AccessoryRegistry) null));
		registerReader(TurntableConnections.class,		c -> readTurntableConnections());
		registerReader(TransferConnections.class,		c -> readTransferConnections());
		registerReader(ShiftConnections.class,			c -> readShiftConnections());

		registerReader(SpeedProfile.class,				c -> readSpeedProfile());
		registerReader(AccessorySteps.class,			c -> readAccessorySteps());
		registerReader(RouteItems.class,				c -> readRouteItems());
		registerReader(CarRouteItems.class,				c -> readCarRouteItems());
		registerReader(FeedbackEntries.class,			c -> readFeedbackEntries());
		registerReader(Decouplers.class,				c -> readDecouplers());
		// Null registry: path nodes are looked up in the store's block list.
		registerReader(BlockSideInfo.class,				c -> readBlockSideInfo((PathItemRegistry) null));
		registerReader(BlockPermissions.class,			c -> readPermissions());
		registerReader(LaneSideInfo.class,				c -> readLaneSideInfo((PathItemRegistry) null));
		registerReader(LanePermissions.class,			c -> readLanePermissions());
		registerReader(CrossingLink.class,				c -> readCrossing());
		registerReader(Composition.class,				c -> readComposition());
		registerReader(TrainFunctions.class,			c -> readTrainFunctions());
		registerReader(TrainRoutes.class,				c -> readTrainRoutes());
		registerReader(CarRoutes.class,					c -> readCarRoutes());
		registerReader(WaitSpec.class,					c -> readWait());
		registerReader(StationTrainTypes.class,			c -> readStationTrainTypes());
		registerReader(StationBlocks.class,				c -> readStationBlocks());
		// Null list: station references are resolved through the item store.
		registerReader(StationPermissions.class,		c -> readStationPermissions((StationList) null));
		registerReader(IntersectionLanes.class,			c -> readIntersectionLanes());
		registerReader(Scale.class,						c -> readScale());
		registerReader(Transform.class,					c -> readTransform());

		registerReader(Condition.class,					c -> readCondition());
		// Null list: action references are resolved through the item store.
		registerReader(ActionItems.class,				c -> readActionItems((ActionList) null));
		registerReader(ConnectionInfo.class,			c -> readConnection());
		registerReader(SoundLevels.class,				c -> readSoundLevels());
	}

	private void registerReader(Class c, ValueReader r) {
		readers.put(c, r);
	}

	/**
	 * Uses the descriptor's owner when it carries one. Otherwise the function catalog falls back
	 * to FunctionOwner.UNKNOWN.
	 */
	private FunctionsInfo readFunctionsInfoFor(Ordered c) {
		FunctionOwner n;
		if (c instanceof OwnedDescriptor) n = ((OwnedDescriptor) c).getOwner();
		else
			n = FunctionOwner.UNKNOWN;

		return readFunctionsInfo(n);
	}

	public final void reset() {
		decoder = null;
	}

	/**
	 * True while the frame still holds unread bytes. The vehicle readers use it to treat the
	 * trailing decoder id as optional.
	 */
	public final boolean hasRemaining() {
		return decoder.available() > 0;
	}

	/**
	 * Reads one string and then moves to the end of its line, dropping whatever follows on that
	 * line.
	 */
	public final String readStringLine() {
		String value = decoder.readString();
		decoder.finishLine();
		return value;
	}

	public void skipLine() {
		decoder.skipLine();
	}

	public final ByteSequence readByteSequence() {
		return decoder.readByteSequence();
	}

	@Override
	public final boolean readBoolean() {
		return decoder.readBoolean();
	}

	/**
	 * Masks the sign-extended byte so the result lies in 0..255. For example, byte -1 becomes 255.
	 */
	public final int readUnsignedByte() {
		return (decoder.readByte() & 0xff);
	}

	@Override
	public final byte readByte() {
		return decoder.readByte();
	}

	@Override
	public final short readShort() {
		return decoder.readShort();
	}

	@Override
	public final char readChar() {
		return decoder.readChar();
	}

	@Override
	public final int readInt() {
		return decoder.readInt();
	}

	public final int readVarInt() {
		return decoder.readVarInt();
	}

	@Override
	public final long readLong() {
		return decoder.readLong();
	}

	@Override
	public final float readFloat() {
		return decoder.readFloat();
	}

	@Override
	public final double readDouble() {
		return decoder.readDouble();
	}

	public final String readString() {
		return decoder.readString();
	}

	public final byte[] readByteArray() {
		return decoder.readBytes();
	}

	public final Enum readDefaultable(Enum v) {
		return decoder.readDefaultable(v);
	}

	public final FlagSet readOptions(Class c) {
		return decoder.readFlags(c);
	}

	public final FlagSet readFlags(Class c) {
		return decoder.readFlags(c);
	}

	public final Enum readEnum(Enum e) {
		return decoder.readEnum(e);
	}

	public final Enum readRequiredEnum(Class c) {
		return decoder.readRequiredEnum(c);
	}

	/**
	 * Starts a new frame on the application's input. Any state of the previous frame is dropped.
	 */
	public void open(AppContext app) {
		decoder = new ResponseFrame(app.getInput());
	}

	/**
	 * The byte is masked to 0..255 before the code lookup, so codes at or above 128 are not seen
	 * as negative.
	 */
	public ChangeKind readChangeKind() {
		return ChangeKind.fromCode(readByte() & 0xff);
	}

	public ItemType readItemType() {
		return ItemType.fromCode(readByte() & 0xff);
	}

	/**
	 * Wire layout: item kind, then name. Returns null for a kind that is not an item, for a null
	 * name, for a kind with no list here, or when the name is not found. The name is read only
	 * after the kind check, so a non-item kind consumes just the kind field.
	 */
	public ResourceItem readAnyItem() {
		ItemKind t = (ItemKind) readDefaultable(ItemKind.UNKNOWN);
		if (!t.isItem()) return null;

		String name = readString();
		if (name == null) return null;

		ItemList c;
		switch(t) {
			case FEEDBACK:
				c = itemStore.feedbacks();
				break;

			case ACCESSORY:
				c = itemStore.accessories();
				break;

			case TRACK_ROUTE:
				c = itemStore.trackRoutes();
				break;

			case BOOSTER:
				c = itemStore.boosters();
				break;

			case ACTION:
				c = itemStore.actions();
				break;

			case TRAIN:
				c = itemStore.trains();
				break;

			case LOCOMOTIVE:
				c = itemStore.locomotives();
				break;

			case WAGON:
				c = itemStore.wagons();
				break;

			case TRAIN_TYPE:
				c = itemStore.trainTypes();
				break;

			case TRAIN_ROUTE:
				c = itemStore.trainRoutes();
				break;

			case BLOCK:
				c = itemStore.blocks();
				break;

			case STATION:
				c = itemStore.stations();
				break;

			case CAR:
				c = itemStore.cars();
				break;

			case CAR_ROUTE:
				c = itemStore.carRoutes();
				break;

			case LANE:
				c = itemStore.lanes();
				break;

			case INTERSECTION:
				c = itemStore.intersections();
				break;

			case INTERFACE:
				c = itemStore.controllers();
				break;

			default:
				c = null;
				break;
		}

		return c != null ? c.find(name) : null;
	}

	/**
	 * Reads a name and resolves it in the given lookup. A null name returns null without logging.
	 * An unknown name returns null and logs a warning. Either way the name bytes are consumed, so
	 * the stream stays aligned.
	 */
	public ResourceItem readItem(ItemLookup l) {
		String name = readString();
		if (name == null) return null;

		ResourceItem i = l.find(name);
		if ((i == null) && (logger.isLoggable(Level.WARNING)))
			logger.warning("Could not find item '" + name + "' in " + l + " while reading.");
		return i;
	}

	/**
	 * Same as readItem, but an unresolved name gives null with no warning.
	 */
	public ResourceItem readOptionalItem(ItemLookup l) {
		String name = readString();
		return name == null ? null : l.find(name);
	}

	/**
	 * Count-prefixed list of names. An entry that cannot be resolved stays in the list as null.
	 */
	public ImmutableList readItemList(ItemLookup l) {
		return ImmutableList.generate(readVarInt(), () -> readItem(l));
	}

	/**
	 * Enum classes are checked first, item classes second, registered readers last. For items,
	 * Station and Train use the optional lookup, so a missing name is not logged for them. For an
	 * unmatched class nothing is consumed from the stream, so the caller's position is left off
	 * the expected layout.
	 */
	public Object readValue(Ordered range) {
		if (range == null) {
			logger.severe("Item change unknown");
			return null;
		}

		Class c = range.getValueClass();
		if (Enum.class.isAssignableFrom(c)) return readEnumByClass(c);

		if (ResourceItem.class.isAssignableFrom(c)) {
			// Exact-class checks for some kinds and assignability checks for Accessory and
			// Booster, so only those two also accept subclasses.
			if (c == Feedback.class) return readItem(itemStore.feedbacks());
			if (Accessory.class.isAssignableFrom(c)) return readItem(itemStore.accessories());
			if (c == TrackRoute.class) return readItem(itemStore.trackRoutes());
			if (Booster.class.isAssignableFrom(c)) return readItem(itemStore.boosters());
			if (c == Action.class) return readItem(itemStore.actions());
			if (c == Block2.class) return readItem(itemStore.blocks());
			if (c == Station.class) return readOptionalItem(itemStore.stations());
			if (c == Turnout.class) return readItem(itemStore.lanes());
			if (c == Intersection.class) return readItem(itemStore.intersections());
			if (c == Locomotive.class) return readItem(itemStore.locomotives());
			if (c == Wagon.class) return readItem(itemStore.wagons());
			if (c == Train.class) return readOptionalItem(itemStore.trains());
			if (c == TrainType.class) return readItem(itemStore.trainTypes());
			if (c == TrainRoute.class) return readItem(itemStore.trainRoutes());
			if (c == ControlledVehicle.class) return readItem(itemStore.cars());
			if (c == CarRoute.class) return readItem(itemStore.carRoutes());
			if (c == Controller.class) return readItem(itemStore.controllers());

			logger.severe("Cannot read control item value");
			return null;
		}

		ValueReader r = (ValueReader) readers.get(c);
		if (r == null) {
			logger.severe("Cannot read change value");
			return null;
		}

		return r.read(range);
	}

	public <E extends Enum> E readEnumByClass(Class<E> c) {
		return (E) decoder.readEnum(c, null);
	}

	/**
	 * Example: header 0x82 reads a 2-byte id and then a varint index. Header 0x02 reads only the
	 * 2-byte id and gives index -1.
	 */
	public ItemId readItemId() {
		// low nibble: size of the id value, high bit: an index follows
		byte b = decoder.readByte();
		int i = decoder.readSizedInt(b & 0x0f);
		int o = ((b & 0x80) != 0 ? readVarInt() : -1);
		return ItemId.of(i, o);
	}

	/**
	 * A zero length byte means no id, and nothing else is read. Otherwise exactly that many raw
	 * bytes follow.
	 */
	public DecoderId readDecoderId() {
		byte b = decoder.readByte();
		if (b == 0) return DecoderId.NONE;

		return DecoderId.of(decoder.readFixedBytes(b));
	}

	public int readAddressPart() {
		return decoder.readVarInt();
	}

	public float readLength() {
		return decoder.readFloat();
	}

	public float readDuration() {
		return decoder.readFloat();
	}

	public int readMillis() {
		return decoder.readInt();
	}

	public long readTimestamp() {
		return decoder.readLong();
	}

	public int readStepCount() {
		return decoder.readVarInt();
	}

	public int readMaxStep() {
		return decoder.readVarInt();
	}

	public float readFactor() {
		return decoder.readFloat();
	}

	/**
	 * Three bytes, signed: what ItemWriter.writeIndex writes (steps, weights, channel indexes).
	 */
	public int readIntTriple() {
		return (decoder.readSizedInt(3) << 8) >> 8;
	}

	/**
	 * Four bytes: what ItemWriter.writeFlags writes (addresses, function codes).
	 */
	public int readIntQuad() {
		return decoder.readInt();
	}

	/**
	 * Four bytes IEEE: what ItemWriter.writeFloat writes (speeds).
	 */
	public float readFloatTriple() {
		return decoder.readFloat();
	}

	/**
	 * Four bytes: what ItemWriter.writeTime writes (clock time in ms, aspect types).
	 */
	public int readStateCode() {
		return decoder.readInt();
	}

	/**
	 * The state as four bytes, then its timestamp: what ItemWriter.writeTimedState writes.
	 */
	public TimedState readTimedState() {
		int value = decoder.readInt();
		return TimedState.ofValueAt(value, decoder.readLong());
	}

	/**
	 * The value as a long, then the sub index plus one: what ItemWriter.writeId writes.
	 */
	public Identifier readIdentifier() {
		long value = decoder.readLong();
		return Identifier.of(value, readVarInt() - 1);
	}

	/**
	 * The side's ordinal, as ItemWriter.writeTrackSide writes it; an unknown code gives NONE.
	 */
	public TrackSide readOccupancy() {
		return (TrackSide) decoder.readEnum(TrackSide.NONE);
	}

	/**
	 * The current, then the short circuit flag, as ItemWriter.writeCurrent writes them.
	 */
	public CurrentInfo readCurrentInfo() {
		float current = decoder.readFloat();
		return CurrentInfo.of(current, decoder.readBoolean());
	}

	/**
	 * The percentage, then the message, as ItemWriter.writeProgress writes them.
	 */
	public Progress readProgress() {
		int percent = decoder.readVarInt();
		return Progress.of(percent, decoder.readString());
	}

	/**
	 * Current, voltage and temperature, as ItemWriter.writeListener writes them.
	 */
	public Listener readBoosterListener() {
		float current = decoder.readFloat();
		float voltage = decoder.readFloat();
		return Listener.of(current, voltage, decoder.readFloat());
	}

	/**
	 * The ordinal, as ItemWriter.writeMode2 writes it; null for an unknown code.
	 */
	public ControlType2 readControlType() {
		return readEnumByClass(ControlType2.class);
	}

	/**
	 * A route status message: the level, then the text, as ItemWriter.writeSignal2 writes them. An
	 * unknown level reads as INFO; a null or empty text gives the empty message.
	 */
	public StatusMessage readTrackBlock() {
		MessageLevel level = (MessageLevel) decoder.readEnum(MessageLevel.INFO);
		String text = decoder.readString();
		return StatusMessage.newWithLevel(level, text != null ? text : "");
	}

	/**
	 * The names of the controlling lane and of the reserved lane, as ItemWriter.writeCarLanes
	 * writes them; a null controlling lane gives the empty pair.
	 */
	public LaneControl readCarLanes() {
		Turnout control = (Turnout) readItem(itemStore.lanes());
		Turnout reserved = (Turnout) readItem(itemStore.lanes());
		return LaneControl.ofControlAndReserved(control, reserved);
	}

	public Direction readDirection() {
		return (Direction) decoder.readDefaultable(Direction.NONE);
	}

	/**
	 * Chain of nonzero varint parts ended by a 0 part. Example: parts 3, 7, 0 give Address.of(3,
	 * Address.of(7, NONE)). The recursion depth grows with the number of parts.
	 */
	public Address readAddress() {
		int l = readAddressPart();
		if (l == 0) return Address.NONE;

		return Address.of(l, readAddress());
	}

	public IndexedName readIndexedName() {
		return IndexedName.of(readString(), readVarInt());
	}

	private StateLength readStateLength() {
		State s = readState();
		float t = readFloat();
		return new StateLength(s, t);
	}

	/**
	 * A zero count returns the plain-length form and reads no state entries.
	 */
	public Lengths readLengths() {
		float l = readFloat();

		int timeCount = readVarInt();
		if (timeCount == 0) return Lengths.of(l);

		return Lengths.of(l, ImmutableList.generate(timeCount, this::readStateLength));
	}

	private StateSpeed readStateSpeed() {
		State s = readState();
		Restriction q = (Restriction) readDefaultable(Restriction.UNRESTRICTED);

		return new StateSpeed(s, q);
	}

	public StateSpeeds readSpeeds() {
		return StateSpeeds.of(ImmutableList.generate(readVarInt(), this::readStateSpeed));
	}

	public SpeedLimit readSpeedLimit() {
		// The two factors are read left to right, so the first value on the wire is the first
		// argument.
		return SpeedLimit.of(readFactor(), readFactor());
	}

	public PowerState readPowerState() {
		return (PowerState) decoder.readDefaultable(PowerState.ON);
	}

	/**
	 * Count-prefixed rules; each rule carries its own count-prefixed thresholds.
	 */
	public BoosterLimits readLimits() {
		return BoosterLimits.of(ImmutableList.generate(readVarInt(), this::readLimitRule));
	}

	private Threshold readThreshold() {
		ThresholdType t = (ThresholdType) readDefaultable(ThresholdType.NONE);

		float v = readFloat();

		return new Threshold(t, v);
	}

	private LimitRule readLimitRule() {
		MeasureKind m = (MeasureKind) readDefaultable(MeasureKind.NONE);

		float m1 = readFloat();

		return LimitRule.of(m, m1, ImmutableList.generate(readVarInt(), this::readThreshold));
	}

	/**
	 * Each entry's kind picks which of three slots it fills. A later entry of the same kind
	 * overwrites an earlier one. Slots that no entry fills stay NaN, and entries of other kinds
	 * are read and dropped.
	 */
	public Levels readLevels() {
		int count = readVarInt();
		if (count == 0) return Levels.EMPTY;

		float first = Float.NaN;
		float second = Float.NaN;
		float third = Float.NaN;

		for (int i = 0; i < count; i++) {
			MeasureKind m = (MeasureKind) readDefaultable(MeasureKind.NONE);

			float value = readFloat();

			if (m.isPrimary())
				first = value;
			else if (m.isSecondary())
				second = value;
			else if (m.isTertiary()) third = value;
		}

		return Levels.of(first, second, third);
	}

	public VehicleState readVehicleState() {
		return (VehicleState) decoder.readDefaultable(VehicleState.NONE);
	}

	public Side readSide() {
		return (Side) decoder.readDefaultable(Side.NONE);
	}

	public ControlMode readControlMode() {
		return (ControlMode) decoder.readDefaultable(ControlMode.SEMI);
	}

	public ConnectedState readConnectedState() {
		return (ConnectedState) decoder.readDefaultable(ConnectedState.BOTH);
	}

	/**
	 * Reads two doubles and then a long. Arguments are evaluated left to right, which fixes the
	 * field order.
	 */
	public Coordinate readCoordinate() {
		return Coordinate.of(decoder.readDouble(), decoder.readDouble(), decoder.readLong());
	}

	/**
	 * Falls back to the default scale when Scale.of yields null for the read value.
	 */
	public Scale readScale() {
		Scale scale = Scale.of(decoder.readFloat());

		return scale != null ? scale : Scale.DEFAULT;
	}

	/**
	 * Six factors followed by one float, in argument order.
	 */
	public Transform readTransform() {
		return Transform.of(readFactor(), readFactor(), readFactor(), readFactor(), readFactor(), readFactor(), readFloat());
	}

	public NetworkInfo readNetworkInfo() {
		return decoder.readNetworkInfo();
	}

	public ResourcePath readResourcePath() {
		return ResourcePath.of(readFilePath(), readString());
	}

	/**
	 * A path is stored leaf first: the name, then its parent path, ended by a null or empty name.
	 * Example: "c", "b", "" gives FilePath.of(FilePath.of(null, "b"), "c").
	 */
	public FilePath readFilePath() {
		String name = readString();
		if ((name == null) || (name.isEmpty()))
			return null;
		return FilePath.of(readFilePath(), name);
	}

	public ResourceEntry readResourceEntry() {
		return ResourceEntry.of((ResourceKind) readDefaultable(ResourceKind.UNKNOWN), readFilePath());
	}

	public ResourceSet readResourceSet() {
		return ResourceSet.of(ImmutableList.generate(readVarInt(), this::readResourceEntry));
	}

	public ImmutableList readEntryList() {
		return ImmutableList.generate(readVarInt(), decoder::readEntry);
	}

	public NamedRef readNamedRef() {
		return NamedRef.of(readByte(), readString());
	}

	public ImmutableList readSerialPorts() {
		return ImmutableList.generate(readVarInt(), this::readSerialPortInfo);
	}

	public SerialPortInfo readSerialPortInfo() {
		PortType type = (PortType) readDefaultable(PortType.UNKNOWN);
		String product = readString();
		String name = readString();
		String id = readString();
		String path = readString();
		boolean flag = readBoolean();

		return new SerialPortInfo(type, product, name, id, path, flag);
	}

	public ImmutableList readNetworkDevices() {
		return ImmutableList.generate(readVarInt(), this::readNetworkDevice);
	}

	public NetworkDevice readNetworkDevice() {
		return NetworkDevice.of(readString(), readString(), readStringList());
	}

	public ImmutableList readSoundDevices() {
		return ImmutableList.generate(readVarInt(), this::readSoundDevice);
	}

	public SoundDevice readSoundDevice() {
		return SoundDevice.of(readString(), readString());
	}

	private ImmutableList readStringList() {
		return ImmutableList.generate(readVarInt(), this::readString);
	}

	/**
	 * Reads every field before touching the model, so a create or lookup never interleaves with
	 * stream reads. An existing controller is updated in place; otherwise a new one is created
	 * with the type and active flag it needs at creation.
	 */
	public Controller readController(Controller control, String name) {
		String descr				= readString();
		String comment				= readString();
		ItemId id					= readItemId();
		FlagSet options			= readOptions(ControllerOption.class);
		boolean active				= readBoolean();
		ControllerType conType		= (ControllerType) readEnum(ControllerType.DEMO);
		FlagSet controlTypes		= readFlags(ControlType.class);
		AccessoryProtocol protocol	= (AccessoryProtocol) readDefaultable(AccessoryProtocol.DEFAULT);
		int switchTime				= readVarInt();
		FeedbackDelay feedbackDelay	= readFeedbackDelay();
		NodeSet nodes				= readNodes();
		DeviceData deviceData		= readDeviceData();
		Image image					= readImage();
		int timeout					= readInt();
		ConnectionInfo connection	= readConnection();
		Specifics specifics			= readSpecifics();
		MeasurementDevices measDevices = readMeasurementDevices();
		boolean logMessages			= readBoolean();

		// Description, type and active are creation arguments for a new controller, so they are
		// only set explicitly on an existing one.
		if (control == null) {
			control = itemStore.controllers().create(name, descr, conType, active);
		}
		else {
			control.putValue(ControlAttribute.DESCRIPTION, descr);
			control.putValue(ControlAttribute.TYPE, conType);
			control.setBoolean(ControlAttribute.ACTIVE, active);
		}

		control.putValue(ControlAttribute.COMMENT,				comment);
		control.putValue(ControlAttribute.ID,					id);
		control.putValue(ControlAttribute.OPTIONS,				options);
		control.putValue(ControlAttribute.CONTROL_TYPES,			controlTypes);
		control.putValue(ControlAttribute.ACCESSORY_PROTOCOL,	protocol);
		control.setInt(ControlAttribute.SWITCH_TIME,		switchTime);
		control.putValue(ControlAttribute.FEEDBACK_DELAY,		feedbackDelay);
		control.putValue(ControlAttribute.IMAGE,					image);
		control.putValue(ControlAttribute.NODES,					nodes);
		control.putValue(ControlAttribute.DEVICE_DATA,			deviceData);
		control.setInt(ControlAttribute.TIMEOUT,			timeout);
		control.putValue(ControlAttribute.CONNECTION,			connection);
		control.putValue(ControlAttribute.SPECIFICS,				specifics);
		control.putValue(ControlAttribute.MEASUREMENT_DEVICES,	measDevices);
		control.setBoolean(ControlAttribute.LOG_MESSAGES,		logMessages);

		return control;
	}

	/**
	 * A null name gives null. An unknown name also gives null, with no warning, unlike readItem.
	 */
	public Controller readControllerRef() {
		String name = readString();

		return name == null ? null : (Controller) itemStore.controllers().find(name);
	}

	public DeviceData readDeviceData() {
		String path = readString();

		return DeviceData.of(path, ImmutableList.generate(readVarInt(), this::readDeviceNode));
	}

	/**
	 * Wire layout: id, a count-prefixed list of name/tagged-value pairs, then the details list. A
	 * repeated name keeps the last value.
	 */
	private DeviceNode readDeviceNode() {
		ItemId id = readItemId();

		int l = readVarInt();
		Map values = MapFactory.create(l);
		for (int i = 0; i < l; i++) {
			String n = readString();
			Object v = readAttributeValue();
			values.put(n, v);
		}

		ImmutableList items = readNodeDetailsList();

		return DeviceNode.of(id, values, items);
	}

	/**
	 * The leading tag byte chooses the value type. An unknown tag reads nothing more and gives
	 * null, so any payload that follows an unknown tag is not consumed.
	 */
	private Object readAttributeValue() {
		Object value;
		switch (readByte()) {
		case 1:	value = readByte(); break;
		case 2:	value = readShort(); break;
		case 3:	value = readInt(); break;
		case 4:	value = readLong(); break;
		case 5:	value = readFloat(); break;
		case 6:	value = readDouble(); break;
		case 10:value = readString(); break;
		case 11:value = readTextProvider(); break;
		case 20:value = readText(); break;

		default:value = null; break;
		}
		return value;
	}

	private ImmutableList readNodeDetailsList() {
		return ImmutableList.generate(readVarInt(), this::readNodeDetails);
	}

	/**
	 * Wire order: tags, kind, device name, nodes, box size, delay, min, max, a count-prefixed
	 * float array, then a count-prefixed lookup array.
	 */
	private NodeDetails readNodeDetails() {
		int tags = readVarInt();
		MeasureKind bo = (MeasureKind) readDefaultable(MeasureKind.NONE);

		String deviceName = readString();
		String nodes = readString();
		int boxSize = readVarInt();

		float delay = readFloat();
		float min = readFloat();
		float max = readFloat();

		int cnt = readVarInt();
		float [] values = new float[cnt];
		for (int i = 0; i < cnt; i++)
			values[i] = readFloat();

		cnt = readVarInt();
		ByteLookup[] lookups = new ByteLookup[cnt];
		for (int i = 0; i < cnt; i++)
			lookups[i] = readByteLookup();

		return new NodeDetails(tags, bo, deviceName, nodes, boxSize, delay, min, max, values, lookups);
	}

	private ByteLookup readByteLookup() {
		int key = readInt();

		return ByteLookup.fromInt(key);
	}

	/**
	 * Captures the string read now; the provider always returns that same value.
	 */
	public TextProvider readTextProvider() {
		String n = readString();
		return () -> n;
	}

	public Text readText() {
		return decoder.readText();
	}

	public NodeSet readNodes() {
		return NodeSet.of(ImmutableList.generate(readVarInt(), this::readNodeInfo));
	}

	private NodeInfo readNodeInfo() {
		NodeType tp = (NodeType) readDefaultable(NodeType.UNKNOWN);
		ItemId id = readItemId();
		int conId = readVarInt();
		NodeFunction type = NodeFunction.of(readVarInt());
		String name = readString();
		String afunc = readString();

		return new NodeInfo(tp, id, conId, type, name, afunc);
	}

	public ImmutableList readChannelGroups() {
		return ImmutableList.generate(readVarInt(), this::readChannelGroup);
	}

	private ChannelGroup readChannelGroup() {
		return ChannelGroup.of(readItemId(), ImmutableList.generate(readVarInt(), this::readChannelValue));
	}

	private ChannelValue readChannelValue() {
		int chnNumber = readVarInt();
		float value = readFloat();
		return new ChannelValue(chnNumber, value);
	}

	public MeasurementDevices readMeasurementDevices() {
		return MeasurementDevices.of(ImmutableList.generate(readVarInt(), this::readMeasurementDevice));
	}

	private MeasurementDevice readMeasurementDevice() {
		MeasurementType type = (MeasurementType) readDefaultable(MeasurementType.NONE);
		String id = readString();
		Controller controller = readControllerRef();
		int reserve = readInt();
		return new MeasurementDevice(type, id, controller, reserve);
	}

	public Specifics readSpecifics() {
		return Specifics.of(readTypedValues());
	}

	private ImmutableList readTypedValues() {
		return ImmutableList.generate(readVarInt(), this::readTypedValue);
	}

	/**
	 * The name is read before the type. An unknown or VOID type reads no payload and gives null,
	 * and that null stays in the list built by readTypedValues.
	 */
	private TypedValue readTypedValue() {
		String name = readString();

		DataType type = (DataType) readDefaultable(DataType.VOID);
		TypedValue value;
		switch (type) {
		case BOOL:		value = TypedValue.of(name, readBoolean()); break;
		case INTEGER:	value = TypedValue.of(name, readInt()); break;
		case FLOAT:		value = TypedValue.of(name, readFloat()); break;
		case STRING:	value = TypedValue.of(name, readString()); break;

		default:		value = null; break;
		}

		return value;
	}

	/**
	 * The kind chooses the layout. Serial, network and port are tested in that order. Any other
	 * kind reads nothing more and gives null.
	 */
	public ConnectionInfo readConnection() {
		ConnectionKind kind = (ConnectionKind) readDefaultable(ConnectionKind.NONE);

		if (kind.isSerial()) {
			String name = readString();
			PortType t1 = (PortType) readDefaultable(PortType.UNKNOWN);
			BaudRate baudRate = BaudRate.of(readInt());
			DataBits dataBits = (DataBits) readDefaultable(DataBits.DEFAULT);
			StopBits stopBits = (StopBits) readDefaultable(StopBits.DEFAULT);
			Parity parity = (Parity) readDefaultable(Parity.DEFAULT);
			FlowControl flowControl = (FlowControl) readDefaultable(FlowControl.DEFAULT);

			return SerialPort.of(name, t1, baudRate, dataBits, stopBits, parity, flowControl);
		}
		if (kind.isNetwork()) {
			String address = readString();
			// The ports are signed shorts, so port numbers above 32767 come back negative.
			short inPort = readShort();
			short outPort = readShort();
			String name = readString();

			return NetworkLink.of(address, inPort, outPort, name);
		}
		if (kind.isPort())
			return NetworkPort.of(readString());

		return null;
	}

	/**
	 * Reads every field first and then creates or updates the booster. A new booster takes only
	 * name and description at creation.
	 */
	public Booster readBooster(Booster accessory, String name) {
		String descr			= readString();
		String comment			= readString();
		ItemId id				= readItemId();
		FlagSet options		= readOptions(BoosterOption.class);
		Controller interface_	= (Controller) readItem(itemStore.controllers());
		Address address			= readAddress();
		BoosterType type		= (BoosterType) readEnum(BoosterType.OTHER);
		Relay relay				= (Relay) readItem(itemStore.accessories());
		Feedback feedback		= (Feedback) readItem(itemStore.feedbacks());
		BoosterLimits limits	= readLimits();

		if (accessory == null)
			accessory = itemStore.boosters().create(name, descr);
		else
			accessory.putValue(BoosterAttribute.DESCRIPTION, descr);

		accessory.putValue(BoosterAttribute.COMMENT,		comment);
		accessory.putValue(BoosterAttribute.ID,			id);
		accessory.putValue(BoosterAttribute.OPTIONS,		options);
		accessory.putValue(BoosterAttribute.ID,			id);
		accessory.putValue(BoosterAttribute.INTERFACE,	interface_);
		accessory.putValue(BoosterAttribute.ADDRESS,		address);
		accessory.putValue(BoosterAttribute.TYPE,		type);
		accessory.putValue(BoosterAttribute.RELAY,		relay);
		accessory.putValue(BoosterAttribute.FEEDBACK,	feedback);
		accessory.putValue(BoosterAttribute.LIMITS,		limits);

		return accessory;
	}

	/**
	 * The protocol is a required enum. The step count, function count, flag byte and option byte
	 * are always read, whatever the protocol, so the layout is the same for every decoder kind.
	 */
	public DecoderType readDecoder() {
		ProtocolType kind = (ProtocolType) decoder.readRequiredEnum(ProtocolType.class);

		int step = readStepCount();
		int fc = readVarInt();
		boolean flag = readBoolean();
		int option = readUnsignedByte();

		DecoderType type;
		switch(kind) {
		case ANALOG:	type = AnalogDecoder.of(step, fc);												break;
		// Option bit 0x01 and bit 0x02 become the two Selectrix flags. For example, option 3 sets
		// both.
		case SELECTRIX:	type = SelectrixDecoder.of((option & 0x01) != 0, (option & 0x02) != 0);		break;
		case SELECTRIX2:type = Selectrix2Decoder.of(step);												break;
		case MOTOROLA:	type = MotorolaDecoder.of(MotorolaFormat.of(option));							break;
		case DCC:		type = DccDecoder.of(step, (option & 0x01) != 0);								break;
		case MCC:		type = MccDecoder.of(step);														break;
		case MFX:		type = MfxDecoder.of(fc);														break;
		case FMZ:		type = FmzDecoder.instance();													break;
		case MULTI:		type = MultiDecoder.of(step);													break;

		// An unknown protocol keeps its step and function counts in a generic decoder and logs
		// them.
		default:		type = GenericDecoder.of(step, fc);
			if (logger.isLoggable(Level.WARNING))
				logger.warning("Unknown decoder stepCount=" + step + ", functionCount=" + fc + ", cruiseControl=" + flag);
			break;
		}

		return type;
	}

	/**
	 * The short index is read before the kind and the description, but it is passed to the
	 * constructor last.
	 */
	private FunctionEntry readFunctionEntry() {
		int order = readVarInt();
		short fi = readShort();
		FunctionKind ft = (FunctionKind) readEnum(FunctionKind.DEFAULT);
		String descr = readString();

		return new FunctionEntry(order, ft, descr, fi);
	}

	public FunctionConfiguration readConfiguration() {
		int count = readVarInt();
		if (count == 0) return FunctionConfiguration.EMPTY;

		ImmutableList list = ImmutableList.generate(count, this::readFunctionEntry);

		return FunctionConfiguration.of(list);
	}

	/**
	 * A zero count returns the shared empty value and creates no catalog entries. Otherwise each
	 * entry is looked up or created in the owner's catalog.
	 */
	public FunctionsInfo readFunctionsInfo(FunctionOwner n) {
		int count = readVarInt();
		if (count == 0) return FunctionsInfo.EMPTY;

		FunctionCatalog list = FunctionCatalog.forOwner(n);
		FunctionDef[] items = new FunctionDef[count];

		for (int i = 0; i < count; i++)
			items[i] = readFunction(list);

		return FunctionsInfo.of(items);
	}

	/**
	 * All four fields are read before the null check, so a null channel still consumes its entry
	 * and gives null without touching the catalog. Option bits 0x01 and 0x02 become the two
	 * configure flags.
	 */
	public FunctionDef readFunction(FunctionCatalog list) {
		String channel = readString();
		String name = readString();
		int option = readUnsignedByte();
		int functionIndex = readVarInt();

		if (channel == null) return null;
		return list.getOrCreate(channel).configure(name, (option & 0x01) != 0, (option & 0x02) != 0, functionIndex);
	}

	/**
	 * Passes this decoder on, so DataRecord reads its own payload from the current stream
	 * position.
	 */
	public DataRecord readDataRecord() {
		return DataRecord.of(readVarInt(), this);
	}

	/**
	 * Reads one block and two block lists, then a flag, in argument order.
	 */
	public BlockSelection readBlockSelection() {
		BlockList item = itemStore.blocks();

		return BlockSelection.of((Block2) readItem(item), readItemList(item), readItemList(item), readBoolean());
	}

	/**
	 * A zero count gives null, not an empty value, so callers have to accept null speed info.
	 */
	public SpeedInfo readSpeedInfo() {
		int count = readVarInt();
		if (count == 0) return null;

		float[] speeds = new float[count];
		for (int i = 0; i < count; i++)
			speeds[i] = readFactor();

		return SpeedInfo.of(speeds);
	}

	/**
	 * Tag 1 is followed by milliseconds and a step count. Any other tag reads nothing more and
	 * gives NONE.
	 */
	public Acceleration readAcceleration() {
		switch(readByte()) {
		default:return Acceleration.NONE;
		case 1:	return Acceleration.of(readMillis(), readStepCount());
		}
	}

	/**
	 * Two ints are always consumed, and only the second is kept.
	 */
	public Maintenance readMaintenance() {
		// the first value is skipped
		readInt();
		return Maintenance.of(readInt());
	}

	public FuelInfo readFuel() {
		return FuelInfo.of(readInt(), readInt(), readByte(), readBoolean());
	}

	public Delay readDelay() {
		return Delay.of(readDuration(), readDuration());
	}

	/**
	 * The resource path comes first, then a flag for an inline payload. When the loader returns
	 * null, the image keeps only its path.
	 */
	public Image readImage() {
		ResourcePath resource = readResourcePath();
		Object image = readResource(resource.getName());
		if (image != null)
			return Image.of(resource, image);

		return Image.of(resource);
	}

	/**
	 * The flag is always consumed. When it is set, the loader reads the payload directly from this
	 * frame, so the payload has to sit right here in the stream.
	 */
	public Object readResource(String name) {
		if (readBoolean())
			return resolver.load(name, decoder);
		return null;
	}

	/**
	 * Field order is the wire format. The decoder id is optional at the end of the record and
	 * defaults to NONE when the frame holds nothing more.
	 */
	public Locomotive readLocomotive(Locomotive item, String name) {
		String descr				= readString();
		String comment				= readString();
		ItemId id					= readItemId();
		FlagSet options			= readOptions(LocomotiveOption.class);
		Controller interface_		= (Controller) readItem(itemStore.controllers());
		Address address				= readAddress();
		DecoderType decoder			= readDecoder();
		FunctionConfiguration configuration = readConfiguration();

		Polarity polarity			= (Polarity) readEnum(Polarity.NORMAL);
		boolean active				= readBoolean();
		LocomotiveType type			= (LocomotiveType) readEnum(LocomotiveType.DIESEL);

		float length				= readLength();
		Gauge gauge					= (Gauge) readEnum(Gauge.STANDARD);
		Cabin cdorientation			= (Cabin) readEnum(Cabin.BOTH);
		Delay delay					= readDelay();

		FeedbackOffsets feedbackOffsets = readFeedbackOffsets();
		int maxStep					= readMaxStep();
		FunctionsInfo functionsInfo	= readFunctionsInfo(FunctionOwner.LOCOMOTIVE);
		int stepCount				= readStepCount();
		Direction initialDirection	= readDirection();
		int kickstart				= readVarInt();
		Acceleration acceleration	= readAcceleration();
		Acceleration deceleration	= readAcceleration();

		SpeedInfo speedInfo			= readSpeedInfo();
		SpeedInfo speedBackInfo		= readSpeedInfo();
		SpeedLimit speedLimit		= readSpeedLimit();
		BlockPermissions permissions = readPermissions();
		Maintenance maintenance		= readMaintenance();
		FuelInfo fuel				= readFuel();
		Image image					= readImage();
		Train train					= (Train) readOptionalItem(itemStore.trains());

		// Must stay the last read, because it is guarded only by hasRemaining.
		DecoderId mcKey				= hasRemaining() ? readDecoderId() : DecoderId.NONE;

		if (item == null)
			item = itemStore.locomotives().create(name, descr, type, active, initialDirection);
		else
		{
			item.putValue(LocomotiveAttribute.DESCRIPTION, descr);
			item.putValue(LocomotiveAttribute.TYPE, type);
			item.setBoolean(LocomotiveAttribute.ACTIVE, active);
			item.putValue(LocomotiveAttribute.INITIAL_DIRECTION, initialDirection);
		}

		item.putValue(LocomotiveAttribute.COMMENT,				comment);
		item.putValue(LocomotiveAttribute.ID,					id);
		item.putValue(LocomotiveAttribute.OPTIONS,				options);
		item.putValue(LocomotiveAttribute.ID,					id);
		item.putValue(LocomotiveAttribute.INTERFACE,				interface_);
		item.putValue(LocomotiveAttribute.ADDRESS,				address);
		item.putValue(LocomotiveAttribute.GAUGE,					gauge);
		item.putValue(LocomotiveAttribute.CABIN,					cdorientation);
		item.setFloat(LocomotiveAttribute.LENGTH,			length);
		item.putValue(LocomotiveAttribute.POLARITY,				polarity);
		item.putValue(LocomotiveAttribute.DELAY,					delay);
		item.putValue(LocomotiveAttribute.ACCELERATION,			acceleration);
		item.putValue(LocomotiveAttribute.DECELERATION,			deceleration);
		item.putValue(LocomotiveAttribute.DECODER,				decoder);
		item.putValue(LocomotiveAttribute.DECODER_ID,			mcKey);
		item.putValue(LocomotiveAttribute.CONFIGURATION,			configuration);
		item.setInt(LocomotiveAttribute.KICKSTART,		kickstart);
		item.putValue(LocomotiveAttribute.FEEDBACK_OFFSETS,		feedbackOffsets);
		// Step count and maximum step are applied together in one call.
		item.setStepInfo(stepCount,							maxStep);
		item.putValue(LocomotiveAttribute.FUNCTIONS_INFO,		functionsInfo);
		item.putValue(LocomotiveAttribute.SPEED_INFO,			speedInfo);
		item.putValue(LocomotiveAttribute.SPEED_INFO_BACKWARDS,	speedBackInfo);
		item.putValue(LocomotiveAttribute.SPEED_LIMIT,			speedLimit);
		item.putValue(LocomotiveAttribute.PERMISSIONS,			permissions);
		item.putValue(LocomotiveAttribute.MAINTENANCE,			maintenance);
		item.putValue(LocomotiveAttribute.FUEL,					fuel);
		item.putValue(LocomotiveAttribute.IMAGE,					image);
		item.putValue(LocomotiveAttribute.TRAIN,					train);

		return item;
	}

	/**
	 * Same pattern as readLocomotive: an optional trailing decoder id, with type, active and
	 * direction handled at creation.
	 */
	public Wagon readWagon(Wagon item, String name) {
		String descr				= readString();
		String comment				= readString();
		ItemId id					= readItemId();
		FlagSet options			= readOptions(WagonOption.class);
		Controller interface_		= (Controller) readItem(itemStore.controllers());
		Address address				= readAddress();
		WagonDecoder decoder		= (WagonDecoder) readEnum(WagonDecoder.NONE);
		FunctionConfiguration configuration = readConfiguration();

		boolean active				= readBoolean();
		WagonType type				= (WagonType) readEnum(WagonType.UNKNOWN);
		float length				= readLength();
		Gauge gauge					= (Gauge) readEnum(Gauge.N);
		Cabin cdorientation			= (Cabin) readEnum(Cabin.BOTH);
		SpeedLimit speedLimit		= readSpeedLimit();
		FeedbackOffsets feedbackOffsets = readFeedbackOffsets();
		BlockPermissions permissions = readPermissions();
		FunctionsInfo functionsInfo	= readFunctionsInfo(FunctionOwner.WAGON);
		Image image					= readImage();
		Train train					= (Train) readOptionalItem(itemStore.trains());

		DecoderId mcKey				= hasRemaining() ? readDecoderId() : DecoderId.NONE;

		if (item == null)
			item = itemStore.wagons().create(name, descr, active);
		else
		{
			item.putValue(WagonAttribute.DESCRIPTION, descr);
			item.setBoolean(WagonAttribute.ACTIVE, active);
		}

		item.putValue(WagonAttribute.COMMENT,			comment);
		item.putValue(WagonAttribute.ID,					id);
		item.putValue(WagonAttribute.OPTIONS,			options);
		item.putValue(WagonAttribute.TYPE,				type);
		item.setFloat(WagonAttribute.LENGTH,		length);
		item.putValue(WagonAttribute.GAUGE,				gauge);
		item.putValue(WagonAttribute.CABIN,				cdorientation);
		item.putValue(WagonAttribute.FEEDBACK_OFFSETS,	feedbackOffsets);
		item.putValue(WagonAttribute.SPEED_LIMIT,		speedLimit);
		item.putValue(WagonAttribute.DECODER,			decoder);
		item.putValue(WagonAttribute.DECODER_ID,			mcKey);
		item.putValue(WagonAttribute.CONFIGURATION,		configuration);
		item.putValue(WagonAttribute.INTERFACE,			interface_);
		item.putValue(WagonAttribute.ADDRESS,			address);
		item.putValue(WagonAttribute.FUNCTIONS_INFO,		functionsInfo);
		item.putValue(WagonAttribute.PERMISSIONS,		permissions);
		item.putValue(WagonAttribute.IMAGE,				image);
		item.putValue(WagonAttribute.TRAIN,				train);

		return item;
	}

	/**
	 * Routes are read before the optional trailing decoder id.
	 */
	public ControlledVehicle readCar(ControlledVehicle item, String name) {
		String descr				= readString();
		String comment				= readString();
		ItemId id					= readItemId();
		FlagSet options			= readOptions(CarOption.class);
		Controller interface_		= (Controller) readItem(itemStore.controllers());
		Address address				= readAddress();
		DecoderType decoder			= readDecoder();
		FunctionConfiguration configuration = readConfiguration();

		boolean active				= readBoolean();
		CarType type				= (CarType) readEnum(CarType.DEFAULT);

		float length				= readLength();
		int profile					= readVarInt();
		Delay delay					= readDelay();
		FeedbackOffsets feedbackOffsets = readFeedbackOffsets();
		FunctionsInfo functionsInfo	= readFunctionsInfo(FunctionOwner.CAR);
		Acceleration acceleration	= readAcceleration();
		Acceleration deceleration	= readAcceleration();

		SpeedInfo speedInfo			= readSpeedInfo();
		SpeedLimit speedLimit		= readSpeedLimit();
		LanePermissions permissions	= readLanePermissions();
		Maintenance maintenance		= readMaintenance();
		FuelInfo fuel				= readFuel();
		Image image					= readImage();
		CarRoutes routes			= readCarRoutes();

		DecoderId mcKey				= hasRemaining() ? readDecoderId() : DecoderId.NONE;

		if (item == null)
			item = itemStore.cars().create(name, descr, type, active);
		else
		{
			item.putValue(CarAttribute.DESCRIPTION, descr);
			item.putValue(CarAttribute.TYPE, type);
			item.setBoolean(CarAttribute.ACTIVE, active);
		}

		item.putValue(CarAttribute.COMMENT,			comment);
		item.putValue(CarAttribute.ID,				id);
		item.putValue(CarAttribute.OPTIONS,			options);
		item.putValue(CarAttribute.INTERFACE,		interface_);
		item.putValue(CarAttribute.ADDRESS,			address);
		item.putValue(CarAttribute.DECODER,			decoder);
		item.putValue(CarAttribute.DECODER_ID,		mcKey);
		item.putValue(CarAttribute.CONFIGURATION,	configuration);
		item.setFloat(CarAttribute.LENGTH,		length);
		item.putValue(CarAttribute.DELAY,			delay);
		item.putValue(CarAttribute.FEEDBACK_OFFSETS,	feedbackOffsets);
		item.putValue(CarAttribute.ACCELERATION,		acceleration);
		item.putValue(CarAttribute.DECELERATION,		deceleration);
		item.putValue(CarAttribute.FUNCTIONS_INFO,	functionsInfo);
		item.putValue(CarAttribute.SPEED_INFO,		speedInfo);
		item.putValue(CarAttribute.SPEED_LIMIT,		speedLimit);
		item.putValue(CarAttribute.PERMISSIONS,		permissions);
		item.putValue(CarAttribute.MAINTENANCE,		maintenance);
		item.putValue(CarAttribute.FUEL,				fuel);
		item.putValue(CarAttribute.IMAGE,			image);
		item.setInt(CarAttribute.PROFILE,		profile);
		item.putValue(CarAttribute.ROUTES,			routes);

		return item;
	}

	/**
	 * The common header is read first, then the type code, and then the fields of that type. The
	 * created or updated item receives the shared attributes at the end.
	 */
	public Accessory readAccessory(Accessory item, String name, AccessoryRegistry list) {
		AccessoryList sl = itemStore.accessories();

		String descr				= readString();
		String comment				= readString();
		ItemId id					= readItemId();
		FlagSet options			= readOptions(AccessoryOption.class);
		Controller interface_		= (Controller) readItem(itemStore.controllers());
		AccessoryAddress address	= readAccessoryAddress();
		AccessoryProtocol type		= (AccessoryProtocol) readDefaultable(AccessoryProtocol.DEFAULT);
		OutputDevice device			= (OutputDevice) readDefaultable(OutputDevice.DEFAULT);
		FunctionConfiguration configuration = readConfiguration();

		int switchTime				= readMillis();
		int delay					= readMillis();
		// The type code decides which per-type layout follows. An unknown code logs and reads
		// nothing more, so with a null item the common setters below throw NullPointerException.
		ElementType kind			= ElementType.fromCode(readUnsignedByte());

		switch (kind) {
		case ASPECT: {
			Aspect i = (Aspect) item;
			AspectState state2 = (AspectState) readState();
			StateMapping translation = readStateMapping();

			if (i == null) {
				item = sl.create(name, descr, state2);
				i = (Aspect) item;
			}
			else {
				i.putValue(AccessoryAttribute.DESCRIPTION, descr);
				i.putValue(AccessoryAttribute.INITIAL_STATE, state2);
			}

			i.putValue(AccessoryAttribute.STATE_MAPPING, translation);
			break;
		}

		case TURNOUT: {
			Turnout i = (Turnout) item;
			TurnoutType tt = (TurnoutType) readEnum(TurnoutType.NONE);
			Lengths ll = readLengths();
			StateSpeeds tl = readSpeeds();
			TurnoutState state2 = (TurnoutState) readState();
			StateMapping translation = readStateMapping();
			StateFeedbacks sl1 = readStateFeedbacks();
			OccupancyFeedbacks ol = readOccupancyFeedbacks();
			// Mappings go through the given registry when there is one, else by name through the
			// store.
			RelayMappings ml = readRelayMappings(list);

			if (i == null) {
				item = sl.create(name, descr, state2, tt);
				i = (Turnout) item;
			}
			else {
				i.putValue(AccessoryAttribute.DESCRIPTION, descr);
				i.putValue(AccessoryAttribute.INITIAL_STATE, state2);
			}

			i.putValue(AccessoryAttribute.STATE_MAPPING, translation);
			i.putValue(AccessoryAttribute.LENGTHS, ll);
			i.putValue(AccessoryAttribute.SPEEDS, tl);
			i.putValue(AccessoryAttribute.STATE_FEEDBACKS, sl1);
			i.putValue(AccessoryAttribute.OCCUPANCY_FEEDBACKS, ol);
			i.putValue(AccessoryAttribute.RELAY_MAPPINGS, ml);
			break;
		}

		case SIGNAL: {
			Signal i = (Signal) item;

			SignalType sst = (SignalType) readEnum(SignalType.GENERAL);
			SignalState state2 = (SignalState) readState();
			StateMapping translation = readStateMapping();
			Feedback eq = (Feedback) readItem(itemStore.feedbacks());
			SignalDisplayConfig sdl = readSignalDisplayConfig(list);
			SignalDisplay sl1 = readSignalDisplay();
			RelayMappings ml = readRelayMappings(list);

			if (i == null) {
				item = sl.create(name, descr, state2, sst);
				i = (Signal) item;
			}
			else {
				i.putValue(AccessoryAttribute.DESCRIPTION, descr);
				i.putValue(AccessoryAttribute.INITIAL_STATE, state2);
			}

			i.putValue(AccessoryAttribute.STATE_MAPPING, translation);
			i.putValue(AccessoryAttribute.END_STATE_FEEDBACK, eq);
			i.putValue(AccessoryAttribute.SIGNAL_DISPLAY_CONFIG, sdl);
			i.putValue(AccessoryAttribute.SIGNAL_DISPLAY, sl1);
			i.putValue(AccessoryAttribute.RELAY_MAPPINGS, ml);
			break;
		}

		case DECOUPLER: {
			Decoupler i = (Decoupler) item;
			DecouplerType dt = (DecouplerType) readEnum(DecouplerType.NONE);
			StateMapping translation = readStateMapping();

			if (i == null) {
				item = sl.create(name, descr, dt);
				i = (Decoupler) item;
			}
			else {
				i.putValue(AccessoryAttribute.DESCRIPTION, descr);
				i.putValue(AccessoryAttribute.DECOUPLER_TYPE, dt);
			}

			i.putValue(AccessoryAttribute.STATE_MAPPING, translation);
			break;
		}

		case RELAY: {
			Relay i = (Relay) item;
			RelayKind rt = (RelayKind) readEnum(RelayKind.NONE);
			RelayState state2 = (RelayState) readState();
			StateMapping translation = readStateMapping();

			if (i == null) {
				item = sl.create(name, descr, state2, rt);
				i = (Relay) item;

				// Only newly created relays are added to the registry, so it can resolve them by
				// name later while loading.
				if (list != null)
					list.addRelay(i);
			}
			else {
				i.putValue(AccessoryAttribute.DESCRIPTION, descr);
				i.putValue(AccessoryAttribute.RELAY_TYPE, rt);
				i.putValue(AccessoryAttribute.INITIAL_STATE, state2);
			}

			i.putValue(AccessoryAttribute.STATE_MAPPING, translation);
			break;
		}

		case LIGHT: {
			Light i = (Light) item;
			LightType lightFunction = (LightType) readEnum(LightType.NONE);
			LightColor lightColor = (LightColor) readEnum(LightColor.YELLOW);
			LightState state2 = (LightState) readState();
			// The default connected state comes from Light, not from the enum's own default.
			ConnectedState cs = (ConnectedState) readDefaultable(Light.DEFAULT_CONNECTED_STATE);

			if (i == null) {
				item = sl.create(name, descr, state2, lightFunction);
				i = (Light) item;
			}
			else {
				i.putValue(AccessoryAttribute.DESCRIPTION, descr);
				i.putValue(AccessoryAttribute.INITIAL_STATE, state2);
				i.putValue(AccessoryAttribute.LIGHT_TYPE, lightFunction);
			}
			i.putValue(AccessoryAttribute.LIGHT_COLOR, lightColor);
			i.putValue(AccessoryAttribute.CONNECTED_STATE, cs);

			break;
		}

		case SOUND: {
			Sound i = (Sound) item;
			SoundType lt = (SoundType) readEnum(SoundType.DECODER);
			StateMapping translation = readStateMapping();

			float duration = readFloat();
			float volume = readFloat();
			float balance = readFloat();
			ResourcePath ds = readResourcePath();
			SoundLevels sl1 = readSoundLevels();
			String name2 = readString();

			if (i == null) {
				item = sl.create(name, descr, lt);
				i = (Sound) item;
			}
			else {
				i.putValue(AccessoryAttribute.DESCRIPTION, descr);
				i.putValue(AccessoryAttribute.SOUND_TYPE, lt);
			}

			i.putValue(AccessoryAttribute.STATE_MAPPING, translation);
			i.setFloat(AccessoryAttribute.DURATION, duration);
			i.setFloat(AccessoryAttribute.VOLUME, volume);
			i.setFloat(AccessoryAttribute.BALANCE, balance);
			i.putValue(AccessoryAttribute.PATH, ds);
			i.putValue(AccessoryAttribute.SOUND_LEVELS, sl1);
			i.putValue(AccessoryAttribute.SOUND_DEVICE, name2);
			break;
		}

		case CROSSING: {
			Crossing i = (Crossing) item;
			CrossingType tt = (CrossingType) readEnum(CrossingType.NONE);
			Lengths ll = readLengths();
			CrossingState state2 = (CrossingState) readState();
			StateMapping translation = readStateMapping();
			StateFeedbacks sl1 = readStateFeedbacks();
			int rl = readVarInt();

			if (i == null) {
				item = sl.create(name, descr, state2, tt);
				i = (Crossing) item;
			}
			else {
				i.putValue(AccessoryAttribute.DESCRIPTION, descr);
				i.putValue(AccessoryAttribute.RELAY_TYPE, tt);
				i.putValue(AccessoryAttribute.INITIAL_STATE, state2);
			}

			i.putValue(AccessoryAttribute.LENGTHS, ll);
			i.putValue(AccessoryAttribute.STATE_MAPPING, translation);
			i.putValue(AccessoryAttribute.STATE_FEEDBACKS, sl1);
			i.setInt(AccessoryAttribute.RESERVATION_LIMIT, rl);
			break;
		}

		case TURNTABLE: {
			Turntable i = (Turntable) item;
			TurntableDecoder tt = (TurntableDecoder) readEnum(TurntableDecoder.NONE);
			TurntableState state2 = (TurntableState) readState();
			TurntableConnections tl = readTurntableConnections();
			int delayTime = readMillis();
			Feedback eq = (Feedback) readItem(itemStore.feedbacks());

			if (i == null) {
				item = sl.create(name, descr, state2, tt);
				i = (Turntable) item;
			}
			else {
				i.putValue(AccessoryAttribute.TURNTABLE_DECODER, tt);
				i.putValue(AccessoryAttribute.INITIAL_STATE, state2);
			}

			i.setInt(AccessoryAttribute.STEP_DELAY, delayTime);
			i.putValue(AccessoryAttribute.TURNTABLE_CONNECTIONS, tl);
			i.putValue(AccessoryAttribute.END_STATE_FEEDBACK, eq);
			break;
		}

		case TRANSFER_TABLE: {
			TransferTable i = (TransferTable) item;
			TransferTableDecoder tt = (TransferTableDecoder) readEnum(TransferTableDecoder.NONE);
			TransferTableState state2 = (TransferTableState) readState();
			ConnectedState cs = readConnectedState();
			TransferConnections tl = readTransferConnections();
			int delayTime = readMillis();
			Feedback eq = (Feedback) readItem(itemStore.feedbacks());

			if (i == null) {
				item = sl.create(name, descr, state2, tt);
				i = (TransferTable) item;
			}
			else {
				i.putValue(AccessoryAttribute.TRANSFER_TABLE_DECODER, tt);
				i.putValue(AccessoryAttribute.INITIAL_STATE, state2);
			}

			i.setInt(AccessoryAttribute.STEP_DELAY, delayTime);
			i.putValue(AccessoryAttribute.CONNECTED_STATE, cs);
			i.putValue(AccessoryAttribute.TRANSFER_TABLE_CONNECTIONS, tl);
			i.putValue(AccessoryAttribute.END_STATE_FEEDBACK, eq);
			break;
		}

		case SHIFT_TABLE: {
			ShiftTable i = (ShiftTable) item;
			ShiftTableDecoder tt = (ShiftTableDecoder) readEnum(ShiftTableDecoder.DEFAULT);
			ShiftTableState state2 = (ShiftTableState) readState();
			ShiftConnections tl = readShiftConnections();
			int delayTime = readMillis();
			Feedback eq = (Feedback) readItem(itemStore.feedbacks());

			if (i == null) {
				item = sl.create(name, descr, state2, tt);
				i = (ShiftTable) item;
			}
			else {
				i.putValue(AccessoryAttribute.SHIFT_TABLE_DECODER, tt);
				i.putValue(AccessoryAttribute.INITIAL_STATE, state2);
			}

			i.setInt(AccessoryAttribute.STEP_DELAY, delayTime);
			i.putValue(AccessoryAttribute.SHIFT_TABLE_CONNECTIONS, tl);
			i.putValue(AccessoryAttribute.END_STATE_FEEDBACK, eq);
			break;
		}

		default:
			logger.severe("Unknown accessory type");
			break;
		}

		item.putValue(AccessoryAttribute.COMMENT,		comment);
		item.putValue(AccessoryAttribute.ID,				id);
		item.putValue(AccessoryAttribute.OPTIONS,		options);
		item.putValue(AccessoryAttribute.INTERFACE,		interface_);
		item.putValue(AccessoryAttribute.OUTPUT_DEVICE,	device);
		item.putValue(AccessoryAttribute.PROTOCOL,		type);
		item.putValue(AccessoryAttribute.CONFIGURATION,	configuration);
		item.putValue(AccessoryAttribute.ADDRESS,		address);
		item.setInt(AccessoryAttribute.SWITCH_TIME, switchTime);
		item.setInt(AccessoryAttribute.STATE_DELAY, delay);

		return item;
	}

	/**
	 * Chain of address entries ended by an empty entry. An empty first entry gives null, not an
	 * empty address.
	 */
	public AccessoryAddress readAccessoryAddress() {
		AddressEntry addr1 = readAddressEntry();
		if (addr1.isEmpty()) return null;
		return AccessoryAddress.of(addr1, readAccessoryAddress());
	}

	public AddressEntry readAddressEntry() {
		return AddressEntry.of(readAddressPart(), readConnectedState());
	}

	/**
	 * Each state carries its accessory type first, and that type decides the payload that follows.
	 */
	public State readState() {
		ElementType t = (ElementType) readDefaultable(ElementType.UNKNOWN);

		return readStateOfType(t);
	}

	/**
	 * Numeric states for aspect, light, sound and the tables. A signal state is read as its signal
	 * system first, and that system's state enum after it. Every other type reads an enum of that
	 * type's state class.
	 */
	private State readStateOfType(ElementType kind) {
		State item;

		if (kind == ElementType.ASPECT)				item = AspectState.of(readInt());
		else if (kind == ElementType.SIGNAL)			item = (SignalState) readEnumByClass(((SignalSystem) readEnumByClass(SignalSystem.class)).getStateClass());
		else if (kind == ElementType.LIGHT)			item = LightState.of(readInt());
		else if (kind == ElementType.SOUND)			item = SoundState.of(readInt());
		else if (kind == ElementType.TURNTABLE)		item = TurntableState.of(readInt());
		else if (kind == ElementType.TRANSFER_TABLE)	item = TransferTableState.of(readInt());
		else if (kind == ElementType.SHIFT_TABLE)		item = ShiftTableState.of(readInt());
		else
			item = (State) readEnumByClass(kind.getDefaultItemClass());

		return item;
	}

	/**
	 * Option bits 0x01, 0x02 and 0x04 map to the three flags. A trailing boolean tells whether a
	 * state follows.
	 */
	public TrackTarget readTrackTarget() {
		int track = readVarInt();
		int option = readUnsignedByte();

		return TrackTarget.of(track, (option & 0x01) != 0, (option & 0x02) != 0, (option & 0x04) != 0, readBoolean() ? readState() : null);
	}

	public InfoText readInfoText() {
		InfoType tf = (InfoType) readDefaultable(InfoType.INFO);
		String content = decoder.readString();

		return InfoText.of(tf, content);
	}

	public StateMapping readStateMapping() {
		return StateMapping.of((ElementType) readDefaultable(ElementType.UNKNOWN), ImmutableList.generate(readVarInt(), this::readMappedState));
	}

	private MappedState readMappedState() {
		State s1 = readState();
		boolean flag = readBoolean();
		String label = readString();

		return new MappedState(s1, flag, label, ImmutableList.generate(readVarInt(), this::readOutput));
	}

	private Output readOutput() {
		return Output.of(readVarInt());
	}

	/**
	 * A zero count returns the shared empty value.
	 */
	public RelayMappings readRelayMappings(AccessoryRegistry list) {
		int count = readVarInt();
		if (count == 0) return RelayMappings.EMPTY;

		return RelayMappings.of(ImmutableList.generate(count, () -> this.readRelayMapping(list)));
	}

	/**
	 * Used without a registry: the relay is resolved by name in the accessory list, and its state
	 * is required.
	 */
	private RelayMapping readRelayState() {
		Relay relay = (Relay) readItem(itemStore.accessories());
		RelayState as = (RelayState) readRequiredEnum(RelayState.class);

		return new RelayMapping(relay, as);
	}

	/**
	 * Registry path: the relay type follows from the state, on/off or A/B, and the registry looks
	 * the relay up or supplies it under that type.
	 */
	private RelayMapping readRelayStateFor(AccessoryRegistry device) {
		String relayName = readString();
		RelayState as = (RelayState) readRequiredEnum(RelayState.class);
		RelayKind t = as.isOnOff() ? RelayKind.ON_OFF : RelayKind.A_B;
		Relay relay = device.getRelay(relayName, t);

		return new RelayMapping(relay, as);
	}

	public StateRelays readRelayMapping(AccessoryRegistry list) {
		State s1 = readState();
		int count = readVarInt();

		ImmutableList relays;
		if (list == null)
			relays = ImmutableList.generate(count, this::readRelayState);
		else
			relays = ImmutableList.generate(count, () -> readRelayStateFor(list));

		return StateRelays.of(s1, relays);
	}

	/**
	 * A false leading flag means no levels: null is returned and nothing more is read.
	 */
	public SoundLevels readSoundLevels() {
		if (!readBoolean()) return null;

		AudioInfo i = readAudioInfo();

		return new SoundLevels(i, ImmutableList.generate(readVarInt(), this::readBucket));
	}

	private AudioInfo readAudioInfo() {
		int ch = readVarInt();
		int dv = readVarInt();
		float l = readFloat();
		float r = readFloat();

		return new AudioInfo(ch, dv, l, r);
	}

	private Bucket readBucket() {
		return Bucket.of(readVarInt(), readByteArray());
	}

	public FeedbackValue readFeedbackValue() {
		return FeedbackValue.of(readFloat(), readBoolean());
	}

	public FeedbackCount readFeedbackCount() {
		return FeedbackCount.of(readVarInt(), readLong());
	}

	private FeedbackStateEntry readFeedbackState() {
		Feedback eq = (Feedback) readItem(itemStore.feedbacks());
		boolean out = readBoolean();

		return FeedbackStateEntry.of(eq, out);
	}

	public StateFeedbacks readStateFeedbacks() {
		int count = readVarInt();
		if (count == 0) return StateFeedbacks.EMPTY;

		return StateFeedbacks.of(ImmutableList.generate(count, this::readFeedbackState));
	}

	public OccupancyFeedbacks readOccupancyFeedbacks() {
		return OccupancyFeedbacks.of(readItemList(getItemStore().feedbacks()));
	}

	public Detection readDetection() {
		DetectionType direction = (DetectionType) readDefaultable(DetectionType.NONE);

		switch (direction) {
			case VEHICLE:	return readVehicleList();
			case CAR:		return readCarEntry();

			default:		return Detection.NONE;
		}
	}

	/**
	 * Builds a linked chain of count entries. Entries are read in order; the first entry read is
	 * the head. A count of zero or less gives NONE.
	 */
	private Detection readVehicleList() {
		VehicleChain list = readVehicleChain(readVarInt());

		return list != null ? list : Detection.NONE;
	}

	/**
	 * Recurses once per entry, so the stack depth equals the count.
	 */
	private VehicleChain readVehicleChain(int count) {
		if (count <= 0) return null;

		int order = readAddressPart();
		Polarity polarity = (Polarity) readDefaultable(Polarity.UNKNOWN);
		boolean active = readBoolean();

		VehicleChain next = readVehicleChain(count - 1);

		return VehicleChain.of(order, polarity, active, next);
	}

	/**
	 * An unknown car name gives a detection with a null car and no warning.
	 */
	private final Detection readCarEntry() {
		String car = readString();
		CarOrientation direction = (CarOrientation) readDefaultable(CarOrientation.DEFAULT);

		return CarDetection.of((ControlledVehicle) itemStore.cars().find(car), direction);
	}

	protected SignalDisplay readSignalDisplay() {
		DisplayMode first = (DisplayMode) readDefaultable(DisplayMode.ALL);
		DisplayMode second = (DisplayMode) readDefaultable(DisplayMode.ALL);

		return SignalDisplay.of(first, second);
	}

	/**
	 * Display first, then the turn aspect and the straight aspect, resolved either in the store or
	 * in the given registry.
	 */
	protected SignalDisplayConfig readSignalDisplayConfig(AccessoryRegistry list) {
		SignalDisplay display = readSignalDisplay();

		Aspect turn, straight;

		if (list == null) {
			AccessoryList sl = itemStore.accessories();
			turn = (Aspect) readItem(sl);
			straight = (Aspect) readItem(sl);
		}
		else {
			turn = list.getAspect(readString());
			straight = list.getAspect(readString());
		}

		return SignalDisplayConfig.of(display, turn, straight);
	}

	private TurntableConnection readTurntableConnection() {
		int index = readVarInt();
		ConnectionType ct = (ConnectionType) readDefaultable(ConnectionType.NONE);
		Feedback eq = (Feedback) readItem(itemStore.feedbacks());

		return TurntableConnection.of(index, ct, eq);
	}

	/**
	 * A varint before the list, which is read first as the first argument, then the count-prefixed
	 * connections.
	 */
	protected TurntableConnections readTurntableConnections() {
		return TurntableConnections.of(readVarInt(), ImmutableList.generate(readVarInt(), this::readTurntableConnection));
	}

	private TransferConnection readTransferConnection() {
		int trackA = readVarInt();
		Side t = readSide();
		Feedback eq = (Feedback) readItem(itemStore.feedbacks());

		return TransferConnection.of(trackA, t, eq);
	}

	protected TransferConnections readTransferConnections() {
		return TransferConnections.of(readVarInt(), ImmutableList.generate(readVarInt(), this::readTransferConnection));
	}

	private ShiftConnection readShiftEntry() {
		int track = readVarInt();
		Feedback eq = (Feedback) readItem(itemStore.feedbacks());

		return ShiftConnection.of(track, eq);
	}

	protected ShiftConnections readShiftConnections() {
		return ShiftConnections.of(readVarInt(), ImmutableList.generate(readVarInt(), this::readShiftEntry));
	}

	public Feedback readFeedback(Feedback item, String name) {
		String descr			= readString();
		String comment			= readString();
		ItemId id				= readItemId();
		FlagSet options		= readOptions(FeedbackOption.class);
		Controller interface_	= (Controller) readItem(itemStore.controllers());
		InputDevice sensor		= (InputDevice) readDefaultable(InputDevice.DEFAULT);
		Address address			= readAddress();
		FeedbackType feedback	= (FeedbackType) readDefaultable(FeedbackType.OTHER);
		float length			= readLength();
		FeedbackDelay delay		= readFeedbackDelay();

		if (item == null)
			item = itemStore.feedbacks().create(name, descr, feedback);
		else {
			item.putValue(FeedbackAttribute.DESCRIPTION, descr);
			item.putValue(FeedbackAttribute.TYPE, feedback);
		}

		item.putValue(FeedbackAttribute.COMMENT, comment);
		item.putValue(FeedbackAttribute.ID, id);
		item.putValue(FeedbackAttribute.OPTIONS, options);
		item.putValue(FeedbackAttribute.INTERFACE, interface_);
		item.putValue(FeedbackAttribute.INPUT_DEVICE, sensor);
		item.putValue(FeedbackAttribute.ADDRESS, address);
		item.setFloat(FeedbackAttribute.LENGTH, length);
		item.putValue(FeedbackAttribute.DELAY, delay);

		return item;
	}

	public FeedbackDelay readFeedbackDelay() {
		return FeedbackDelay.of(readMillis(), readMillis());
	}

	public FeedbackOffsets readFeedbackOffsets() {
		return FeedbackOffsets.of(ImmutableList.generate(readVarInt(), this::readFeedbackOffset));
	}

	private FeedbackOffset readFeedbackOffset() {
		FeedbackType kind = (FeedbackType) readDefaultable(FeedbackType.OTHER);
		float prev = readLength();
		float next = readLength();

		return FeedbackOffset.of(kind, prev, next);
	}

	/**
	 * Train count first, then a second varint. With zero trains, a negative second value means
	 * unset and anything else means empty. With one train, the second value is not used, and an
	 * unresolved train gives empty.
	 */
	public BlockTrains readBlockTrains() {
		int t = readVarInt();
		int c = readVarInt();

		if (t == 0) {
			if (c < 0) return BlockTrains.UNSET;

			return BlockTrains.EMPTY;
		}

		if (t == 1) {
			BlockTrain r = readBlockTrain();
			return (r != null) ? BlockTrains.of(r) : BlockTrains.EMPTY;
		}

		return BlockTrains.of(c, ImmutableList.generate(t, this::readBlockTrain));
	}

	/**
	 * All fields are read before the null check, so an unknown train still consumes its full
	 * record and gives null.
	 */
	public BlockTrain readBlockTrain() {
		Train train = (Train) readItem(itemStore.trains());
		BlockTrainState state = (BlockTrainState) readDefaultable(BlockTrainState.UNKNOWN);
		Side side = readSide();
		double position = readDouble();
		Feedback end = (Feedback) readItem(itemStore.feedbacks());

		AccessorySteps prev = readAccessorySteps();
		AccessorySteps next = readAccessorySteps();

		if (train == null) return null;

		return BlockTrain.of(train, state, side, position, end, prev, next);
	}

	public TrainCommands readTrainCommands() {
		int count = readVarInt();
		if (count == 0)
			return TrainCommands.EMPTY;

		return TrainCommands.of(ImmutableList.generate(count, this::readTrainCommand));
	}

	/**
	 * Both timestamps are read before the train name; the constructor takes them in a different
	 * order.
	 */
	public TrainCommand readTrainCommand() {
		long firstTime = readTimestamp();
		long secondTime = readTimestamp();

		return TrainCommand.of(firstTime, (Train) readItem(itemStore.trains()), secondTime, (Timing) readDefaultable(Timing.DEFAULT));
	}

	public CarCommand readCarCommand() {
		long firstTime = readTimestamp();
		long secondTime = readTimestamp();

		return CarCommand.of(firstTime, (ControlledVehicle) readItem(itemStore.cars()), secondTime);
	}

	/**
	 * A null or empty name gives null. Without a registry the name is resolved in the given list.
	 */
	private PathItem readNodeItem(PathItemRegistry list, PathItemList l) {
		String name = readString();
		if ((name == null) || (name.isEmpty()))
			return null;

		if (list == null) return (PathItem) l.find(name);
		return list.find(name);
	}

	/**
	 * Recursive node tree. Turnout and table nodes carry child lists, relay and crossing nodes one
	 * child, and CLEAR_ALL gives null. Any other type throws IOException, which is rethrown
	 * unchecked.
	 */
	@SneakyThrows
	public PathNode readPathNode(PathItemRegistry list, PathItemList l) {
		ItemType ct = readItemType();

		PathNode item;
		switch (ct) {
		default:			throw new IOException("Unexpected block node type");
		case ACCESSORY: {
			AccessoryList sl = itemStore.accessories();
			ElementType kind = (ElementType) readDefaultable(ElementType.UNKNOWN);

			if (kind == ElementType.TURNOUT) {
				Turnout i = (Turnout) readItem(sl);
				int addr = readVarInt();
				ImmutableList nodes = readPathNodes(list, l);

				item = new TurnoutNode(i, addr, nodes);
			}
			else if (kind == ElementType.RELAY) {
				// For relay and crossing nodes the state comes before the item, with no type
				// prefix, because the type is already known.
				RelayState state = (RelayState) readStateOfType(kind);
				Relay i = (Relay) readItem(sl);
				PathNode next = readPathNode(list, l);

				item = new RelayNode(i, state, next);
			}

			else if (kind == ElementType.CROSSING) {
				CrossingState state = (CrossingState) readStateOfType(kind);
				Crossing i = (Crossing) readItem(sl);
				PathNode next = readPathNode(list, l);

				item = new CrossingNode(i, state, next);
			}

			else if (kind == ElementType.TURNTABLE) {
				Turntable i = (Turntable) readItem(sl);
				Side side = readSide();
				int addr = readVarInt();
				ImmutableList nodes = readPathNodes(list, l);

				item = new TurntableNode(i, side, addr, nodes);
			}

			else if (kind == ElementType.TRANSFER_TABLE) {
				TransferTable i = (TransferTable) readItem(sl);
				Side side = readSide();
				int addr = readVarInt();
				ImmutableList nodes = readPathNodes(list, l);

				item = new TransferTableNode(i, side, addr, nodes);
			}

			else if (kind == ElementType.SHIFT_TABLE) {
				ShiftTable i = (ShiftTable) readItem(sl);
				int addr = readVarInt();
				ImmutableList nodes = readPathNodes(list, l);

				item = new ShiftTableNode(i, addr, nodes);
			}

			else
				throw new IOException("Unexpected accessory type of node");
			break;
		}

		case BLOCK: {
			item = BlockNode.of((Block2) readNodeItem(list, l), readSide(), (NodeMode) readDefaultable(NodeMode.DEFAULT));
			break;
		}

		case LANE: {
			item = LaneNode.of((Turnout) readNodeItem(list, l), readSide(), (NodeMode) readDefaultable(NodeMode.DEFAULT), (LaneMode) readDefaultable(LaneMode.NONE));
			break;
		}

		case CLEAR_ALL:		item = null; break;
		}

		return item;
	}

	private ImmutableList readPathNodes(PathItemRegistry list, PathItemList l) {
		return ImmutableList.generate(readVarInt(), () -> readPathNode(list, l));
	}

	/**
	 * New lanes are added to the registry, if one is given, so later path nodes can resolve them.
	 */
	public Turnout readLane(Turnout item, String name, PathItemRegistry list) {
		String descr				= readString();
		String comment				= readString();
		ItemId id					= readItemId();
		FlagSet options			= readOptions(LaneOption.class);
		Controller interface_		= (Controller) readItem(itemStore.controllers());
		boolean active				= readBoolean();
		LaneType type				= (LaneType) readEnum(LaneType.NONE);
		float length				= readLength();
		LaneDirection direction		= (LaneDirection) readEnum(LaneDirection.SINGLE);
		int maxCount				= readVarInt();
		int weight					= readVarInt();
		WaitSpec wait				= readWait();
		FeedbackEntries feedbacks	= readFeedbackEntries();
		LaneSideInfo prevSideInfo	= readLaneSideInfo(list);
		LaneSideInfo nextSideInfo	= readLaneSideInfo(list);
		float dynamicSpeed			= readFloat();

		if (item == null) {
			item = itemStore.lanes().create(name, descr);
			if (list != null)
				list.add(item);
		}
		else
			item.putValue(LaneAttribute.DESCRIPTION, descr);

		item.putValue(LaneAttribute.COMMENT, comment);
		item.putValue(LaneAttribute.ID, id);
		item.putValue(LaneAttribute.OPTIONS, options);
		item.putValue(LaneAttribute.INTERFACE, interface_);
		item.putValue(LaneAttribute.TYPE, type);
		item.setBoolean(LaneAttribute.ACTIVE, active);
		item.setFloat(LaneAttribute.LENGTH, length);
		item.putValue(LaneAttribute.DIRECTION, direction);
		item.setInt(LaneAttribute.MAX_COUNT, maxCount);
		item.setInt(LaneAttribute.WEIGHT, weight);
		item.putValue(LaneAttribute.WAIT, wait);
		item.putValue(LaneAttribute.FEEDBACKS, feedbacks);
		item.putValue(LaneAttribute.PREV_SIDE_INFO, prevSideInfo);
		item.putValue(LaneAttribute.NEXT_SIDE_INFO, nextSideInfo);
		item.setFloat(LaneAttribute.DYNAMIC_SPEED, dynamicSpeed);
		return item;
	}

	/**
	 * The stop node is resolved against the store's lane list.
	 */
	public LaneSideInfo readLaneSideInfo(PathItemRegistry list) {
		AccessoryList sl = itemStore.accessories();

		float len = readLength();
		float dead = readLength();
		float dur = readLength();

		boolean flag = readBoolean();
		Signal dst = (Signal) readItem(sl);
		SpeedSteps tl = readSpeedSteps();
		PathNode stopMap = readPathNode(list, itemStore.lanes());

		return new LaneSideInfo(len, dead, dur, dst, flag, tl, stopMap);
	}

	public SpeedSteps readSpeedSteps() {
		int count = readVarInt();
		if (count == 0)
			return SpeedSteps.EMPTY;

		return SpeedSteps.of(ImmutableList.generate(count, this::readSpeedStep));
	}

	private SpeedStep readSpeedStep() {
		return SpeedStep.of(readLength(), readFactor());
	}

	/**
	 * A zero count with the flag set returns the shared empty value. Any other combination builds
	 * a fresh value that carries the flag.
	 */
	public LanePermissions readLanePermissions() {
		boolean flag = readBoolean();

		int count = readVarInt();
		if ((count == 0) && flag)
			return LanePermissions.EMPTY;

		return LanePermissions.of(ImmutableList.generate(count, this::readLanePermission), flag);
	}

	private LanePermission readLanePermission() {
		return LanePermission.of((Turnout) readItem(itemStore.lanes()), readSide());
	}

	public Intersection readIntersection(Intersection item, String name) {
		String descr			= readString();
		String comment			= readString();
		ItemId id				= readItemId();
		FlagSet options		= readOptions(IntersectionOption.class);
		IntersectionType type	= (IntersectionType) readEnum(IntersectionType.OTHER);
		IntersectionLanes tl	= readIntersectionLanes();
		float transitionTime	= readFloat();

		if (item == null)
			item = itemStore.intersections().create(name, descr, type);
		else {
			item.putValue(IntersectionAttribute.DESCRIPTION, descr);
			item.putValue(IntersectionAttribute.TYPE, type);
		}

		item.putValue(IntersectionAttribute.COMMENT, comment);
		item.putValue(IntersectionAttribute.OPTIONS, options);
		item.putValue(IntersectionAttribute.ID, id);
		item.putValue(IntersectionAttribute.LANES, tl);
		item.setFloat(IntersectionAttribute.TRANSITION_TIME, transitionTime);

		return item;
	}

	public IntersectionLanes readIntersectionLanes() {
		return IntersectionLanes.of(ImmutableList.generate(readVarInt(), this::readIntersectionLane));
	}

	private IntersectionLane readIntersectionLane() {
		return IntersectionLane.of((Turnout) readItem(itemStore.lanes()), readSide(), readVarInt(), readFloat());
	}

	public LanePair readLanePair() {
		return LanePair.of((Turnout) readItem(itemStore.lanes()), (Turnout) readItem(itemStore.lanes()));
	}

	/**
	 * With a zero count the positions hold only the side.
	 */
	public CarPositions readCarPositions() {
		Side t = readSide();

		int count = readVarInt();
		if (count == 0) return CarPositions.of(t);

		return CarPositions.of(t, ImmutableList.generate(count, this::readCarPosition));
	}

	public CarPosition readCarPosition() {
		return CarPosition.of((ControlledVehicle) readItem(itemStore.cars()), (Feedback) readItem(itemStore.feedbacks()), readDouble(), readAccessorySteps());
	}

	public CarCommands readCarCommands() {
		int count = readVarInt();
		if (count == 0) return CarCommands.EMPTY;

		return CarCommands.of(ImmutableList.generate(count, this::readCarCommand));
	}

	/**
	 * New blocks are added to the registry, if one is given, so later side info and path nodes can
	 * resolve them.
	 */
	public Block2 readBlock(Block2 item, String name, PathItemRegistry list) {
		AccessoryList sl = itemStore.accessories();

		String descr				= readString();
		String comment				= readString();
		ItemId id					= readItemId();
		FlagSet options			= readOptions(BlockOption.class);
		Controller interface_		= (Controller) readItem(itemStore.controllers());
		Address address				= readAddress();
		Polarity polarity			= (Polarity) readEnum(Polarity.NORMAL);
		boolean active				= readBoolean();
		BlockType type				= (BlockType) readEnum(BlockType.NONE);
		BlockDirection direction	= (BlockDirection) readEnum(BlockDirection.PREFERRED);
		Gauge gauge					= (Gauge) readEnum(Gauge.STANDARD);
		float length				= readLength();
		float shuntDistance			= readLength();
		float slope					= readFloat();

		Relay relay					= (Relay) readItem(sl);
		Booster booster				= (Booster) readItem(itemStore.boosters());
		Station station				= (Station) readOptionalItem(itemStore.stations());
		CrossingLink crossing		= readCrossing();

		Decouplers decouplers		= readDecouplers();
		FeedbackEntries feedbacks	= readFeedbackEntries();
		BlockSideInfo prevSideInfo	= readBlockSideInfo(list);
		BlockSideInfo nextSideInfo	= readBlockSideInfo(list);

		if (item == null) {
			item = itemStore.blocks().create(name, descr);
			if (list != null) list.add(item);
		}
		else
			item.putValue(BlockAttribute.DESCRIPTION, descr);

		item.putValue(BlockAttribute.COMMENT, comment);
		item.putValue(BlockAttribute.ID, id);
		item.putValue(BlockAttribute.OPTIONS, options);
		item.putValue(BlockAttribute.INTERFACE, interface_);
		item.putValue(BlockAttribute.ADDRESS, address);
		item.putValue(BlockAttribute.TYPE, type);
		item.putValue(BlockAttribute.DIRECTION, direction);
		item.setBoolean(BlockAttribute.ACTIVE, active);
		item.putValue(BlockAttribute.GAUGE, gauge);
		item.setFloat(BlockAttribute.LENGTH, length);
		item.setFloat(BlockAttribute.SHUNT_DISTANCE, shuntDistance);
		item.setFloat(BlockAttribute.SLOPE, slope);
		item.putValue(BlockAttribute.POLARITY, polarity);
		item.putValue(BlockAttribute.BOOSTER,	booster);
		item.putValue(BlockAttribute.RELAY,		relay);
		item.putValue(BlockAttribute.STATION,	station);
		item.putValue(BlockAttribute.CROSSING,	crossing);
		item.putValue(BlockAttribute.DECOUPLERS, decouplers);
		item.putValue(BlockAttribute.FEEDBACKS, feedbacks);
		item.putValue(BlockAttribute.PREV_SIDE_INFO, prevSideInfo);
		item.putValue(BlockAttribute.NEXT_SIDE_INFO, nextSideInfo);

		return item;
	}

	public SpeedProfile readSpeedProfile() {
		return SpeedProfile.of(readFactor(), readFactor(), readFactor(), readFactor(), readFactor());
	}

	/**
	 * All fields are read before the check, so an unknown accessory consumes its record and stays
	 * in the list as null.
	 */
	private AccessoryStep readAccessoryStep() {
		Accessory item	= (Accessory) readItem(itemStore.accessories());
		State state		= readState();
		int delay		= readMillis();

		return item != null ? new AccessoryStep(item, state, delay) : null;
	}

	public AccessorySteps readAccessorySteps() {
		return AccessorySteps.of(ImmutableList.generate(readVarInt(), this::readAccessoryStep));
	}

	public TrackRoute readTrackRoute(TrackRoute route, String name) {
		FeedbackList eq = itemStore.feedbacks();

		String descr			= readString();
		String comment			= readString();
		ItemId id				= readItemId();
		FlagSet options		= readOptions(TrackRouteOption.class);
		int rhythm				= readMillis();
		Feedback activateFB		= (Feedback) readItem(eq);
		Feedback releaseFB		= (Feedback) readItem(eq);
		AccessorySteps list		= readAccessorySteps();

		if (route == null) {
			route = itemStore.trackRoutes().create(name, descr);
		}
		else {
			route.putValue(TrackRouteAttribute.DESCRIPTION, descr);
		}

		route.putValue(TrackRouteAttribute.COMMENT, comment);
		route.putValue(TrackRouteAttribute.ID, id);
		route.putValue(TrackRouteAttribute.OPTIONS, options);
		route.setInt(TrackRouteAttribute.RHYTHM, rhythm);
		route.putValue(TrackRouteAttribute.ACTIVATE_FEEDBACK, activateFB);
		route.putValue(TrackRouteAttribute.RELEASE_FEEDBACK, releaseFB);
		route.putValue(TrackRouteAttribute.ITEMS, list);

		return route;
	}

	public FeedbackEntries readFeedbackEntries() {
		return FeedbackEntries.of(ImmutableList.generate(readVarInt(), this::readFeedbackEntry));
	}

	private FeedbackEntry readFeedbackEntry() {
		return FeedbackEntry.of((Feedback) readItem(itemStore.feedbacks()), readLength());
	}

	public Decouplers readDecouplers() {
		return Decouplers.of(ImmutableList.generate(readVarInt(), this::readDecouplerEntry));
	}

	/**
	 * The length is always consumed. A missing item or a non-decoupler gives null.
	 */
	private DecouplerLink readDecouplerEntry() {
		Accessory i = (Accessory) readItem(itemStore.accessories());
		float ll2 = readLength();

		if (i instanceof Decoupler) return DecouplerLink.of((Decoupler) i, ll2);
		return null;
	}

	/**
	 * Gives null when the item is missing or is not a crossing, after the length has been read.
	 */
	public CrossingLink readCrossing() {
		Accessory item = (Accessory) readItem(itemStore.accessories());
		float len = readLength();

		if (item instanceof Crossing) return CrossingLink.of((Crossing) item, len);
		return null;
	}

	/**
	 * The full record is always read. Simple schemes keep only the speed profile and the stop
	 * node.
	 */
	public BlockSideInfo readBlockSideInfo(PathItemRegistry list) {
		FeedbackList eq1 = itemStore.feedbacks();
		AccessoryList sl = itemStore.accessories();

		SideScheme scheme = (SideScheme) readDefaultable(SideScheme.NONE);
		boolean flag = readBoolean();
		Feedback s1 = (Feedback) readItem(eq1);
		Feedback s2 = (Feedback) readItem(eq1);
		Feedback s3 = (Feedback) readItem(eq1);
		float l1 = readLength();
		float l2 = readLength();
		float trn = readLength();

		Signal dst1 = (Signal) readItem(sl);
		Signal dst2 = (Signal) readItem(sl);
		Signal dst3 = (Signal) readItem(sl);
		Signal dst4 = (Signal) readItem(sl);

		// Side options come as a bit set in one unsigned byte.
		FlagSet options = FlagSet.fromBits(readUnsignedByte(), SideOption.class);
		StopInfo bg = readStopInfo();
		SpeedProfile trg = readSpeedProfile();
		PathNode stopMap = readPathNode(list, itemStore.blocks());

		if (scheme.isSimple())
			return BlockSideInfo.of(trg, stopMap);
		return new BlockSideInfo(scheme, flag, s1, s2, s3, l1, l2, trn, dst1, dst2, dst3, dst4, options, bg, trg, stopMap);
	}

	/**
	 * Any nonzero count byte means that three lengths and a stop type follow. Zero means no stop.
	 */
	public StopInfo readStopInfo() {
		int count = readUnsignedByte();
		if (count > 0)
			return StopInfo.of(readLength(), readLength(), readLength(), (StopType) readDefaultable(StopType.NONE));
		return StopInfo.NONE;
	}

	public BlockPermissions readPermissions() {
		boolean withIndex = readBoolean();

		int count = readVarInt();
		if ((count == 0) && withIndex)
			return BlockPermissions.EMPTY;

		return BlockPermissions.of(ImmutableList.generate(count, this::readPermission), withIndex);
	}

	private BlockPermission readPermission() {
		Block2 block = (Block2) readItem(itemStore.blocks());
		Side side = readSide();

		return BlockPermission.of(block, side);
	}

	private ImmutableList readBlockSides() {
		return ImmutableList.generate(readVarInt(), this::readBlockSide);
	}

	private BlockSide readBlockSide() {
		Block2 block	= (Block2) readItem(itemStore.blocks());
		Side side	= readSide();

		return BlockSide.of(block, side);
	}

	public Station readStation(Station item, String name, StationList list) {
		String descr				= readString();
		String comment				= readString();
		ItemId id					= readItemId();
		FlagSet options			= readOptions(StationOption.class);
		StationType type			= (StationType) readEnum(StationType.OTHER);
		SelectionMode selection			= (SelectionMode) readEnum(SelectionMode.ORDER);
		int threshold				= readInt();

		StationBlocks blocks		= readStationBlocks();
		StationTrainTypes trains	= readStationTrainTypes();
		StationPermissions permissions = readStationPermissions(list);

		if (item == null) {
			item = itemStore.stations().create(name, descr, type);
			if (list != null) list.add(item);
		}
		else {
			item.putValue(StationAttribute.DESCRIPTION, descr);
			item.putValue(StationAttribute.TYPE, type);
		}

		item.putValue(StationAttribute.COMMENT, comment);
		item.putValue(StationAttribute.ID, id);
		item.putValue(StationAttribute.OPTIONS, options);
		item.putValue(StationAttribute.SELECTION, selection);
		item.putValue(StationAttribute.BLOCKS, blocks);
		item.putValue(StationAttribute.TRAIN_TYPES, trains);
		item.putValue(StationAttribute.PERMISSIONS, permissions);
		item.setInt(StationAttribute.THRESHOLD, threshold);

		return item;
	}

	public StationTrainTypes readStationTrainTypes() {
		return StationTrainTypes.of(ImmutableList.generate(readVarInt(), this::readStationTrainType));
	}

	public StationTrainType readStationTrainType() {
		return StationTrainType.of((TrainType) readItem(itemStore.trainTypes()), readWait(), readStationFlags());
	}

	/**
	 * A zero kind byte means no wait, and nothing else follows.
	 */
	public WaitSpec readWait() {
		byte kind = readByte();
		if (kind == 0)
			return WaitSpec.NONE;

		return WaitSpec.of(kind, readDuration(), readDuration(), (Timing) readDefaultable(Timing.DEFAULT), (WaitMode) readDefaultable(WaitMode.NONE));
	}

	public StationFlags readStationFlags() {
		return StationFlags.of(readUnsignedByte());
	}

	public StationBlocks readStationBlocks() {
		return StationBlocks.of(ImmutableList.generate(readVarInt(), this::readStationBlock));
	}

	/**
	 * The block side is followed by three unsigned bytes and a mode byte. Mode bits 0x01 and 0x02
	 * are the two flags.
	 */
	public StationBlock readStationBlock() {
		BlockSide block = readBlockSide();

		int entry = readUnsignedByte();
		int retain = readUnsignedByte();
		int exit = readUnsignedByte();
		int mode = readUnsignedByte();
		return StationBlock.of(block, entry, retain, exit, (mode & 0x01) != 0, (mode & 0x02) != 0);
	}

	/**
	 * A zero count with ALLOW returns the shared empty value.
	 */
	public StationPermissions readStationPermissions(StationList list) {
		PermissionMode setting = (PermissionMode) readDefaultable(PermissionMode.ALLOW);

		int count = readVarInt();
		if ((count == 0) && (setting == PermissionMode.ALLOW))
			return StationPermissions.EMPTY;

		return StationPermissions.of(setting, ImmutableList.generate(count, () -> readStationPermission(list)));
	}

	public StationPermission readStationPermission(StationList list) {
		return StationPermission.of(readStationRef(list), (PermissionMode) readDefaultable(PermissionMode.ALLOW));
	}

	private Station readStationRef(StationList list) {
		if (list == null) return (Station) readItem(itemStore.stations());

		return list.find(readString());
	}

	public TrainType readTrainType(TrainType item, String name) {
		String descr				= readString();
		String comment				= readString();
		ItemId id					= readItemId();
		FlagSet options			= readOptions(TrainTypeOption.class);
		boolean active				= readBoolean();

		SpeedLimit speedLimit		= readSpeedLimit();
		int allocCount				= readVarInt();
		int conCount				= readVarInt();
		Priority priority			= (Priority) readDefaultable(Priority.DEFAULT);
		BlockPermissions permissions = readPermissions();
		Weight weight				= (Weight) readDefaultable(Weight.DEFAULT);

		if (item == null) {
			item = itemStore.trainTypes().create(name, descr, active);
		}
		else {
			item.putValue(TrainTypeAttribute.DESCRIPTION, descr);
			item.setBoolean(TrainTypeAttribute.ACTIVE, active);
		}

		item.putValue(TrainTypeAttribute.COMMENT,				comment);
		item.putValue(TrainTypeAttribute.ID,						id);
		item.putValue(TrainTypeAttribute.OPTIONS,				options);
		item.putValue(TrainTypeAttribute.SPEED_LIMIT,			speedLimit);
		item.setInt(TrainTypeAttribute.RESERVATION_COUNT,	allocCount);
		item.setInt(TrainTypeAttribute.RESERVED_START_COUNT, conCount);
		item.putValue(TrainTypeAttribute.PRIORITY,				priority);
		item.putValue(TrainTypeAttribute.WEIGHT,					weight);
		item.putValue(TrainTypeAttribute.PERMISSIONS,			permissions);

		return item;
	}

	/**
	 * Options are read with StationOption as the option class.
	 */
	public Train readTrain(Train item, String name) {
		String descr				= readString();
		String comment				= readString();
		ItemId id					= readItemId();
		FlagSet options			= readOptions(StationOption.class);
		boolean active				= readBoolean();
		TrainType type				= (TrainType) readItem(itemStore.trainTypes());
		float length				= readLength();
		Gauge gauge					= (Gauge) readEnum(Gauge.N);
		Cabin cdorientation			= (Cabin) readEnum(Cabin.NONE);
		SpeedLimit speedLimit		= readSpeedLimit();
		FeedbackOffsets feedbackOffsets = readFeedbackOffsets();
		BlockPermissions permissions = readPermissions();

		TrainFunctions functions	= readTrainFunctions();
		Composition composition		= readComposition();
		TrainRoutes routes			= readTrainRoutes();
		BlockPermissions cPermissions = readPermissions();

		if (item == null) {
			item = itemStore.trains().create(name, descr, active);
		}
		else {
			item.putValue(TrainAttribute.DESCRIPTION, descr);
			item.setBoolean(TrainAttribute.ACTIVE, active);
		}

		item.putValue(TrainAttribute.COMMENT,				comment);
		item.putValue(TrainAttribute.ID,						id);
		item.putValue(TrainAttribute.OPTIONS,				options);
		item.putValue(TrainAttribute.TYPE,					type);
		item.putValue(TrainAttribute.GAUGE,					gauge);
		item.putValue(TrainAttribute.CABIN,					cdorientation);
		item.setFloat(TrainAttribute.LENGTH,			length);
		item.putValue(TrainAttribute.SPEED_LIMIT,			speedLimit);
		item.putValue(TrainAttribute.FEEDBACK_OFFSETS,		feedbackOffsets);
		item.putValue(TrainAttribute.PERMISSIONS,			permissions);
		item.putValue(TrainAttribute.FUNCTIONS,				functions);
		item.putValue(TrainAttribute.COMPOSITION,			composition);
		item.putValue(TrainAttribute.ROUTES,					routes);
		item.putValue(TrainAttribute.COMBINED_PERMISSIONS,	cPermissions);

		return item;
	}

	/**
	 * Each entry begins with a vehicle kind code and a direction. Locomotives carry a head flag;
	 * when more than one entry sets it, the last one is the head. Unknown kinds are read as guest
	 * vehicles with length, flag and cabin.
	 */
	public Composition readComposition() {
		int count = readVarInt();
		if (count == 0)
			return Composition.EMPTY;

		LocomotiveEntry head = null;
		ObjectList builder = ObjectList.withCapacity(count);
		for (int i = 0; i < count; i++) {
			VehicleKind kind = VehicleKind.fromCode(readByte());
			Direction direction = readDirection();

			switch (kind) {
			case LOCOMOTIVE: {
				LocomotiveEntry item = LocomotiveEntry.of((Locomotive) readItem(itemStore.locomotives()), direction);
				if (readBoolean())
					head = item;
				builder.add(item);
				break;
			}
			case WAGON:
				WagonEntry item = WagonEntry.of((Wagon) readItem(itemStore.wagons()), direction);
				builder.add(item);
				break;

			default:
				GuestVehicle guest = GuestVehicle.of(direction, readLength(), readBoolean(), (Cabin) readDefaultable(Cabin.NONE));
				builder.add(guest);
				break;
			}
		}

		return Composition.of(builder.build(), head);
	}

	public TrainFunctions readTrainFunctions() {
		return TrainFunctions.of(ImmutableList.generate(readVarInt(), this::readTrainFunction));
	}

	/**
	 * The name is looked up in the default catalog. An unknown function gives null after its
	 * fields have been read.
	 */
	private TrainFunction readTrainFunction() {
		String fc = readString();
		FunctionRouting routing = (FunctionRouting) readEnum(FunctionRouting.ROUTE);
		int hold = readMillis();

		FunctionDef channel = FunctionCatalog.getDefault().find(fc);
		if (channel == null) return null;
		return TrainFunction.of(channel, routing, hold);
	}

	/**
	 * The list comes before a trailing varint, even though that varint is the first argument.
	 */
	public TrainRoutes readTrainRoutes() {
		ImmutableList trains = ImmutableList.generate(readVarInt(), this::readTrainRouteRef);

		return TrainRoutes.of(readVarInt(), trains);
	}

	private TrainRoute readTrainRouteRef() {
		return (TrainRoute) readItem(itemStore.trainRoutes());
	}

	public TrainRoute readTrainRoute(TrainRoute item, String name) {
		String descr				= readString();
		String comment				= readString();
		ItemId id					= readItemId();
		FlagSet options			= readOptions(TrainRouteOption.class);
		boolean active				= readBoolean();

		TrainRouteType type			= (TrainRouteType) readEnum(TrainRouteType.DEFAULT);
		int loops					= readVarInt();
		int allocCount				= readVarInt();
		int conCount				= readVarInt();
		DirectionChange dependency	= (DirectionChange) readEnum(DirectionChange.DEPENDENT);
		RouteItems items			= readRouteItems();

		if (item == null) {
			item = itemStore.trainRoutes().create(name, descr, active);
		}
		else {
			item.putValue(TrainRouteAttribute.DESCRIPTION, descr);
			item.setBoolean(TrainRouteAttribute.ACTIVE, active);
		}

		item.putValue(TrainRouteAttribute.COMMENT,					comment);
		item.putValue(TrainRouteAttribute.ID,						id);
		item.putValue(TrainRouteAttribute.OPTIONS,					options);
		item.putValue(TrainRouteAttribute.TYPE,						type);
		item.setInt(TrainRouteAttribute.REPEAT_COUNT,			loops);
		item.setInt(TrainRouteAttribute.RESERVATION_COUNT,	allocCount);
		item.setInt(TrainRouteAttribute.RESERVED_START_COUNT,	conCount);
		item.putValue(TrainRouteAttribute.DIRECTION_CHANGE,			dependency);
		item.putValue(TrainRouteAttribute.ITEMS,						items);

		return item;
	}

	public RouteItems readRouteItems() {
		int count = readVarInt();
		if (count == 0) return RouteItems.EMPTY;

		return RouteItems.of(ImmutableList.generate(count, this::readRouteItem));
	}

	/**
	 * Node code 0 is a block side, 1 a block group, 2 a station. Any other code gives a null node.
	 * The remaining fields are read for every code.
	 */
	public RouteItem readRouteItem() {
		int nt = readByte();
		RouteNode node;

		switch (nt) {
		case 0: {
				BlockSide block = readBlockSide();
				node = block != null ? new BlockRouteNode(block) : null;
				break;
			}

		case 1: node = BlockGroupNode.of(readBlockSides());
				break;

		case 2: {
				Station station = (Station) readItem(itemStore.stations());
				node = station != null ? new StationRouteNode(station) : null;
				break;
			}

		default: node = null;
		}

		RoutePriority priority = (RoutePriority) readEnum(RoutePriority.NONE);
		SelectionMode selection = (SelectionMode) readEnum(SelectionMode.ORDER);
		FlagSet options = readOptions(RouteItemOption.class);
		WaitSpec waypoint = readWait();
		RouteActions alternates = readRouteActions();

		return RouteItem.of(node, priority, selection, options, waypoint, alternates);
	}

	/**
	 * Three action lists, always resolved through the store.
	 */
	public RouteActions readRouteActions() {
		return RouteActions.of(readActionItems((ActionList) null), readActionItems((ActionList) null), readActionItems((ActionList) null));
	}

	/**
	 * The count-prefixed list is read before the trailing varint.
	 */
	public CarRoutes readCarRoutes() {
		ImmutableList routes = ImmutableList.generate(readVarInt(), this::readCarRouteRef);

		return CarRoutes.of(readVarInt(), routes);
	}

	private CarRoute readCarRouteRef() {
		return (CarRoute) readItem(itemStore.carRoutes());
	}

	public CarRoute readCarRoute(CarRoute item, String name) {
		String descr			= readString();
		String comment			= readString();
		ItemId id				= readItemId();
		FlagSet options		= readOptions(CarRouteOption.class);
		boolean active			= readBoolean();

		int repeatCount			= readInt();
		CarRouteItems items		= readCarRouteItems();

		if (item == null) {
			item = itemStore.carRoutes().create(name, descr, active);
		}
		else {
			item.putValue(CarProperty2.DESCRIPTION, descr);
			item.setBoolean(CarProperty2.ACTIVE, active);
		}

		item.putValue(CarProperty2.COMMENT,				comment);
		item.putValue(CarProperty2.ID,					id);
		item.putValue(CarProperty2.OPTIONS,				options);
		item.setInt(CarProperty2.REPEAT_COUNT,	repeatCount);
		item.putValue(CarProperty2.ITEMS,				items);

		return item;
	}

	public CarRouteItems readCarRouteItems() {
		return CarRouteItems.of(ImmutableList.generate(readVarInt(), this::readCarRouteItem));
	}

	public CarRouteItem readCarRouteItem() {
		return CarRouteItem.of(readLaneSides(), (RoutePriority) readEnum(RoutePriority.NONE), (SelectionMode) readEnum(SelectionMode.ORDER), readOptions(CarRouteItemOption.class), readWait());
	}

	private ImmutableList readLaneSides() {
		return ImmutableList.generate(readVarInt(), this::readLaneSide);
	}

	private LaneSide readLaneSide() {
		return LaneSide.of((Turnout) readItem(itemStore.lanes()), readSide());
	}

	public Action readAction(Action item, String name, ActionList list) {
		String descr			= readString();
		String comment			= readString();
		ItemId id				= readItemId();
		FlagSet options		= readOptions(ActionOption.class);
		boolean active			= readBoolean();

		Condition condition		= readCondition();
		ActionItems items		= readActionItems(list);

		if (item == null) {
			item = itemStore.actions().create(name, descr, active);
		}
		else {
			item.putValue(ActionAttribute.DESCRIPTION, descr);
			item.setBoolean(ActionAttribute.ACTIVE, active);
		}

		item.putValue(ActionAttribute.COMMENT,		comment);
		item.putValue(ActionAttribute.ID,			id);
		item.putValue(ActionAttribute.OPTIONS,		options);
		item.putValue(ActionAttribute.CONDITION,		condition);
		item.putValue(ActionAttribute.ITEMS,			items);

		return item;
	}

	/**
	 * Recursive: operator conditions hold nested conditions. An unknown type reads nothing more
	 * and gives the default operator condition.
	 */
	public Condition readCondition() {
		Condition item;

		ComponentType ct = (ComponentType) readDefaultable(ComponentType.NONE);
		switch (ct) {
		case OPERATOR: {
			LogicOperator ot = (LogicOperator) readDefaultable(LogicOperator.OR);
			ImmutableList input = ImmutableList.generate(readVarInt(), this::readCondition);
			item = OperatorCondition.of(ot, input);
			break;
		}

		case RANDOM: {
			// A single signed byte gives the ratio, so values above 127 come back negative.
			Ratio rs = new Ratio(readByte());
			item = new RandomCondition(rs);
			break;
		}

		case TIME: {
			// The clock is the store's current clock when this is read.
			Clock clock = itemStore.timeSource().getClock();
			TimeSpec time = readTimeSpec();
			item = new TimeCondition(clock, time);
			break;
		}

		case INTERFACE: {
			Controller interface_ = (Controller) readItem(itemStore.controllers());
			ControllerState cs = (ControllerState) readDefaultable(ControllerState.UNKNOWN);
			item = new ControllerCondition(interface_, cs);
			break;
		}

		case BOOSTER: {
			Booster booster = (Booster) readItem(itemStore.boosters());
			PowerState desiredState = (PowerState) readDefaultable(PowerState.UNKNOWN);
			item = new BoosterCondition(booster, desiredState);
			break;
		}

		case FEEDBACK: {
			Feedback feedback = (Feedback) readItem(itemStore.feedbacks());
			// The level is followed by an unsigned filter byte.
			FeedbackFilter filter = FeedbackFilter.of((FeedbackLevel) readDefaultable(FeedbackLevel.ON), readUnsignedByte());
			item = new FeedbackCondition(feedback, filter);
			break;
		}

		case ASPECT:
		case TURNOUT:
		case SIGNAL:
		case DECOUPLER:
		case RELAY:
		case LIGHT:
		case SOUND:
		case CROSSING: {
			Accessory accessory = (Accessory) readItem(itemStore.accessories());
			State state = readState();

			item = new AccessoryCondition(accessory, state);
			break;
		}

		case BLOCK_FREE: {
			Block2 block = (Block2) readItem(itemStore.blocks());
			item = new BlockFreeCondition(block);
			break;
		}

		case BLOCK_OCCUPIED: {
			Block2 block = (Block2) readItem(itemStore.blocks());
			Side side = readSide();
			item = new BlockOccupiedCondition(block, side);
			break;
		}

		case BLOCK_STATE: {
			Block2 block = (Block2) readItem(itemStore.blocks());
			Side side = readSide();
			StateTransition state = (StateTransition) readDefaultable(StateTransition.ENTER);
			item = new BlockStateCondition(block, side, state);
			break;
		}

		case BLOCK_POSITION: {
			Block2 block = (Block2) readItem(itemStore.blocks());
			Side side = readSide();
			float pos = readFloat();

			item = new BlockPositionCondition(block, side, pos);
			break;
		}

		case BLOCK_WAIT: {
			Block2 block = (Block2) readItem(itemStore.blocks());

			item = new BlockWaitCondition(block);
			break;
		}

		case LANE_FREE: {
			Turnout lane = (Turnout) readItem(itemStore.lanes());
			item = new LaneFreeCondition(lane);
			break;
		}

		case LANE_OCCUPIED: {
			Turnout lane = (Turnout) readItem(itemStore.lanes());
			Side side = readSide();

			item = new LaneOccupiedCondition(lane, side);
			break;
		}

		case LANE_STATE: {
			Turnout lane = (Turnout) readItem(itemStore.lanes());
			Side side = readSide();
			StateTransition state = (StateTransition) readDefaultable(StateTransition.ENTER);
			item = new LaneStateCondition(lane, side, state);
			break;
		}

		case TRAIN: {
			Train train = (Train) readItem(itemStore.trains());
			item = new TrainCondition(train);
			break;
		}

		case TRAIN_DIRECTION: {
			Train train = (Train) readItem(itemStore.trains());
			Direction direction = readDirection();

			item = new TrainDirectionCondition(train, direction);
			break;
		}

		case TRAIN_STATE: {
			Train train = (Train) readItem(itemStore.trains());
			VehicleState rt = readVehicleState();

			item = new TrainStateCondition(train, rt);
			break;
		}

		case TRAIN_TYPE: {
			TrainType trainType = (TrainType) readItem(itemStore.trainTypes());
			item = new TrainTypeCondition(trainType);
			break;
		}

		case TRAIN_ROUTE: {
			TrainRoute route = (TrainRoute) readItem(itemStore.trainRoutes());
			item = new TrainRouteCondition(route);
			break;
		}

		case CAR: {
			ControlledVehicle car = (ControlledVehicle) readItem(itemStore.cars());
			item = new CarCondition(car);
			break;
		}

		case CAR_STATE: {
			ControlledVehicle car = (ControlledVehicle) readItem(itemStore.cars());
			VehicleState rt2 = (VehicleState) readDefaultable(VehicleState.NONE);
			item = new CarStateCondition(car, rt2);
			break;
		}

		case CAR_FUEL: {
			ControlledVehicle car = (ControlledVehicle) readItem(itemStore.cars());
			Ratio ft = new Ratio(readByte());
			item = new CarFuelCondition(car, ft);
			break;
		}

		case CAR_TYPE: {
			CarType carType = (CarType) readRequiredEnum(CarType.class);
			item = new CarTypeCondition(carType);
			break;
		}

		case CAR_ROUTE: {
			CarRoute route = (CarRoute) readItem(itemStore.carRoutes());

			item = new CarRouteCondition(route);
			break;
		}

		default:
			item = OperatorCondition.DEFAULT;
			break;
		}

		return item;
	}

	public TimeSpec readTimeSpec() {
		return TimeSpec.of(Recurrence.of(readVarInt()), readVarInt(), readVarInt());
	}

	public TimeChange readTimeChange() {
		int step = readInt();

		return TimeChange.of(step);
	}

	public ActionItems readActionItems(ActionList list) {
		int count = readVarInt();
		if (count == 0)
			return ActionItems.EMPTY;

		return ActionItems.of(ImmutableList.generate(count, () -> this.readActionItem(list)));
	}

	/**
	 * The delay in milliseconds comes before the type. Item-targeted kinds read all their fields
	 * before checking the target, so a missing item gives null and the stream stays aligned.
	 * Unknown types read nothing more and give null.
	 */
	public ActionItem readActionItem(ActionList list) {
		ActionItem item;

		int counter = readMillis();
		ActionType kind = (ActionType) readDefaultable(ActionType.SYSTEM);

		switch (kind) {
		case ACCESSORY_CHANGE: {
			Accessory item0 = (Accessory) readItem(itemStore.accessories());
			if (item0 != null)
				item = new AccessoryChangeAction(item0, counter);
			else
				item = null;
			break;
		}

		case ASPECT_STATE:
		case TURNOUT_STATE:
		case SIGNAL_STATE:
		case RELAY_STATE:
		case SOUND_STATE:
		case CROSSING_STATE: {
			Accessory item0 = (Accessory) readItem(itemStore.accessories());
			State toState = readState();
			if (item0 != null)
				item = new AccessoryStateAction(item0, toState, counter);
			else
				item = null;
			break;
		}

		case DECOUPLER_STATE: {
			Accessory qo = (Accessory) readItem(itemStore.accessories());
			State toState = readState();
			float delay = readFloat();

			// A positive delay on a decoupler with a decoupler state makes a timed action.
			// Otherwise this falls back to a plain state action.
			if ((delay > 0) && (qo instanceof Decoupler) && (toState instanceof DecouplerState)) {
				Decoupler i2 = (Decoupler) qo;
				DecouplerState f2 = (DecouplerState) toState;
				DecouplerTimedState state2 = new DecouplerTimedState(f2, delay);
				item = new DecouplerAction(i2, state2, counter);
			}
			else if (qo != null) {
				item = new AccessoryStateAction(qo, toState, counter);
			}
			else
				item = null;
			break;
		}

		case LIGHT_STATE: {
			Accessory item0 = (Accessory) readItem(itemStore.accessories());
			State toState = readState();
			float fadeTime = readFloat();

			// A positive fade time on a light with a light state makes a fade action. Otherwise a
			// plain state action.
			if ((fadeTime > 0) && (item0 instanceof Light) && (toState instanceof LightState)) {
				Light i2 = (Light) item0;
				LightState f2 = (LightState) toState;
				LightFade state2 = new LightFade(f2, fadeTime);
				item = new LightAction(i2, state2, counter);
			}
			else if (item0 != null)
				item = new AccessoryStateAction(item0, toState, counter);
			else
				item = null;
			break;
		}

		case ASPECT_CHANGE: {
			Accessory qo				= (Accessory) readItem(itemStore.accessories());
			AspectChangeKind changeKind	= (AspectChangeKind) readDefaultable(AspectChangeKind.NONE);
			int delay					= readVarInt();

			if ((qo instanceof Aspect))
			{
				Aspect i = (Aspect) qo;
				AspectChange state2 = new AspectChange(changeKind, delay);
				item = new AspectChangeAction(i, state2, counter);
			}
			else
				item = null;
			break;
		}

		case SIGNAL_HOLD: {
			Accessory qo = (Accessory) readItem(itemStore.accessories());
			boolean flag = readBoolean();

			if (qo instanceof Signal) {
				Signal i = (Signal) qo;
				item = new SignalHoldAction(i, flag, counter);
			}
			else
				item = null;
			break;
		}

		case TRACK_ROUTE_STATE: {
			TrackRoute mrt = (TrackRoute) readItem(itemStore.trackRoutes());
			TrackRouteState state = (TrackRouteState) readDefaultable(TrackRouteState.SET);

			if (mrt != null) {
				item = new TrackRouteAction(mrt, state, counter);
			}
			else
				item = null;
			break;
		}

		case TRAIN_FUNCTION: {
			Train t = (Train) readItem(itemStore.trains());
			FunctionState state = readFunctionState(FunctionCatalog.getDefault());

			if (state != null)
				item = new TrainFunctionAction(t, state, counter);
			else
				item = null;
			break;
		}

		case LOCOMOTIVE_FUNCTION: {
			Locomotive t = (Locomotive) readItem(itemStore.locomotives());
			FunctionState state = readFunctionState(FunctionCatalog.forOwner(FunctionOwner.LOCOMOTIVE));

			if (state != null)
				item = new LocomotiveFunctionAction(t, state, counter);
			else
				item = null;
			break;
		}

		case WAGON_FUNCTION: {
			Wagon t = (Wagon) readItem(itemStore.wagons());
			FunctionState state = readFunctionState(FunctionCatalog.forOwner(FunctionOwner.WAGON));

			if (state != null)
				item = new WagonFunctionAction(t, state, counter);
			else
				item = null;
			break;
		}

		case CAR_FUNCTION: {
			ControlledVehicle t = (ControlledVehicle) readItem(itemStore.cars());
			FunctionState state = readFunctionState(FunctionCatalog.forOwner(FunctionOwner.CAR));

			if (state != null)
				item = new CarFunctionAction(t, state, counter);
			else
				item = null;
			break;
		}

		case TRAIN_SHUNT: {
			Train t = (Train) readItem(itemStore.trains());
			ShuntSpec state = readShuntSpec();

			item = new TrainShuntAction(t, state, counter);
			break;
		}

		case LOCOMOTIVE_SHUNT: {
			Locomotive t = (Locomotive) readItem(itemStore.locomotives());
			ShuntSpec state = readShuntSpec();

			item = new LocomotiveShuntAction(t, state, counter);
			break;
		}

		case WAGON_SHUNT: {
			Wagon t = (Wagon) readItem(itemStore.wagons());
			ShuntSpec state = readShuntSpec();

			item = new WagonShuntAction(t, state, counter);
			break;
		}

		case CAR_SHUNT: {
			ControlledVehicle t = (ControlledVehicle) readItem(itemStore.cars());
			ShuntSpec state = readShuntSpec();

			item = new CarShuntAction(t, state, counter);
			break;
		}

		case TRAIN_ROUTE: {
			Train t = (Train) readItem(itemStore.trains());
			RouteCommand state = (RouteCommand) readDefaultable(RouteCommand.START);

			item = new TrainRouteAction(t, state, counter);
			break;
		}

		case TRAIN_CHANGE_TYPE: {
			Train t = (Train) readItem(itemStore.trains());
			TrainType type = (TrainType) readItem(itemStore.trainTypes());

			item = new TrainChangeTypeAction(t, type, counter);
			break;
		}

		case TRAIN_CHANGE_ROUTE: {
			Train t = (Train) readItem(itemStore.trains());
			TrainRoute route = (TrainRoute) readItem(itemStore.trainRoutes());

			item = new TrainChangeRouteAction(t, route, counter);
			break;
		}

		case TRAIN_INFO: {
			Train t = (Train) readItem(itemStore.trains());
			InfoText text = readInfoText();

			item = new TrainInfoAction(t, text, counter);
			break;
		}

		case CAR_ROUTE: {
			ControlledVehicle t = (ControlledVehicle) readItem(itemStore.cars());
			RouteCommand state = (RouteCommand) readDefaultable(RouteCommand.START);

			item = new CarRouteAction(t, state, counter);
			break;
		}

		case CAR_CHANGE_ROUTE: {
			ControlledVehicle t = (ControlledVehicle) readItem(itemStore.cars());
			CarRoute route = (CarRoute) readItem(itemStore.carRoutes());

			item = new CarChangeRouteAction(t, route, counter);
			break;
		}

		case CAR_INFO: {
			ControlledVehicle t = (ControlledVehicle) readItem(itemStore.cars());
			InfoText text = readInfoText();

			item = new CarInfoAction(t, text, counter);
			break;
		}

		case TRAIN_PERMISSION: {
			Train t = (Train) readItem(itemStore.trains());
			Block2 block = (Block2) readItem(itemStore.blocks());
			Permission blocked = (Permission) readDefaultable(Permission.ALLOW);

			item = new TrainPermissionAction(t, block, blocked, counter);
			break;
		}

		case CAR_PERMISSION: {
			ControlledVehicle t = (ControlledVehicle) readItem(itemStore.cars());
			Turnout lane = (Turnout) readItem(itemStore.lanes());
			Permission blocked = (Permission) readDefaultable(Permission.ALLOW);

			item = new CarPermissionAction(t, lane, blocked, counter);
			break;
		}

		case BLOCK_ACTUAL_TRAIN: {
			Block2 block = (Block2) readItem(itemStore.blocks());

			item = new BlockActualTrainAction(block, counter);
			break;
		}

		case BLOCK_ROUTE_TRAIN:
		case BLOCK_SHUNT_TRAIN: {
			Train t = (Train) readItem(itemStore.trains());
			Block2 block = (Block2) readItem(itemStore.blocks());
			Side side = (Side) readDefaultable(Side.BOTH);
			Timing timing = (Timing) readDefaultable(Timing.DEFAULT);
			ControlMode preference = (ControlMode) readDefaultable(ControlMode.AUTOMATIC);
			DirectionChange dependency = (DirectionChange) readDefaultable(DirectionChange.DEPENDENT);
			LocationPolicy locationPolicy = (LocationPolicy) readDefaultable(LocationPolicy.NONE);

			item = BlockTrainAction.of(t, block, side, timing, preference, dependency, locationPolicy, counter);
			break;
		}

		case STATION_ROUTE_TRAIN: {
			Train t = (Train) readItem(itemStore.trains());
			Station station = (Station) readItem(itemStore.stations());
			ControlMode preference = (ControlMode) readDefaultable(ControlMode.AUTOMATIC);

			item = new StationRouteAction(t, station, preference, counter);
			break;
		}

		case LANE_ACTUAL_CAR: {
			Turnout lane = (Turnout) readItem(itemStore.lanes());

			item = new LaneActualCarAction(lane, counter);
			break;
		}

		case BLOCK_ACTIVE: {
			Block2 block = (Block2) readItem(itemStore.blocks());
			Activation enabled = Activation.of(readBoolean());

			item = new BlockActiveAction(block, enabled, counter);
			break;
		}

		case LANE_ACTIVE: {
			Turnout lane = (Turnout) readItem(itemStore.lanes());
			Activation enabled = Activation.of(readBoolean());

			item = new LaneActiveAction(lane, enabled, counter);
			break;
		}

		case ACTION_ACTIVE: {
			Action action = readActionRef(list);
			Activation enabled = Activation.of(readBoolean());

			item = new ActionActiveAction(action, enabled, counter);
			break;
		}

		case ACTION_EXEC: {
			Action action = readActionRef(list);

			item = new ActionExecAction(action, counter);
			break;
		}

		case ACTION_STOP: {
			Action action = readActionRef(list);

			item = new ActionStopAction(action, counter);
			break;
		}

		case LANE_SPEED: {
			Turnout lane = (Turnout) readItem(itemStore.lanes());
			SpeedValue limit = SpeedValue.of(readFloat());

			item = new LaneSpeedAction(lane, limit, counter);
			break;
		}

		case STATION_STATE: {
			Station station = (Station) readItem(itemStore.stations());
			StationState st = (StationState) readDefaultable(StationState.UNKNOWN);

			item = new StationStateAction(station, st, counter);
			break;
		}

		case INTERSECTION_STATE: {
			Intersection intersection = (Intersection) readItem(itemStore.intersections());
			IntersectionState st = (IntersectionState) readDefaultable(IntersectionState.UNKNOWN);

			item = new IntersectionStateAction(intersection, st, counter);
			break;
		}

		case BOOSTER_STATE: {
			Booster booster = (Booster) readItem(itemStore.boosters());
			PowerState st = (PowerState) readDefaultable(PowerState.UNKNOWN);

			item = new BoosterStateAction(booster, st, counter);
			break;
		}

		case INTERFACE_STATE: {
			Controller controller = (Controller) readItem(itemStore.controllers());
			ControllerState st = (ControllerState) readDefaultable(ControllerState.UNKNOWN);

			item = new ControllerStateAction(controller, st, counter);
			break;
		}

		case TIME: {
			Clock clock = getItemStore().timeSource().getClock();
			TimeChange time = readTimeChange();

			item = new TimeAction(clock, time, counter);
			break;
		}

		case SYSTEM: {
			SystemCommand command = (SystemCommand) readDefaultable(SystemCommand.BEEP);

			item = new SystemAction(itemStore, command, counter);
			break;
		}

		case COMMAND_LINE: {
			String command = readString();

			item = new CommandLineAction(command, counter);
			break;
		}

		case RANDOM_DELAY: {
			item = new RandomDelayAction(counter);
			break;
		}

		default:
			item = null;
			break;
		}

		return item;
	}

	/**
	 * Without a list, the action is resolved by name through the store.
	 */
	private Action readActionRef(ActionList list) {
		if (list == null) return (Action) readItem(itemStore.actions());
		return list.find(readString());
	}

	private ShuntSpec readShuntSpec() {
		ShuntMode kind = (ShuntMode) readDefaultable(ShuntMode.NONE);
		float speed = readFloat();

		return ShuntSpec.of(kind, speed);
	}

	/**
	 * All fields are read before the catalog lookup. An unknown function gives null.
	 */
	private FunctionState readFunctionState(FunctionCatalog bag) {
		String fc			= readString();
		FunctionMode function = (FunctionMode) readDefaultable(FunctionMode.ON);
		int holdFlags		= readMillis();

		FunctionDef ch = bag.find(fc);
		if (ch == null) return null;
		return FunctionState.of(ch, function, holdFlags);
	}

	/**
	 * A train's blocks as ItemWriter.writeBlockReservation writes them: control block, release
	 * blocks, reserved blocks, head reserved flag.
	 */
	public LayoutBlockReservation readMeasurements() {
		Block2 control = (Block2) readItem(itemStore.blocks());
		ImmutableList release = readItemList(itemStore.blocks());
		ImmutableList reserved = readItemList(itemStore.blocks());
		return LayoutBlockReservation.create(control, release, reserved, readBoolean());
	}

	/**
	 * The clock configuration as ItemWriter.writeTimeConfig writes it: factor, start, end.
	 */
	public TimeConfig readCounter() {
		return TimeConfig.forFactorAndBounds(readVarInt(), readInt(), readInt());
	}

	public CounterInfo readCounterInfo() {
		return CounterInfo.of(readVarInt(), readInt(), readInt());
	}

	public ProgrammingTarget readProgrammingTarget() {
		return ProgrammingTarget.of((ProgrammingTrack) readDefaultable(ProgrammingTrack.MAIN), readVarInt());
	}

	public ProgrammingInstruction readProgrammingInstruction() {
		return ProgrammingInstruction.of((ProgrammingCommand) readDefaultable(ProgrammingCommand.WRITE_BYTE), readUnsignedByte());
	}

	/**
	 * Passes this decoder on, so the reading can consume more fields after the speed.
	 */
	public Measurement readMeasurement() {
		float speed = readFloat();

		return new MeasurementReading(this, speed);
	}

	/**
	 * An unknown source type reads nothing more and gives DuoMeasurement.NONE.
	 */
	public MeasurementSource readMeasurementSource() {
		MeasurementSource item;

		MeasurementSourceType kind = (MeasurementSourceType) readDefaultable(MeasurementSourceType.DEVICE);
		switch (kind)
		{
			case DEVICE: {
				Controller interface_ = (Controller) readItem(getItemStore().controllers());
				int channel = readInt();
				item = new DeviceMeasurement(channel, interface_);
				break;
			}

			case DUO: {
				FeedbackList eq = getItemStore().feedbacks();
				item = DuoMeasurement.of((Feedback) readItem(eq), (Feedback) readItem(eq), readFloat(), readFloat());
				break;
			}

			case CENTER: {
				FeedbackList eq = getItemStore().feedbacks();
				item = CenterMeasurement.of((Feedback) readItem(eq), (Feedback) readItem(eq), (Feedback) readItem(eq), readFloat(), readFloat());
				break;
			}

			default:
				item = DuoMeasurement.NONE;
				break;
		}
		return item;
	}

	public LogEntry readLogEntry(LogFormat kind) {
		LocalTime time = decoder.readTime();
		RecordType type = (RecordType) decoder.readDefaultable(RecordType.NONE);
		LogData data = decoder.readLogData(kind);

		return new LogEntry(time, type, data);
	}

	public LogData readLogData(LogFormat kind) {
		return decoder.readLogData(kind);
	}
}
