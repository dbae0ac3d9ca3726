/*
 * Turns binary messages and files of the train layout program back into values and model items.
 * Every read goes through the ResponseFrame held in the decoder field, which open or startReading
 * must set before any read and reset clears. Low-level methods take single primitives, enums,
 * flags and ids from the frame; mid-level readers combine them in a fixed field order into value
 * objects; the item readers such as readLocomotive, readAccessory and readBlock read every field
 * into locals, then create the item through its TrainContext factory or update the one passed in.
 * References to other items travel as names and are resolved through the TrainContext collections,
 * or through a cache passed by the caller, so a referenced item not yet present comes back null.
 * readValue dispatches on a descriptor's owner class to enum reads, item lookups or the readers
 * table the constructor fills.
 */
package nl.gallafen.train.decoding;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.EnumMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.sound.SoundFormat;
import nl.gallafen.sound.Envelope;
import nl.gallafen.sound.SoundDevice;
import nl.gallafen.sound.Waveform;
import nl.gallafen.graphics.Color2;
import nl.gallafen.communication.iface.Service;
import nl.gallafen.communication.network.InterfaceInfo;
import nl.gallafen.communication.iface.DatagramService;
import nl.gallafen.communication.iface.FileService;
import nl.gallafen.communication.serial.BaudRate;
import nl.gallafen.communication.serial.DataBits;
import nl.gallafen.communication.serial.FlowControl;
import nl.gallafen.communication.serial.Parity;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.communication.serial.SerialSettings;
import nl.gallafen.communication.serial.SerialPortInfo;
import nl.gallafen.communication.serial.StopBits;
import nl.gallafen.file.ByteSequence;
import nl.gallafen.file.Config;
import nl.gallafen.file.FileLocation;
import nl.gallafen.file.ResourceEntry;
import nl.gallafen.file.ResourceKind;
import nl.gallafen.file.ResourceKey;
import nl.gallafen.file.ResourceSet;
import nl.gallafen.file.ResponseFrame;
import nl.gallafen.io.DataReader;
import nl.gallafen.io.FileType;
import nl.gallafen.resource.ResourceLoader;
import nl.gallafen.text.TextProvider;
import nl.gallafen.train.accessory.ServiceType;
import nl.gallafen.train.control.ControlAttribute;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.accessory.Specifics;
import nl.gallafen.train.node.DeviceInfo2;
import nl.gallafen.train.channel.ChannelValue;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.train.node.ElementList;
import nl.gallafen.train.model.Ordered;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.train.bytes.TimedFrame;
import nl.gallafen.train.bytes.BlockFactory;
import nl.gallafen.app.Version;
import nl.gallafen.communication.iface.ServerInfo;
import nl.gallafen.train.model.decoding.WriterEvent;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.TrackPosition;
import nl.gallafen.train.model.MassSimulation;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.AccessoryToggle;
import nl.gallafen.train.model.PathOption;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.ModelCache;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.AccessoryStep;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActiveAction;
import nl.gallafen.train.model.ItemProperty;
import nl.gallafen.train.model.ExecutionAction;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionItems;
import nl.gallafen.train.model.ActionCache;
import nl.gallafen.train.model.ActionType2;
import nl.gallafen.train.model.StopAction;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.BooleanState;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.AspectChange;
import nl.gallafen.train.model.ChannelAddress;
import nl.gallafen.train.model.Operator;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ActiveBlock;
import nl.gallafen.train.model.OccupiedBlock3;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.BlockDirection;
import nl.gallafen.train.model.BlockFreeCondition;
import nl.gallafen.train.model.BlockEditor;
import nl.gallafen.train.model.OccupiedBlock;
import nl.gallafen.train.model.BlockOption;
import nl.gallafen.train.model.DirectedBlock;
import nl.gallafen.train.model.BlockAccess;
import nl.gallafen.train.model.OccupiedBlock2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.model.TrainBlockState;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.TrainAction;
import nl.gallafen.train.model.TrainPhase;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.BlockWait;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryProperty;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.BoosterLimits;
import nl.gallafen.train.model.BoosterOption;
import nl.gallafen.train.model.BoosterStateCommand;
import nl.gallafen.train.model.BoosterType;
import nl.gallafen.train.model.VehicleSide;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.CarChangeRoute;
import nl.gallafen.train.model.CarPositionList;
import nl.gallafen.train.model.CarCondition;
import nl.gallafen.train.model.CarRef;
import nl.gallafen.train.model.CarFuelCondition;
import nl.gallafen.train.model.CarFunctionAction;
import nl.gallafen.train.model.CarInfoAction;
import nl.gallafen.train.model.CarOption;
import nl.gallafen.train.model.CarOrigin;
import nl.gallafen.train.model.CarPermissionAction;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.CarRouteSelect;
import nl.gallafen.train.model.CarProperty2;
import nl.gallafen.train.model.CarRouteRef;
import nl.gallafen.train.model.CarRouteItem;
import nl.gallafen.train.model.CarSetting;
import nl.gallafen.train.model.CarRouteItems;
import nl.gallafen.train.model.CarRouteOption;
import nl.gallafen.train.model.NodeSet;
import nl.gallafen.train.model.CarShunt;
import nl.gallafen.train.model.CarState;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.CarTypeCondition;
import nl.gallafen.train.model.CenterFeedback;
import nl.gallafen.train.model.SpeedClock;
import nl.gallafen.train.model.CommandLineAction;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.TurntableDirection;
import nl.gallafen.train.model.ControlMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.InterfaceCondition;
import nl.gallafen.train.model.InterfaceStartup;
import nl.gallafen.train.model.InterfaceCommand;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.DataRecord;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.Cell;
import nl.gallafen.train.model.DecouplerValue;
import nl.gallafen.train.model.DecouplerOutput;
import nl.gallafen.train.model.DecouplerTiming;
import nl.gallafen.train.model.DecouplerType;
import nl.gallafen.train.model.DecouplerValues;
import nl.gallafen.train.model.Delay;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.VehicleType;
import nl.gallafen.train.model.DeviceAddressInfo;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.SignalAspect;
import nl.gallafen.train.model.FeedbackDuo;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.FeedbackTrigger;
import nl.gallafen.train.model.DelayTimes;
import nl.gallafen.train.model.SpanList;
import nl.gallafen.train.model.Span;
import nl.gallafen.train.model.FeedbackCondition;
import nl.gallafen.train.model.FeedbackValue;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.FeedbackOffset;
import nl.gallafen.train.model.FeedbackOffsets;
import nl.gallafen.train.model.InversionMode;
import nl.gallafen.train.model.BlockState;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.FeedbackValue;
import nl.gallafen.train.model.FuelSetting;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.Parameter;
import nl.gallafen.train.model.Kind;
import nl.gallafen.train.model.VehicleType2;
import nl.gallafen.train.model.Valued;
import nl.gallafen.train.model.FunctionTiming;
import nl.gallafen.train.model.ChannelBinding;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.model.InterfaceProperty;
import nl.gallafen.train.model.Intersection;
import nl.gallafen.train.model.IntersectionLane;
import nl.gallafen.train.model.IntersectionLanes;
import nl.gallafen.train.model.IntersectionOption;
import nl.gallafen.train.model.IntersectionState;
import nl.gallafen.train.model.IntersectionStateAction;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.NodeCollection;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.ActiveLaneRef;
import nl.gallafen.train.model.CarLaneRef;
import nl.gallafen.train.model.LaneProperty;
import nl.gallafen.train.model.LaneDirection;
import nl.gallafen.train.model.FreeLane;
import nl.gallafen.train.model.TurnDirection;
import nl.gallafen.train.model.OccupiedLane;
import nl.gallafen.train.model.LaneOption;
import nl.gallafen.train.model.LanePermission;
import nl.gallafen.train.model.LaneSet;
import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.LaneSideInfo;
import nl.gallafen.train.model.LaneSpeedAction;
import nl.gallafen.train.model.CarLane;
import nl.gallafen.train.model.Tunnel;
import nl.gallafen.train.model.Lengths;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.LightAction;
import nl.gallafen.train.model.Trigger;
import nl.gallafen.train.model.LightIntensity;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.LimitSet;
import nl.gallafen.train.model.BlockState2;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.LocomotiveFunction;
import nl.gallafen.train.model.LocomotiveOption;
import nl.gallafen.train.model.LocomotiveShunt;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.LogicOperator;
import nl.gallafen.train.model.Maintenance;
import nl.gallafen.train.model.PortEntry;
import nl.gallafen.train.model.Quantity;
import nl.gallafen.train.model.Measurement;
import nl.gallafen.train.model.DeviceInfo;
import nl.gallafen.train.model.DeviceList;
import nl.gallafen.train.model.SpeedDeviceType;
import nl.gallafen.train.model.MeasurementType;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.train.model.RouteChoice;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.HardwareType;
import nl.gallafen.train.model.FeedbackCollection;
import nl.gallafen.train.model.Combination;
import nl.gallafen.train.model.MessageType;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.TypedEntity;
import nl.gallafen.train.model.TrainGroup;
import nl.gallafen.train.model.TrainGroupCache;
import nl.gallafen.train.model.Permission;
import nl.gallafen.train.model.Allowance;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.model.PowerState;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.Priority;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.ConfigurationAction;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Track;
import nl.gallafen.train.model.RandomCondition;
import nl.gallafen.train.model.RandomDelay;
import nl.gallafen.train.model.Percentage;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayMapping;
import nl.gallafen.train.model.RelayMappings;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.StateRelays;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.Restriction;
import nl.gallafen.train.model.EntryWaitingDeparture;
import nl.gallafen.train.model.RouteState;
import nl.gallafen.train.model.RouteItem;
import nl.gallafen.train.model.RouteRestriction;
import nl.gallafen.train.model.TrainRouteItems;
import nl.gallafen.train.model.FunctionValue;
import nl.gallafen.train.model.FunctionArray;
import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.EventType2;
import nl.gallafen.train.model.EventValue;
import nl.gallafen.train.model.Side;
import nl.gallafen.train.model.BlockOption2;
import nl.gallafen.train.model.BlockMode;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.ContentState;
import nl.gallafen.train.model.ContentSnapshot;
import nl.gallafen.train.model.HoldSignal;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SignalSystem;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SoundConfig;
import nl.gallafen.train.model.SoundState;
import nl.gallafen.train.model.SoundType;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.model.LanePosition;
import nl.gallafen.train.model.LaneSpeeds;
import nl.gallafen.train.model.LaneSpeed;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.FeedbackSlots;
import nl.gallafen.train.model.StateLength;
import nl.gallafen.train.model.StateMapping;
import nl.gallafen.train.model.RestrictedState;
import nl.gallafen.train.model.RestrictionSet;
import nl.gallafen.train.model.GroupState;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationField;
import nl.gallafen.train.model.StationBlock;
import nl.gallafen.train.model.StationBlocks;
import nl.gallafen.train.model.ChangeDirection;
import nl.gallafen.train.model.StationCache;
import nl.gallafen.train.model.StationKind;
import nl.gallafen.train.model.StationAllowance;
import nl.gallafen.train.model.StationAllowances;
import nl.gallafen.train.model.StationRouteTrain;
import nl.gallafen.train.model.StationState2;
import nl.gallafen.train.model.StationStateAction;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypes;
import nl.gallafen.train.model.StationType;
import nl.gallafen.train.model.SystemStep;
import nl.gallafen.train.model.BeepKind;
import nl.gallafen.train.model.Limit;
import nl.gallafen.train.model.Quality;
import nl.gallafen.train.model.TimeStep;
import nl.gallafen.train.model.TimeOfDay;
import nl.gallafen.train.model.TimeCondition;
import nl.gallafen.train.model.TimeConfig;
import nl.gallafen.train.model.DayTimestamp;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.TrackRouteStateAction;
import nl.gallafen.train.model.RouteProperty;
import nl.gallafen.train.model.AccessoryState3;
import nl.gallafen.train.model.TrackRouteState;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainEvent;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.TrainChangeRoute;
import nl.gallafen.train.model.ChangeTrainType;
import nl.gallafen.train.model.TrainEndpoint;
import nl.gallafen.train.model.TrainEndpointSet;
import nl.gallafen.train.control4.TrainItem;
import nl.gallafen.train.model.TrainDirectionControl;
import nl.gallafen.train.model.TrainFunction;
import nl.gallafen.train.model.TrainInfo;
import nl.gallafen.train.model.TrainPermission;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainRouteAction;
import nl.gallafen.train.model.TrainProperty;
import nl.gallafen.train.model.TrainRouteCondition;
import nl.gallafen.train.model.RouteOption2;
import nl.gallafen.train.model.RouteType;
import nl.gallafen.train.model.RouteSelection;
import nl.gallafen.train.model.TrainShuntRoute;
import nl.gallafen.train.model.TrainRouteComponent;
import nl.gallafen.train.model.TrainType;
import nl.gallafen.train.model.TrainTypeProperty;
import nl.gallafen.train.model.TrainTypeCondition;
import nl.gallafen.train.model.TrainTypeOption;
import nl.gallafen.train.model.Connection2;
import nl.gallafen.train.model.ConnectionSet;
import nl.gallafen.train.model.TransferTable;
import nl.gallafen.train.model.DecoderType2;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TimedState;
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
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.model.DecoderType3;
import nl.gallafen.train.model.VehicleChain;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonProperty;
import nl.gallafen.train.model.WagonFunction;
import nl.gallafen.train.model.WagonShunt;
import nl.gallafen.train.model.WagonType;
import nl.gallafen.train.model.WaitReservation;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.model.TrainWeight;
import nl.gallafen.train.control4.CarPosition;
import nl.gallafen.train.control4.Route;
import nl.gallafen.train.control4.LocomotiveItem;
import nl.gallafen.train.cache.file.FunctionList;
import nl.gallafen.train.control4.WagonPlacement;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.train.control.protocol.AnalogProtocol;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control.protocol.FmzProtocol;
import nl.gallafen.train.control.protocol.GenericProtocol;
import nl.gallafen.train.control.protocol.MccProtocol;
import nl.gallafen.train.control.protocol.MfxProtocol;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.train.control.protocol.MotorolaVariant;
import nl.gallafen.train.control.protocol.MultiProtocol;
import nl.gallafen.train.control.protocol.Selectrix2Protocol;
import nl.gallafen.train.control.protocol.SelectrixProtocol;
import nl.gallafen.train.model.decoder.MotorolaVersion;
import nl.gallafen.train.path.BlockGroup;
import nl.gallafen.train.path.SingleBlock;
import nl.gallafen.train.path.RouteElement;
import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.train.routing.SelectionMode;
import nl.gallafen.train.path.StationElement;
import nl.gallafen.train.model.tables.TurnoutTable;
import nl.gallafen.train.track.model.BlockNode;
import nl.gallafen.train.track.model.Crossing;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.RelayLink;
import nl.gallafen.train.track.model.ShiftTable;
import nl.gallafen.train.track.model.SwitchGroup;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.train.input.Scale;
import nl.gallafen.train.input.SpeedLimits;
import nl.gallafen.train.util.Transform;
import nl.gallafen.util.ValueType;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.IndexedName;
import nl.gallafen.common.MapFactory;
import nl.gallafen.util.NamedRef;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.Platform;
import nl.gallafen.util.WeekdaySet;
import nl.gallafen.util.RuntimeInfo;
import nl.gallafen.util.Property;

/**
 * The DataReader overrides below hand each primitive read straight to the current frame, so this
 * class adds no buffering or checks of its own for them.
 */
public final class ItemDecoder implements DataReader {

	/**
	 * Used for warnings when a named item cannot be found and for severe messages when a value of
	 * an unsupported class or kind is met.
	 */
	private static final Logger logger = Logger.getLogger(ItemDecoder.class.getName());

	/**
	 * Maps a value class to the ValueReader that readValue uses for it; filled once by
	 * registerReaders from the constructor and only read afterwards.
	 */
	private final Map readers;
	/**
	 * Handed to readResource, which lets it load embedded resource data directly from the current
	 * frame.
	 */
	private final ResourceLoader resolver;
	/**
	 * Source of every named collection (feedbacks, accessories, blocks, trains and so on) that
	 * item references are resolved against, and of the factories the item readers create new items
	 * with.
	 */
	private final TrainContext itemStore;
	/**
	 * The frame all reads come from; it is null until open or startReading runs and again after
	 * reset, and each read method dereferences it, so reading in that state throws a
	 * NullPointerException.
	 */
	private ResponseFrame decoder;

	/**
	 * The map must exist before registerReaders runs, because every registration puts into it; 64
	 * is only the starting capacity.
	 */
	public ItemDecoder(TrainContext itemStore, ResourceLoader resolver) {
		this.itemStore = itemStore;
		this.resolver = resolver;
		this.readers = MapFactory.create(64);
		registerReaders();
	}

	TrainContext getItemStore() {
		return itemStore;
	}

	public ResourceLoader getResolver() {
		return resolver;
	}

	/**
	 * Each lambda receives the Ordered descriptor that readValue was called with; most ignore it
	 * and just run the matching reader, so the value's wire layout depends only on its class.
	 */
	private void registerReaders() {
		registerReader(Integer.class,					c -> readInt());
		registerReader(Float.class,						c -> readFloat());
		registerReader(Double.class,					c -> readDouble());
		registerReader(Boolean.class,					c -> readBoolean());
		registerReader(String.class,					c -> readString());
		// A flag set's bits only make sense for one enum, so the descriptor's value class supplies
		// that enum to readFlags.
		registerReader(FlagSet.class,					c -> readFlags(c.getValueClass()));
		registerReader(Identifier.class,					c -> readItemId());
		registerReader(Address2.class,					c -> readDecoderId());
		registerReader(NamedRef.class,					c -> readNamedRef());
		registerReader(FileLocation.class,					c -> readFilePath());
		registerReader(ElementList.class,				c -> readNodes());
		registerReader(NodeGroup.class,				c -> readDeviceData());
		registerReader(Specifics.class,					c -> readSpecifics());
		registerReader(DeviceList.class,		c -> readMeasurementDevices());
		registerReader(DecoderType.class,				c -> readDecoder());
		registerReader(ParameterList.class,		c -> readConfiguration());
		registerReader(ImageResource.class,						c -> readImage());
		registerReader(BoosterLimits.class,				c -> readLimits());
		registerReader(SpeedLimit.class,				c -> readSpeedLimit());
		registerReader(DelayTimes.class,				c -> readFeedbackDelay());
		registerReader(FeedbackOffsets.class,			c -> readFeedbackOffsets());
		registerReader(FeedbackSlots.class,			c -> readStateFeedbacks());
		registerReader(FeedbackCollection.class,		c -> readOccupancyFeedbacks());
		registerReader(Delay.class,						c -> readDelay());
		registerReader(FuelSetting.class,					c -> readFuel());
		registerReader(Maintenance.class,				c -> readMaintenance());
		registerReader(MassSimulation.class,				c -> readAcceleration());
		registerReader(SpeedTable.class,					c -> readSpeedInfo());
		// Unlike the other entries this one passes the descriptor on, so its owner type can choose
		// the function catalog.
		registerReader(SparseTable.class,				c -> readFunctionsInfoFor(c));
		registerReader(DataRecord.class,				c -> readDataRecord());

		registerReader(AddressList.class,					c -> readAddress());
		registerReader(Lengths.class,					c -> readLengths());
		registerReader(RestrictionSet.class,				c -> readSpeeds());
		registerReader(Address.class,				c -> readAddressEntry());
		registerReader(Address3.class,			c -> readAccessoryAddress());
		registerReader(State.class,						c -> readState());
		registerReader(StateMapping.class,				c -> readStateMapping());
		// A null ModelCache makes readRelayMapping resolve relay names through the accessory
		// collection of the TrainContext, with a warning for each unknown name.
		registerReader(RelayMappings.class,				c -> readRelayMappings((ModelCache) null));
		registerReader(ContentState.class,				c -> readSignalDisplay());
		// With a null ModelCache the two signals of the display config are read as names and
		// looked up in the accessory collection.
		registerReader(ContentSnapshot.class,		c -> readSignalDisplayConfig((ModelCache) null));
		registerReader(Turntable.class,		c -> readTurntableConnections());
		registerReader(ConnectionSet.class,		c -> readTransferConnections());
		registerReader(FunctionArray.class,			c -> readShiftConnections());

		registerReader(Speeds.class,				c -> readSpeedProfile());
		registerReader(TrackRoute.class,			c -> readAccessorySteps());
		registerReader(TrainRouteItems.class,				c -> readRouteItems());
		registerReader(CarRouteItems.class,				c -> readCarRouteItems());
		registerReader(SpanList.class,			c -> readFeedbackEntries());
		registerReader(DecouplerValues.class,				c -> readDecouplers());
		// A null TrainGroupCache makes the stop-map path nodes resolve block names straight
		// through the block collection.
		registerReader(BlockSideInfo.class,				c -> readBlockSideInfo((TrainGroupCache) null));
		registerReader(BlockAccess.class,			c -> readPermissions());
		registerReader(LaneSideInfo.class,				c -> readLaneSideInfo((TrainGroupCache) null));
		registerReader(LaneSet.class,			c -> readLanePermissions());
		// Fully qualified because a different Crossing class from the track model package is
		// imported under the short name.
		registerReader(nl.gallafen.train.model.Crossing.class,				c -> readCrossing());
		registerReader(Consist.class,				c -> readComposition());
		registerReader(FunctionList.class,			c -> readTrainFunctions());
		registerReader(RouteSelection.class,				c -> readTrainRoutes());
		registerReader(NodeSet.class,					c -> readCarRoutes());
		registerReader(WaitingChance.class,					c -> readWait());
		registerReader(TrainTypes.class,			c -> readStationTrainTypes());
		registerReader(StationBlocks.class,				c -> readStationBlocks());
		// A null StationCache makes each station reference resolve through the station collection
		// with readItem.
		registerReader(StationAllowances.class,		c -> readStationPermissions((StationCache) null));
		registerReader(IntersectionLanes.class,			c -> readIntersectionLanes());
		registerReader(Scale.class,						c -> readScale());
		registerReader(SpeedLimits.class,				c -> readSpeedLimits());
		registerReader(Transform.class,					c -> readTransform());

		registerReader(Condition2.class,					c -> readCondition());
		// A null ActionCache makes action references resolve through the action collection instead
		// of being created on demand.
		registerReader(ActionItems.class,				c -> readActionItems((ActionCache) null));
		registerReader(Service.class,			c -> readConnection());
		registerReader(Waveform.class,				c -> readSoundLevels());
	}

	/**
	 * Raw Class keys; a second registration for the same class would replace the first under
	 * Map.put.
	 */
	private void registerReader(Class c, ValueReader r) {
		readers.put(c, r);
	}

	/**
	 * Uses the descriptor's owner when it carries one. Otherwise the function catalog falls back
	 * to VehicleType2.UNKNOWN.
	 */
	private SparseTable readFunctionsInfoFor(Ordered c) {
		VehicleType2 n;
		if (c instanceof TypedEntity) n = ((TypedEntity) c).getType();
		else
			n = VehicleType2.UNKNOWN;

		return readFunctionsInfo(n);
	}

	/**
	 * After this every read fails until open or startReading supplies a new frame.
	 */
	public final void reset() {
		decoder = null;
	}

	/**
	 * The item readers use this to decide whether an optional trailing field is present at the end
	 * of the data.
	 */
	public final boolean hasRemaining() {
		return decoder.available() > 0;
	}

	/**
	 * Only the string's own bytes are returned; whatever else the frame holds up to the end of the
	 * line is skipped.
	 */
	public final String readStringLine() {
		String value = decoder.readString();
		decoder.skipLine();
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
	 * Masking stops sign extension: a stored byte 0xFF is -1 as a Java byte but comes back here as
	 * 255, so the result lies in 0..255.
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

	/**
	 * Variable-length encoding used for counts, indexes and small numbers throughout this class,
	 * as opposed to the fixed four-byte readInt.
	 */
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

	/**
	 * The constant passed in names the enum type and is also what comes back for a code that
	 * matches no constant, as readOccupancy's comment shows with NONE; the same frame call as
	 * readEnum.
	 */
	public final Enum readDefaultable(Enum v) {
		return decoder.readEnum(v);
	}

	/**
	 * Identical to readFlags; both names exist so callers can read option sets and flag sets under
	 * their own name.
	 */
	public final FlagSet readOptions(Class c) {
		return decoder.readFlags(c);
	}

	public final FlagSet readFlags(Class c) {
		return decoder.readFlags(c);
	}

	public final Enum readEnum(Enum e) {
		return decoder.readEnum(e);
	}

	/**
	 * Takes only the class and no fallback constant, unlike readEnum and readDefaultable.
	 */
	public final Enum readRequiredEnum(Class c) {
		return decoder.readRequiredEnum(c);
	}

	/**
	 * Wraps the application's input in a fresh frame, so whatever the previous frame held is
	 * dropped.
	 */
	public void open(AppContext app) {
		decoder = new ResponseFrame(app.getInput());
	}

	/**
	 * Starts reading a message of the layout protocol, as ItemWriter built it (its entry table
	 * included). Any state of the previous frame is dropped.
	 */
	public void startReading(WriterEvent message) {
		decoder = ResponseFrame.withEntries(message.getData());
	}

	/**
	 * A file of the project, as ItemWriter.writeFileLocation sends it (its encoded path).
	 */
	public FileLocation readIdentity() {
		return FileLocation.decode(readString());
	}

	/**
	 * The rest of the message as it is: a body written through ItemWriter.openStream() (the
	 * compressed switchboards).
	 */
	public ByteSequence readByteArrayStream() {
		// Takes every byte the frame reports as available, so this must be the last read of the
		// message; the copy covers exactly data.length bytes from offset 0.
		byte[] data = decoder.readFixedBytes(decoder.available());
		return ByteSequence.fromBytes(data, 0, data.length);
	}

	/**
	 * The identity the other side announced, as ItemWriter.writeConnection sends it.
	 */
	public ServerInfo readNetwork() {
		// Ten strings in a fixed order: name, version, build, timestamp, then three for the
		// platform and three for the runtime.
		String name = readString();
		String version = readString();
		String build = readString();
		String timestamp = readString();
		// Java evaluates arguments left to right, so the three readString calls fill
		// Platform.create's parameters in the order they appear on the wire.
		Platform platform = Platform.create(readString(), readString(), readString());
		RuntimeInfo runtime = RuntimeInfo.create(readString(), readString(), readString());
		// A null build or timestamp stays null instead of being parsed; a timestamp is parsed as
		// an ISO local date-time, and text in another form throws DateTimeParseException.
		return new ServerInfo(name, version, build != null ? Version.parse(build) : null,
				timestamp != null ? LocalDateTime.parse(timestamp) : null, platform, runtime);
	}

	/**
	 * Where a vehicle is, as ItemWriter.writeTrackPosition sends it: position and distance, then
	 * the time.
	 */
	public TrackPosition readVector() {
		double position = readDouble();
		double distance = readDouble();
		// The long is read last because arguments are evaluated left to right, after the two
		// doubles read above.
		return TrackPosition.of(position, distance, readLong());
	}

	/**
	 * A bit mask as ItemWriter.writeBitMask sends it: the word count, then each word.
	 */
	public BitMask readBitMask() {
		// The word count comes first as a varint; a count of 0 gives an empty array and no further
		// reads.
		long[] words = new long[readVarInt()];
		for (int i = 0; i < words.length; i++) {
			words[i] = readLong();
		}
		return BitMask.ofWords(words);
	}

	public ChangeKind readChangeKind() {
		// The byte is masked to 0..255 before the lookup, so codes 128 and above are not seen as
		// negative.
		return ChangeKind.fromCode(readByte() & 0xff);
	}

	public ItemType readItemType() {
		return ItemType.fromCode(readByte() & 0xff);
	}

	/**
	 * Reads an item reference tagged with its kind, so one call can return an item from any
	 * collection.
	 */
	public ResourceItem readAnyItem() {
		ItemType t = (ItemType) readDefaultable(ItemType.UNKNOWN);
		// A kind that is not an item stops here with only the kind code consumed; no name follows
		// it.
		if (!t.isItem()) return null;

		String name = readString();
		// A null name ends the read before any collection is touched.
		if (name == null) return null;

		NodeCollection c;
		// Each item kind maps to one TrainContext collection; this mapping matches the one
		// readValue uses for owner classes, so both read names against the same collections.
		switch(t) {
			case FEEDBACK:
				c = itemStore.getFeedbackManager();
				break;

			case ACCESSORY:
				c = itemStore.getAccessoryFactory2();
				break;

			case TRACK_ROUTE:
				c = itemStore.getRouteFactory();
				break;

			case BOOSTER:
				c = itemStore.getAccessoryFactory();
				break;

			case ACTION:
				c = itemStore.getActionFactory();
				break;

			case TRAIN:
				c = itemStore.getTrainRegistry();
				break;

			case LOCOMOTIVE:
				c = itemStore.getLocomotiveFactory();
				break;

			case WAGON:
				c = itemStore.getWagonFactory();
				break;

			case TRAIN_TYPE:
				c = itemStore.getTrainTypeFactory();
				break;

			case TRAIN_ROUTE:
				c = itemStore.getTrainFactory();
				break;

			case BLOCK:
				c = itemStore.getBlockEditor();
				break;

			case STATION:
				c = itemStore.getStationFactory();
				break;

			case CAR:
				c = itemStore.getCarFactory();
				break;

			case CAR_ROUTE:
				c = itemStore.getCarRouteFactory();
				break;

			case LANE:
				c = itemStore.getLaneVisitor();
				break;

			case INTERSECTION:
				c = itemStore.getControlCollection();
				break;

			case INTERFACE:
				c = itemStore.getDeviceRegistry();
				break;

			// Kinds without a collection leave c null, so the name has been consumed but null is
			// returned.
			default:
				c = null;
				break;
		}

		return c != null ? c.get(name) : null;
	}

	/**
	 * The name is always consumed before the lookup, so a missing item leaves the frame aligned
	 * and the caller simply gets null.
	 */
	public ResourceItem readItem(NodeCollection l) {
		String name = readString();
		if (name == null) return null;

		ResourceItem i = l.get(name);
		// The isLoggable check avoids building the message string when warnings are switched off.
		if ((i == null) && (logger.isLoggable(Level.WARNING)))
			logger.warning("Could not find item '" + name + "' in " + l + " while reading.");
		return i;
	}

	/**
	 * Same lookup as readItem but silent, for references where an absent item is expected, such as
	 * a vehicle's train or a block's station.
	 */
	public ResourceItem readOptionalItem(NodeCollection l) {
		String name = readString();
		return name == null ? null : l.get(name);
	}

	public ImmutableList readItemList(NodeCollection l) {
		// The count comes first, then each name is resolved with readItem, so every unresolved
		// name logs its own warning.
		return ImmutableList.generateFrom(readVarInt(), () -> readItem(l));
	}

	/**
	 * Dispatch order matters: enum classes are read as enum codes, item classes as names looked up
	 * in the matching collection, and everything else through the readers table.
	 */
	public Object readValue(Ordered range) {
		// Returns before touching the frame, so nothing is consumed for a missing descriptor.
		if (range == null) {
			logger.severe("Item change unknown");
			return null;
		}

		Class c = range.getOwnerClass();
		// Enum owner classes never reach the readers table; an unknown code gives null through
		// readEnumByClass.
		if (Enum.class.isAssignableFrom(c)) return readEnumByClass(c);

		if (ResourceItem.class.isAssignableFrom(c)) {
			// Exact-class checks for some kinds and assignability checks for TrackElement and
			// Accessory, so only those two also accept subclasses.
			if (c == RailItem.class) return readItem(itemStore.getFeedbackManager());
			if (TrackElement.class.isAssignableFrom(c)) return readItem(itemStore.getAccessoryFactory2());
			if (c == SwitchingRoute.class) return readItem(itemStore.getRouteFactory());
			if (Accessory.class.isAssignableFrom(c)) return readItem(itemStore.getAccessoryFactory());
			if (c == ActionElement.class) return readItem(itemStore.getActionFactory());
			if (c == Block2.class) return readItem(itemStore.getBlockEditor());
			// Stations and trains use readOptionalItem, so a missing one of these logs nothing,
			// unlike the other item classes.
			if (c == StationData.class) return readOptionalItem(itemStore.getStationFactory());
			if (c == Turnout.class) return readItem(itemStore.getLaneVisitor());
			if (c == InterfaceConfig.class) return readItem(itemStore.getControlCollection());
			if (c == DecoderLocomotive.class) return readItem(itemStore.getLocomotiveFactory());
			if (c == TrainVehicle.class) return readItem(itemStore.getWagonFactory());
			if (c == Train2.class) return readOptionalItem(itemStore.getTrainRegistry());
			if (c == TrainType2.class) return readItem(itemStore.getTrainTypeFactory());
			if (c == Train.class) return readItem(itemStore.getTrainFactory());
			if (c == ControlledVehicle.class) return readItem(itemStore.getCarFactory());
			if (c == CarRoute.class) return readItem(itemStore.getCarRouteFactory());
			if (c == Controller.class) return readItem(itemStore.getDeviceRegistry());

			// An item class without a collection here logs and returns null without reading
			// anything from the frame.
			logger.severe("Cannot read control item value");
			return null;
		}

		// An exact-class lookup: a subclass of a registered class finds no reader unless it is
		// registered itself.
		ValueReader r = (ValueReader) readers.get(c);
		if (r == null) {
			logger.severe("Cannot read change value");
			return null;
		}

		// The descriptor is passed on so readers such as the FlagSet and SparseTable ones can use
		// its value or owner class.
		return r.read(range);
	}

	/**
	 * The fallback is null, so a code that names no constant of the class gives null rather than a
	 * default.
	 */
	public <E extends Enum> E readEnumByClass(Class<E> c) {
		return (E) decoder.readEnum(c, null);
	}

	public Identifier readItemId() {
		// low nibble: size of the id value, high bit: an index follows
		byte b = decoder.readByte();
		// Example: b = 0x83 reads a three-byte value and then a varint index; b = 0x02 reads a
		// two-byte value and no index. Bits 4 to 6 of b are not used.
		int i = decoder.readSizedInt(b & 0x0f);
		// -1 marks that no index followed the value.
		int o = ((b & 0x80) != 0 ? readVarInt() : -1);
		return Identifier.of(i, o);
	}

	/**
	 * A zero length byte means no id, and nothing else is read. Otherwise exactly that many raw
	 * bytes follow, most significant first: the id's value.
	 */
	public Address2 readDecoderId() {
		byte b = decoder.readByte();
		if (b == 0) return Address2.NULL;

		// Example: b = 2 followed by bytes 0x01 0x2C gives 300.
		return Address2.of(decoder.readSizedInt(b));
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

	/**
	 * The time a measurement took; the same as {@link #readDuration()}.
	 */
	public float readTimer() {
		return readDuration();
	}

	/**
	 * Milliseconds are a fixed four-byte int, not a varint like the counts.
	 */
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
		// The 24-bit value is shifted to the top of the int and arithmetically shifted back,
		// copying bit 23 into the high byte: bytes FF FF FE give -2, bytes 00 00 05 give 5.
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
		// The value is read before the timestamp because of the local variable; passing both reads
		// inline would give the same order, but the local keeps it explicit.
		return TimedState.ofValueAt(value, decoder.readLong());
	}

	/**
	 * The value as a long, then the sub index plus one: what ItemWriter.writeId writes.
	 */
	public Identifier readIdentifier() {
		long value = decoder.readLong();
		// The index is stored plus one so that 0 can mean none: a stored 0 gives -1, a stored 3
		// gives index 2.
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
	 * The ordinal, as ItemWriter.writeControlType writes it; null for an unknown code.
	 */
	public ControlType2 readControlType() {
		return readEnumByClass(ControlType2.class);
	}

	/**
	 * The names of the controlling lane and of the reserved lane, as ItemWriter.writeCarLanes
	 * writes them; a null controlling lane gives the empty pair.
	 */
	public LaneControl readCarLanes() {
		Turnout control = (Turnout) readItem(itemStore.getLaneVisitor());
		// Both names are consumed even when the first is unknown, so the frame stays aligned; each
		// miss logs through readItem.
		Turnout reserved = (Turnout) readItem(itemStore.getLaneVisitor());
		return LaneControl.ofControlAndReserved(control, reserved);
	}

	public Direction2 readDirection() {
		return (Direction2) decoder.readEnum(Direction2.NONE);
	}

	/**
	 * Chain of nonzero varint parts ended by a 0 part. Example: parts 3, 7, 0 give AddressList.cons(3,
	 * AddressList.cons(7, EMPTY)). The recursion depth grows with the number of parts.
	 */
	public AddressList readAddress() {
		int l = readAddressPart();
		// A zero part ends the chain, so 0 can never be an element of the list.
		if (l == 0) return AddressList.EMPTY;

		return AddressList.cons(l, readAddress());
	}

	public IndexedName readIndexedName() {
		// The name comes before its index on the wire.
		return IndexedName.of(readString(), readVarInt());
	}

	/**
	 * One state with the length that applies to it; used by readLengths for per-state lengths.
	 */
	private StateLength readStateLength() {
		State s = readState();
		float t = readFloat();
		return new StateLength(s, t);
	}

	public Lengths readLengths() {
		float l = readFloat();

		int timeCount = readVarInt();
		// A zero count gives the single-length form; otherwise, e.g. count 2 reads two state and
		// length pairs after the base length.
		if (timeCount == 0) return Lengths.of(l);

		return Lengths.of(l, ImmutableList.generateFrom(timeCount, this::readStateLength));
	}

	private RestrictedState readStateSpeed() {
		State s = readState();
		// An unknown restriction code falls back to UNRESTRICTED.
		Restriction q = (Restriction) readDefaultable(Restriction.UNRESTRICTED);

		return new RestrictedState(s, q);
	}

	public RestrictionSet readSpeeds() {
		// A varint count followed by that many state and restriction pairs.
		return RestrictionSet.of(ImmutableList.generateFrom(readVarInt(), this::readStateSpeed));
	}

	public SpeedLimit readSpeedLimit() {
		// Two factors, passed to SpeedLimit.of in the order read.
		return SpeedLimit.of(readFactor(), readFactor());
	}

	public PowerState readPowerState() {
		// An unknown code gives ON.
		return (PowerState) decoder.readEnum(PowerState.ON);
	}

	/**
	 * Nested lists: a count of rules, and inside each rule a quantity, a float and a count of
	 * thresholds, each a quality and a float. Example: 1 rule with 2 thresholds reads quantity,
	 * float, 2, then two quality and float pairs.
	 */
	public BoosterLimits readLimits() {
		return BoosterLimits.of(ImmutableList.generateFrom(readVarInt(), this::readLimitRule));
	}

	private Limit readThreshold() {
		Quality t = (Quality) readDefaultable(Quality.NONE);

		float v = readFloat();

		return new Limit(t, v);
	}

	private LimitSet readLimitRule() {
		Quantity m = (Quantity) readDefaultable(Quantity.NONE);

		float m1 = readFloat();

		return LimitSet.of(m, m1, ImmutableList.generateFrom(readVarInt(), this::readThreshold));
	}

	/**
	 * Reads quantity and value pairs and sorts them into the three slots of a Listener by the
	 * quantity's kind.
	 */
	public Listener readLevels() {
		int count = readVarInt();
		// A zero count gives the shared EMPTY instance rather than a Listener with three NaN
		// values.
		if (count == 0) return Listener.EMPTY;

		float first = Float.NaN;
		float second = Float.NaN;
		float third = Float.NaN;

		for (int i = 0; i < count; i++) {
			Quantity m = (Quantity) readDefaultable(Quantity.NONE);

			float value = readFloat();

			// A slot keeps NaN when its quantity is absent; when one appears twice, the later
			// value wins, and a quantity of none of the three kinds is read and dropped.
			if (m.isCurrent())
				first = value;
			else if (m.isVoltage())
				second = value;
			else if (m.isTemperature()) third = value;
		}

		return Listener.of(first, second, third);
	}

	public nl.gallafen.train.route.RouteState readVehicleState() {
		// Fully qualified because the unqualified RouteState in this class is the model package's
		// RouteState.
		return (nl.gallafen.train.route.RouteState) decoder.readEnum(nl.gallafen.train.route.RouteState.NONE);
	}

	public Side readSide() {
		return (Side) decoder.readEnum(Side.NONE);
	}

	public ControlType2 readControlMode() {
		// Unlike readControlType, which gives null, an unknown code here gives SEMI.
		return (ControlType2) decoder.readEnum(ControlType2.SEMI);
	}

	/**
	 * An unknown code gives BOTH; also used for each address entry and for transfer tables.
	 */
	public AccessoryColor readConnectedState() {
		return (AccessoryColor) decoder.readEnum(AccessoryColor.BOTH);
	}

	public TrackPosition readCoordinate() {
		// The same layout as readVector: two doubles then a long, read left to right.
		return TrackPosition.of(decoder.readDouble(), decoder.readDouble(), decoder.readLong());
	}

	/**
	 * Falls back to the default scale when Scale.fromRatio yields null for the read value.
	 */
	public Scale readScale() {
		Scale scale = Scale.fromRatio(decoder.readFloat());

		return scale != null ? scale : Scale.DEFAULT;
	}

	/**
	 * The seven speeds, in the order SpeedLimits.of takes them.
	 */
	public SpeedLimits readSpeedLimits() {
		return SpeedLimits.of(readFloat(), readFloat(), readFloat(), readFloat(), readFloat(), readFloat(), readFloat());
	}

	public Transform readTransform() {
		// readFactor is a plain float read, so this is seven four-byte floats in a row.
		return Transform.of(readFactor(), readFactor(), readFactor(), readFactor(), readFactor(), readFactor(), readFloat());
	}

	public nl.gallafen.communication.network.ServerInfo readNetworkInfo() {
		return decoder.readNetworkInfo();
	}

	public ResourceKey readResourcePath() {
		// The folder path is read first, then the name within it.
		return ResourceKey.of(readFilePath(), readString());
	}

	/**
	 * A path is stored leaf first: the name, then its parent path, ended by a null or empty name.
	 * Example: "c", "b", "" gives FileLocation.child(FileLocation.child(null, "b"), "c").
	 */
	public FileLocation readFilePath() {
		String name = readString();
		// Recursion goes one level deeper per path segment, and both an empty and a null name end
		// it.
		if ((name == null) || (name.isEmpty()))
			return null;
		return FileLocation.child(readFilePath(), name);
	}

	public ResourceEntry readResourceEntry() {
		// The kind comes first; an unknown kind code gives UNKNOWN and the path is still read.
		return ResourceEntry.of((ResourceKind) readDefaultable(ResourceKind.UNKNOWN), readFilePath());
	}

	public ResourceSet readResourceSet() {
		return ResourceSet.of(ImmutableList.generateFrom(readVarInt(), this::readResourceEntry));
	}

	public ImmutableList readEntryList() {
		// Each entry is read by the frame's own readEntry, after a varint count.
		return ImmutableList.generateFrom(readVarInt(), decoder::readEntry);
	}

	public NamedRef readNamedRef() {
		// One raw byte, then the name.
		return NamedRef.of(readByte(), readString());
	}

	public ImmutableList readSerialPorts() {
		return ImmutableList.generateFrom(readVarInt(), this::readSerialPortInfo);
	}

	public SerialPortInfo readSerialPortInfo() {
		// Six fields in fixed order: type, product, name, id, path and a flag, passed to the
		// constructor in that same order.
		PortType type = (PortType) readDefaultable(PortType.UNKNOWN);
		String product = readString();
		String name = readString();
		String id = readString();
		String path = readString();
		boolean flag = readBoolean();

		return new SerialPortInfo(type, product, name, id, path, flag);
	}

	public ImmutableList readNetworkDevices() {
		return ImmutableList.generateFrom(readVarInt(), this::readNetworkDevice);
	}

	public InterfaceInfo readNetworkDevice() {
		// Two strings then a string list, read left to right as the arguments are evaluated.
		return InterfaceInfo.create(readString(), readString(), readStringList());
	}

	public ImmutableList readSoundDevices() {
		return ImmutableList.generateFrom(readVarInt(), this::readSoundDevice);
	}

	public SoundDevice readSoundDevice() {
		// Two strings, in the order SoundDevice.of takes them.
		return SoundDevice.of(readString(), readString());
	}

	public ImmutableList readStringList() {
		return ImmutableList.generateFrom(readVarInt(), this::readString);
	}

	/**
	 * All fields are read into locals before the controller is touched, so an exception while
	 * reading leaves an existing controller unchanged.
	 */
	public Controller readController(Controller control, String name) {
		// The order of these reads is the wire layout; adding or moving a field here changes the
		// format for every stored controller.
		String descr				= readString();
		String comment				= readString();
		Identifier id					= readItemId();
		FlagSet options			= readOptions(InterfaceStartup.class);
		boolean active				= readBoolean();
		ControllerType conType		= (ControllerType) readEnum(ControllerType.DEMO);
		FlagSet controlTypes		= readFlags(ControlType.class);
		nl.gallafen.train.model.decoder.Accessory protocol	= (nl.gallafen.train.model.decoder.Accessory) readDefaultable(nl.gallafen.train.model.decoder.Accessory.DEFAULT);
		int switchTime				= readVarInt();
		DelayTimes feedbackDelay	= readFeedbackDelay();
		ElementList nodes			= readNodes();
		NodeGroup deviceData		= readDeviceData();
		ImageResource image					= readImage();
		int timeout					= readInt();
		Service connection	= readConnection();
		Specifics specifics			= readSpecifics();
		DeviceList measDevices = readMeasurementDevices();
		boolean logMessages			= readBoolean();

		// A null control means a new controller, created with its name, description, type and
		// active flag through the device registry.
		if (control == null) {
			control = itemStore.getDeviceRegistry().createTrain(name, descr, conType, active);
		}
		else {
			// For an existing controller the values the factory would have received are set one by
			// one, so both paths end with the same state.
			control.putValue(ControlAttribute.DESCRIPTION, descr);
			control.putValue(ControlAttribute.TYPE, conType);
			control.setBoolean(ControlAttribute.ACTIVE, active);
		}

		// The remaining attributes are applied the same way to new and existing controllers.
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

	public Controller readControllerRef() {
		String name = readString();

		// Resolved silently, without readItem's warning for an unknown name.
		return name == null ? null : (Controller) itemStore.getDeviceRegistry().get(name);
	}

	public NodeGroup readDeviceData() {
		String path = readString();

		// The path string is read before the node count because of the local variable.
		return NodeGroup.of(path, ImmutableList.generateFrom(readVarInt(), this::readDeviceNode));
	}

	/**
	 * A node is an id, a map of named attribute values and a list of channel details, read in that
	 * order.
	 */
	private nl.gallafen.train.node.Node readDeviceNode() {
		Identifier id = readItemId();

		int l = readVarInt();
		// Sized for l entries; each name is followed directly by its tagged value.
		Map values = MapFactory.create(l);
		for (int i = 0; i < l; i++) {
			String n = readString();
			Object v = readAttributeValue();
			values.put(n, v);
		}

		ImmutableList items = readNodeDetailsList();

		return nl.gallafen.train.node.Node.of(id, values, items);
	}

	private Object readAttributeValue() {
		Object value;
		// One tag byte selects the value type; for example tag 3 reads a four-byte int and boxes
		// it as an Integer.
		switch (readByte()) {
		case 1:	value = readByte(); break;
		case 2:	value = readShort(); break;
		case 3:	value = readInt(); break;
		case 4:	value = readLong(); break;
		case 5:	value = readFloat(); break;
		case 6:	value = readDouble(); break;
		case 10:value = readString(); break;
		// Tag 11 wraps the string in a TextProvider that always returns it; tag 20 returns a plain
		// string.
		case 11:value = readTextProvider(); break;
		case 20:value = readText(); break;

		// An unknown tag reads no payload and gives a null value for the name.
		default:value = null; break;
		}
		return value;
	}

	private ImmutableList readNodeDetailsList() {
		return ImmutableList.generateFrom(readVarInt(), this::readNodeDetails);
	}

	private nl.gallafen.train.channel.Channel readNodeDetails() {
		// The fields are read in this order, then handed to the Channel constructor in the same
		// order.
		int tags = readVarInt();
		Quantity bo = (Quantity) readDefaultable(Quantity.NONE);

		String deviceName = readString();
		String nodes = readString();
		int boxSize = readVarInt();

		float delay = readFloat();
		float min = readFloat();
		float max = readFloat();

		int cnt = readVarInt();
		// Each array is prefixed by its varint length; a length of 0 gives an empty array.
		float [] values = new float[cnt];
		for (int i = 0; i < cnt; i++)
			values[i] = readFloat();

		cnt = readVarInt();
		Color2[] lookups = new Color2[cnt];
		for (int i = 0; i < cnt; i++)
			lookups[i] = readByteLookup();

		return new nl.gallafen.train.channel.Channel(tags, bo, deviceName, nodes, boxSize, delay, min, max, values, lookups);
	}

	private Color2 readByteLookup() {
		// The four-byte int is taken as an ARGB colour.
		int key = readInt();

		return Color2.fromArgb(key);
	}

	public TextProvider readTextProvider() {
		String n = readString();
		// The lambda captures the string once and returns that same string on each call.
		return () -> n;
	}

	public String readText() {
		return decoder.readString();
	}

	public ElementList readNodes() {
		return ElementList.of(ImmutableList.generateFrom(readVarInt(), this::readNodeInfo));
	}

	private TrainDescriptor readNodeInfo() {
		HardwareType tp = (HardwareType) readDefaultable(HardwareType.UNKNOWN);
		Identifier id = readItemId();
		// Connection id and grouping code are both varints; the grouping is built from its code.
		int conId = readVarInt();
		Grouping type = Grouping.of(readVarInt());
		String name = readString();
		String afunc = readString();

		return new TrainDescriptor(tp, id, conId, type, name, afunc);
	}

	public ImmutableList readChannelGroups() {
		return ImmutableList.generateFrom(readVarInt(), this::readChannelGroup);
	}

	private DeviceInfo2 readChannelGroup() {
		// The id is read before the count of channel values, matching the argument order.
		return DeviceInfo2.of(readItemId(), ImmutableList.generateFrom(readVarInt(), this::readChannelValue));
	}

	private ChannelValue readChannelValue() {
		int chnNumber = readVarInt();
		float value = readFloat();
		return new ChannelValue(chnNumber, value);
	}

	public DeviceList readMeasurementDevices() {
		return DeviceList.of(ImmutableList.generateFrom(readVarInt(), this::readMeasurementDevice));
	}

	private DeviceInfo readMeasurementDevice() {
		// Type, id, controller name and reserve are read in that order to keep the frame in step.
		SpeedDeviceType type = (SpeedDeviceType) readDefaultable(SpeedDeviceType.NONE);
		String id = readString();
		Controller controller = readControllerRef();
		int reserve = readInt();
		return new DeviceInfo(type, id, reserve);
	}

	public Specifics readSpecifics() {
		return Specifics.of(readTypedValues());
	}

	private ImmutableList readTypedValues() {
		return ImmutableList.generateFrom(readVarInt(), this::readTypedValue);
	}

	/**
	 * A typed value is its name, then a value type, then a payload whose size the type decides.
	 */
	private Property readTypedValue() {
		String name = readString();

		ValueType type = (ValueType) readDefaultable(ValueType.VOID);
		Property value;
		switch (type) {
		case BOOL:		value = Property.ofBoolean(name, readBoolean()); break;
		case INTEGER:	value = Property.ofInteger(name, readInt()); break;
		case FLOAT:		value = Property.ofFloat(name, readFloat()); break;
		case STRING:	value = Property.ofString(name, readString()); break;

		// VOID or an unknown type reads no payload and gives null.
		default:		value = null; break;
		}

		return value;
	}

	public Service readConnection() {
		// An unknown code gives null here, which matches none of the branches below.
		ServiceType kind = readEnumByClass(ServiceType.class);

		// A serial connection reads the port name, port type, baud rate and four line settings,
		// each enum falling back to its default for an unknown code.
		if (kind == ServiceType.SERIAL) {
			String name = readString();
			PortType t1 = (PortType) readDefaultable(PortType.UNKNOWN);
			// The baud rate travels as its plain number and is mapped back through
			// BaudRate.fromBaud.
			BaudRate baudRate = BaudRate.fromBaud(readInt());
			DataBits dataBits = (DataBits) readDefaultable(DataBits.DEFAULT);
			StopBits stopBits = (StopBits) readDefaultable(StopBits.DEFAULT);
			Parity parity = (Parity) readDefaultable(Parity.DEFAULT);
			FlowControl flowControl = (FlowControl) readDefaultable(FlowControl.DEFAULT);

			return SerialSettings.of(name, t1, baudRate, dataBits, stopBits, parity, flowControl);
		}
		if (kind == ServiceType.DATAGRAM) {
			String address = readString();
			// Both ports are two-byte shorts, read before the name.
			short inPort = readShort();
			short outPort = readShort();
			String name = readString();

			return DatagramService.create(address, inPort, outPort, name);
		}
		if (kind == ServiceType.FILE)
			return FileService.of(readString());

		// Any other kind reads nothing more and gives no connection.
		return null;
	}

	/**
	 * All fields are read before the booster is created or updated; the interface, relay and
	 * feedback are names resolved through their collections.
	 */
	public Accessory readBooster(Accessory accessory, String name) {
		String descr			= readString();
		String comment			= readString();
		Identifier id				= readItemId();
		FlagSet options		= readOptions(BoosterOption.class);
		Controller interface_	= (Controller) readItem(itemStore.getDeviceRegistry());
		AddressList address			= readAddress();
		BoosterType type		= (BoosterType) readEnum(BoosterType.OTHER);
		Relay relay				= (Relay) readItem(itemStore.getAccessoryFactory2());
		RailItem feedback		= (RailItem) readItem(itemStore.getFeedbackManager());
		BoosterLimits limits	= readLimits();

		// A new booster is created with its name and description; an existing one only gets its
		// description set here.
		if (accessory == null)
			accessory = itemStore.getAccessoryFactory().createAccessory(name, descr);
		else
			accessory.putValue(AccessoryProperty.DESCRIPTION, descr);

		accessory.putValue(AccessoryProperty.COMMENT,		comment);
		accessory.putValue(AccessoryProperty.ID,			id);
		accessory.putValue(AccessoryProperty.OPTIONS,		options);
		accessory.putValue(AccessoryProperty.ID,			id);
		accessory.putValue(AccessoryProperty.INTERFACE,	interface_);
		accessory.putValue(AccessoryProperty.ADDRESS,		address);
		accessory.putValue(AccessoryProperty.TYPE,		type);
		accessory.putValue(AccessoryProperty.RELAY,		relay);
		accessory.putValue(AccessoryProperty.FEEDBACK,	feedback);
		accessory.putValue(AccessoryProperty.LIMITS,		limits);

		return accessory;
	}

	/**
	 * The protocol kind must be a known constant, as readRequiredEnum takes no fallback.
	 */
	public DecoderType readDecoder() {
		ProtocolType kind = (ProtocolType) decoder.readRequiredEnum(ProtocolType.class);

		// Step count, function count, flag and option byte are read for every protocol, so the
		// layout is the same whatever the kind; each case uses only some of them.
		int step = readStepCount();
		int fc = readVarInt();
		boolean flag = readBoolean();
		int option = readUnsignedByte();

		DecoderType type;
		switch(kind) {
		case ANALOG:	type = AnalogProtocol.getInstance(step, fc);												break;
		// Bit 0 and bit 1 of the option byte are two separate flags: option 3 sets both, option 2
		// only the second.
		case SELECTRIX:	type = SelectrixProtocol.forFlags((option & 0x01) != 0, (option & 0x02) != 0);		break;
		case SELECTRIX2:type = Selectrix2Protocol.forAddress(step);												break;
		// The whole option byte is the Motorola variant code.
		case MOTOROLA:	type = MotorolaProtocol.forVariant(MotorolaVariant.fromCode(option));							break;
		// Only bit 0 of the option byte matters for DCC.
		case DCC:		type = DccProtocol.forAddress(step, (option & 0x01) != 0);								break;
		case MCC:		type = MccProtocol.forAddress(step);														break;
		// For MFX the function count is passed as the bit width.
		case MFX:		type = MfxProtocol.forBitWidth(fc);														break;
		case FMZ:		type = FmzProtocol.getInstance();													break;
		case MULTI:		type = MultiProtocol.forAddress(step);													break;

		// A kind with no case gets a generic decoder built from the step and function counts, and
		// a warning with all three values.
		default:		type = GenericProtocol.of(step, fc);
			if (logger.isLoggable(Level.WARNING))
				logger.warning("Unknown decoder stepCount=" + step + ", functionCount=" + fc + ", cruiseControl=" + flag);
			break;
		}

		return type;
	}

	/**
	 * A wagon's decoder: its protocol, then whether it is told the direction and whether it is an
	 * old Motorola decoder, as the wagon file's decoder element holds them.
	 */
	public MotorolaVersion readWagonDecoder() {
		ProtocolType protocol = (ProtocolType) readEnum(ProtocolType.NONE);
		boolean direction = readBoolean();
		boolean old = readBoolean();

		return MotorolaVersion.create(protocol, direction, old);
	}

	/**
	 * The wire order is order, index, type, description, while the constructor takes the index
	 * last.
	 */
	private Parameter readFunctionEntry() {
		int order = readVarInt();
		short fi = readShort();
		nl.gallafen.train.model.DecoderType ft = (nl.gallafen.train.model.DecoderType) readEnum(nl.gallafen.train.model.DecoderType.DEFAULT);
		String descr = readString();

		return new Parameter(order, ft, descr, fi);
	}

	public ParameterList readConfiguration() {
		int count = readVarInt();
		// A zero count gives the shared DEFAULT list instead of an empty one.
		if (count == 0) return ParameterList.DEFAULT;

		ImmutableList list = ImmutableList.generateFrom(count, this::readFunctionEntry);

		return ParameterList.from(list);
	}

	public SparseTable readFunctionsInfo(VehicleType2 n) {
		int count = readVarInt();
		if (count == 0) return SparseTable.EMPTY;

		// The catalog for the vehicle kind supplies the channels that each entry is matched
		// against.
		FunctionCatalog list = FunctionCatalog.forKind(n);
		Channel[] items = new Channel[count];

		for (int i = 0; i < count; i++)
			items[i] = readFunction(list);

		// Entries that readFunction returns as null stay null in the array.
		return SparseTable.of(items);
	}

	public Channel readFunction(FunctionCatalog list) {
		String channel = readString();
		String name = readString();
		int option = readUnsignedByte();
		int functionIndex = readVarInt();

		// All four fields are read before this check, so a null channel still leaves the frame
		// aligned.
		if (channel == null) return null;
		// The channel is looked up or created by name in the catalog, then copied with the entry's
		// name, the two option bits and the function index; option 1 sets only the first flag.
		return list.getOrCreate(channel).copyWith(name, (option & 0x01) != 0, (option & 0x02) != 0, functionIndex);
	}

	public DataRecord readDataRecord() {
		// The record receives this reader itself, so it reads its varint-counted content from the
		// same frame.
		return DataRecord.of(readVarInt(), this);
	}

	public LayoutBlockReservation readBlockSelection() {
		BlockEditor item = itemStore.getBlockEditor();

		// Arguments run left to right: control block, then two block lists, then the flag; the
		// same layout as readMeasurements.
		return LayoutBlockReservation.create((Block2) readItem(item), readItemList(item), readItemList(item), readBoolean());
	}

	public SpeedTable readSpeedInfo() {
		int count = readVarInt();
		// A zero count gives null, not an empty table, so the speed info attributes can hold null.
		if (count == 0) return null;

		float[] speeds = new float[count];
		for (int i = 0; i < count; i++)
			speeds[i] = readFactor();

		return SpeedTable.of(speeds);
	}

	public MassSimulation readAcceleration() {
		// Tag 1 is followed by a millisecond time and a step count; any other tag reads nothing
		// more and gives NONE, wherever the default label is placed.
		switch(readByte()) {
		default:return MassSimulation.NONE;
		case 1:	return MassSimulation.of(readMillis(), readStepCount());
		}
	}

	public Maintenance readMaintenance() {
		// the first value is skipped
		readInt();
		return Maintenance.of(readInt());
	}

	public FuelSetting readFuel() {
		// Two ints, a raw byte and a flag, in the order FuelSetting.create takes them.
		return FuelSetting.create(readInt(), readInt(), readByte(), readBoolean());
	}

	public Delay readDelay() {
		return Delay.of(readDuration(), readDuration());
	}

	/**
	 * The path comes first; then a presence flag decides whether embedded data follows for that
	 * resource.
	 */
	public ImageResource readImage() {
		ResourceKey resource = readResourcePath();
		Object image = readResource(resource.getName());
		// Without embedded data only the path is kept.
		if (image != null)
			return ImageResource.of(resource, image);

		return ImageResource.of(resource);
	}

	public Object readResource(String name) {
		// The loader is handed the frame and reads the embedded data from it, so what follows in
		// the frame depends on it consuming exactly that data.
		if (readBoolean())
			return resolver.load(name, decoder);
		return null;
	}

	/**
	 * Reads the full locomotive record field by field into locals, then creates or updates the
	 * locomotive; an exception while reading leaves an existing locomotive unchanged.
	 */
	public DecoderLocomotive readLocomotive(DecoderLocomotive item, String name) {
		String descr				= readString();
		String comment				= readString();
		Identifier id					= readItemId();
		FlagSet options			= readOptions(LocomotiveOption.class);
		Controller interface_		= (Controller) readItem(itemStore.getDeviceRegistry());
		AddressList address				= readAddress();
		// This local shadows the frame field for the rest of the method; all further reads go
		// through helper methods, which use the field.
		DecoderType decoder			= readDecoder();
		ParameterList configuration = readConfiguration();

		Polarity polarity			= (Polarity) readEnum(Polarity.NORMAL);
		boolean active				= readBoolean();
		LocomotiveType type			= (LocomotiveType) readEnum(LocomotiveType.DIESEL);

		float length				= readLength();
		Gauge gauge					= (Gauge) readEnum(Gauge.DEFAULT);
		VehicleSide cdorientation			= (VehicleSide) readEnum(VehicleSide.BOTH);
		Delay delay					= readDelay();

		FeedbackOffsets feedbackOffsets = readFeedbackOffsets();
		int maxStep					= readMaxStep();
		// Function entries are matched against the locomotive catalog.
		SparseTable functionsInfo	= readFunctionsInfo(VehicleType2.LOCOMOTIVE);
		int stepCount				= readStepCount();
		Direction2 initialDirection	= readDirection();
		int kickstart				= readVarInt();
		MassSimulation acceleration	= readAcceleration();
		MassSimulation deceleration	= readAcceleration();

		SpeedTable speedInfo			= readSpeedInfo();
		// Forward and backward speed tables are stored separately and each can be null.
		SpeedTable speedBackInfo		= readSpeedInfo();
		SpeedLimit speedLimit		= readSpeedLimit();
		BlockAccess permissions = readPermissions();
		Maintenance maintenance		= readMaintenance();
		FuelSetting fuel				= readFuel();
		ImageResource image					= readImage();
		Train2 train					= (Train2) readOptionalItem(itemStore.getTrainRegistry());

		// The decoder id is an optional trailing field: when the data ends before it, the
		// locomotive gets Address2.NULL.
		Address2 mcKey				= hasRemaining() ? readDecoderId() : Address2.NULL;

		// A new locomotive gets name, description, type, active flag and initial direction through
		// the factory; an existing one gets those same four set one by one below.
		if (item == null)
			item = itemStore.getLocomotiveFactory().createLocomotive(name, descr, type, active, initialDirection);
		else
		{
			item.putValue(Attribute.DESCRIPTION, descr);
			item.putValue(Attribute.TYPE, type);
			item.setBoolean(Attribute.ACTIVE, active);
			item.putValue(Attribute.INITIAL_DIRECTION, initialDirection);
		}

		item.putValue(Attribute.COMMENT,				comment);
		item.putValue(Attribute.ID,					id);
		item.putValue(Attribute.OPTIONS,				options);
		item.putValue(Attribute.ID,					id);
		item.putValue(Attribute.INTERFACE,				interface_);
		item.putValue(Attribute.ADDRESS,				address);
		item.putValue(Attribute.GAUGE,					gauge);
		item.putValue(Attribute.CABIN,					cdorientation);
		item.setFloat(Attribute.LENGTH,			length);
		item.putValue(Attribute.POLARITY,				polarity);
		item.putValue(Attribute.DELAY,					delay);
		item.putValue(Attribute.ACCELERATION,			acceleration);
		item.putValue(Attribute.DECELERATION,			deceleration);
		item.putValue(Attribute.DECODER,				decoder);
		item.putValue(Attribute.DECODER_ID,			mcKey);
		item.putValue(Attribute.CONFIGURATION,			configuration);
		item.setInt(Attribute.KICKSTART,		kickstart);
		item.putValue(Attribute.FEEDBACK_OFFSETS,		feedbackOffsets);
		// Step count and maximum step are set together through one call rather than as two
		// attributes.
		item.setStepInfo(stepCount,							maxStep);
		item.putValue(Attribute.FUNCTIONS_INFO,		functionsInfo);
		item.putValue(Attribute.SPEED_INFO,			speedInfo);
		item.putValue(Attribute.SPEED_INFO_BACKWARDS,	speedBackInfo);
		item.putValue(Attribute.SPEED_LIMIT,			speedLimit);
		item.putValue(Attribute.PERMISSIONS,			permissions);
		item.putValue(Attribute.MAINTENANCE,			maintenance);
		item.putValue(Attribute.FUEL,					fuel);
		item.putValue(Attribute.IMAGE,					image);
		item.putValue(Attribute.TRAIN,					train);

		return item;
	}

	/**
	 * Wagon records follow the locomotive layout but with a wagon decoder, no speed tables and
	 * other defaults, such as gauge N for an unknown gauge code.
	 */
	public TrainVehicle readWagon(TrainVehicle item, String name) {
		String descr				= readString();
		String comment				= readString();
		Identifier id					= readItemId();
		FlagSet options			= readOptions(ControlMode.class);
		Controller interface_		= (Controller) readItem(itemStore.getDeviceRegistry());
		AddressList address				= readAddress();
		MotorolaVersion decoder		= readWagonDecoder();
		ParameterList configuration = readConfiguration();

		boolean active				= readBoolean();
		WagonType type				= (WagonType) readEnum(WagonType.UNKNOWN);
		float length				= readLength();
		Gauge gauge					= (Gauge) readEnum(Gauge.N);
		VehicleSide cdorientation			= (VehicleSide) readEnum(VehicleSide.BOTH);
		SpeedLimit speedLimit		= readSpeedLimit();
		FeedbackOffsets feedbackOffsets = readFeedbackOffsets();
		BlockAccess permissions = readPermissions();
		SparseTable functionsInfo	= readFunctionsInfo(VehicleType2.WAGON);
		ImageResource image					= readImage();
		Train2 train					= (Train2) readOptionalItem(itemStore.getTrainRegistry());

		// As for locomotives, the trailing decoder id is optional and defaults to Address2.NULL.
		Address2 mcKey				= hasRemaining() ? readDecoderId() : Address2.NULL;

		// A new wagon gets only name, description and active flag through the factory; its type is
		// set with the other attributes.
		if (item == null)
			item = itemStore.getWagonFactory().createWagon(name, descr, active);
		else
		{
			item.putValue(WagonProperty.DESCRIPTION, descr);
			item.setBoolean(WagonProperty.ACTIVE, active);
		}

		item.putValue(WagonProperty.COMMENT,			comment);
		item.putValue(WagonProperty.ID,					id);
		item.putValue(WagonProperty.OPTIONS,			options);
		item.putValue(WagonProperty.TYPE,				type);
		item.setFloat(WagonProperty.LENGTH,		length);
		item.putValue(WagonProperty.GAUGE,				gauge);
		item.putValue(WagonProperty.CABIN,				cdorientation);
		item.putValue(WagonProperty.FEEDBACK_OFFSETS,	feedbackOffsets);
		item.putValue(WagonProperty.SPEED_LIMIT,		speedLimit);
		item.putValue(WagonProperty.DECODER,			decoder);
		item.putValue(WagonProperty.DECODER_ID,			mcKey);
		item.putValue(WagonProperty.CONFIGURATION,		configuration);
		item.putValue(WagonProperty.INTERFACE,			interface_);
		item.putValue(WagonProperty.ADDRESS,			address);
		item.putValue(WagonProperty.FUNCTIONS_INFO,		functionsInfo);
		item.putValue(WagonProperty.PERMISSIONS,		permissions);
		item.putValue(WagonProperty.IMAGE,				image);
		item.putValue(WagonProperty.TRAIN,				train);

		return item;
	}

	/**
	 * Car records use lane permissions and car routes where locomotives use block permissions and
	 * a train.
	 */
	public ControlledVehicle readCar(ControlledVehicle item, String name) {
		String descr				= readString();
		String comment				= readString();
		Identifier id					= readItemId();
		FlagSet options			= readOptions(CarOption.class);
		Controller interface_		= (Controller) readItem(itemStore.getDeviceRegistry());
		AddressList address				= readAddress();
		DecoderType decoder			= readDecoder();
		ParameterList configuration = readConfiguration();

		boolean active				= readBoolean();
		CarType type				= (CarType) readEnum(CarType.DEFAULT);

		float length				= readLength();
		// The profile is a plain varint stored with setInt.
		int profile					= readVarInt();
		Delay delay					= readDelay();
		FeedbackOffsets feedbackOffsets = readFeedbackOffsets();
		SparseTable functionsInfo	= readFunctionsInfo(VehicleType2.CAR);
		MassSimulation acceleration	= readAcceleration();
		MassSimulation deceleration	= readAcceleration();

		SpeedTable speedInfo			= readSpeedInfo();
		SpeedLimit speedLimit		= readSpeedLimit();
		LaneSet permissions	= readLanePermissions();
		Maintenance maintenance		= readMaintenance();
		FuelSetting fuel				= readFuel();
		ImageResource image					= readImage();
		NodeSet routes			= readCarRoutes();

		// The same optional trailing decoder id as for locomotives and wagons.
		Address2 mcKey				= hasRemaining() ? readDecoderId() : Address2.NULL;

		if (item == null)
			item = itemStore.getCarFactory().createCar(name, descr, type, active);
		else
		{
			item.putValue(CarProperty.DESCRIPTION, descr);
			item.putValue(CarProperty.TYPE, type);
			item.setBoolean(CarProperty.ACTIVE, active);
		}

		item.putValue(CarProperty.COMMENT,			comment);
		item.putValue(CarProperty.ID,				id);
		item.putValue(CarProperty.OPTIONS,			options);
		item.putValue(CarProperty.INTERFACE,		interface_);
		item.putValue(CarProperty.ADDRESS,			address);
		item.putValue(CarProperty.DECODER,			decoder);
		item.putValue(CarProperty.DECODER_ID,		mcKey);
		item.putValue(CarProperty.CONFIGURATION,	configuration);
		item.setFloat(CarProperty.LENGTH,		length);
		item.putValue(CarProperty.DELAY,			delay);
		item.putValue(CarProperty.FEEDBACK_OFFSETS,	feedbackOffsets);
		item.putValue(CarProperty.ACCELERATION,		acceleration);
		item.putValue(CarProperty.DECELERATION,		deceleration);
		item.putValue(CarProperty.FUNCTIONS_INFO,	functionsInfo);
		item.putValue(CarProperty.SPEED_INFO,		speedInfo);
		item.putValue(CarProperty.SPEED_LIMIT,		speedLimit);
		item.putValue(CarProperty.PERMISSIONS,		permissions);
		item.putValue(CarProperty.MAINTENANCE,		maintenance);
		item.putValue(CarProperty.FUEL,				fuel);
		item.putValue(CarProperty.IMAGE,			image);
		item.setInt(CarProperty.PROFILE,		profile);
		item.putValue(CarProperty.ROUTES,			routes);

		return item;
	}

	/**
	 * A common header is read first, then an element kind code that decides which kind-specific
	 * fields follow; each case creates the item through its own factory method or updates the
	 * given one, and the common fields are applied after the switch.
	 */
	public TrackElement readAccessory(TrackElement item, String name, ModelCache list) {
		AccessoryFactory2 sl = itemStore.getAccessoryFactory2();

		String descr				= readString();
		String comment				= readString();
		Identifier id					= readItemId();
		FlagSet options			= readOptions(AccessoryMode.class);
		Controller interface_		= (Controller) readItem(itemStore.getDeviceRegistry());
		Address3 address	= readAccessoryAddress();
		nl.gallafen.train.model.decoder.Accessory type		= (nl.gallafen.train.model.decoder.Accessory) readDefaultable(nl.gallafen.train.model.decoder.Accessory.DEFAULT);
		FeedbackMode device			= (FeedbackMode) readDefaultable(FeedbackMode.DEFAULT);
		ParameterList configuration = readConfiguration();

		int switchTime				= readMillis();
		int delay					= readMillis();
		// The kind is an unsigned byte code, so 0..255 are all passed to fromCode.
		ElementType kind			= ElementType.fromCode(readUnsignedByte());

		switch (kind) {
		case ASPECT: {
			AspectElement i = (AspectElement) item;
			// readState reads its own type tag before the value, and the result is cast to this
			// kind's state class.
			Block initialState = (Block) readState();
			StateMapping translation = readStateMapping();

			if (i == null) {
				item = sl.createPlainDevice(name, descr, initialState);
				i = (AspectElement) item;
			}
			else {
				i.putValue(ConfigField.DESCRIPTION, descr);
				i.putValue(ConfigField.INITIAL_STATE, initialState);
			}

			i.putValue(ConfigField.STATE_MAPPING, translation);
			break;
		}

		case TURNOUT: {
			TrainSettings i = (TrainSettings) item;
			TurnoutType tt = (TurnoutType) readEnum(TurnoutType.NONE);
			Lengths ll = readLengths();
			RestrictionSet tl = readSpeeds();
			TurnoutState initialState = (TurnoutState) readState();
			StateMapping translation = readStateMapping();
			FeedbackSlots feedbacks = readStateFeedbacks();
			FeedbackCollection ol = readOccupancyFeedbacks();
			// When a ModelCache is passed, relay names in the mappings resolve through it instead
			// of the accessory collection.
			RelayMappings ml = readRelayMappings(list);

			if (i == null) {
				item = sl.createTwoPartDevice(name, descr, initialState, tt);
				i = (TrainSettings) item;
			}
			else {
				i.putValue(ConfigField.DESCRIPTION, descr);
				i.putValue(ConfigField.INITIAL_STATE, initialState);
			}

			i.putValue(ConfigField.STATE_MAPPING, translation);
			i.putValue(ConfigField.LENGTHS, ll);
			i.putValue(ConfigField.SPEEDS, tl);
			i.putValue(ConfigField.STATE_FEEDBACKS, feedbacks);
			i.putValue(ConfigField.OCCUPANCY_FEEDBACKS, ol);
			i.putValue(ConfigField.RELAY_MAPPINGS, ml);
			break;
		}

		case SIGNAL: {
			Locomotive3 i = (Locomotive3) item;

			SymbolKind sst = (SymbolKind) readEnum(SymbolKind.GENERAL);
			Signal3 initialState = (Signal3) readState();
			StateMapping translation = readStateMapping();
			RailItem eq = (RailItem) readItem(itemStore.getFeedbackManager());
			// The display config and the display itself are separate: the config holds its own
			// display plus two signals, read before the standalone display.
			ContentSnapshot sdl = readSignalDisplayConfig(list);
			ContentState display = readSignalDisplay();
			RelayMappings ml = readRelayMappings(list);

			if (i == null) {
				item = sl.createLampDevice(name, descr, initialState, sst);
				i = (Locomotive3) item;
			}
			else {
				i.putValue(ConfigField.DESCRIPTION, descr);
				i.putValue(ConfigField.INITIAL_STATE, initialState);
			}

			i.putValue(ConfigField.STATE_MAPPING, translation);
			i.putValue(ConfigField.END_STATE_FEEDBACK, eq);
			i.putValue(ConfigField.SIGNAL_DISPLAY_CONFIG, sdl);
			i.putValue(ConfigField.SIGNAL_DISPLAY, display);
			i.putValue(ConfigField.RELAY_MAPPINGS, ml);
			break;
		}

		case DECOUPLER: {
			DecouplerFeedbacks i = (DecouplerFeedbacks) item;
			DecouplerType dt = (DecouplerType) readEnum(DecouplerType.NONE);
			StateMapping translation = readStateMapping();

			if (i == null) {
				item = sl.createSingleDevice(name, descr, dt);
				i = (DecouplerFeedbacks) item;
			}
			else {
				i.putValue(ConfigField.DESCRIPTION, descr);
				i.putValue(ConfigField.DECOUPLER_TYPE, dt);
			}

			i.putValue(ConfigField.STATE_MAPPING, translation);
			break;
		}

		case RELAY: {
			Relay i = (Relay) item;
			RelayKind rt = (RelayKind) readEnum(RelayKind.NONE);
			RelayState initialState = (RelayState) readState();
			StateMapping translation = readStateMapping();

			if (i == null) {
				item = sl.createRelay(name, descr, initialState, rt);
				i = (Relay) item;

				// Only a newly created relay is registered in the cache; an existing one is
				// updated in place.
				if (list != null)
					list.register(i);
			}
			else {
				i.putValue(ConfigField.DESCRIPTION, descr);
				i.putValue(ConfigField.RELAY_TYPE, rt);
				i.putValue(ConfigField.INITIAL_STATE, initialState);
			}

			i.putValue(ConfigField.STATE_MAPPING, translation);
			break;
		}

		case LIGHT: {
			LightAccessory i = (LightAccessory) item;
			LightType lightFunction = (LightType) readEnum(LightType.NONE);
			Trigger lightColor = (Trigger) readEnum(Trigger.YELLOW);
			LightColor initialState = (LightColor) readState();
			// The default connected state comes from LightAccessory, not from the enum's own default.
			AccessoryColor cs = (AccessoryColor) readDefaultable(LightAccessory.DEFAULT_COLOR);

			if (i == null) {
				item = sl.createSignal(name, descr, initialState, lightFunction);
				i = (LightAccessory) item;
			}
			else {
				i.putValue(ConfigField.DESCRIPTION, descr);
				i.putValue(ConfigField.INITIAL_STATE, initialState);
				// The light type is set only on update because createSignal already receives it;
				// colour and connected state are set on both paths.
				i.putValue(ConfigField.LIGHT_TYPE, lightFunction);
			}
			i.putValue(ConfigField.LIGHT_COLOR, lightColor);
			i.putValue(ConfigField.CONNECTED_STATE, cs);

			break;
		}

		case SOUND: {
			SoundConfig i = (SoundConfig) item;
			SoundType lt = (SoundType) readEnum(SoundType.DECODER);
			StateMapping translation = readStateMapping();

			// Duration, volume and balance are three floats in this order, followed by the sound
			// file path, optional levels and the output device name.
			float duration = readFloat();
			float volume = readFloat();
			float balance = readFloat();
			ResourceKey ds = readResourcePath();
			Waveform levels = readSoundLevels();
			String soundDevice = readString();

			if (i == null) {
				item = sl.createMast(name, descr, lt);
				i = (SoundConfig) item;
			}
			else {
				i.putValue(ConfigField.DESCRIPTION, descr);
				i.putValue(ConfigField.SOUND_TYPE, lt);
			}

			i.putValue(ConfigField.STATE_MAPPING, translation);
			i.setFloat(ConfigField.DURATION, duration);
			i.setFloat(ConfigField.VOLUME, volume);
			i.setFloat(ConfigField.BALANCE, balance);
			i.putValue(ConfigField.PATH, ds);
			i.putValue(ConfigField.SOUND_LEVELS, levels);
			i.putValue(ConfigField.SOUND_DEVICE, soundDevice);
			break;
		}

		case CROSSING: {
			TwinSwitchable i = (TwinSwitchable) item;
			CrossingType tt = (CrossingType) readEnum(CrossingType.NONE);
			Lengths ll = readLengths();
			CrossingState initialState = (CrossingState) readState();
			StateMapping translation = readStateMapping();
			FeedbackSlots feedbacks = readStateFeedbacks();
			// The reservation limit is a varint stored with setInt.
			int rl = readVarInt();

			if (i == null) {
				item = sl.createPointDevice(name, descr, initialState, tt);
				i = (TwinSwitchable) item;
			}
			else {
				i.putValue(ConfigField.DESCRIPTION, descr);
				i.putValue(ConfigField.CROSSING_TYPE, tt);
				i.putValue(ConfigField.INITIAL_STATE, initialState);
			}

			i.putValue(ConfigField.LENGTHS, ll);
			i.putValue(ConfigField.STATE_MAPPING, translation);
			i.putValue(ConfigField.STATE_FEEDBACKS, feedbacks);
			i.setInt(ConfigField.RESERVATION_LIMIT, rl);
			break;
		}

		case TURNTABLE: {
			TurnoutControl i = (TurnoutControl) item;
			DecoderType3 tt = (DecoderType3) readEnum(DecoderType3.NONE);
			TurntablePosition initialState = (TurntablePosition) readState();
			// The turntable's connections, then a step delay in milliseconds and the end-state
			// feedback name.
			Turntable tl = readTurntableConnections();
			int delayTime = readMillis();
			RailItem eq = (RailItem) readItem(itemStore.getFeedbackManager());

			if (i == null) {
				item = sl.createCrossing(name, descr, initialState, tt);
				i = (TurnoutControl) item;
			}
			else {
				i.putValue(ConfigField.DESCRIPTION, descr);
				i.putValue(ConfigField.TURNTABLE_DECODER, tt);
				i.putValue(ConfigField.INITIAL_STATE, initialState);
			}

			i.setInt(ConfigField.STEP_DELAY, delayTime);
			i.putValue(ConfigField.TURNTABLE_CONNECTIONS, tl);
			i.putValue(ConfigField.END_STATE_FEEDBACK, eq);
			break;
		}

		case TRANSFER_TABLE: {
			TrainPorts i = (TrainPorts) item;
			DecoderType2 tt = (DecoderType2) readEnum(DecoderType2.NONE);
			TransferTable initialState = (TransferTable) readState();
			// Transfer tables carry a connected state between the initial state and the
			// connections, which turntables do not.
			AccessoryColor cs = readConnectedState();
			ConnectionSet tl = readTransferConnections();
			int delayTime = readMillis();
			RailItem eq = (RailItem) readItem(itemStore.getFeedbackManager());

			if (i == null) {
				item = sl.createSpeedDevice(name, descr, initialState, tt);
				i = (TrainPorts) item;
			}
			else {
				i.putValue(ConfigField.DESCRIPTION, descr);
				i.putValue(ConfigField.TRANSFER_TABLE_DECODER, tt);
				i.putValue(ConfigField.INITIAL_STATE, initialState);
			}

			i.setInt(ConfigField.STEP_DELAY, delayTime);
			i.putValue(ConfigField.CONNECTED_STATE, cs);
			i.putValue(ConfigField.TRANSFER_TABLE_CONNECTIONS, tl);
			i.putValue(ConfigField.END_STATE_FEEDBACK, eq);
			break;
		}

		case SHIFT_TABLE: {
			ShiftTableSettings i = (ShiftTableSettings) item;
			nl.gallafen.train.model.DecoderType tt = (nl.gallafen.train.model.DecoderType) readEnum(nl.gallafen.train.model.DecoderType.DEFAULT);
			DirectionStep initialState = (DirectionStep) readState();
			FunctionArray tl = readShiftConnections();
			int delayTime = readMillis();
			RailItem eq = (RailItem) readItem(itemStore.getFeedbackManager());

			if (i == null) {
				item = sl.createBridge(name, descr, initialState, tt);
				i = (ShiftTableSettings) item;
			}
			else {
				i.putValue(ConfigField.DESCRIPTION, descr);
				i.putValue(ConfigField.SHIFT_TABLE_DECODER, tt);
				i.putValue(ConfigField.INITIAL_STATE, initialState);
			}

			i.setInt(ConfigField.STEP_DELAY, delayTime);
			i.putValue(ConfigField.SHIFT_TABLE_CONNECTIONS, tl);
			i.putValue(ConfigField.END_STATE_FEEDBACK, eq);
			break;
		}

		// An unknown kind only logs; no kind-specific fields are read for it.
		default:
			logger.severe("Unknown accessory type");
			break;
		}

		// These common fields are applied after the kind-specific ones for every kind.
		item.putValue(ConfigField.COMMENT,		comment);
		item.putValue(ConfigField.ID,				id);
		item.putValue(ConfigField.OPTIONS,		options);
		item.putValue(ConfigField.INTERFACE,		interface_);
		item.putValue(ConfigField.OUTPUT_DEVICE,	device);
		item.putValue(ConfigField.PROTOCOL,		type);
		item.putValue(ConfigField.CONFIGURATION,	configuration);
		item.putValue(ConfigField.ADDRESS,		address);
		item.setInt(ConfigField.SWITCH_TIME, switchTime);
		item.setInt(ConfigField.STATE_DELAY, delay);

		return item;
	}

	/**
	 * A chain of address entries ended by one for which isZero holds; that last entry is still
	 * read in full, part and connected state. Example: entries 5, 6, 0 give Address3.of(entry 5,
	 * Address3.of(entry 6, null)).
	 */
	public Address3 readAccessoryAddress() {
		Address addr1 = readAddressEntry();
		if (addr1.isZero()) return null;
		return Address3.of(addr1, readAccessoryAddress());
	}

	public Address readAddressEntry() {
		// The varint part first, then the connected state, with BOTH for an unknown code.
		return Address.of(readAddressPart(), readConnectedState());
	}

	public State readState() {
		// The element type tag decides how the state value that follows is encoded.
		ElementType t = (ElementType) readDefaultable(ElementType.UNKNOWN);

		return readStateOfType(t);
	}

	/**
	 * Called directly by readPathNode when the kind is already known, so no type tag is read
	 * there.
	 */
	private State readStateOfType(ElementType kind) {
		State item;

		if (kind == ElementType.ASPECT)				item = Block.of(readInt());
		else if (kind == ElementType.SIGNAL)			item = (Signal3) readEnumByClass(readEnumByClass(SignalSystem.class).getStateClass());
		else if (kind == ElementType.LIGHT)			item = LightColor.fromValue(readInt());
		else if (kind == ElementType.SOUND)			item = SoundState.fromCode(readInt());
		else if (kind == ElementType.TURNTABLE)		item = TurntablePosition.fromIndex(readInt());
		else if (kind == ElementType.TRANSFER_TABLE)	item = TransferTable.fromCode(readInt());
		else if (kind == ElementType.SHIFT_TABLE)		item = DirectionStep.fromInt(readInt());
		else
			item = (State) readEnumByClass((Class) kind.getDefaultItemClass());

		return item;
	}

	public Reservation readTrackTarget() {
		int track = readVarInt();
		int option = readUnsignedByte();

		// Bits 0, 1 and 2 of the option byte are three flags: option 5 sets the first and third. A
		// presence flag then decides whether a state follows.
		return Reservation.create(track, (option & 0x01) != 0, (option & 0x02) != 0, (option & 0x04) != 0, readBoolean() ? readState() : null);
	}

	public StatusMessage readInfoText() {
		MessageLevel tf = (MessageLevel) readDefaultable(MessageLevel.INFO);
		String content = decoder.readString();

		// A null message text becomes the empty string.
		return StatusMessage.newWithLevel(tf, content != null ? content : "");
	}

	public StateMapping readStateMapping() {
		// The element type comes before the count of mapped states; each mapped state is a state,
		// a flag, a label and a varint list of outputs.
		return StateMapping.create((ElementType) readDefaultable(ElementType.UNKNOWN), ImmutableList.generateFrom(readVarInt(), this::readMappedState));
	}

	private PortEntry readMappedState() {
		State s1 = readState();
		boolean flag = readBoolean();
		String label = readString();

		return new PortEntry(s1, flag, label, ImmutableList.generateFrom(readVarInt(), this::readOutput));
	}

	private MessageType readOutput() {
		return MessageType.of(readVarInt());
	}

	public RelayMappings readRelayMappings(ModelCache list) {
		int count = readVarInt();
		// A zero count gives the shared EMPTY instance.
		if (count == 0) return RelayMappings.EMPTY;

		// Each mapping is read with the same cache, so either all relay names go through the cache
		// or none do.
		return RelayMappings.of(ImmutableList.generateFrom(count, () -> this.readRelayMapping(list)));
	}

	private RelayMapping readRelayState() {
		Relay relay = (Relay) readItem(itemStore.getAccessoryFactory2());
		// The relay state must be a known constant.
		RelayState as = (RelayState) readRequiredEnum(RelayState.class);

		return new RelayMapping(relay, as);
	}

	private RelayMapping readRelayStateFor(ModelCache device) {
		String relayName = readString();
		RelayState as = (RelayState) readRequiredEnum(RelayState.class);
		// The relay kind is derived from the state: an on/off state looks up an ON_OFF relay, any
		// other an A_B relay, of that name in the cache.
		RelayKind t = as.isOnOff() ? RelayKind.ON_OFF : RelayKind.A_B;
		Relay relay = device.getFunction(relayName, t);

		return new RelayMapping(relay, as);
	}

	public StateRelays readRelayMapping(ModelCache list) {
		State s1 = readState();
		int count = readVarInt();

		ImmutableList relays;
		// Without a cache relays are resolved by name through the accessory collection, with a
		// warning for each unknown name.
		if (list == null)
			relays = ImmutableList.generateFrom(count, this::readRelayState);
		else
			relays = ImmutableList.generateFrom(count, () -> readRelayStateFor(list));

		return StateRelays.of(s1, relays);
	}

	public Waveform readSoundLevels() {
		// A false presence flag gives null and reads nothing more.
		if (!readBoolean()) return null;

		SoundFormat i = readAudioInfo();

		return new Waveform(i, ImmutableList.generateFrom(readVarInt(), this::readBucket));
	}

	private SoundFormat readAudioInfo() {
		// Two varints and two floats, passed to the constructor in read order.
		int ch = readVarInt();
		int dv = readVarInt();
		float l = readFloat();
		float r = readFloat();

		return new SoundFormat(ch, dv, l, r);
	}

	private Envelope readBucket() {
		// A varint before the byte array.
		return Envelope.create(readVarInt(), readByteArray());
	}

	public CurrentInfo readFeedbackValue() {
		return CurrentInfo.of(readFloat(), readBoolean());
	}

	public TimedState readFeedbackCount() {
		// A varint count followed by the timestamp it was taken at.
		return TimedState.ofValueAt(readVarInt(), readLong());
	}

	private BlockState readFeedbackState() {
		// The feedback name then a flag, one entry of a state feedback list.
		RailItem eq = (RailItem) readItem(itemStore.getFeedbackManager());
		boolean out = readBoolean();

		return BlockState.of(eq, out);
	}

	public FeedbackSlots readStateFeedbacks() {
		int count = readVarInt();
		// A zero count gives the shared EMPTY instance.
		if (count == 0) return FeedbackSlots.EMPTY;

		return FeedbackSlots.of(ImmutableList.generateFrom(count, this::readFeedbackState));
	}

	public FeedbackCollection readOccupancyFeedbacks() {
		return FeedbackCollection.of(readItemList(getItemStore().getFeedbackManager()));
	}

	public FeedbackList readDetection() {
		// A kind tag picks the layout: a vehicle chain or a single car entry; any other kind reads
		// nothing more and gives EMPTY.
		VehicleType direction = (VehicleType) readDefaultable(VehicleType.NONE);

		switch (direction) {
			case VEHICLE:	return readVehicleList();
			case CAR:		return readCarEntry();

			default:		return FeedbackList.EMPTY;
		}
	}

	private FeedbackList readVehicleList() {
		VehicleChain list = readVehicleChain(readVarInt());

		// A zero count yields null from readVehicleChain, which becomes EMPTY here.
		return list != null ? list : FeedbackList.EMPTY;
	}

	/**
	 * Recursion reads one link per call and counts down, so the depth equals the count; count 2
	 * gives a link whose next link has a null next.
	 */
	private VehicleChain readVehicleChain(int count) {
		if (count <= 0) return null;

		int order = readAddressPart();
		Polarity polarity = (Polarity) readDefaultable(Polarity.UNKNOWN);
		boolean active = readBoolean();

		// The tail is read after this link's own three fields, so the links appear in order on the
		// wire.
		VehicleChain next = readVehicleChain(count - 1);

		return VehicleChain.create(order, polarity, active, next);
	}

	/**
	 * An unknown car name gives the empty list (CarRef.of) and no warning.
	 */
	private final FeedbackList readCarEntry() {
		String car = readString();
		CarOrigin direction = (CarOrigin) readDefaultable(CarOrigin.MANUAL);

		return CarRef.of((ControlledVehicle) itemStore.getCarFactory().get(car), direction);
	}

	protected ContentState readSignalDisplay() {
		// Both aspects fall back to ALL for an unknown code.
		SignalAspect first = (SignalAspect) readDefaultable(SignalAspect.ALL);
		SignalAspect second = (SignalAspect) readDefaultable(SignalAspect.ALL);

		return ContentState.of(first, second);
	}

	protected ContentSnapshot readSignalDisplayConfig(ModelCache list) {
		ContentState display = readSignalDisplay();

		AspectElement turn, straight;

		// Without a cache the two signals resolve through the accessory collection with warnings;
		// with one, by name through the cache.
		if (list == null) {
			AccessoryFactory2 sl = itemStore.getAccessoryFactory2();
			turn = (AspectElement) readItem(sl);
			straight = (AspectElement) readItem(sl);
		}
		else {
			turn = list.getEntry(readString());
			straight = list.getEntry(readString());
		}

		return ContentSnapshot.of(display, turn, straight);
	}

	private TurntableConnection readTurntableConnection() {
		int index = readVarInt();
		TurntableDirection ct = (TurntableDirection) readDefaultable(TurntableDirection.NONE);
		RailItem eq = (RailItem) readItem(itemStore.getFeedbackManager());

		// Index, direction and feedback, one connection of a turntable.
		return TurntableConnection.create(index, ct, eq);
	}

	protected Turntable readTurntableConnections() {
		// A leading varint passed to create, then a count and that many connections.
		return Turntable.create(readVarInt(), ImmutableList.generateFrom(readVarInt(), this::readTurntableConnection));
	}

	private Connection2 readTransferConnection() {
		int trackA = readVarInt();
		Side t = readSide();
		RailItem eq = (RailItem) readItem(itemStore.getFeedbackManager());

		// The side's code is converted to a Direction, the type the connection holds.
		return Connection2.create(trackA, Direction.fromValue(t.getCode()), eq);
	}

	protected ConnectionSet readTransferConnections() {
		// Same shape as turntable connections: a leading varint, then a counted list.
		return ConnectionSet.create(readVarInt(), ImmutableList.generateFrom(readVarInt(), this::readTransferConnection));
	}

	private FunctionValue readShiftEntry() {
		int track = readVarInt();
		RailItem eq = (RailItem) readItem(itemStore.getFeedbackManager());

		return FunctionValue.of(track, eq);
	}

	protected FunctionArray readShiftConnections() {
		// Same shape again, with track and feedback per entry.
		return FunctionArray.create(readVarInt(), ImmutableList.generateFrom(readVarInt(), this::readShiftEntry));
	}

	public RailItem readFeedback(RailItem item, String name) {
		String descr			= readString();
		String comment			= readString();
		Identifier id				= readItemId();
		FlagSet options		= readOptions(InversionMode.class);
		Controller interface_	= (Controller) readItem(itemStore.getDeviceRegistry());
		FeedbackDevice sensor		= (FeedbackDevice) readDefaultable(FeedbackDevice.DEFAULT);
		AddressList address			= readAddress();
		FeedbackType feedback	= (FeedbackType) readDefaultable(FeedbackType.OTHER);
		float length			= readLength();
		DelayTimes delay		= readFeedbackDelay();

		// A new feedback is created with name, description and type; an existing one gets those
		// two set below.
		if (item == null)
			item = itemStore.getFeedbackManager().createFeedback(name, descr, feedback);
		else {
			item.putValue(FeedbackProperty.DESCRIPTION, descr);
			item.putValue(FeedbackProperty.TYPE, feedback);
		}

		item.putValue(FeedbackProperty.COMMENT, comment);
		item.putValue(FeedbackProperty.ID, id);
		item.putValue(FeedbackProperty.OPTIONS, options);
		item.putValue(FeedbackProperty.INTERFACE, interface_);
		item.putValue(FeedbackProperty.INPUT_DEVICE, sensor);
		item.putValue(FeedbackProperty.ADDRESS, address);
		item.setFloat(FeedbackProperty.LENGTH, length);
		item.putValue(FeedbackProperty.DELAY, delay);

		return item;
	}

	public DelayTimes readFeedbackDelay() {
		// Two millisecond ints in the order DelayTimes.of takes them.
		return DelayTimes.of(readMillis(), readMillis());
	}

	public FeedbackOffsets readFeedbackOffsets() {
		return FeedbackOffsets.of(ImmutableList.generateFrom(readVarInt(), this::readFeedbackOffset));
	}

	private FeedbackOffset readFeedbackOffset() {
		// Kind, then the lengths before and after.
		FeedbackType kind = (FeedbackType) readDefaultable(FeedbackType.OTHER);
		float prev = readLength();
		float next = readLength();

		return FeedbackOffset.of(kind, prev, next);
	}

	/**
	 * Two varints are read before any branch: the train count t and a second value c, which also
	 * decides between FREE and ZOMBIE when t is 0.
	 */
	public ActiveTrainSet readBlockTrains() {
		int t = readVarInt();
		int c = readVarInt();

		if (t == 0) {
			// Example: t = 0 with c = -1 gives FREE; t = 0 with c = 3 gives ZOMBIE.
			if (c < 0) return ActiveTrainSet.FREE;

			return ActiveTrainSet.ZOMBIE;
		}

		if (t == 1) {
			TrainState r = readBlockTrain();
			// A single entry whose train cannot be found gives ZOMBIE instead of an active entry.
			return (r != null) ? ActiveTrainSet.ofActive(r) : ActiveTrainSet.ZOMBIE;
		}

		// More than one train builds a list with c passed along; null entries from readBlockTrain
		// are not filtered here.
		return ActiveTrainSet.ofList(c, ImmutableList.generateFrom(t, this::readBlockTrain));
	}

	public TrainState readBlockTrain() {
		Train2 train = (Train2) readItem(itemStore.getTrainRegistry());
		TrainPhase state = (TrainPhase) readDefaultable(TrainPhase.UNKNOWN);
		Side side = readSide();
		double position = readDouble();
		RailItem end = (RailItem) readItem(itemStore.getFeedbackManager());

		// Both route step lists are read before the null check so the frame stays aligned when the
		// train is missing.
		TrackRoute prev = readAccessorySteps();
		TrackRoute next = readAccessorySteps();

		if (train == null) return null;

		return TrainState.create(train, state, Direction.fromValue(side.getCode()), position, end, prev, next);
	}

	public TrainEndpointSet readTrainCommands() {
		int count = readVarInt();
		if (count == 0)
			return TrainEndpointSet.EMPTY;

		return TrainEndpointSet.of(ImmutableList.generateFrom(count, this::readTrainCommand));
	}

	public TrainEndpoint readTrainCommand() {
		// The two timestamps come first, then the train name and the wait position; the arguments
		// interleave them in the order create takes them.
		long firstTime = readTimestamp();
		long secondTime = readTimestamp();

		return TrainEndpoint.create(firstTime, (Train2) readItem(itemStore.getTrainRegistry()), secondTime, (WaitPosition) readDefaultable(WaitPosition.DEFAULT));
	}

	public nl.gallafen.train.model.CarPosition readCarCommand() {
		long firstTime = readTimestamp();
		long secondTime = readTimestamp();

		return nl.gallafen.train.model.CarPosition.of(firstTime, (ControlledVehicle) readItem(itemStore.getCarFactory()), secondTime);
	}

	/**
	 * A null or empty name gives null; otherwise the cache is used when given, else the
	 * collection, neither with a warning.
	 */
	private TrainGroup readNodeItem(TrainGroupCache list, NodeCollection l) {
		String name = readString();
		if ((name == null) || (name.isEmpty()))
			return null;

		if (list == null) return (TrainGroup) l.get(name);
		return (TrainGroup) list.lookup(name);
	}

	/**
	 * The node type decides the layout; accessory nodes read further nodes recursively, so the
	 * depth follows the nesting stored on the wire. SneakyThrows lets the IOException below escape
	 * without a throws clause.
	 */
	@SneakyThrows
	public Node readPathNode(TrainGroupCache list, NodeCollection l) {
		ItemType ct = readItemType();

		Node item;
		switch (ct) {
		// The default label is listed first but only applies to types with no case.
		default:			throw new IOException("Unexpected block node type");
		case ACCESSORY: {
			AccessoryFactory2 sl = itemStore.getAccessoryFactory2();
			ElementType kind = (ElementType) readDefaultable(ElementType.UNKNOWN);

			// A turnout node reads the turnout, a varint and a counted list of child nodes.
			if (kind == ElementType.TURNOUT) {
				TrainSettings i = (TrainSettings) readItem(sl);
				int addr = readVarInt();
				ImmutableList nodes = readPathNodes(list, l);

				item = new TurnoutTable(i, addr, nodes);
			}
			else if (kind == ElementType.RELAY) {
				// The state is read before the relay name here, without a type tag because the
				// kind is known, and a single next node follows.
				RelayState state = (RelayState) readStateOfType(kind);
				Relay i = (Relay) readItem(sl);
				Node next = readPathNode(list, l);

				item = new RelayLink(i, state, next);
			}

			else if (kind == ElementType.CROSSING) {
				CrossingState state = (CrossingState) readStateOfType(kind);
				TwinSwitchable i = (TwinSwitchable) readItem(sl);
				Node next = readPathNode(list, l);

				item = new Crossing(i, state, next);
			}

			else if (kind == ElementType.TURNTABLE) {
				TurnoutControl i = (TurnoutControl) readItem(sl);
				Side side = readSide();
				int addr = readVarInt();
				ImmutableList nodes = readPathNodes(list, l);

				// The side's code becomes a Direction, and its name picks the TrackSide constant;
				// valueOf throws IllegalArgumentException for a name TrackSide does not have.
				item = new TurnoutTable(i, TrackSide.valueOf(Direction.fromValue(side.getCode()).name()), addr, nodes);
			}

			else if (kind == ElementType.TRANSFER_TABLE) {
				TrainPorts i = (TrainPorts) readItem(sl);
				Side side = readSide();
				int addr = readVarInt();
				ImmutableList nodes = readPathNodes(list, l);

				item = new nl.gallafen.train.track.model.TransferTable(i, Direction.fromValue(side.getCode()), addr, nodes);
			}

			else if (kind == ElementType.SHIFT_TABLE) {
				ShiftTableSettings i = (ShiftTableSettings) readItem(sl);
				int addr = readVarInt();
				ImmutableList nodes = readPathNodes(list, l);

				item = new ShiftTable(i, addr, nodes);
			}

			else
				throw new IOException("Unexpected accessory type of node");
			break;
		}

		case BLOCK: {
			// Block name, side and route choice, read left to right.
			item = BlockNode.of((Block2) readNodeItem(list, l), Direction.fromValue(readSide().getCode()), (RouteChoice) readDefaultable(RouteChoice.DEFAULT));
			break;
		}

		case LANE: {
			item = SwitchGroup.create((Turnout) readNodeItem(list, l), Direction.fromValue(readSide().getCode()), (RouteChoice) readDefaultable(RouteChoice.DEFAULT), (TurnDirection) readDefaultable(TurnDirection.NONE));
			break;
		}

		// CLEAR_ALL reads nothing more and gives no node.
		case CLEAR_ALL:		item = null; break;
		}

		return item;
	}

	private ImmutableList readPathNodes(TrainGroupCache list, NodeCollection l) {
		// Each node of the list is read with the same cache and collection.
		return ImmutableList.generateFrom(readVarInt(), () -> readPathNode(list, l));
	}

	/**
	 * Reads a lane record into locals, then creates or updates the lane; a new lane is registered
	 * in the cache when one is passed.
	 */
	public Turnout readLane(Turnout item, String name, TrainGroupCache list) {
		String descr				= readString();
		String comment				= readString();
		Identifier id					= readItemId();
		FlagSet options			= readOptions(LaneOption.class);
		Controller interface_		= (Controller) readItem(itemStore.getDeviceRegistry());
		boolean active				= readBoolean();
		Tunnel type				= (Tunnel) readEnum(Tunnel.NONE);
		float length				= readLength();
		LaneDirection direction		= (LaneDirection) readEnum(LaneDirection.SINGLE);
		int maxCount				= readVarInt();
		int weight					= readVarInt();
		WaitingChance wait				= readWait();
		SpanList feedbacks	= readFeedbackEntries();
		// Both side infos are read with the same cache as the lane, before the lane is created.
		LaneSideInfo prevSideInfo	= readLaneSideInfo(list);
		LaneSideInfo nextSideInfo	= readLaneSideInfo(list);
		float dynamicSpeed			= readFloat();

		if (item == null) {
			item = itemStore.getLaneVisitor().createLane(name, descr);
			if (list != null)
				list.register(item);
		}
		else
			item.putValue(LaneProperty.DESCRIPTION, descr);

		item.putValue(LaneProperty.COMMENT, comment);
		item.putValue(LaneProperty.ID, id);
		item.putValue(LaneProperty.OPTIONS, options);
		item.putValue(LaneProperty.INTERFACE, interface_);
		item.putValue(LaneProperty.TYPE, type);
		item.setBoolean(LaneProperty.ACTIVE, active);
		item.setFloat(LaneProperty.LENGTH, length);
		item.putValue(LaneProperty.DIRECTION, direction);
		item.setInt(LaneProperty.MAX_COUNT, maxCount);
		item.setInt(LaneProperty.WEIGHT, weight);
		item.putValue(LaneProperty.WAIT, wait);
		item.putValue(LaneProperty.FEEDBACKS, feedbacks);
		item.putValue(LaneProperty.PREV_SIDE_INFO, prevSideInfo);
		item.putValue(LaneProperty.NEXT_SIDE_INFO, nextSideInfo);
		item.setFloat(LaneProperty.DYNAMIC_SPEED, dynamicSpeed);
		return item;
	}

	public LaneSideInfo readLaneSideInfo(TrainGroupCache list) {
		AccessoryFactory2 sl = itemStore.getAccessoryFactory2();

		// Three lengths, then the flag, the signal, speed steps and a stop map, passed to the
		// constructor with the signal before the flag.
		float len = readLength();
		float dead = readLength();
		float dur = readLength();

		boolean flag = readBoolean();
		Locomotive3 dst = (Locomotive3) readItem(sl);
		LaneSpeeds tl = readSpeedSteps();
		// The stop map's item names resolve against the lane collection.
		Node stopMap = readPathNode(list, itemStore.getLaneVisitor());

		return new LaneSideInfo(len, dead, dur, dst, flag, tl, stopMap);
	}

	public LaneSpeeds readSpeedSteps() {
		int count = readVarInt();
		// A zero count gives the shared EMPTY instance.
		if (count == 0)
			return LaneSpeeds.EMPTY;

		return LaneSpeeds.of(ImmutableList.generateFrom(count, this::readSpeedStep));
	}

	private LanePosition readSpeedStep() {
		return LanePosition.of(readLength(), readFactor());
	}

	public LaneSet readLanePermissions() {
		boolean flag = readBoolean();

		int count = readVarInt();
		// Only a zero count with a true flag gives the shared EMPTY; a zero count with a false
		// flag builds an empty set carrying that flag.
		if ((count == 0) && flag)
			return LaneSet.EMPTY;

		return LaneSet.of(ImmutableList.generateFrom(count, this::readLanePermission), flag);
	}

	private LanePermission readLanePermission() {
		return LanePermission.of((Turnout) readItem(itemStore.getLaneVisitor()), Direction.fromValue(readSide().getCode()));
	}

	public InterfaceConfig readIntersection(InterfaceConfig item, String name) {
		String descr			= readString();
		String comment			= readString();
		Identifier id				= readItemId();
		FlagSet options		= readOptions(IntersectionOption.class);
		ItemKind type	= (ItemKind) readEnum(ItemKind.OTHER);
		IntersectionLanes tl	= readIntersectionLanes();
		float transitionTime	= readFloat();

		// A new intersection is constructed directly rather than through a TrainContext factory.
		if (item == null)
			item = new Intersection(name, descr, type);
		else {
			item.putValue(InterfaceProperty.DESCRIPTION, descr);
			item.putValue(InterfaceProperty.TYPE, type);
		}

		item.putValue(InterfaceProperty.COMMENT, comment);
		item.putValue(InterfaceProperty.OPTIONS, options);
		item.putValue(InterfaceProperty.ID, id);
		item.putValue(InterfaceProperty.LANES, tl);
		item.setFloat(InterfaceProperty.TRANSITION_TIME, transitionTime);

		return item;
	}

	public IntersectionLanes readIntersectionLanes() {
		return IntersectionLanes.of(ImmutableList.generateFrom(readVarInt(), this::readIntersectionLane));
	}

	private IntersectionLane readIntersectionLane() {
		// Lane name, side, a varint and a float, in argument order.
		return IntersectionLane.of((Turnout) readItem(itemStore.getLaneVisitor()), TrackSide.valueOf(Direction.fromValue(readSide().getCode()).name()), readVarInt(), readFloat());
	}

	public LaneControl readLanePair() {
		return LaneControl.ofControlAndReserved((Turnout) readItem(itemStore.getLaneVisitor()), (Turnout) readItem(itemStore.getLaneVisitor()));
	}

	public Route readCarPositions() {
		// The side is read first and converted through Direction to a TrackSide by name; a zero
		// count then gives an empty route for that side.
		TrackSide t = TrackSide.valueOf(Direction.fromValue(readSide().getCode()).name());

		int count = readVarInt();
		if (count == 0) return Route.empty(t);

		return Route.of(t, ImmutableList.generateFrom(count, this::readCarPosition));
	}

	public CarPosition readCarPosition() {
		// Car name, feedback name, a double and route steps, in argument order.
		return CarPosition.of((ControlledVehicle) readItem(itemStore.getCarFactory()), (RailItem) readItem(itemStore.getFeedbackManager()), readDouble(), readAccessorySteps());
	}

	/**
	 * A zero count gives the shared EMPTY instance.
	 */
	public CarPositionList readCarCommands() {
		int count = readVarInt();
		if (count == 0) return CarPositionList.EMPTY;

		return CarPositionList.of(ImmutableList.generateFrom(count, this::readCarCommand));
	}

	/**
	 * Reads a block record into locals, then creates or updates the block; the two side infos use
	 * the cache passed in.
	 */
	public Block2 readBlock(Block2 item, String name, TrainGroupCache list) {
		AccessoryFactory2 sl = itemStore.getAccessoryFactory2();

		String descr				= readString();
		String comment				= readString();
		Identifier id					= readItemId();
		FlagSet options			= readOptions(BlockOption.class);
		Controller interface_		= (Controller) readItem(itemStore.getDeviceRegistry());
		AddressList address				= readAddress();
		Polarity polarity			= (Polarity) readEnum(Polarity.NORMAL);
		boolean active				= readBoolean();
		BlockType type				= (BlockType) readEnum(BlockType.NONE);
		BlockDirection direction	= (BlockDirection) readEnum(BlockDirection.PREFERRED);
		Gauge gauge					= (Gauge) readEnum(Gauge.DEFAULT);
		float length				= readLength();
		float shuntDistance			= readLength();
		float slope					= readFloat();

		Relay relay					= (Relay) readItem(sl);
		Accessory booster				= (Accessory) readItem(itemStore.getAccessoryFactory());
		// The station is optional, so a missing one logs nothing.
		StationData station				= (StationData) readOptionalItem(itemStore.getStationFactory());
		nl.gallafen.train.model.Crossing crossing		= readCrossing();

		DecouplerValues decouplers		= readDecouplers();
		SpanList feedbacks	= readFeedbackEntries();
		BlockSideInfo prevSideInfo	= readBlockSideInfo(list);
		BlockSideInfo nextSideInfo	= readBlockSideInfo(list);

		if (item == null) {
			item = itemStore.getBlockEditor().createBlock(name, descr);
			// Only a newly created block is registered in the cache.
			if (list != null) list.register(item);
		}
		else
			item.putValue(ElementProperty.DESCRIPTION, descr);

		item.putValue(ElementProperty.COMMENT, comment);
		item.putValue(ElementProperty.ID, id);
		item.putValue(ElementProperty.OPTIONS, options);
		item.putValue(ElementProperty.INTERFACE, interface_);
		item.putValue(ElementProperty.ADDRESS, address);
		item.putValue(ElementProperty.TYPE, type);
		item.putValue(ElementProperty.DIRECTION, direction);
		item.setBoolean(ElementProperty.ACTIVE, active);
		item.putValue(ElementProperty.GAUGE, gauge);
		item.setFloat(ElementProperty.LENGTH, length);
		item.setFloat(ElementProperty.SHUNT_DISTANCE, shuntDistance);
		item.setFloat(ElementProperty.SLOPE, slope);
		item.putValue(ElementProperty.POLARITY, polarity);
		item.putValue(ElementProperty.BOOSTER,	booster);
		item.putValue(ElementProperty.RELAY,		relay);
		item.putValue(ElementProperty.STATION,	station);
		item.putValue(ElementProperty.CROSSING,	crossing);
		item.putValue(ElementProperty.DECOUPLERS, decouplers);
		item.putValue(ElementProperty.FEEDBACKS, feedbacks);
		item.putValue(ElementProperty.PREV_SIDE_INFO, prevSideInfo);
		item.putValue(ElementProperty.NEXT_SIDE_INFO, nextSideInfo);

		return item;
	}

	public Speeds readSpeedProfile() {
		// Five factors, in the order Speeds.of takes them.
		return Speeds.of(readFactor(), readFactor(), readFactor(), readFactor(), readFactor());
	}

	private AccessoryStep readAccessoryStep() {
		TrackElement item	= (TrackElement) readItem(itemStore.getAccessoryFactory2());
		State state		= readState();
		int delay		= readMillis();

		// All three fields are read first; a missing accessory gives a null step instead of one
		// with a null item.
		return item != null ? new AccessoryStep(item, state, delay) : null;
	}

	public TrackRoute readAccessorySteps() {
		return TrackRoute.of(ImmutableList.generateFrom(readVarInt(), this::readAccessoryStep));
	}

	public SwitchingRoute readTrackRoute(SwitchingRoute route, String name) {
		FeedbackManager2 eq = itemStore.getFeedbackManager();

		String descr			= readString();
		String comment			= readString();
		Identifier id				= readItemId();
		FlagSet options		= readOptions(AccessoryState3.class);
		int rhythm				= readMillis();
		RailItem activateFB		= (RailItem) readItem(eq);
		RailItem releaseFB		= (RailItem) readItem(eq);
		// The route's accessory steps are the last field of a track route.
		TrackRoute list		= readAccessorySteps();

		if (route == null) {
			// A new route is created with name and description; an existing one only gets its
			// description.
			route = itemStore.getRouteFactory().createRoute(name, descr);
		}
		else {
			route.putValue(RouteProperty.DESCRIPTION, descr);
		}

		route.putValue(RouteProperty.COMMENT, comment);
		route.putValue(RouteProperty.ID, id);
		route.putValue(RouteProperty.OPTIONS, options);
		route.setInt(RouteProperty.RHYTHM, rhythm);
		route.putValue(RouteProperty.ACTIVATE_FEEDBACK, activateFB);
		route.putValue(RouteProperty.RELEASE_FEEDBACK, releaseFB);
		route.putValue(RouteProperty.ITEMS, list);

		return route;
	}

	public SpanList readFeedbackEntries() {
		return SpanList.of(ImmutableList.generateFrom(readVarInt(), this::readFeedbackEntry));
	}

	private Span readFeedbackEntry() {
		// Feedback name then a length.
		return Span.of((RailItem) readItem(itemStore.getFeedbackManager()), readLength());
	}

	public DecouplerValues readDecouplers() {
		return DecouplerValues.of(ImmutableList.generateFrom(readVarInt(), this::readDecouplerEntry));
	}

	private DecouplerValue readDecouplerEntry() {
		TrackElement i = (TrackElement) readItem(itemStore.getAccessoryFactory2());
		float ll2 = readLength();

		// An item that is missing or not a decoupler gives null, after the length has been read.
		if (i instanceof DecouplerFeedbacks) return DecouplerValue.createWithValue((DecouplerFeedbacks) i, ll2);
		return null;
	}

	public nl.gallafen.train.model.Crossing readCrossing() {
		TrackElement item = (TrackElement) readItem(itemStore.getAccessoryFactory2());
		float len = readLength();

		// Only a TwinSwitchable accessory yields a crossing; otherwise null, after the length has
		// been read.
		if (item instanceof TwinSwitchable) return nl.gallafen.train.model.Crossing.of((TwinSwitchable) item, len);
		return null;
	}

	/**
	 * Every field is read whatever the scheme, so the layout is fixed; a default scheme then
	 * builds the short form from the speed profile and stop map.
	 */
	public BlockSideInfo readBlockSideInfo(TrainGroupCache list) {
		FeedbackManager2 feedbackManager = itemStore.getFeedbackManager();
		AccessoryFactory2 accessoryFactory = itemStore.getAccessoryFactory2();

		BlockMode scheme = (BlockMode) readDefaultable(BlockMode.NONE);
		boolean automatic = readBoolean();
		RailItem trackA = (RailItem) readItem(feedbackManager);
		RailItem trackB = (RailItem) readItem(feedbackManager);
		RailItem trackC = (RailItem) readItem(feedbackManager);
		float startDistance = readLength();
		float endDistance = readLength();
		float stopDistance = readLength();

		Locomotive3 signalA = (Locomotive3) readItem(accessoryFactory);
		Locomotive3 signalB = (Locomotive3) readItem(accessoryFactory);
		Locomotive3 signalC = (Locomotive3) readItem(accessoryFactory);
		Locomotive3 signalD = (Locomotive3) readItem(accessoryFactory);

		// One unsigned byte holds up to eight option bits.
		FlagSet options = FlagSet.fromMask(readUnsignedByte(), BlockOption2.class);
		nl.gallafen.train.model.Platform platform = readStopInfo();
		Speeds speedProfile = readSpeedProfile();
		Node stopMap = readPathNode(list, itemStore.getBlockEditor());

		if (scheme.isDefault())
			return BlockSideInfo.of(speedProfile, stopMap);
		return new BlockSideInfo(scheme, automatic, trackA, trackB, trackC, startDistance, endDistance, stopDistance, signalA, signalB, signalC, signalD, options, platform, speedProfile, stopMap);
	}

	public nl.gallafen.train.model.Platform readStopInfo() {
		// A nonzero count byte reads one set of three lengths and a side; zero reads nothing more
		// and gives NONE.
		int count = readUnsignedByte();
		if (count > 0)
			return nl.gallafen.train.model.Platform.createWithCenter(readLength(), readLength(), readLength(), (Side) readDefaultable(Side.NONE));
		return nl.gallafen.train.model.Platform.NONE;
	}

	public BlockAccess readPermissions() {
		boolean withIndex = readBoolean();

		int count = readVarInt();
		// Only a zero count with a true flag gives the shared TRUE_EMPTY; other cases build a list
		// carrying the flag.
		if ((count == 0) && withIndex)
			return BlockAccess.TRUE_EMPTY;

		return BlockAccess.of(ImmutableList.generateFrom(count, this::readPermission), withIndex);
	}

	private DirectedBlock readPermission() {
		Block2 block = (Block2) readItem(itemStore.getBlockEditor());
		Side side = readSide();

		// The side's code is converted to the Direction the permission holds.
		return DirectedBlock.of(block, Direction.fromValue(side.getCode()));
	}

	private ImmutableList readBlockSides() {
		return ImmutableList.generateFrom(readVarInt(), this::readBlockSide);
	}

	private BlockFacing readBlockSide() {
		Block2 block	= (Block2) readItem(itemStore.getBlockEditor());
		Side side	= readSide();

		// Block name then side, converted through the side's code.
		return BlockFacing.forBlockDirection(block, Direction.fromValue(side.getCode()));
	}

	/**
	 * Reads a station record; the permissions are read with the cache passed in, and a new station
	 * is registered in it.
	 */
	public StationData readStation(StationData item, String name, StationCache list) {
		String descr				= readString();
		String comment				= readString();
		Identifier id					= readItemId();
		FlagSet options			= readOptions(StationKind.class);
		StationType type			= (StationType) readEnum(StationType.OTHER);
		SelectionMode selection			= (SelectionMode) readEnum(SelectionMode.ORDER);
		// The threshold is a full four-byte int.
		int threshold				= readInt();

		StationBlocks blocks		= readStationBlocks();
		TrainTypes trains	= readStationTrainTypes();
		StationAllowances permissions = readStationPermissions(list);

		if (item == null) {
			item = itemStore.getStationFactory().createStation(name, descr, type);
			if (list != null) list.register(item);
		}
		else {
			item.putValue(StationField.DESCRIPTION, descr);
			item.putValue(StationField.TYPE, type);
		}

		item.putValue(StationField.COMMENT, comment);
		item.putValue(StationField.ID, id);
		item.putValue(StationField.OPTIONS, options);
		item.putValue(StationField.SELECTION, selection);
		item.putValue(StationField.BLOCKS, blocks);
		item.putValue(StationField.TRAIN_TYPES, trains);
		item.putValue(StationField.PERMISSIONS, permissions);
		item.setInt(StationField.THRESHOLD, threshold);

		return item;
	}

	public TrainTypes readStationTrainTypes() {
		return TrainTypes.of(ImmutableList.generateFrom(readVarInt(), this::readStationTrainType));
	}

	public TrainType readStationTrainType() {
		// Train type name, wait and station flags, read left to right.
		return TrainType.of((TrainType2) readItem(itemStore.getTrainTypeFactory()), readWait(), readStationFlags());
	}

	public WaitingChance readWait() {
		byte kind = readByte();
		// A zero kind byte gives EMPTY and reads nothing more.
		if (kind == 0)
			return WaitingChance.EMPTY;

		// The kind byte is passed on as it is, followed by two durations and two enums with their
		// defaults.
		return WaitingChance.of(kind, readDuration(), readDuration(), (WaitPosition) readDefaultable(WaitPosition.DEFAULT), (WaitReservation) readDefaultable(WaitReservation.NONE));
	}

	public ChangeDirection readStationFlags() {
		// One unsigned byte, 0..255, converted from a percentage.
		return ChangeDirection.fromPercent(readUnsignedByte());
	}

	public StationBlocks readStationBlocks() {
		return StationBlocks.of(ImmutableList.generateFrom(readVarInt(), this::readStationBlock));
	}

	public StationBlock readStationBlock() {
		BlockFacing block = readBlockSide();

		int entry = readUnsignedByte();
		int retain = readUnsignedByte();
		int exit = readUnsignedByte();
		int mode = readUnsignedByte();
		// The four bytes are unsigned; bits 0 and 1 of the last are two flags, so mode 2 sets only
		// the second.
		return StationBlock.create(block, entry, retain, exit, (mode & 0x01) != 0, (mode & 0x02) != 0);
	}

	public StationAllowances readStationPermissions(StationCache list) {
		Allowance setting = (Allowance) readDefaultable(Allowance.ALLOW);

		int count = readVarInt();
		// A zero count with ALLOW gives the shared allowAll; any other combination builds a list
		// with the setting.
		if ((count == 0) && (setting == Allowance.ALLOW))
			return StationAllowances.allowAll;

		return StationAllowances.of(setting, ImmutableList.generateFrom(count, () -> readStationPermission(list)));
	}

	public StationAllowance readStationPermission(StationCache list) {
		return StationAllowance.of(readStationRef(list), (Allowance) readDefaultable(Allowance.ALLOW));
	}

	private StationData readStationRef(StationCache list) {
		// Without a cache the station resolves through the station collection; with one, by name
		// through the cache.
		if (list == null) return (StationData) readItem(itemStore.getStationFactory());

		return list.getStation(readString());
	}

	public TrainType2 readTrainType(TrainType2 item, String name) {
		String descr				= readString();
		String comment				= readString();
		Identifier id					= readItemId();
		FlagSet options			= readOptions(TrainTypeOption.class);
		boolean active				= readBoolean();

		SpeedLimit speedLimit		= readSpeedLimit();
		// Reservation count and reserved start count are varints.
		int allocCount				= readVarInt();
		int conCount				= readVarInt();
		Priority priority			= (Priority) readDefaultable(Priority.DEFAULT);
		BlockAccess permissions = readPermissions();
		TrainWeight weight				= (TrainWeight) readDefaultable(TrainWeight.DEFAULT);

		if (item == null) {
			item = itemStore.getTrainTypeFactory().createTrainType(name, descr, active);
		}
		else {
			item.putValue(TrainTypeProperty.DESCRIPTION, descr);
			item.setBoolean(TrainTypeProperty.ACTIVE, active);
		}

		item.putValue(TrainTypeProperty.COMMENT,				comment);
		item.putValue(TrainTypeProperty.ID,						id);
		item.putValue(TrainTypeProperty.OPTIONS,				options);
		item.putValue(TrainTypeProperty.SPEED_LIMIT,			speedLimit);
		item.setInt(TrainTypeProperty.RESERVATION_COUNT,	allocCount);
		item.setInt(TrainTypeProperty.RESERVED_START_COUNT, conCount);
		item.putValue(TrainTypeProperty.PRIORITY,				priority);
		item.putValue(TrainTypeProperty.WEIGHT,					weight);
		item.putValue(TrainTypeProperty.PERMISSIONS,			permissions);

		return item;
	}

	/**
	 * Options are read with TrainEvent, the option class of TrainProperty2.OPTIONS.
	 */
	public Train2 readTrain(Train2 item, String name) {
		String descr				= readString();
		String comment				= readString();
		Identifier id					= readItemId();
		FlagSet options			= readOptions(TrainEvent.class);
		boolean active				= readBoolean();
		// The train type is a name resolved through the train type collection.
		TrainType2 type				= (TrainType2) readItem(itemStore.getTrainTypeFactory());
		float length				= readLength();
		Gauge gauge					= (Gauge) readEnum(Gauge.N);
		VehicleSide cdorientation			= (VehicleSide) readEnum(VehicleSide.NONE);
		SpeedLimit speedLimit		= readSpeedLimit();
		FeedbackOffsets feedbackOffsets = readFeedbackOffsets();
		BlockAccess permissions = readPermissions();

		FunctionList functions	= readTrainFunctions();
		Consist composition		= readComposition();
		RouteSelection routes			= readTrainRoutes();
		BlockAccess cPermissions = readPermissions();

		if (item == null) {
			item = itemStore.getTrainRegistry().createTrain(name, descr, active);
		}
		else {
			item.putValue(TrainProperty2.DESCRIPTION, descr);
			item.setBoolean(TrainProperty2.ACTIVE, active);
		}

		item.putValue(TrainProperty2.COMMENT,				comment);
		item.putValue(TrainProperty2.ID,						id);
		item.putValue(TrainProperty2.OPTIONS,				options);
		item.putValue(TrainProperty2.TYPE,					type);
		item.putValue(TrainProperty2.GAUGE,					gauge);
		item.putValue(TrainProperty2.CABIN,					cdorientation);
		item.setFloat(TrainProperty2.LENGTH,			length);
		item.putValue(TrainProperty2.SPEED_LIMIT,			speedLimit);
		item.putValue(TrainProperty2.FEEDBACK_OFFSETS,		feedbackOffsets);
		item.putValue(TrainProperty2.PERMISSIONS,			permissions);
		item.putValue(TrainProperty2.FUNCTIONS,				functions);
		item.putValue(TrainProperty2.COMPOSITION,			composition);
		item.putValue(TrainProperty2.ROUTES,					routes);
		item.putValue(TrainProperty2.COMBINED_PERMISSIONS,	cPermissions);

		return item;
	}

	/**
	 * Each entry starts with a vehicle kind byte and a direction; what follows depends on the
	 * kind.
	 */
	public Consist readComposition() {
		int count = readVarInt();
		// A zero count gives the shared EMPTY instance.
		if (count == 0)
			return Consist.EMPTY;

		LocomotiveItem head = null;
		ObjectList builder = ObjectList.withCapacity(count);
		for (int i = 0; i < count; i++) {
			nl.gallafen.train.control4.VehicleType kind = nl.gallafen.train.control4.VehicleType.fromValue(readByte());
			Direction2 direction = readDirection();

			switch (kind) {
			case LOCOMOTIVE: {
				LocomotiveItem item = LocomotiveItem.create((DecoderLocomotive) readItem(itemStore.getLocomotiveFactory()), direction);
				// A locomotive entry carries a head flag; when several are flagged the last one
				// wins, and with none the head stays null.
				if (readBoolean())
					head = item;
				builder.add(item);
				break;
			}
			case WAGON:
				WagonPlacement item = WagonPlacement.create((TrainVehicle) readItem(itemStore.getWagonFactory()), direction);
				builder.add(item);
				break;

			// Any kind other than locomotive or wagon is a guest vehicle with length, flag and
			// side of its own.
			default:
				TrainItem guest = TrainItem.of(direction, readLength(), readBoolean(), (VehicleSide) readDefaultable(VehicleSide.NONE));
				builder.add(guest);
				break;
			}
		}

		return Consist.forEntries(builder.toImmutable(), head);
	}

	public FunctionList readTrainFunctions() {
		return FunctionList.create(ImmutableList.generateFrom(readVarInt(), this::readTrainFunction));
	}

	private nl.gallafen.train.model.function.FunctionEntry readTrainFunction() {
		String fc = readString();
		FunctionTiming routing = (FunctionTiming) readEnum(FunctionTiming.ROUTE);
		int hold = readMillis();

		// Functions are matched by name in the locomotive catalog; an unknown name gives null
		// after all three fields are read.
		Channel channel = FunctionCatalog.locomotiveCatalog().find(fc);
		if (channel == null) return null;
		return nl.gallafen.train.model.function.FunctionEntry.create(channel, routing, hold);
	}

	public RouteSelection readTrainRoutes() {
		// The list of route names comes before the varint index, so the index is read last.
		ImmutableList trains = ImmutableList.generateFrom(readVarInt(), this::readTrainRouteRef);

		return RouteSelection.of(readVarInt(), trains);
	}

	private Train readTrainRouteRef() {
		return (Train) readItem(itemStore.getTrainFactory());
	}

	public Train readTrainRoute(Train item, String name) {
		String descr				= readString();
		String comment				= readString();
		Identifier id					= readItemId();
		FlagSet options			= readOptions(RouteOption2.class);
		boolean active				= readBoolean();

		RouteType type			= (RouteType) readEnum(RouteType.DEFAULT);
		// Repeat count, reservation count and reserved start count are varints.
		int loops					= readVarInt();
		int allocCount				= readVarInt();
		int conCount				= readVarInt();
		RouteMode dependency	= (RouteMode) readEnum(RouteMode.DEPENDENT);
		TrainRouteItems items			= readRouteItems();

		if (item == null) {
			item = itemStore.getTrainFactory().createTrain(name, descr, active);
		}
		else {
			item.putValue(TrainProperty.DESCRIPTION, descr);
			item.setBoolean(TrainProperty.ACTIVE, active);
		}

		item.putValue(TrainProperty.COMMENT,					comment);
		item.putValue(TrainProperty.ID,						id);
		item.putValue(TrainProperty.OPTIONS,					options);
		item.putValue(TrainProperty.TYPE,						type);
		item.setInt(TrainProperty.REPEAT_COUNT,			loops);
		item.setInt(TrainProperty.RESERVATION_COUNT,	allocCount);
		item.setInt(TrainProperty.RESERVED_START_COUNT,	conCount);
		item.putValue(TrainProperty.DIRECTION_CHANGE,			dependency);
		item.putValue(TrainProperty.ITEMS,						items);

		return item;
	}

	public TrainRouteItems readRouteItems() {
		int count = readVarInt();
		if (count == 0) return TrainRouteItems.EMPTY;

		return TrainRouteItems.of(ImmutableList.generateFrom(count, this::readRouteItem));
	}

	public RouteItem readRouteItem() {
		// The node type byte: 0 a single block, 1 a block group, 2 a station; any other reads no
		// node.
		int nt = readByte();
		RouteElement node;

		switch (nt) {
		case 0: {
				BlockFacing block = readBlockSide();
				// A missing block gives a null node, yet the item's remaining fields are still
				// read.
				node = block != null ? new SingleBlock(block) : null;
				break;
			}

		case 1: node = BlockGroup.ofBlocks(readBlockSides());
				break;

		case 2: {
				StationData station = (StationData) readItem(itemStore.getStationFactory());
				node = station != null ? new StationElement(station) : null;
				break;
			}

		default: node = null;
		}

		// These common fields follow whatever node type was read.
		BlockMarker priority = (BlockMarker) readEnum(BlockMarker.NONE);
		SelectionMode selection = (SelectionMode) readEnum(SelectionMode.ORDER);
		FlagSet options = readOptions(RouteRestriction.class);
		WaitingChance waypoint = readWait();
		EntryWaitingDeparture alternates = readRouteActions();

		return RouteItem.of(node, priority, selection, options, waypoint, alternates);
	}

	public EntryWaitingDeparture readRouteActions() {
		// Three action lists in a fixed order, each resolving action references through the action
		// collection.
		return EntryWaitingDeparture.of(readActionItems((ActionCache) null), readActionItems((ActionCache) null), readActionItems((ActionCache) null));
	}

	public NodeSet readCarRoutes() {
		ImmutableList routes = ImmutableList.generateFrom(readVarInt(), this::readCarRouteRef);

		// As with train routes, the index follows the list.
		return NodeSet.ofIndexed(readVarInt(), routes);
	}

	private CarRoute readCarRouteRef() {
		return (CarRoute) readItem(itemStore.getCarRouteFactory());
	}

	public CarRoute readCarRoute(CarRoute item, String name) {
		String descr			= readString();
		String comment			= readString();
		Identifier id				= readItemId();
		FlagSet options		= readOptions(CarRouteOption.class);
		boolean active			= readBoolean();

		// The repeat count is a four-byte int here, not a varint as for train routes.
		int repeatCount			= readInt();
		CarRouteItems items		= readCarRouteItems();

		if (item == null) {
			item = itemStore.getCarRouteFactory().create(name, descr, active);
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
		return CarRouteItems.of(ImmutableList.generateFrom(readVarInt(), this::readCarRouteItem));
	}

	public CarRouteItem readCarRouteItem() {
		// Lane sides, two enums, options and wait, read left to right.
		return CarRouteItem.of(readLaneSides(), (BlockMarker) readEnum(BlockMarker.NONE), (SelectionMode) readEnum(SelectionMode.ORDER), readOptions(CarSetting.class), readWait());
	}

	private ImmutableList readLaneSides() {
		return ImmutableList.generateFrom(readVarInt(), this::readLaneSide);
	}

	private LaneSide readLaneSide() {
		// Lane name, then side converted through Direction to a TrackSide by name.
		return LaneSide.of((Turnout) readItem(itemStore.getLaneVisitor()), TrackSide.valueOf(Direction.fromValue(readSide().getCode()).name()));
	}

	public ActionElement readAction(ActionElement item, String name, ActionCache list) {
		String descr			= readString();
		String comment			= readString();
		Identifier id				= readItemId();
		FlagSet options		= readOptions(ActionType2.class);
		boolean active			= readBoolean();

		Condition2 condition		= readCondition();
		// Action items are read with the cache passed in, so action references can resolve through
		// it.
		ActionItems items		= readActionItems(list);

		if (item == null) {
			// A new action is created with name, description and active flag; an existing one gets
			// the last two set.
			item = itemStore.getActionFactory().createAction(name, descr, active);
		}
		else {
			item.putValue(ItemProperty.DESCRIPTION, descr);
			item.setBoolean(ItemProperty.ACTIVE, active);
		}

		item.putValue(ItemProperty.COMMENT,		comment);
		item.putValue(ItemProperty.ID,			id);
		item.putValue(ItemProperty.OPTIONS,		options);
		item.putValue(ItemProperty.CONDITION,		condition);
		item.putValue(ItemProperty.ITEMS,			items);

		return item;
	}

	/**
	 * Conditions form a tree: an operator node reads a counted list of child conditions
	 * recursively.
	 */
	public Condition2 readCondition() {
		Condition2 item;

		ComponentType ct = (ComponentType) readDefaultable(ComponentType.NONE);
		switch (ct) {
		case OPERATOR: {
			LogicOperator ot = (LogicOperator) readDefaultable(LogicOperator.OR);
			ImmutableList input = ImmutableList.generateFrom(readVarInt(), this::readCondition);
			item = Combination.ofOperatorAndElements(ot, input);
			break;
		}

		case RANDOM: {
			// The raw byte, signed, becomes the percentage.
			Percentage rs = new Percentage(readByte());
			item = new RandomCondition(rs);
			break;
		}

		case TIME: {
			// Time conditions share the clock from the TrainContext's time settings.
			SpeedClock clock = itemStore.getTimeSettings().getCondition();
			DayTimestamp time = readTimeSpec();
			item = new TimeCondition(clock, time);
			break;
		}

		case INTERFACE: {
			Controller interface_ = (Controller) readItem(itemStore.getDeviceRegistry());
			ControlAction cs = (ControlAction) readDefaultable(ControlAction.UNKNOWN);
			item = new InterfaceCondition(interface_, cs);
			break;
		}

		case BOOSTER: {
			Accessory booster = (Accessory) readItem(itemStore.getAccessoryFactory());
			ControlAction desiredState = (ControlAction) readDefaultable(ControlAction.UNKNOWN);
			item = new Booster(booster, desiredState);
			break;
		}

		case FEEDBACK: {
			RailItem feedback = (RailItem) readItem(itemStore.getFeedbackManager());
			// The feedback value enum then an unsigned byte form the filter.
			FeedbackCondition filter = FeedbackCondition.of((FeedbackValue) readDefaultable(FeedbackValue.ON), readUnsignedByte());
			item = new FeedbackTrigger(feedback, filter);
			break;
		}

		// All accessory kinds share one layout: accessory name then a tagged state.
		case ASPECT:
		case TURNOUT:
		case SIGNAL:
		case DECOUPLER:
		case RELAY:
		case LIGHT:
		case SOUND:
		case CROSSING: {
			TrackElement accessory = (TrackElement) readItem(itemStore.getAccessoryFactory2());
			State state = readState();

			item = new PathOption(accessory, state);
			break;
		}

		case BLOCK_FREE: {
			Block2 block = (Block2) readItem(itemStore.getBlockEditor());
			item = new BlockFreeCondition(block);
			break;
		}

		case BLOCK_OCCUPIED: {
			Block2 block = (Block2) readItem(itemStore.getBlockEditor());
			Side side = readSide();
			item = new OccupiedBlock(block, Direction.fromValue(side.getCode()));
			break;
		}

		case BLOCK_STATE: {
			Block2 block = (Block2) readItem(itemStore.getBlockEditor());
			Side side = readSide();
			GroupState state = (GroupState) readDefaultable(GroupState.ENTER);
			item = new TrainBlockState(block, Direction.fromValue(side.getCode()), state);
			break;
		}

		case BLOCK_POSITION: {
			Block2 block = (Block2) readItem(itemStore.getBlockEditor());
			Side side = readSide();
			float pos = readFloat();

			item = new OccupiedBlock2(block, Direction.fromValue(side.getCode()), pos);
			break;
		}

		case BLOCK_WAIT: {
			Block2 block = (Block2) readItem(itemStore.getBlockEditor());

			item = new BlockWait(block);
			break;
		}

		case LANE_FREE: {
			Turnout lane = (Turnout) readItem(itemStore.getLaneVisitor());
			item = new FreeLane(lane);
			break;
		}

		case LANE_OCCUPIED: {
			Turnout lane = (Turnout) readItem(itemStore.getLaneVisitor());
			Side side = readSide();

			item = new OccupiedLane(lane, TrackSide.valueOf(Direction.fromValue(side.getCode()).name()));
			break;
		}

		case LANE_STATE: {
			Turnout lane = (Turnout) readItem(itemStore.getLaneVisitor());
			Side side = readSide();
			GroupState state = (GroupState) readDefaultable(GroupState.ENTER);
			item = new CarLane(lane, TrackSide.valueOf(Direction.fromValue(side.getCode()).name()), state);
			break;
		}

		case TRAIN: {
			Train2 train = (Train2) readItem(itemStore.getTrainRegistry());
			item = new nl.gallafen.train.model.TrainItem(train);
			break;
		}

		case TRAIN_DIRECTION: {
			Train2 train = (Train2) readItem(itemStore.getTrainRegistry());
			Direction2 direction = readDirection();

			item = new TrainDirectionControl(train, direction);
			break;
		}

		case TRAIN_STATE: {
			Train2 train = (Train2) readItem(itemStore.getTrainRegistry());
			nl.gallafen.train.route.RouteState rt = readVehicleState();

			item = new TrainRouteComponent(train, rt);
			break;
		}

		case TRAIN_TYPE: {
			TrainType2 trainType = (TrainType2) readItem(itemStore.getTrainTypeFactory());
			item = new TrainTypeCondition(trainType);
			break;
		}

		case TRAIN_ROUTE: {
			Train route = (Train) readItem(itemStore.getTrainFactory());
			item = new TrainRouteCondition(route);
			break;
		}

		case CAR: {
			ControlledVehicle car = (ControlledVehicle) readItem(itemStore.getCarFactory());
			item = new CarCondition(car);
			break;
		}

		case CAR_STATE: {
			ControlledVehicle car = (ControlledVehicle) readItem(itemStore.getCarFactory());
			nl.gallafen.train.route.RouteState rt2 = (nl.gallafen.train.route.RouteState) readDefaultable(nl.gallafen.train.route.RouteState.NONE);
			item = new CarState(car, rt2);
			break;
		}

		case CAR_FUEL: {
			ControlledVehicle car = (ControlledVehicle) readItem(itemStore.getCarFactory());
			Percentage ft = new Percentage(readByte());
			item = new CarFuelCondition(car, ft);
			break;
		}

		case CAR_TYPE: {
			CarType carType = (CarType) readRequiredEnum(CarType.class);
			item = new CarTypeCondition(carType);
			break;
		}

		case CAR_ROUTE: {
			CarRoute route = (CarRoute) readItem(itemStore.getCarRouteFactory());

			item = new CarRouteRef(route);
			break;
		}

		default:
			// An unknown or NONE component reads nothing more and gives the shared OR combination.
			item = Combination.orCombination;
			break;
		}

		return item;
	}

	public DayTimestamp readTimeSpec() {
		// A weekday mask then two varints.
		return DayTimestamp.of(WeekdaySet.fromMask(readVarInt()), readVarInt(), readVarInt());
	}

	public TimeOfDay readTimeChange() {
		// A four-byte int taken as seconds.
		int step = readInt();

		return TimeOfDay.ofSeconds(step);
	}

	public ActionItems readActionItems(ActionCache list) {
		int count = readVarInt();
		// A zero count gives the shared EMPTY instance.
		if (count == 0)
			return ActionItems.EMPTY;

		// Every item is read with the same cache.
		return ActionItems.of(ImmutableList.generateFrom(count, () -> this.readActionItem(list)));
	}

	/**
	 * Every action starts with a millisecond counter and a kind; several kinds return null when
	 * their target is missing, after reading all of their fields.
	 */
	public Action2 readActionItem(ActionCache list) {
		Action2 item;

		int counter = readMillis();
		ActionType kind = (ActionType) readDefaultable(ActionType.SYSTEM);

		switch (kind) {
		case ACCESSORY_CHANGE: {
			TrackElement element = (TrackElement) readItem(itemStore.getAccessoryFactory2());
			if (element != null)
				item = new AccessoryToggle(element, counter);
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
			TrackElement element = (TrackElement) readItem(itemStore.getAccessoryFactory2());
			State toState = readState();
			if (element != null)
				item = new RouteAction(element, toState, counter);
			else
				item = null;
			break;
		}

		case DECOUPLER_STATE: {
			TrackElement element = (TrackElement) readItem(itemStore.getAccessoryFactory2());
			State toState = readState();
			float delay = readFloat();

			// A timed decoupler action needs a positive delay, a decoupler and a decoupler output;
			// example: delay 0.5 with both types matching builds a Cell, delay 0 a plain
			// RouteAction.
			if ((delay > 0) && (element instanceof DecouplerFeedbacks) && (toState instanceof DecouplerOutput)) {
				DecouplerFeedbacks decoupler = (DecouplerFeedbacks) element;
				DecouplerOutput output = (DecouplerOutput) toState;
				DecouplerTiming timing = new DecouplerTiming(output, delay);
				item = new Cell(decoupler, timing, counter);
			}
			else if (element != null) {
				item = new RouteAction(element, toState, counter);
			}
			else
				item = null;
			break;
		}

		case LIGHT_STATE: {
			TrackElement element = (TrackElement) readItem(itemStore.getAccessoryFactory2());
			State toState = readState();
			float fadeTime = readFloat();

			// The same rule for lights: a positive fade time with a light and a colour builds a
			// LightAction, otherwise a plain RouteAction.
			if ((fadeTime > 0) && (element instanceof LightAccessory) && (toState instanceof LightColor)) {
				LightAccessory light = (LightAccessory) element;
				LightColor color = (LightColor) toState;
				LightIntensity intensity = new LightIntensity(color, fadeTime);
				item = new LightAction(light, intensity, counter);
			}
			else if (element != null)
				item = new RouteAction(element, toState, counter);
			else
				item = null;
			break;
		}

		case ASPECT_CHANGE: {
			TrackElement element				= (TrackElement) readItem(itemStore.getAccessoryFactory2());
			Operator changeKind	= (Operator) readDefaultable(Operator.NONE);
			int delay					= readVarInt();

			// Only an aspect element yields an aspect change; any other item gives null after the
			// operator and delay are read.
			if ((element instanceof AspectElement))
			{
				AspectElement i = (AspectElement) element;
				ChannelAddress state2 = new ChannelAddress(changeKind, delay);
				item = new AspectChange(i, state2, counter);
			}
			else
				item = null;
			break;
		}

		case SIGNAL_HOLD: {
			TrackElement element = (TrackElement) readItem(itemStore.getAccessoryFactory2());
			boolean flag = readBoolean();

			if (element instanceof Locomotive3) {
				Locomotive3 i = (Locomotive3) element;
				item = new HoldSignal(i, flag, counter);
			}
			else
				item = null;
			break;
		}

		case TRACK_ROUTE_STATE: {
			SwitchingRoute mrt = (SwitchingRoute) readItem(itemStore.getRouteFactory());
			TrackRouteState state = (TrackRouteState) readDefaultable(TrackRouteState.SET);

			if (mrt != null) {
				item = new TrackRouteStateAction(mrt, state, counter);
			}
			else
				item = null;
			break;
		}

		case TRAIN_FUNCTION: {
			Train2 t = (Train2) readItem(itemStore.getTrainRegistry());
			// Train functions use the locomotive catalog.
			ChannelBinding state = readFunctionState(FunctionCatalog.locomotiveCatalog());

			if (state != null)
				item = new TrainFunction(t, state, counter);
			else
				item = null;
			break;
		}

		case LOCOMOTIVE_FUNCTION: {
			DecoderLocomotive t = (DecoderLocomotive) readItem(itemStore.getLocomotiveFactory());
			ChannelBinding state = readFunctionState(FunctionCatalog.forKind(VehicleType2.LOCOMOTIVE));

			if (state != null)
				item = new LocomotiveFunction(t, state, counter);
			else
				item = null;
			break;
		}

		case WAGON_FUNCTION: {
			TrainVehicle t = (TrainVehicle) readItem(itemStore.getWagonFactory());
			ChannelBinding state = readFunctionState(FunctionCatalog.forKind(VehicleType2.WAGON));

			if (state != null)
				item = new WagonFunction(t, state, counter);
			else
				item = null;
			break;
		}

		case CAR_FUNCTION: {
			ControlledVehicle t = (ControlledVehicle) readItem(itemStore.getCarFactory());
			ChannelBinding state = readFunctionState(FunctionCatalog.forKind(VehicleType2.CAR));

			if (state != null)
				item = new CarFunctionAction(t, state, counter);
			else
				item = null;
			break;
		}

		case TRAIN_SHUNT: {
			Train2 t = (Train2) readItem(itemStore.getTrainRegistry());
			EventValue state = readShuntSpec();

			item = new TrainShuntRoute(t, state, counter);
			break;
		}

		case LOCOMOTIVE_SHUNT: {
			DecoderLocomotive t = (DecoderLocomotive) readItem(itemStore.getLocomotiveFactory());
			EventValue state = readShuntSpec();

			item = new LocomotiveShunt(t, state, counter);
			break;
		}

		case WAGON_SHUNT: {
			TrainVehicle t = (TrainVehicle) readItem(itemStore.getWagonFactory());
			EventValue state = readShuntSpec();

			item = new WagonShunt(t, state, counter);
			break;
		}

		case CAR_SHUNT: {
			ControlledVehicle t = (ControlledVehicle) readItem(itemStore.getCarFactory());
			EventValue state = readShuntSpec();

			item = new CarShunt(t, state, counter);
			break;
		}

		case TRAIN_ROUTE: {
			Train2 t = (Train2) readItem(itemStore.getTrainRegistry());
			// The unqualified RouteState is the model package's, not the route package's used
			// elsewhere in this class.
			RouteState state = (RouteState) readDefaultable(RouteState.START);

			item = new TrainRouteAction(t, state, counter);
			break;
		}

		case TRAIN_CHANGE_TYPE: {
			Train2 t = (Train2) readItem(itemStore.getTrainRegistry());
			TrainType2 type = (TrainType2) readItem(itemStore.getTrainTypeFactory());

			item = new ChangeTrainType(t, type, counter);
			break;
		}

		case TRAIN_CHANGE_ROUTE: {
			Train2 t = (Train2) readItem(itemStore.getTrainRegistry());
			Train route = (Train) readItem(itemStore.getTrainFactory());

			item = new TrainChangeRoute(t, route, counter);
			break;
		}

		case TRAIN_INFO: {
			Train2 t = (Train2) readItem(itemStore.getTrainRegistry());
			StatusMessage text = readInfoText();

			item = new TrainInfo(t, text, counter);
			break;
		}

		case CAR_ROUTE: {
			ControlledVehicle t = (ControlledVehicle) readItem(itemStore.getCarFactory());
			RouteState state = (RouteState) readDefaultable(RouteState.START);

			item = new CarRouteSelect(t, state, counter);
			break;
		}

		case CAR_CHANGE_ROUTE: {
			ControlledVehicle t = (ControlledVehicle) readItem(itemStore.getCarFactory());
			CarRoute route = (CarRoute) readItem(itemStore.getCarRouteFactory());

			item = new CarChangeRoute(t, route, counter);
			break;
		}

		case CAR_INFO: {
			ControlledVehicle t = (ControlledVehicle) readItem(itemStore.getCarFactory());
			StatusMessage text = readInfoText();

			item = new CarInfoAction(t, text, counter);
			break;
		}

		case TRAIN_PERMISSION: {
			Train2 t = (Train2) readItem(itemStore.getTrainRegistry());
			Block2 block = (Block2) readItem(itemStore.getBlockEditor());
			Permission blocked = (Permission) readDefaultable(Permission.ALLOW);

			item = new TrainPermission(t, block, blocked, counter);
			break;
		}

		case CAR_PERMISSION: {
			ControlledVehicle t = (ControlledVehicle) readItem(itemStore.getCarFactory());
			Turnout lane = (Turnout) readItem(itemStore.getLaneVisitor());
			Permission blocked = (Permission) readDefaultable(Permission.ALLOW);

			item = new CarPermissionAction(t, lane, blocked, counter);
			break;
		}

		case BLOCK_ACTUAL_TRAIN: {
			Block2 block = (Block2) readItem(itemStore.getBlockEditor());

			item = new OccupiedBlock3(block, counter);
			break;
		}

		case BLOCK_ROUTE_TRAIN:
		case BLOCK_SHUNT_TRAIN: {
			Train2 t = (Train2) readItem(itemStore.getTrainRegistry());
			Block2 block = (Block2) readItem(itemStore.getBlockEditor());
			// An unknown side code falls back to BOTH here, unlike readSide's NONE.
			Side side = (Side) readDefaultable(Side.BOTH);
			WaitPosition timing = (WaitPosition) readDefaultable(WaitPosition.DEFAULT);
			ControlType2 preference = (ControlType2) readDefaultable(ControlType2.AUTOMATIC);
			RouteMode dependency = (RouteMode) readDefaultable(RouteMode.DEPENDENT);
			BlockState2 locationPolicy = (BlockState2) readDefaultable(BlockState2.NONE);

			// The side's code becomes the Direction passed with the other settings.
			item = TrainAction.create(t, block, Direction.fromValue(side.getCode()), timing, preference, dependency, locationPolicy, counter);
			break;
		}

		case STATION_ROUTE_TRAIN: {
			Train2 t = (Train2) readItem(itemStore.getTrainRegistry());
			StationData station = (StationData) readItem(itemStore.getStationFactory());
			ControlType2 preference = (ControlType2) readDefaultable(ControlType2.AUTOMATIC);

			item = new StationRouteTrain(t, station, preference, counter);
			break;
		}

		case LANE_ACTUAL_CAR: {
			Turnout lane = (Turnout) readItem(itemStore.getLaneVisitor());

			item = new CarLaneRef(lane, counter);
			break;
		}

		case BLOCK_ACTIVE: {
			Block2 block = (Block2) readItem(itemStore.getBlockEditor());
			BooleanState enabled = BooleanState.of(readBoolean());

			item = new ActiveBlock(block, enabled, counter);
			break;
		}

		case LANE_ACTIVE: {
			Turnout lane = (Turnout) readItem(itemStore.getLaneVisitor());
			BooleanState enabled = BooleanState.of(readBoolean());

			item = new ActiveLaneRef(lane, enabled, counter);
			break;
		}

		case ACTION_ACTIVE: {
			ActionElement action = readActionRef(list);
			BooleanState enabled = BooleanState.of(readBoolean());

			item = new ActiveAction(action, enabled, counter);
			break;
		}

		case ACTION_EXEC: {
			ActionElement action = readActionRef(list);

			item = new ExecutionAction(action, counter);
			break;
		}

		case ACTION_STOP: {
			ActionElement action = readActionRef(list);

			item = new StopAction(action, counter);
			break;
		}

		case LANE_SPEED: {
			Turnout lane = (Turnout) readItem(itemStore.getLaneVisitor());
			LaneSpeed limit = LaneSpeed.of(readFloat());

			item = new LaneSpeedAction(lane, limit, counter);
			break;
		}

		case STATION_STATE: {
			StationData station = (StationData) readItem(itemStore.getStationFactory());
			StationState2 st = (StationState2) readDefaultable(StationState2.UNKNOWN);

			item = new StationStateAction(station, st, counter);
			break;
		}

		case INTERSECTION_STATE: {
			InterfaceConfig intersection = (InterfaceConfig) readItem(itemStore.getControlCollection());
			IntersectionState st = (IntersectionState) readDefaultable(IntersectionState.UNKNOWN);

			item = new IntersectionStateAction(intersection, st, counter);
			break;
		}

		case BOOSTER_STATE: {
			Accessory booster = (Accessory) readItem(itemStore.getAccessoryFactory());
			ControlAction st = (ControlAction) readDefaultable(ControlAction.UNKNOWN);

			item = new BoosterStateCommand(booster, st, counter);
			break;
		}

		case INTERFACE_STATE: {
			Controller controller = (Controller) readItem(itemStore.getDeviceRegistry());
			ControlAction st = (ControlAction) readDefaultable(ControlAction.UNKNOWN);

			item = new InterfaceCommand(controller, st, counter);
			break;
		}

		case TIME: {
			// Time steps share the clock from the TrainContext's time settings.
			SpeedClock clock = getItemStore().getTimeSettings().getCondition();
			TimeOfDay time = readTimeChange();

			item = new TimeStep(clock, time, counter);
			break;
		}

		case SYSTEM: {
			BeepKind command = (BeepKind) readDefaultable(BeepKind.BEEP);

			// The system step receives the whole TrainContext.
			item = new SystemStep(itemStore, command, counter);
			break;
		}

		case COMMAND_LINE: {
			String command = readString();

			item = new CommandLineAction(command, counter);
			break;
		}

		case RANDOM_DELAY: {
			// A random delay reads nothing beyond the counter.
			item = new RandomDelay(counter);
			break;
		}

		default:
			item = null;
			break;
		}

		return item;
	}

	/**
	 * Without a cache the action resolves through the action collection; with one, getOrCreate
	 * returns the cached action of that name.
	 */
	private ActionElement readActionRef(ActionCache list) {
		if (list == null) return (ActionElement) readItem(itemStore.getActionFactory());
		return list.getOrCreate(readString());
	}

	private EventValue readShuntSpec() {
		// The event kind then a float speed.
		EventType2 kind = (EventType2) readDefaultable(EventType2.NONE);
		float speed = readFloat();

		return EventValue.of(kind, speed);
	}

	/**
	 * The function name, kind and hold time are read before the lookup, so a name missing from the
	 * catalog still leaves the frame aligned and gives null.
	 */
	private ChannelBinding readFunctionState(FunctionCatalog bag) {
		String fc			= readString();
		Kind function = (Kind) readDefaultable(Kind.ON);
		int holdFlags		= readMillis();

		Channel ch = bag.find(fc);
		if (ch == null) return null;
		return ChannelBinding.of(ch, function, holdFlags);
	}

	/**
	 * A train's blocks as ItemWriter.writeBlockReservation writes them: control block, release
	 * blocks, reserved blocks, head reserved flag.
	 */
	public LayoutBlockReservation readMeasurements() {
		Block2 control = (Block2) readItem(itemStore.getBlockEditor());
		ImmutableList release = readItemList(itemStore.getBlockEditor());
		ImmutableList reserved = readItemList(itemStore.getBlockEditor());
		return LayoutBlockReservation.create(control, release, reserved, readBoolean());
	}

	/**
	 * A project's folder set-up, as ItemWriter.writeFileConfig writes it: the folder of each file
	 * type in order.
	 */
	public Config readDeviceList() {
		Map<FileType, FileLocation> locations = new EnumMap<>(FileType.class);
		// One string per file type in declaration order; a null string leaves that type out of the
		// map.
		for (FileType type : FileType.values()) {
			String path = readString();
			if (path != null) locations.put(type, FileLocation.decode(path));
		}
		// The map's get serves as the Config, so a type with no folder gives null.
		return locations::get;
	}

	/**
	 * The clock configuration as ItemWriter.writeTimeConfig writes it: factor, start, end.
	 */
	public TimeConfig readCounter() {
		// A varint factor, then start and end as four-byte ints.
		return TimeConfig.forFactorAndBounds(readVarInt(), readInt(), readInt());
	}

	public Register readProgrammingTarget() {
		// Track, with MAIN for an unknown code, then a varint.
		return Register.of((Track) readDefaultable(Track.MAIN), readVarInt());
	}

	/**
	 * A decoder variable access as ItemWriter.writeCv sends it: the mode, then the value.
	 */
	public CvAction readByteTarget() {
		return CvAction.of((CvMode) readDefaultable(CvMode.WRITE_BYTE), readVarInt());
	}

	public ConfigurationAction readProgrammingInstruction() {
		// The same mode as readByteTarget but with an unsigned byte, 0..255, instead of a varint.
		return ConfigurationAction.of((CvMode) readDefaultable(CvMode.WRITE_BYTE), readUnsignedByte());
	}

	public Valued readMeasurement() {
		float speed = readFloat();

		// The value object keeps this reader alongside the float read.
		return new FloatValue(this, speed);
	}

	/**
	 * An unknown source type reads nothing more and gives FeedbackDuo.DEFAULT.
	 */
	public Measurement readMeasurementSource() {
		Measurement item;

		// An unknown source code falls back to DEVICE, not to the default branch.
		MeasurementType kind = (MeasurementType) readDefaultable(MeasurementType.DEVICE);
		switch (kind)
		{
			case DEVICE: {
				Controller interface_ = (Controller) readItem(getItemStore().getDeviceRegistry());
				int channel = readInt();
				item = new DeviceAddressInfo(channel, interface_);
				break;
			}

			case DUO: {
				FeedbackManager2 eq = getItemStore().getFeedbackManager();
				// Two feedback names then two floats, read left to right.
				item = FeedbackDuo.create((RailItem) readItem(eq), (RailItem) readItem(eq), readFloat(), readFloat());
				break;
			}

			case CENTER: {
				FeedbackManager2 eq = getItemStore().getFeedbackManager();
				// Three feedback names then two floats.
				item = CenterFeedback.of((RailItem) readItem(eq), (RailItem) readItem(eq), (RailItem) readItem(eq), readFloat(), readFloat());
				break;
			}

			default:
				item = FeedbackDuo.DEFAULT;
				break;
		}
		return item;
	}

	public TimedFrame readLogEntry(BlockFactory kind) {
		// Time, direction and data are read in that order; the factory decides how the data bytes
		// are turned into objects.
		LocalTime time = decoder.readTime();
		nl.gallafen.io.Direction type = (nl.gallafen.io.Direction) decoder.readEnum(nl.gallafen.io.Direction.NONE);
		ByteData data = decoder.readLogData(kind);

		return new TimedFrame(time, type, data);
	}

	public ByteData readLogData(BlockFactory kind) {
		return decoder.readLogData(kind);
	}
}
