package nl.gallafen.train.decoding;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import nl.gallafen.app.Version;
import nl.gallafen.communication.iface.ServerInfo;
import nl.gallafen.file.Config;
import nl.gallafen.file.FileLocation;
import nl.gallafen.file.ResourceKey;
import nl.gallafen.sound.Envelope;
import nl.gallafen.sound.SoundFormat;
import nl.gallafen.sound.Waveform;
import nl.gallafen.io.FileType;
import nl.gallafen.resource.ResourceLoader;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.bytes.TimedFrame;
import nl.gallafen.train.cache.file.FunctionList;
import nl.gallafen.train.control4.LocomotiveItem;
import nl.gallafen.train.control4.Route;
import nl.gallafen.train.control4.TrainItem;
import nl.gallafen.train.control4.VehicleType;
import nl.gallafen.train.control4.WagonPlacement;
import nl.gallafen.train.decode.ByteWriter;
import nl.gallafen.train.input.SpeedLimits;
import nl.gallafen.train.model.AttributeValue;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Delay;
import nl.gallafen.train.model.FuelSetting;
import nl.gallafen.train.model.Maintenance;
import nl.gallafen.train.model.MassSimulation;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.train.control.protocol.SelectrixProtocol;
import nl.gallafen.train.model.AccessoryProperty;
import nl.gallafen.train.model.AccessoryStep;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockAccess;
import nl.gallafen.train.model.BoosterLimits;
import nl.gallafen.train.model.CarProperty2;
import nl.gallafen.train.model.CarRef;
import nl.gallafen.train.model.CarRouteItem;
import nl.gallafen.train.model.CarRouteItems;
import nl.gallafen.train.model.CenterFeedback;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.ContentSnapshot;
import nl.gallafen.train.model.ContentState;
import nl.gallafen.train.model.TrainRouteItems;
import nl.gallafen.train.model.TrainProperty;
import nl.gallafen.train.model.ItemList;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.model.Platform;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.model.Crossing;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.LaneSet;
import nl.gallafen.train.model.LanePermission;
import nl.gallafen.train.model.Route2;
import nl.gallafen.train.model.SlotList;
import nl.gallafen.train.model.decoder.MotorolaVersion;
import nl.gallafen.train.model.WagonProperty;
import nl.gallafen.train.model.SignalSystem;
import nl.gallafen.train.model.CarPosition;
import nl.gallafen.train.model.CarPositionList;
import nl.gallafen.train.model.TrainEndpoint;
import nl.gallafen.train.model.TrainEndpointSet;
import nl.gallafen.train.model.DelayTimes;
import nl.gallafen.train.model.DeviceAddressInfo;
import nl.gallafen.train.model.DirectedBlock;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.BlockState;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.Connection2;
import nl.gallafen.train.model.RailConnection;
import nl.gallafen.train.model.TurntableConnection;
import nl.gallafen.train.model.FeedbackCollection;
import nl.gallafen.train.model.FeedbackSlots;
import nl.gallafen.train.model.Lengths;
import nl.gallafen.train.model.RelayMapping;
import nl.gallafen.train.model.RelayMappings;
import nl.gallafen.train.model.RestrictedState;
import nl.gallafen.train.model.RestrictionSet;
import nl.gallafen.train.model.StateLength;
import nl.gallafen.train.model.StateRelays;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.MessageType;
import nl.gallafen.train.model.Parameter;
import nl.gallafen.train.model.ParameterList;
import nl.gallafen.train.model.PortEntry;
import nl.gallafen.train.model.StateMapping;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.FeedbackDuo;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.FeedbackOffset;
import nl.gallafen.train.model.FeedbackOffsets;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.InterfaceProperty;
import nl.gallafen.train.model.IntersectionLane;
import nl.gallafen.train.model.IntersectionLanes;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.LaneSide;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.Limit;
import nl.gallafen.train.model.LimitSet;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.Measurement;
import nl.gallafen.train.model.MeasurementType;
import nl.gallafen.train.model.Ordered;
import nl.gallafen.train.model.RouteProperty;
import nl.gallafen.train.model.Side;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.StationAllowance;
import nl.gallafen.train.model.StationAllowances;
import nl.gallafen.train.model.StationBlock;
import nl.gallafen.train.model.StationBlocks;
import nl.gallafen.train.model.StationField;
import nl.gallafen.train.model.TimeConfig;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.model.TrackPosition;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.TrainType;
import nl.gallafen.train.model.TrainTypeProperty;
import nl.gallafen.train.model.TrainTypes;
import nl.gallafen.train.model.VehicleChain;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.model.decoding.WriterEvent;
import nl.gallafen.train.model.function.FunctionEntry;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.util.FlagSet;
import nl.gallafen.train.control.ControlAttribute;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Progress;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.LanePosition;
import nl.gallafen.train.model.LaneProperty;
import nl.gallafen.train.model.LaneSideInfo;
import nl.gallafen.train.model.EntryWaitingDeparture;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionItems;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.ActiveBlock;
import nl.gallafen.train.model.ActiveLaneRef;
import nl.gallafen.train.model.AspectChange;
import nl.gallafen.train.model.BaseItem;
import nl.gallafen.train.model.BoosterStateCommand;
import nl.gallafen.train.model.Cell;
import nl.gallafen.train.model.ChangeTrainType;
import nl.gallafen.train.model.ChannelAddress;
import nl.gallafen.train.model.ChannelBinding;
import nl.gallafen.train.model.CommandLineAction;
import nl.gallafen.train.model.ConfigurableItem;
import nl.gallafen.train.model.DecouplerTiming;
import nl.gallafen.train.model.EventBase;
import nl.gallafen.train.model.EventValue;
import nl.gallafen.train.model.HoldSignal;
import nl.gallafen.train.model.InterfaceCommand;
import nl.gallafen.train.model.IntersectionStateAction;
import nl.gallafen.train.model.LightAction;
import nl.gallafen.train.model.LightIntensity;
import nl.gallafen.train.model.NodeRoute;
import nl.gallafen.train.model.PermissionedAccessory;
import nl.gallafen.train.model.ReferencedDelay;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.RouteStateAction;
import nl.gallafen.train.model.SidedReference;
import nl.gallafen.train.model.SpeedStepBase;
import nl.gallafen.train.model.StationRouteTrain;
import nl.gallafen.train.model.StationStateAction;
import nl.gallafen.train.model.SystemStep;
import nl.gallafen.train.model.TimeStep;
import nl.gallafen.train.model.TrackRouteStateAction;
import nl.gallafen.train.model.TrainAction;
import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.CarFuelCondition;
import nl.gallafen.train.model.CarLane;
import nl.gallafen.train.model.CarTypeCondition;
import nl.gallafen.train.model.Combination;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.DayTimestamp;
import nl.gallafen.train.model.DirectedVehicle;
import nl.gallafen.train.model.FeedbackCondition;
import nl.gallafen.train.model.FeedbackTrigger;
import nl.gallafen.train.model.GroupSide;
import nl.gallafen.train.model.GroupSideState;
import nl.gallafen.train.model.InterfaceCondition;
import nl.gallafen.train.model.ItemProperty;
import nl.gallafen.train.model.OccupiedBlock2;
import nl.gallafen.train.model.OccupiedLane;
import nl.gallafen.train.model.PathOption;
import nl.gallafen.train.model.RandomCondition;
import nl.gallafen.train.model.ReferencedCondition;
import nl.gallafen.train.model.RouteStateCondition;
import nl.gallafen.train.model.TimeCondition;
import nl.gallafen.train.control4.RouteBinding;
import nl.gallafen.train.model.RouteItem;
import nl.gallafen.train.model.tables.TurnoutTable;
import nl.gallafen.train.path.BlockGroup;
import nl.gallafen.train.path.RouteElement;
import nl.gallafen.train.path.SingleBlock;
import nl.gallafen.train.path.StationElement;
import nl.gallafen.train.track.model.BlockNode;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.NodeSequence;
import nl.gallafen.train.track.model.RelayLink;
import nl.gallafen.train.track.model.ShiftTable;
import nl.gallafen.train.track.model.SwitchGroup;
import nl.gallafen.util.Status;
import nl.gallafen.util.Value;

/**
 * Builds the messages of the layout protocol, field after field, in the layout ItemDecoder (and
 * the ResponseFrame below it) reads back. A message starts with begin(), then the item type and
 * the change kind (one byte each), then the fields of its change, and ends with build().
 * <p>
 * An element of a list can be written as an entry: its fields between beginEntry() and
 * endEntry(). build() puts the entry table after the fields: the start and the end of each entry
 * (four bytes each, in the order written), then the number of entries (four bytes), also when a
 * message holds none. The receiver opens every message with ResponseFrame.withEntries (a plain
 * ResponseFrame would take the table for fields) and, after the fields of an entry it knows, calls
 * skipLine to go to the end of the entry, so it stays lined up even when the sender wrote more
 * than it reads. Entries do not nest.
 * <p>
 * Field layouts, writer and reader side by side:
 * <ul>
 * <li>writeInt, writeCount: varint (readVarInt); -1 takes five bytes and reads back as -1</li>
 * <li>writeIndex: three bytes, signed (readIntTriple)</li>
 * <li>writeFlags: four bytes (readIntQuad); writeObject of a FlagSet: its bit mask, the same
 * way (readFlags)</li>
 * <li>writeTime: four bytes (readStateCode; readTime as milliseconds since midnight)</li>
 * <li>writeFloat, writeFloatValue: four bytes IEEE (readFloatTriple, readFloat)</li>
 * <li>writeString: varint of the UTF-8 length plus one, 0 for null, then the text (readString)</li>
 * <li>writeObject of a Value or enum: varint of its ordinal, -1 for null (readEnumByClass, readDirection)</li>
 * <li>writeRef: the item's name, null for no item (readItem)</li>
 * <li>writeId: the value as a long, then the sub index plus one as varint (readIdentifier)</li>
 * <li>writeItemId, writeObject of an Identifier: a header byte (low nibble: the value's size, four;
 * high bit: a sub index follows), the value in four bytes, then the sub index as varint if any
 * (readItemId, which readValue uses for Identifier)</li>
 * <li>writeTimedState: the state as four bytes, then its timestamp as a long (readTimedState)</li>
 * <li>writeSpeedLimits, writeObject of SpeedLimits: the seven speeds as floats (readSpeedLimits)</li>
 * <li>writeCarLanes: the names of the controlling lane and of the reserved lane (readCarLanes)</li>
 * <li>writeState: the element type's ordinal, then the code in four bytes (aspect, light, sound,
 * tables) or the state enum's ordinal (readState; signal states are not written: their reader
 * needs the signal system)</li>
 * <li>writeFeedbackList: the kind's ordinal, then the vehicle slots (count; index, polarity,
 * enabled each) or the car (name, origin) (readDetection)</li>
 * <li>writeTrackSide: the side's ordinal (readOccupancy)</li>
 * <li>writeCurrent: the current as a float, then the short circuit flag (readCurrentInfo)</li>
 * <li>writeProgress: the percentage as varint, then the message (readProgress)</li>
 * <li>writeStatusMessage: the level's ordinal, then the text (readInfoText)</li>
 * <li>writeListener: current, voltage and temperature as floats (readBoosterListener)</li>
 * <li>writeDirection, writeControlType, writeBoosterState: the ordinal (readDirection,
 * readControlType)</li>
 * <li>writeTimeConfig: the clock factor as varint, then the start and end of the day range, four
 * bytes each (readCounter)</li>
 * <li>writeMessage: the status text (readText); the timeout stays with the sender</li>
 * <li>writeLogEntry: the time as writeTime, the direction's ordinal, then the message's bytes as
 * writeBytes (readLogEntry: readTime, readDefaultable, then readLogData over readBytes)</li>
 * <li>writeBitMask: the word count as varint, then each word as a long (readBitMask)</li>
 * <li>writeBlockReservation: the control block by name, the release blocks and the reserved
 * blocks each as a count and names, then the head reserved flag (readMeasurements)</li>
 * <li>writeCv: the mode's ordinal, then the value as varint (readByteTarget)</li>
 * <li>writeAction: the register's track ordinal, then its number as varint (readProgrammingTarget)</li>
 * <li>writeReservation: the route id as varint, a byte of the occupied (0x01), controlled (0x02)
 * and shunting (0x04) flags, then whether a state follows and that state (readTrackTarget)</li>
 * <li>writeTrainEndpoints: the count as varint, then per endpoint its waiting time and start as
 * longs, the train's name and the waiting position's ordinal (readTrainCommands)</li>
 * <li>writeActiveTrains: the train count and the active index as varints, then per train its
 * name, phase, side, position as a double, feedback by name, entry and exit routes as
 * writeAccessorySteps (readBlockTrains)</li>
 * <li>writeCarPositions: the count as varint, then per position its end and start as longs and
 * the car's name (readCarCommands)</li>
 * <li>writeText: the text as a string (readText)</li>
 * <li>writeTrackPosition: position and distance as doubles, then the time as a long
 * (readVector)</li>
 * <li>writeFileLocation: the encoded path as a string (readIdentity)</li>
 * <li>writeMeasurement: the measurement type's ordinal, then DEVICE the interface by name and the
 * address in four bytes, DUO the two feedbacks by name and their two distances, CENTER the left,
 * middle and right feedback by name and the two offsets, floats in four bytes
 * (readMeasurementSource)</li>
 * <li>writeAll: the count as varint, then each measurement as writeMeasurement (a list of
 * readMeasurementSource)</li>
 * <li>openStream: raw bytes up to the end of the message (readByteArrayStream)</li>
 * <li>writeConnection: the fields of a ServerInfo, each as a string (readNetwork)</li>
 * <li>writeItem: the body of an item in an ADD or SET message, by item type: FEEDBACK
 * writeFeedback (readFeedback), BOOSTER writeBooster (readBooster), INTERSECTION
 * writeIntersection (readIntersection), STATION writeStation (readStation), TRACK_ROUTE
 * writeTrackRoute (readTrackRoute), CAR_ROUTE writeCarRoute (readCarRoute), TRAIN_TYPE
 * writeTrainType (readTrainType), TRAIN writeTrain (readTrain), ACCESSORY writeTrackElement
 * (readAccessory), ACTION writeActionElement (readAction: its condition, then its steps as
 * writeActionItem writes them); the other item types have no writer yet. Each body starts with description, comment, id (as writeItemId) and options (four
 * bytes); the parts inside it:</li>
 * <li>writeAddress: each address part as varint, then a 0 part (readAddress)</li>
 * <li>writeDelay: the on and off time, four bytes each (readFeedbackDelay)</li>
 * <li>writeLimits: the rules (count; quantity, minimum, then the thresholds: count; quality and
 * value each) (readLimits)</li>
 * <li>writeSide: the ordinal of the Side whose code is the side's (readSide)</li>
 * <li>writeWait: the chance as a byte; unless 0, then the shortest and longest time, position and
 * reservation (readWait)</li>
 * <li>writeStationBlocks: count; block, side, three numbers as bytes, then the two checks as
 * bits of a mode byte (readStationBlocks); a station's train types (count; type, wait, change
 * percentage as byte) and permissions (default, count; station and allowance each) as
 * readStationTrainTypes and readStationPermissions read them</li>
 * <li>writeTrackElement: after the header the interface, the address chain (each part as
 * varint and its connected state, then a 0 part and a null state: readAccessoryAddress), protocol,
 * output device, configuration (count; number as varint, value in two bytes, type, description
 * each: readConfiguration), switch time and state delay in four bytes each, the element type's
 * code as a byte, then the fields of that type: TURNOUT type, lengths (length; count; state and
 * length each), speeds (count; state and restriction each), state, state mapping, state
 * feedbacks (count; feedback and flag each), occupancy feedbacks (count; names) and relay
 * mappings (count; state, then count; relay and relay state each); CROSSING type, lengths,
 * state, state mapping, state feedbacks and reservation limit as varint; ASPECT state and state
 * mapping; DECOUPLER type and state mapping; RELAY type, state and state mapping; LIGHT type,
 * color, state and connected state; SOUND type, state mapping, duration, volume, balance, path
 * (readFilePath's names, then the key's name), levels (a flag, then format and envelopes:
 * readSoundLevels) and device name; TURNTABLE, TRANSFER_TABLE and SHIFT_TABLE decoder type,
 * state (TRANSFER_TABLE then its connected state), the table (its size, count; step, direction
 * or side, and feedback each; no direction for SHIFT_TABLE), step delay in four bytes and end
 * state feedback. SIGNAL has no writer yet (see writeState). A state mapping is its element
 * type, then count; state, output flag, label and the outputs (count; each as varint) per entry
 * (readStateMapping)</li>
 * <li>writeAccessorySteps: count; accessory, state (as writeState), delay in four bytes
 * (readAccessorySteps)</li>
 * <li>writeSpeedLimit: forward, then backward limit (readSpeedLimit)</li>
 * <li>writeBlockAccess: the forbidden flag, count; block and side each (readPermissions)</li>
 * <li>writeFeedbackOffsets: count; type, front and rear offset each (readFeedbackOffsets)</li>
 * <li>writeFunctions: count; function key, timing and duration in four bytes each
 * (readTrainFunctions)</li>
 * <li>writeComposition: count; the kind's code as a byte and the direction each, then a
 * locomotive by name with its lead flag, a wagon by name, another vehicle its length, detected
 * flag and cabin side (readComposition)</li>
 * </ul>
 * Numbers are big-endian.
 */
public final class ItemWriter {

	private final ResourceLoader source;
	private byte[] buffer;
	private int size;
	/**
	 * Start and end of each entry written since begin(), pairwise.
	 */
	private int[] entries = new int[16];
	private int entryCount;
	/**
	 * Where the open entry starts, -1 outside an entry.
	 */
	private int entryStart = -1;
	/**
	 * The images sent so far, by key, in the order first sent, and the bytes each was sent as.
	 */
	private final Map<String, ImageResource> images = new LinkedHashMap<>();
	private final Map<String, byte[]> imageBytes = new LinkedHashMap<>();

	/**
	 * The server passes shared = true for the one writer all its connections send through, a
	 * client false for its own; the messages are laid out the same either way, and callers that
	 * share a writer lock it from begin() to build().
	 */
	public ItemWriter(int capacity, ResourceLoader source, boolean shared) {
		this.source = source;
		this.buffer = new byte[Math.max(capacity, 16)];
	}

	public ResourceLoader getSource() {
		return source;
	}

	/**
	 * Starts a new message; whatever the previous one held is dropped.
	 */
	public void begin() {
		size = 0;
		entryCount = 0;
		entryStart = -1;
	}

	/**
	 * Starts an entry: the fields written until endEntry() make one line the receiver can skip.
	 */
	public void beginEntry() {
		if (entryStart >= 0)
			throw new IllegalStateException("Entry already open");
		entryStart = size;
	}

	public void endEntry() {
		if (entryStart < 0)
			throw new IllegalStateException("No entry open");
		if (entryCount * 2 == entries.length)
			entries = Arrays.copyOf(entries, entries.length * 2);
		entries[entryCount * 2] = entryStart;
		entries[entryCount * 2 + 1] = size;
		entryCount++;
		entryStart = -1;
	}

	/**
	 * Drops the fields written so far and gives the buffer back when it grew far beyond its
	 * first size.
	 */
	public void clearValues() {
		size = 0;
		entryCount = 0;
		entryStart = -1;
		if (buffer.length > 65536) {
			buffer = new byte[1024];
		}
	}

	/**
	 * Ends the current message without sending it.
	 */
	public void finish() {
		size = 0;
		entryCount = 0;
		entryStart = -1;
	}

	/**
	 * @return the message written since begin(); the writer can then begin the next one
	 */
	public WriterEvent build() {
		if (entryStart >= 0)
			throw new IllegalStateException("Entry not ended");
		for (int i = 0; i < entryCount * 2; i++) {
			writeSized(entries[i], 4);
		}
		writeSized(entryCount, 4);
		WriterEvent event = new WriterEvent(buffer, size);
		size = 0;
		entryCount = 0;
		return event;
	}

	public void setItemType(ItemType type) {
		writeByte(type.ordinal());
	}

	public void setChangeKind(ChangeKind kind) {
		writeByte(kind.ordinal());
	}

	private void ensure(int extra) {
		if (size + extra > buffer.length)
			buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, size + extra));
	}

	private void writeByte(int b) {
		ensure(1);
		buffer[size++] = (byte) b;
	}

	/**
	 * The low size bytes of the value, most significant first; ResponseFrame.readSizedInt reads
	 * them back.
	 */
	private void writeSized(long value, int bytes) {
		for (int shift = (bytes - 1) * 8; shift >= 0; shift -= 8) {
			writeByte((int) (value >>> shift));
		}
	}

	public void writeBoolean(boolean value) {
		writeByte(value ? 1 : 0);
	}

	/**
	 * Groups of 7 bits, lowest first; the high bit of a byte tells that another follows.
	 */
	private void writeVarInt(int value) {
		while ((value & ~0x7f) != 0) {
			writeByte((value & 0x7f) | 0x80);
			value >>>= 7;
		}
		writeByte(value);
	}

	public void writeInt(int value) {
		writeVarInt(value);
	}

	public void writeCount(int value) {
		writeVarInt(value);
	}

	/**
	 * Steps, weights and channel indexes: three bytes, so values from -8388608 to 8388607.
	 */
	public void writeIndex(int value) {
		writeSized(value, 3);
	}

	public void writeFlags(int value) {
		writeSized(value, 4);
	}

	public void writeTime(int value) {
		writeSized(value, 4);
	}

	public void writeLong(long value) {
		writeSized(value, 8);
	}

	public void writeFloat(float value) {
		writeSized(Float.floatToIntBits(value), 4);
	}

	public void writeDouble(double value) {
		writeLong(Double.doubleToLongBits(value));
	}

	/**
	 * A varint length and that many bytes.
	 */
	public void writeBytes(byte[] data) {
		writeVarInt(data.length);
		ensure(data.length);
		System.arraycopy(data, 0, buffer, size, data.length);
		size += data.length;
	}

	public void writeString(String value) {
		if (value == null) {
			writeVarInt(0);
			return;
		}
		byte[] data = value.getBytes(StandardCharsets.UTF_8);
		writeVarInt(data.length + 1);
		ensure(data.length);
		System.arraycopy(data, 0, buffer, size, data.length);
		size += data.length;
	}

	/**
	 * The ordinal of the value; null is written as -1, which the reader gives back as its default.
	 */
	public void writeObject(Value value) {
		writeVarInt(value != null ? value.ordinal() : -1);
	}

	/**
	 * Writes a value in the layout its class is read back with: a Value or enum by its ordinal, an
	 * item by its name, the plain types as ItemDecoder.readValue reads them.
	 */
	public void writeObject(Object value) {
		if (value == null || value instanceof Value)
			writeObject((Value) value);
		else if (value instanceof Enum)
			writeVarInt(((Enum) value).ordinal());
		else if (value instanceof ResourceItem)
			writeRef((ResourceItem) value);
		else if (value instanceof String)
			writeString((String) value);
		else if (value instanceof Boolean)
			writeBoolean((Boolean) value);
		else if (value instanceof FlagSet)
			writeFlags(((FlagSet) value).getBits());
		else if (value instanceof Integer)
			writeSized((Integer) value, 4);
		else if (value instanceof Long)
			writeLong((Long) value);
		else if (value instanceof Float)
			writeFloat((Float) value);
		else if (value instanceof Double)
			writeDouble((Double) value);
		else if (value instanceof Identifier)
			writeItemId((Identifier) value);
		else if (value instanceof TimedState)
			writeTimedState((TimedState) value);
		else if (value instanceof SpeedLimits)
			writeSpeedLimits((SpeedLimits) value);
		else if (value instanceof MassSimulation)
			writeAcceleration((MassSimulation) value);
		else if (value instanceof AddressList)
			writeAddress((AddressList) value);
		else if (value instanceof DecoderType)
			writeDecoder((DecoderType) value);
		else if (value instanceof SparseTable)
			writeFunctionsInfo((SparseTable) value);
		else if (value instanceof SpeedTable)
			writeSpeedInfo((SpeedTable) value);
		else if (value instanceof nl.gallafen.train.node.NodeGroup)
			writeDeviceData((nl.gallafen.train.node.NodeGroup) value);
		else if (value instanceof nl.gallafen.train.node.ElementList)
			writeNodes((nl.gallafen.train.node.ElementList) value);
		else if (value instanceof Address2)
			writeDecoderId((Address2) value);
		else if (value instanceof nl.gallafen.train.accessory.Specifics)
			writeSpecifics((nl.gallafen.train.accessory.Specifics) value);
		else if (value instanceof nl.gallafen.train.model.DeviceList)
			writeMeasurementDevices((nl.gallafen.train.model.DeviceList) value);
		else if (value instanceof ParameterList)
			writeConfiguration((ParameterList) value);
		else if (value instanceof ImageResource)
			writeImage((ImageResource) value);
		else if (value instanceof BoosterLimits)
			writeLimits((BoosterLimits) value);
		else if (value instanceof SpeedLimit)
			writeSpeedLimit((SpeedLimit) value);
		else if (value instanceof DelayTimes)
			writeDelay((DelayTimes) value);
		else if (value instanceof FeedbackOffsets)
			writeFeedbackOffsets((FeedbackOffsets) value);
		else if (value instanceof FeedbackSlots)
			writeStateFeedbacks((FeedbackSlots) value);
		else if (value instanceof FeedbackCollection)
			writeOccupancyFeedbacks((FeedbackCollection) value);
		else if (value instanceof Delay)
			writeDelay((Delay) value);
		else if (value instanceof FuelSetting)
			writeFuel((FuelSetting) value);
		else if (value instanceof Maintenance)
			writeMaintenance((Maintenance) value);
		else if (value instanceof Lengths)
			writeLengths((Lengths) value);
		else if (value instanceof RestrictionSet)
			writeSpeeds((RestrictionSet) value);
		else if (value instanceof Address)
			writeAddressEntry((Address) value);
		else if (value instanceof Address3)
			writeAccessoryAddress((Address3) value);
		else if (value instanceof StateMapping)
			writeStateMapping((StateMapping) value);
		else if (value instanceof RelayMappings)
			writeRelayMappings((RelayMappings) value);
		else if (value instanceof ContentState)
			writeSignalDisplay((ContentState) value);
		else if (value instanceof ContentSnapshot)
			writeSignalDisplayConfig((ContentSnapshot) value);
		else if (value instanceof SlotList)
			writeConnections((SlotList) value);
		else if (value instanceof TrackRoute)
			writeAccessorySteps((TrackRoute) value);
		else if (value instanceof TrainRouteItems)
			writeRouteItems((TrainRouteItems) value);
		else if (value instanceof CarRouteItems)
			writeCarRouteItems((CarRouteItems) value);
		else if (value instanceof ItemList)
			writePositioned((ItemList) value);
		else if (value instanceof BlockSideInfo)
			writeBlockSideInfo((BlockSideInfo) value);
		else if (value instanceof BlockAccess)
			writeBlockAccess((BlockAccess) value);
		else if (value instanceof LaneSideInfo)
			writeLaneSideInfo((LaneSideInfo) value);
		else if (value instanceof LaneSet)
			writeLanePermissions((LaneSet) value);
		else if (value instanceof Crossing)
			writeCrossing((Crossing) value);
		else if (value instanceof Consist)
			writeComposition((Consist) value);
		else if (value instanceof FunctionList)
			writeFunctions((FunctionList) value);
		else if (value instanceof Route2)
			writeRoutes((Route2) value);
		else if (value instanceof WaitingChance)
			writeWait((WaitingChance) value);
		else if (value instanceof TrainTypes)
			writeStationTrainTypes((TrainTypes) value);
		else if (value instanceof StationBlocks)
			writeStationBlocks((StationBlocks) value);
		else if (value instanceof StationAllowances)
			writeStationPermissions((StationAllowances) value);
		else if (value instanceof IntersectionLanes)
			writeIntersectionLanes((IntersectionLanes) value);
		else if (value instanceof Condition2)
			writeCondition((Condition2) value);
		else if (value instanceof ActionItems)
			writeActionItems((ActionItems) value);
		else if (value instanceof nl.gallafen.communication.iface.Service)
			writeService((nl.gallafen.communication.iface.Service) value);
		else if (value instanceof Waveform)
			writeSoundLevels((Waveform) value);
		else
			throw new IllegalArgumentException("Cannot write value of " + value.getClass());
	}

	/**
	 * A property change: the property's ordinal (the receiver's readEnumByClass), then the value in
	 * the layout of the property's value class, which is how ItemDecoder.readValue reads it.
	 */
	public void writeProperty(Ordered kind, Object value) {
		writeVarInt(kind.ordinal());
		Class c = kind.getValueClass();
		if (ResourceItem.class.isAssignableFrom(c)) {
			writeRef((ResourceItem) value);
		} else if (c == String.class) {
			writeString((String) value);
		} else if (c == Address3.class) {
			// An accessory without an address is the empty chain, which the reader takes as none.
			writeAccessoryAddress((Address3) value);
		} else if (value == null && !Enum.class.isAssignableFrom(c) && !Value.class.isAssignableFrom(c)) {
			throw new IllegalArgumentException("No value for " + kind.name());
		} else if (c == State.class) {
			writeState((State) value);
		} else {
			writeObject(value);
		}
	}

	/**
	 * An attribute with its value, written as a property change.
	 */
	public void writeAttribute(AttributeValue attribute) {
		writeProperty(attribute.getAttribute(), attribute.getValue());
	}

	public void writeRef(ResourceItem item) {
		writeString(item != null ? item.getName() : null);
	}

	public void writeId(Identifier id) {
		writeLong(id.getValue());
		writeVarInt(id.getSubIndex() + 1);
	}

	public void writeItemId(Identifier id) {
		writeByte(4 | (id.hasSubIndex() ? 0x80 : 0));
		writeSized(id.getValue(), 4);
		if (id.hasSubIndex())
			writeVarInt(id.getSubIndex());
	}

	/**
	 * The seven speeds as floats, in the order SpeedLimits.of takes them (readSpeedLimits).
	 */
	public void writeSpeedLimits(SpeedLimits limits) {
		writeFloat(limits.getMaximum());
		writeFloat(limits.getExpectedStop());
		writeFloat(limits.getRestricted());
		writeFloat(limits.getBrake());
		writeFloat(limits.getStation());
		writeFloat(limits.getShunt());
		writeFloat(limits.getDisplay());
	}

	public void writeTimedState(TimedState state) {
		writeSized(state.getValue(), 4);
		writeLong(state.getTimestamp());
	}

	public void writeTrackSide(TrackSide side) {
		writeObject((Value) side);
	}

	/**
	 * An element state: the ordinal of its element type, then the state. Aspects, lights, sounds
	 * and the three tables send their code in four bytes (the code each of them is looked up by);
	 * a signal the ordinal of its signal system, then that of its aspect; the other types the
	 * ordinal of their state enum.
	 */
	public void writeState(State state) {
		ElementType type = state.getElementType();
		writeVarInt(type.ordinal());
		writeStateOfType(state);
	}

	/**
	 * A state without its element type, as readStateOfType reads it where the type is known.
	 */
	private void writeStateOfType(State state) {
		switch (state.getElementType()) {
		case ASPECT:
		case LIGHT:
		case SOUND:
		case TURNTABLE:
		case TRANSFER_TABLE:
		case SHIFT_TABLE:
			writeSized(state.getCode(), 4);
			break;
		case SIGNAL:
			for (SignalSystem system : SignalSystem.values())
				if (system.getStateClass() == ((Enum) state).getDeclaringClass())
					writeVarInt(system.ordinal());
			writeVarInt(((Enum) state).ordinal());
			break;
		default:
			writeVarInt(((Enum) state).ordinal());
		}
	}

	/**
	 * What a feedback detected: the ordinal of its kind (the list's cursor), then for vehicles the
	 * number of slots and each slot from the head on (index, polarity's ordinal, enabled flag), for
	 * a car its name and the ordinal of its origin, for nothing no more.
	 */
	public void writeFeedbackList(FeedbackList list) {
		writeVarInt(list.cursor().ordinal());
		if (list instanceof VehicleChain) {
			VehicleChain slot = (VehicleChain) list;
			writeVarInt(slot.size());
			for (; slot != null; slot = slot.getNext()) {
				writeVarInt(slot.getIndex());
				writeVarInt(slot.getKind().ordinal());
				writeBoolean(slot.isEnabled());
			}
		} else if (list instanceof CarRef) {
			CarRef car = (CarRef) list;
			writeString(car.getCarName());
			writeVarInt(car.getType().ordinal());
		}
	}

	/**
	 * The controlling lane and the reserved lane, by name; an empty pair is two nulls.
	 */
	public void writeCarLanes(LaneControl lanes) {
		writeRef(lanes.getLaneControl());
		writeRef(lanes.getReservedLane());
	}

	/**
	 * The current in A (NaN when unknown), then the short circuit flag.
	 */
	public void writeCurrent(CurrentInfo current) {
		writeFloat(current.getCurrent());
		writeBoolean(current.isShortCircuitRaw());
	}

	/**
	 * The percentage (-1 when unset), then the message.
	 */
	public void writeProgress(Progress progress) {
		writeVarInt(progress.getPercent());
		writeString(progress.getMessage());
	}

	public void writeDirection(Direction2 direction) {
		writeObject((Object) direction);
	}

	public void writeControlType(ControlType2 mode) {
		writeObject((Value) mode);
	}

	public void writeBoosterState(ControlAction state) {
		writeObject((Value) state);
	}

	/**
	 * Booster diagnostics: current, voltage and temperature, NaN where unknown.
	 */
	public void writeListener(Listener diagnostics) {
		writeFloat(diagnostics.getCurrent());
		writeFloat(diagnostics.getVoltage());
		writeFloat(diagnostics.getTemperature());
	}

	/**
	 * A route status message: its level's ordinal, then its text.
	 */
	public void writeStatusMessage(StatusMessage message) {
		writeObject((Object) message.getLevel());
		writeString(message.getText());
	}

	/**
	 * The clock factor, then the day range the clock runs in.
	 */
	public void writeTimeConfig(TimeConfig config) {
		writeVarInt(config.getFactor());
		writeSized(config.getRange().getStart(), 4);
		writeSized(config.getRange().getEnd(), 4);
	}

	public void writeMessage(Status message) {
		writeString(message.getText());
	}

	/**
	 * An entry of an interface's message log: when it passed, which way, and its bytes.
	 */
	public void writeLogEntry(TimedFrame entry) {
		writeTime((int) (entry.getTime().toNanoOfDay() / 1000000L));
		writeObject(entry.getDirection());
		writeBytes(entry.getMessage().copyBytes());
	}

	/**
	 * The words of the mask, lowest first; an empty mask is a count of 0.
	 */
	public void writeBitMask(BitMask mask) {
		int count = mask.wordCount();
		writeVarInt(count);
		for (int i = 0; i < count; i++) {
			writeLong(mask.getWord(i));
		}
	}

	/**
	 * A train's blocks; NONE is a null control block and two empty lists.
	 */
	public void writeBlockReservation(LayoutBlockReservation reservation) {
		writeRef(reservation.getControl());
		writeBlocks(reservation.getRelease());
		writeBlocks(reservation.getReserved());
		writeBoolean(reservation.isHeadReserved());
	}

	private void writeBlocks(ImmutableList<Block2> blocks) {
		writeVarInt(blocks.size());
		for (Block2 block : blocks) {
			writeRef(block);
		}
	}

	/**
	 * A decoder variable access: its mode, then the raw value (bit flag included for bit writes).
	 */
	public void writeCv(CvAction cv) {
		writeObject((Object) cv.getType());
		writeVarInt(cv.getValue());
	}

	/**
	 * A decoder register: the track it is programmed on, then its number.
	 */
	public void writeAction(Register register) {
		writeObject((Object) register.getTrack());
		writeVarInt(register.getNumber());
	}

	/**
	 * A reservation of an accessory: its route, its flags, then the reserved state if any.
	 */
	public void writeReservation(Reservation reservation) {
		writeVarInt(reservation.getRouteId());
		writeByte((reservation.isOccupied() ? 0x01 : 0) | (reservation.isControlled() ? 0x02 : 0) | (reservation.isShunting() ? 0x04 : 0));
		writeBoolean(reservation.hasState());
		if (reservation.hasState()) {
			writeState(reservation.getState());
		}
	}

	public void writeTrainEndpoints(TrainEndpointSet endpoints) {
		writeVarInt(endpoints.size());
		for (Object entry : endpoints) {
			TrainEndpoint endpoint = (TrainEndpoint) entry;
			writeLong(endpoint.getDuration());
			writeLong(endpoint.getElapsed());
			writeRef(endpoint.getTrain());
			writeObject((Object) endpoint.getSource());
		}
	}

	/**
	 * The trains of a block, as readBlockTrains reads them: the train count and the active index
	 * (no train: -1 for a free block, 0 for a zombie), then each train as writeBlockTrain.
	 */
	public void writeActiveTrains(ActiveTrainSet trains) {
		int count = trains.count();
		writeVarInt(count);
		writeVarInt(trains.getActiveIndex());
		for (int i = 0; i < count; i++) {
			writeBlockTrain(trains.getAt(i));
		}
	}

	/**
	 * A train of a block, as readBlockTrain reads it.
	 */
	private void writeBlockTrain(TrainState train) {
		writeRef(train.getTrain());
		writeObject((Object) train.getAction());
		writeSide(train.getDirection());
		writeDouble(train.getPosition());
		writeRef(train.getSpeed());
		writeAccessorySteps(train.getEntryRoutes());
		writeAccessorySteps(train.getExitRoutes());
	}

	/**
	 * The end and the start come before the car's name, the order readCarCommand reads them in.
	 */
	public void writeCarPositions(CarPositionList positions) {
		writeVarInt(positions.size());
		for (Object entry : positions) {
			CarPosition position = (CarPosition) entry;
			writeLong(position.getDuration());
			writeLong(position.getElapsed());
			writeRef(position.getKey());
		}
	}

	/**
	 * A lane's cars, as readCarPositions reads them: the side, the count, then each car as
	 * readCarPosition reads it.
	 */
	public void writeLaneRoute(Route cars) {
		writeSide(cars.getDirection());
		writeVarInt(cars.size());
		for (Object entry : cars.getItems()) {
			nl.gallafen.train.control4.CarPosition position = (nl.gallafen.train.control4.CarPosition) entry;
			writeRef(position.getCar());
			writeRef(position.getFeedback());
			writeDouble(position.getPosition());
			writeAccessorySteps(position.getConstraint());
		}
	}

	/**
	 * A measurement source, in the layout ItemDecoder.readMeasurementSource reads back.
	 */
	public void writeMeasurement(Measurement measurement) {
		MeasurementType type = measurement.getMeasurementType();
		writeObject(type);
		switch (type) {
		case DEVICE: {
			DeviceAddressInfo info = (DeviceAddressInfo) measurement;
			writeRef((ResourceItem) info.getInterface());
			writeSized(info.getAddress(), 4);
			break;
		}
		case DUO: {
			FeedbackDuo duo = (FeedbackDuo) measurement;
			writeRef((ResourceItem) duo.getFirst());
			writeRef((ResourceItem) duo.getSecond());
			writeFloat(duo.getDistanceA());
			writeFloat(duo.getDistanceB());
			break;
		}
		case CENTER: {
			CenterFeedback center = (CenterFeedback) measurement;
			writeRef((ResourceItem) center.getLeft());
			writeRef((ResourceItem) center.getChecks());
			writeRef((ResourceItem) center.getRight());
			writeFloat(center.getLeftOffset());
			writeFloat(center.getRightOffset());
			break;
		}
		}
	}

	public void writeAll(ImmutableList<Measurement> measurements) {
		writeVarInt(measurements.size());
		for (Measurement measurement : measurements) {
			writeMeasurement(measurement);
		}
	}

	public void writeText(CharSequence text) {
		writeString(text != null ? text.toString() : null);
	}

	public void writeTrackPosition(TrackPosition position) {
		writeDouble(position.getPosition());
		writeDouble(position.getDistance());
		writeLong(position.getTime());
	}

	public void writeFileLocation(FileLocation location) {
		writeString(location.encode());
	}

	/**
	 * A project's folder set-up, as ItemDecoder.readDeviceList reads it: for each file type in
	 * order, the location of its folder (null when it has none).
	 */
	public void writeFileConfig(Config config) {
		for (FileType type : FileType.values()) {
			FileLocation location = config.getLocation(type);
			writeString(location != null ? location.encode() : null);
		}
	}

	/**
	 * The identity a side of the connection announces: its name and version, the build, the time
	 * of the build and the platform it runs on, all as strings.
	 */
	public void writeConnection(ServerInfo info) {
		writeString(info.getName());
		writeString(info.getAppName());
		writeString(info.getAppVersion() != null ? info.getAppVersion().formatWith(Version.BUILD_SEPARATOR) : null);
		writeString(info.getTimestamp() != null ? info.getTimestamp().toString() : null);
		writeString(info.getOsInfo().getOsName());
		writeString(info.getOsInfo().getArchString());
		writeString(info.getOsInfo().getVersionString());
		writeString(info.getRuntimeInfo().getName());
		writeString(info.getRuntimeInfo().getVersionString());
		writeString(info.getRuntimeInfo().getVendor());
	}

	/**
	 * Records the data now held under the key. The data is compared as the resource loader writes
	 * it, so a resource loaded again with the same content counts as unchanged.
	 *
	 * @return true when the key is new or its data differs from the data recorded
	 */
	public boolean hasChanged(String key, Object data) {
		ByteWriter bw = new ByteWriter(1024);
		source.writeResource(bw, data);
		byte[] bytes = bw.toByteArray();
		if (images.containsKey(key) && Arrays.equals(bytes, imageBytes.get(key)))
			return false;
		images.put(key, ImageResource.of(ResourceKey.of(FileLocation.of(key)), data));
		imageBytes.put(key, bytes);
		return true;
	}

	/**
	 * @return the images recorded by hasChanged, each with its latest data
	 */
	public ImmutableList<ImageResource> toItems() {
		return ImmutableList.copyOf(images.values().toArray());
	}

	/**
	 * An image or other resource: a flag telling whether data follows, then the data as the
	 * resource loader writes it, as a byte block.
	 */
	public void writeChange(String key, Object data) {
		writeBoolean(data != null);
		if (data != null) {
			ByteWriter bw = new ByteWriter(1024);
			source.writeResource(bw, data);
			writeBytes(bw.toByteArray());
		}
	}

	/**
	 * The body of an item in an ADD or SET message, in the layout the reader of its type reads
	 * back (the item type picks the reader, as on the receiving side). Each field is taken from
	 * the item under the key the reader stores it with.
	 *
	 * @throws IllegalArgumentException for an item type whose body has no writer yet
	 */
	public void writeItem(ItemType type, ResourceItem item) {
		Configurable c = (Configurable) item;
		switch (type) {
		case FEEDBACK:
			writeFeedback(c);
			break;
		case BOOSTER:
			writeBooster(c);
			break;
		case INTERSECTION:
			writeIntersection(c);
			break;
		case STATION:
			writeStation(c);
			break;
		case TRACK_ROUTE:
			writeTrackRoute(c);
			break;
		case CAR_ROUTE:
			writeCarRoute(c);
			break;
		case TRAIN_TYPE:
			writeTrainType(c);
			break;
		case TRAIN:
			writeTrain(c);
			break;
		case LOCOMOTIVE:
			writeLocomotive((DecoderLocomotive) item);
			break;
		case WAGON:
			writeWagon(c);
			break;
		case CAR:
			writeCar(c);
			break;
		case BLOCK:
			writeBlock(c);
			break;
		case LANE:
			writeLane(c);
			break;
		case TRAIN_ROUTE:
			writeTrainRoute(c);
			break;
		case ACCESSORY:
			writeTrackElement((TrackElement) item);
			break;
		case INTERFACE:
			writeController(c);
			break;
		case ACTION:
			writeActionElement(c);
			break;
		default:
			throw new IllegalArgumentException("Cannot write the body of " + type);
		}
	}

	/**
	 * An interface, as readController reads it.
	 */
	private void writeController(Configurable item) {
		writeHeader(item, ControlAttribute.DESCRIPTION, ControlAttribute.COMMENT, ControlAttribute.ID, ControlAttribute.OPTIONS);
		writeBoolean(item.getBoolean(ControlAttribute.ACTIVE));
		writeObject(item.getValue(ControlAttribute.TYPE));
		writeOptions((FlagSet) item.getValue(ControlAttribute.CONTROL_TYPES));
		writeObject(item.getValue(ControlAttribute.ACCESSORY_PROTOCOL));
		writeVarInt(item.getInt(ControlAttribute.SWITCH_TIME));
		DelayTimes delay = (DelayTimes) item.getValue(ControlAttribute.FEEDBACK_DELAY);
		writeDelay(delay != null ? delay : DelayTimes.ZERO);
		writeNodes((nl.gallafen.train.node.ElementList) item.getValue(ControlAttribute.NODES));
		writeDeviceData((nl.gallafen.train.node.NodeGroup) item.getValue(ControlAttribute.DEVICE_DATA));
		writeImage((ImageResource) item.getValue(ControlAttribute.IMAGE));
		writeSized(item.getInt(ControlAttribute.TIMEOUT), 4);
		writeService((nl.gallafen.communication.iface.Service) item.getValue(ControlAttribute.CONNECTION));
		writeSpecifics((nl.gallafen.train.accessory.Specifics) item.getValue(ControlAttribute.SPECIFICS));
		writeMeasurementDevices((nl.gallafen.train.model.DeviceList) item.getValue(ControlAttribute.MEASUREMENT_DEVICES));
		writeBoolean(item.getBoolean(ControlAttribute.LOG_MESSAGES));
	}

	/**
	 * The nodes, count first, each as readNodeInfo reads it.
	 */
	private void writeNodes(nl.gallafen.train.node.ElementList nodes) {
		writeVarInt(nodes != null ? nodes.size() : 0);
		if (nodes == null)
			return;
		for (Object o : nodes) {
			nl.gallafen.train.model.TrainDescriptor node = (nl.gallafen.train.model.TrainDescriptor) o;
			writeObject(node.getType());
			writeItemId(node.getAddress());
			writeVarInt(node.getSlot());
			writeVarInt(node.getSource().getGroupSize());
			writeString(node.getName());
			writeString(node.getDescription());
		}
	}

	/**
	 * The path, then each node: id, its named values with their tags (readAttributeValue), then
	 * its channels (readNodeDetails).
	 */
	private void writeDeviceData(nl.gallafen.train.node.NodeGroup data) {
		writeString(data != null ? data.getName() : "");
		ImmutableList nodes = data != null ? data.getNodes() : ImmutableList.empty();
		writeVarInt(nodes.size());
		for (Object o : nodes) {
			nl.gallafen.train.node.Node node = (nl.gallafen.train.node.Node) o;
			writeItemId(node.getAddress());
			writeVarInt(node.getAttributes().size());
			for (Object key : node.getAttributes()) {
				writeString((String) key);
				writeAttributeValue(node.getProperty((String) key));
			}
			writeVarInt(node.getChildren().size());
			for (Object c : node.getChildren())
				writeChannel((nl.gallafen.train.channel.Channel) c);
		}
	}

	private void writeAttributeValue(Object value) {
		if (value instanceof Byte) { writeByte(1); writeByte((Byte) value); }
		else if (value instanceof Short) { writeByte(2); writeSized((Short) value, 2); }
		else if (value instanceof Integer) { writeByte(3); writeSized((Integer) value, 4); }
		else if (value instanceof Long) { writeByte(4); writeLong((Long) value); }
		else if (value instanceof Float) { writeByte(5); writeFloat((Float) value); }
		else if (value instanceof Double) { writeByte(6); writeDouble((Double) value); }
		else if (value instanceof String) { writeByte(10); writeString((String) value); }
		else if (value instanceof nl.gallafen.text.TextProvider) { writeByte(11); writeString(((nl.gallafen.text.TextProvider) value).getText()); }
		else writeByte(0);
	}

	private void writeChannel(nl.gallafen.train.channel.Channel channel) {
		writeVarInt(channel.getIndex());
		writeObject(channel.getType());
		writeString(channel.getName());
		writeString(channel.getUnit());
		writeVarInt(channel.getDecimals());
		writeFloat(channel.getMin());
		writeFloat(channel.getMax());
		writeFloat(channel.getLowerLimit());
		writeVarInt(channel.getValueCount());
		for (int i = 0; i < channel.getValueCount(); i++)
			writeFloat(channel.getValue(i));
		writeVarInt(channel.getOptionCount());
		for (int i = 0; i < channel.getOptionCount(); i++)
			writeSized(channel.getOption(i).getArgb(), 4);
	}

	/**
	 * The connection kind, then its fields as readConnection reads them; no connection is a kind
	 * the reader reads nothing more for.
	 */
	private void writeService(nl.gallafen.communication.iface.Service service) {
		if (service instanceof nl.gallafen.communication.serial.SerialSettings) {
			nl.gallafen.communication.serial.SerialSettings serial = (nl.gallafen.communication.serial.SerialSettings) service;
			writeObject(nl.gallafen.train.accessory.ServiceType.SERIAL);
			writeString(serial.getPortName());
			writeObject(serial.getPortType());
			writeSized(serial.getBaudRate().getOrdinal(), 4);
			writeObject(serial.getDataBits());
			writeObject(serial.getStopBits());
			writeObject(serial.getParity());
			writeObject(serial.getFlowControl());
		}
		else if (service instanceof nl.gallafen.communication.iface.DatagramService) {
			nl.gallafen.communication.iface.DatagramService net = (nl.gallafen.communication.iface.DatagramService) service;
			writeObject(nl.gallafen.train.accessory.ServiceType.DATAGRAM);
			writeString(net.getName());
			writeSized(net.getPort(), 2);
			writeSized(net.getFlags(), 2);
			writeString(net.getExtra());
		}
		else if (service instanceof nl.gallafen.communication.iface.FileService) {
			writeObject(nl.gallafen.train.accessory.ServiceType.FILE);
			writeString(((nl.gallafen.communication.iface.FileService) service).getName());
		}
		else
			writeObject((Object) null);
	}

	/**
	 * Each value: name, type, then the value of that type (readTypedValue).
	 */
	private void writeSpecifics(nl.gallafen.train.accessory.Specifics specifics) {
		writeVarInt(specifics != null ? specifics.size() : 0);
		for (int i = 0; specifics != null && i < specifics.size(); i++) {
			nl.gallafen.util.Property p = specifics.get(i);
			writeString(p.getName());
			writeObject(p.getType());
			switch (p.getType()) {
			case BOOL:		writeBoolean(p.getBoolean()); break;
			case INTEGER:	writeSized(p.getInteger(), 4); break;
			case FLOAT:		writeFloat(p.getFloat()); break;
			case STRING:	writeString(p.getString()); break;
			default:		break;
			}
		}
	}

	/**
	 * Each device: type, name, no interface, address (readMeasurementDevice).
	 */
	private void writeMeasurementDevices(nl.gallafen.train.model.DeviceList devices) {
		writeVarInt(devices != null ? devices.size() : 0);
		if (devices == null)
			return;
		for (nl.gallafen.train.model.DeviceInfo device : devices) {
			writeObject(device.getType());
			writeString(device.getName());
			writeRef(null);
			writeSized(device.getAddress(), 4);
		}
	}

	/**
	 * The fields every item body starts with: description, comment, id and options. An item
	 * without an id sends Identifier.NONE.
	 */
	private void writeHeader(Configurable item, StateFlags description, StateFlags comment, StateFlags id, StateFlags options) {
		writeString((String) item.getValue(description));
		writeString((String) item.getValue(comment));
		Identifier value = (Identifier) item.getValue(id);
		writeItemId(value != null ? value : Identifier.NONE);
		writeOptions((FlagSet) item.getValue(options));
	}

	/**
	 * Options as their bit mask in four bytes (readOptions, readFlags); no set is the empty one.
	 */
	private void writeOptions(FlagSet options) {
		writeSized(options != null ? options.getBits() : 0, 4);
	}

	/**
	 * A side as readSide reads it: the ordinal of the Side with the same code.
	 */
	private void writeSide(Direction side) {
		writeObject((Object) Side.fromCode(side != null ? side.getValue() : 0));
	}

	private void writeSide(TrackSide side) {
		writeSide(side != null ? Direction.valueOf(side.name()) : null);
	}

	/**
	 * An address chain: each part, then a 0 part (readAddress).
	 */
	private void writeAddress(AddressList address) {
		for (; address != null; address = address.getNext()) {
			writeVarInt(address.getAddress());
		}
		writeVarInt(0);
	}

	/**
	 * The on and off times in ms, four bytes each (readFeedbackDelay).
	 */
	private void writeDelay(DelayTimes delay) {
		writeSized(delay.getOnTime(), 4);
		writeSized(delay.getOffTime(), 4);
	}

	/**
	 * A feedback, as readFeedback reads it.
	 */
	private void writeFeedback(Configurable item) {
		writeHeader(item, FeedbackProperty.DESCRIPTION, FeedbackProperty.COMMENT, FeedbackProperty.ID, FeedbackProperty.OPTIONS);
		writeRef((ResourceItem) item.getValue(FeedbackProperty.INTERFACE));
		writeObject(item.getValue(FeedbackProperty.INPUT_DEVICE));
		writeAddress((AddressList) item.getValue(FeedbackProperty.ADDRESS));
		writeObject(item.getValue(FeedbackProperty.TYPE));
		writeFloat(item.getFloat(FeedbackProperty.LENGTH));
		writeDelay((DelayTimes) item.getValue(FeedbackProperty.DELAY));
	}

	/**
	 * A booster, as readBooster reads it.
	 */
	private void writeBooster(Configurable item) {
		writeHeader(item, AccessoryProperty.DESCRIPTION, AccessoryProperty.COMMENT, AccessoryProperty.ID, AccessoryProperty.OPTIONS);
		writeRef((ResourceItem) item.getValue(AccessoryProperty.INTERFACE));
		writeAddress((AddressList) item.getValue(AccessoryProperty.ADDRESS));
		writeObject(item.getValue(AccessoryProperty.TYPE));
		writeRef((ResourceItem) item.getValue(AccessoryProperty.RELAY));
		writeRef((ResourceItem) item.getValue(AccessoryProperty.FEEDBACK));
		writeLimits((BoosterLimits) item.getValue(AccessoryProperty.LIMITS));
	}

	/**
	 * The rules: their count, then each rule's quantity, minimum and thresholds (count; quality
	 * and value each), as readLimits reads them.
	 */
	private void writeLimits(BoosterLimits limits) {
		writeVarInt(limits.size());
		for (Object o : limits) {
			LimitSet rule = (LimitSet) o;
			writeObject((Object) rule.getQuantity());
			writeFloat(rule.getMinimum());
			writeVarInt(rule.size());
			for (Limit limit : rule) {
				writeObject((Object) limit.getQuality());
				writeFloat(limit.getThreshold());
			}
		}
	}

	/**
	 * An intersection, as readIntersection reads it.
	 */
	private void writeIntersection(Configurable item) {
		writeHeader(item, InterfaceProperty.DESCRIPTION, InterfaceProperty.COMMENT, InterfaceProperty.ID, InterfaceProperty.OPTIONS);
		writeObject(item.getValue(InterfaceProperty.TYPE));
		writeIntersectionLanes((IntersectionLanes) item.getValue(InterfaceProperty.LANES));
		writeFloat(item.getFloat(InterfaceProperty.TRANSITION_TIME));
	}

	/**
	 * The count, then each lane, its side, group and duration (readIntersectionLanes).
	 */
	private void writeIntersectionLanes(IntersectionLanes lanes) {
		writeVarInt(lanes.size());
		for (IntersectionLane lane : lanes) {
			writeRef(lane.getLane());
			writeSide(lane.getSide());
			writeVarInt(lane.getGroupNr());
			writeFloat(lane.getDuration());
		}
	}

	/**
	 * A station, as readStation reads it.
	 */
	private void writeStation(Configurable item) {
		writeHeader(item, StationField.DESCRIPTION, StationField.COMMENT, StationField.ID, StationField.OPTIONS);
		writeObject(item.getValue(StationField.TYPE));
		writeObject(item.getValue(StationField.SELECTION));
		writeSized(item.getInt(StationField.THRESHOLD), 4);
		writeStationBlocks((StationBlocks) item.getValue(StationField.BLOCKS));
		writeStationTrainTypes((TrainTypes) item.getValue(StationField.TRAIN_TYPES));
		writeStationPermissions((StationAllowances) item.getValue(StationField.PERMISSIONS));
	}

	/**
	 * The count, then each train type, its wait and its percentage (readStationTrainTypes).
	 */
	private void writeStationTrainTypes(TrainTypes types) {
		writeVarInt(types.size());
		for (TrainType type : types) {
			writeRef(type.getType());
			writeWait(type.getWeight());
			writeByte(type.getCategory().getPercent());
		}
	}

	/**
	 * The default allowance, the count, then each station and its allowance
	 * (readStationPermissions).
	 */
	private void writeStationPermissions(StationAllowances allowances) {
		writeObject((Object) allowances.getDefaultAllowance());
		writeVarInt(allowances.size());
		for (StationAllowance allowance : allowances) {
			writeRef(allowance.getStation());
			writeObject((Object) allowance.getAllowance());
		}
	}

	/**
	 * The blocks of a station: the count, then each block and its side, the three numbers as one
	 * byte each and the two checks as the bits 0x01 and 0x02 of a mode byte (readStationBlocks).
	 */
	private void writeStationBlocks(StationBlocks blocks) {
		writeVarInt(blocks.getBlocks().size());
		for (Object o : blocks.getBlocks()) {
			StationBlock block = (StationBlock) o;
			writeRef(block.getBlock());
			writeSide(block.getSignal());
			writeByte(block.getTrack());
			writeByte(block.getShuttle());
			writeByte(block.getPass());
			writeByte((block.checksPlatform() ? 0x01 : 0) | (block.checksAllowance() ? 0x02 : 0));
		}
	}

	/**
	 * A wait: its chance as a byte, then, unless the chance is 0, the shortest and longest time,
	 * the position and the reservation (readWait).
	 */
	private void writeWait(WaitingChance wait) {
		writeByte(wait.getChance());
		if (wait.getChance() == 0)
			return;
		writeFloat(wait.getMin());
		writeFloat(wait.getMax());
		writeObject((Object) wait.getPosition());
		writeObject((Object) wait.getReservation());
	}

	/**
	 * A route of accessories, as readTrackRoute reads it.
	 */
	private void writeTrackRoute(Configurable item) {
		writeHeader(item, RouteProperty.DESCRIPTION, RouteProperty.COMMENT, RouteProperty.ID, RouteProperty.OPTIONS);
		writeSized(item.getInt(RouteProperty.RHYTHM), 4);
		writeRef((ResourceItem) item.getValue(RouteProperty.ACTIVATE_FEEDBACK));
		writeRef((ResourceItem) item.getValue(RouteProperty.RELEASE_FEEDBACK));
		writeAccessorySteps((TrackRoute) item.getValue(RouteProperty.ITEMS));
	}

	/**
	 * An accessory, as readAccessory reads it: the common fields, then those of its element type.
	 *
	 * @throws IllegalArgumentException for an element type whose fields have no writer yet
	 */
	public void writeTrackElement(TrackElement item) {
		writeHeader(item, ConfigField.DESCRIPTION, ConfigField.COMMENT, ConfigField.ID, ConfigField.OPTIONS);
		writeRef((ResourceItem) item.getValue(ConfigField.INTERFACE));
		writeAccessoryAddress((Address3) item.getValue(ConfigField.ADDRESS));
		writeObject(item.getValue(ConfigField.PROTOCOL));
		writeObject(item.getValue(ConfigField.OUTPUT_DEVICE));
		writeConfiguration((ParameterList) item.getValue(ConfigField.CONFIGURATION));
		writeSized(item.getInt(ConfigField.SWITCH_TIME), 4);
		writeSized(item.getInt(ConfigField.STATE_DELAY), 4);
		ElementType kind = item.getMeasurementType();
		writeByte(kind.getCode());
		switch (kind) {
		case TURNOUT:
			writeObject(item.getValue(ConfigField.TURNOUT_TYPE));
			writeLengths((Lengths) item.getValue(ConfigField.LENGTHS));
			writeSpeeds((RestrictionSet) item.getValue(ConfigField.SPEEDS));
			writeState((State) item.getValue(ConfigField.INITIAL_STATE));
			writeStateMapping((StateMapping) item.getValue(ConfigField.STATE_MAPPING));
			writeStateFeedbacks((FeedbackSlots) item.getValue(ConfigField.STATE_FEEDBACKS));
			writeOccupancyFeedbacks((FeedbackCollection) item.getValue(ConfigField.OCCUPANCY_FEEDBACKS));
			writeRelayMappings((RelayMappings) item.getValue(ConfigField.RELAY_MAPPINGS));
			break;
		case SIGNAL: {
			writeObject(item.getValue(ConfigField.SIGNAL_TYPE));
			writeState((State) item.getValue(ConfigField.INITIAL_STATE));
			writeStateMapping((StateMapping) item.getValue(ConfigField.STATE_MAPPING));
			writeRef((ResourceItem) item.getValue(ConfigField.END_STATE_FEEDBACK));
			writeSignalDisplayConfig((ContentSnapshot) item.getValue(ConfigField.SIGNAL_DISPLAY_CONFIG));
			writeSignalDisplay((ContentState) item.getValue(ConfigField.SIGNAL_DISPLAY));
			writeRelayMappings((RelayMappings) item.getValue(ConfigField.RELAY_MAPPINGS));
			break;
		}
		case CROSSING:
			writeObject(item.getValue(ConfigField.CROSSING_TYPE));
			writeLengths((Lengths) item.getValue(ConfigField.LENGTHS));
			writeState((State) item.getValue(ConfigField.INITIAL_STATE));
			writeStateMapping((StateMapping) item.getValue(ConfigField.STATE_MAPPING));
			writeStateFeedbacks((FeedbackSlots) item.getValue(ConfigField.STATE_FEEDBACKS));
			writeVarInt(item.getInt(ConfigField.RESERVATION_LIMIT));
			break;
		case ASPECT:
			writeState((State) item.getValue(ConfigField.INITIAL_STATE));
			writeStateMapping((StateMapping) item.getValue(ConfigField.STATE_MAPPING));
			break;
		case DECOUPLER:
			writeObject(item.getValue(ConfigField.DECOUPLER_TYPE));
			writeStateMapping((StateMapping) item.getValue(ConfigField.STATE_MAPPING));
			break;
		case RELAY:
			writeObject(item.getValue(ConfigField.RELAY_TYPE));
			writeState((State) item.getValue(ConfigField.INITIAL_STATE));
			writeStateMapping((StateMapping) item.getValue(ConfigField.STATE_MAPPING));
			break;
		case LIGHT:
			writeObject(item.getValue(ConfigField.LIGHT_TYPE));
			writeObject(item.getValue(ConfigField.LIGHT_COLOR));
			writeState((State) item.getValue(ConfigField.INITIAL_STATE));
			writeObject(item.getValue(ConfigField.CONNECTED_STATE));
			break;
		case SOUND:
			writeObject(item.getValue(ConfigField.SOUND_TYPE));
			writeStateMapping((StateMapping) item.getValue(ConfigField.STATE_MAPPING));
			writeFloat(item.getFloat(ConfigField.DURATION));
			writeFloat(item.getFloat(ConfigField.VOLUME));
			writeFloat(item.getFloat(ConfigField.BALANCE));
			ResourceKey path = (ResourceKey) item.getValue(ConfigField.PATH);
			writeFilePath(path != null ? path.getFile() : null);
			writeString(path != null ? path.getName() : null);
			writeSoundLevels((Waveform) item.getValue(ConfigField.SOUND_LEVELS));
			writeString((String) item.getValue(ConfigField.SOUND_DEVICE));
			break;
		case TURNTABLE: {
			writeObject(item.getValue(ConfigField.TURNTABLE_DECODER));
			writeState((State) item.getValue(ConfigField.INITIAL_STATE));
			writeConnections((SlotList) item.getValue(ConfigField.TURNTABLE_CONNECTIONS));
			writeTableEnd(item);
			break;
		}
		case TRANSFER_TABLE: {
			writeObject(item.getValue(ConfigField.TRANSFER_TABLE_DECODER));
			writeState((State) item.getValue(ConfigField.INITIAL_STATE));
			writeObject(item.getValue(ConfigField.CONNECTED_STATE));
			writeConnections((SlotList) item.getValue(ConfigField.TRANSFER_TABLE_CONNECTIONS));
			writeTableEnd(item);
			break;
		}
		case SHIFT_TABLE: {
			writeObject(item.getValue(ConfigField.SHIFT_TABLE_DECODER));
			writeState((State) item.getValue(ConfigField.INITIAL_STATE));
			writeConnections((SlotList) item.getValue(ConfigField.SHIFT_TABLE_CONNECTIONS));
			writeTableEnd(item);
			break;
		}
		default:
			throw new IllegalArgumentException("Cannot write the fields of " + kind);
		}
	}

	/**
	 * Each address of the chain as its part and connected state, then a 0 part with a null state
	 * (readAccessoryAddress stops at the first zero entry, after reading both fields of it).
	 */
	private void writeAccessoryAddress(Address3 address) {
		for (; address != null; address = address.next()) {
			writeAddressEntry(address.getAddress());
		}
		writeVarInt(0);
		writeObject((Value) null);
	}

	/**
	 * An address's part and connected state (readAddressEntry).
	 */
	private void writeAddressEntry(Address part) {
		writeVarInt(part.getNumber());
		writeObject((Object) part.getDirection());
	}

	/**
	 * The count, then each feedback by name (readOccupancyFeedbacks).
	 */
	private void writeOccupancyFeedbacks(FeedbackCollection occupancy) {
		writeVarInt(occupancy.size());
		for (Object feedback : occupancy) {
			writeRef((ResourceItem) feedback);
		}
	}

	/**
	 * The display, then the turn and straight aspects, as readSignalDisplayConfig reads them.
	 */
	private void writeSignalDisplayConfig(ContentSnapshot config) {
		writeSignalDisplay(config.getContent());
		writeRef((ResourceItem) config.getCurrent());
		writeRef((ResourceItem) config.getExpected());
	}

	/**
	 * The first step, the count, then each connection's step, a turntable's direction or a
	 * transfer table's side, and its feedback (readTurntableConnections, readTransferConnections,
	 * readShiftConnections).
	 */
	private void writeConnections(SlotList table) {
		writeVarInt(table.getSlotCount());
		writeVarInt(table.getItems().size());
		for (Object o : table.getItems()) {
			RailConnection connection = (RailConnection) o;
			writeVarInt(connection.getStep());
			if (connection instanceof TurntableConnection)
				writeObject((Object) ((TurntableConnection) connection).getDirection());
			else if (connection instanceof Connection2)
				writeSide(((Connection2) connection).getSide());
			writeRef((ResourceItem) connection.getTarget());
		}
	}

	/**
	 * What every table ends with: the step delay in four bytes and the end state feedback.
	 */
	private void writeTableEnd(TrackElement item) {
		writeSized(item.getInt(ConfigField.STEP_DELAY), 4);
		writeRef((ResourceItem) item.getValue(ConfigField.END_STATE_FEEDBACK));
	}

	/**
	 * A path leaf first: each name from the file up to the root, then an empty name
	 * (readFilePath).
	 */
	private void writeFilePath(FileLocation location) {
		for (; location != null && !location.isEmpty(); location = location.getParent()) {
			writeString(location.getName());
		}
		writeString(null);
	}

	/**
	 * Whether levels follow; then the format (channels and sample size as varints, sample rate
	 * and duration as floats) and the envelopes (count; interval as varint and the levels as
	 * bytes each), as readSoundLevels reads them.
	 */
	private void writeSoundLevels(Waveform levels) {
		writeBoolean(levels != null);
		if (levels == null)
			return;
		SoundFormat format = levels.getFormat();
		writeVarInt(format.getChannels());
		writeVarInt(format.getSampleSizeBits());
		writeFloat(format.getSampleRate());
		writeFloat(format.getDuration());
		writeVarInt(levels.getEnvelopes().size());
		for (Object o : levels.getEnvelopes()) {
			Envelope envelope = (Envelope) o;
			writeVarInt(envelope.getInterval());
			writeBytes(envelope.getLevels());
		}
	}

	/**
	 * The plain length, then the count of state lengths and each state with its length
	 * (readLengths).
	 */
	private void writeLengths(Lengths lengths) {
		writeFloat(lengths.getLength());
		writeVarInt(lengths.getStateLengths().size());
		for (Object o : lengths.getStateLengths()) {
			StateLength length = (StateLength) o;
			writeState(length.getState());
			writeFloat(length.getLength());
		}
	}

	/**
	 * The count, then each state with its restriction (readSpeeds).
	 */
	private void writeSpeeds(RestrictionSet speeds) {
		writeVarInt(speeds.getStates().size());
		for (RestrictedState speed : speeds.getStates()) {
			writeState(speed.getState());
			writeObject((Object) speed.getRestriction());
		}
	}

	/**
	 * The count, then each feedback by name with its flag (readStateFeedbacks).
	 */
	private void writeStateFeedbacks(FeedbackSlots slots) {
		writeVarInt(slots.size());
		for (Object o : slots) {
			BlockState slot = (BlockState) o;
			writeRef((ResourceItem) slot.getBlock());
			writeBoolean(slot.isOn());
		}
	}

	/**
	 * The count, then per state the state and its relays (count; relay by name and the state it
	 * is switched to each), as readRelayMappings reads them with or without a registry.
	 */
	private void writeRelayMappings(RelayMappings mappings) {
		writeVarInt(mappings.size());
		for (StateRelays relays : mappings) {
			writeState(relays.getState());
			writeVarInt(relays.size());
			for (RelayMapping mapping : relays) {
				writeRef((ResourceItem) mapping.getRelay());
				writeObject((Object) mapping.getState());
			}
		}
	}

	/**
	 * The decoder parameters: their count, then each one's number, its value in two bytes, its
	 * type and its description (readConfiguration); no list is an empty one.
	 */
	private void writeConfiguration(ParameterList parameters) {
		writeVarInt(parameters != null ? parameters.size() : 0);
		if (parameters == null)
			return;
		for (Parameter parameter : parameters) {
			writeVarInt(parameter.getNumber());
			writeSized(parameter.getValue(), 2);
			writeObject((Object) parameter.getType());
			writeString(parameter.getDescription());
		}
	}

	/**
	 * The aspect shown and the aspect expected (readSignalDisplay).
	 */
	private void writeSignalDisplay(ContentState display) {
		writeObject(display.getCurrent());
		writeObject(display.getExpected());
	}

	/**
	 * The element type, then per state its state, output flag, label and outputs
	 * (readStateMapping).
	 */
	private void writeStateMapping(StateMapping mapping) {
		writeObject((Object) mapping.getType());
		writeVarInt(mapping.getStates().size());
		for (PortEntry entry : mapping.getStates()) {
			writeState(entry.getState());
			writeBoolean(entry.isOutput());
			writeString(entry.getLabel());
			writeVarInt(entry.getMessageCount());
			for (MessageType message : entry.getMessages()) {
				writeVarInt(message.getOutput());
			}
		}
	}

	/**
	 * The steps: their count, then each accessory, its state and its delay in ms
	 * (readAccessorySteps).
	 */
	private void writeAccessorySteps(TrackRoute steps) {
		writeVarInt(steps.size());
		for (AccessoryStep step : steps) {
			writeRef(step.getAccessory());
			writeState(step.getLocation());
			writeSized(step.getDelayMs(), 4);
		}
	}

	/**
	 * A car route, as readCarRoute reads it: its items each with their lanes (count; lane and
	 * side each), marker, selection, options and wait.
	 */
	private void writeCarRoute(Configurable item) {
		writeHeader(item, CarProperty2.DESCRIPTION, CarProperty2.COMMENT, CarProperty2.ID, CarProperty2.OPTIONS);
		writeBoolean(item.getBoolean(CarProperty2.ACTIVE));
		writeSized(item.getInt(CarProperty2.REPEAT_COUNT), 4);
		writeCarRouteItems((CarRouteItems) item.getValue(CarProperty2.ITEMS));
	}

	/**
	 * The count, then each item's lanes (count; lane and side each), marker, selection, options
	 * and wait (readCarRouteItems).
	 */
	private void writeCarRouteItems(CarRouteItems routeItems) {
		ImmutableList items = routeItems.getItems();
		writeVarInt(items.size());
		for (Object o : items) {
			CarRouteItem routeItem = (CarRouteItem) o;
			writeVarInt(routeItem.getLanes().size());
			for (Object l : routeItem.getLanes()) {
				LaneSide lane = (LaneSide) l;
				writeRef(lane.getLane());
				writeSide(lane.getSide());
			}
			writeObject((Object) routeItem.getMarker());
			writeObject((Object) routeItem.getOrder());
			writeOptions(routeItem.getOptions());
			writeWait(routeItem.getWait());
		}
	}

	/**
	 * A train type, as readTrainType reads it.
	 */
	private void writeTrainType(Configurable item) {
		writeHeader(item, TrainTypeProperty.DESCRIPTION, TrainTypeProperty.COMMENT, TrainTypeProperty.ID, TrainTypeProperty.OPTIONS);
		writeBoolean(item.getBoolean(TrainTypeProperty.ACTIVE));
		writeSpeedLimit((SpeedLimit) item.getValue(TrainTypeProperty.SPEED_LIMIT));
		writeVarInt(item.getInt(TrainTypeProperty.RESERVATION_COUNT));
		writeVarInt(item.getInt(TrainTypeProperty.RESERVED_START_COUNT));
		writeObject(item.getValue(TrainTypeProperty.PRIORITY));
		writeBlockAccess((BlockAccess) item.getValue(TrainTypeProperty.PERMISSIONS));
		writeObject(item.getValue(TrainTypeProperty.WEIGHT));
	}

	/**
	 * A train, as readTrain reads it.
	 */
	private void writeTrain(Configurable item) {
		writeHeader(item, TrainProperty2.DESCRIPTION, TrainProperty2.COMMENT, TrainProperty2.ID, TrainProperty2.OPTIONS);
		writeBoolean(item.getBoolean(TrainProperty2.ACTIVE));
		writeRef((ResourceItem) item.getValue(TrainProperty2.TYPE));
		writeFloat(item.getFloat(TrainProperty2.LENGTH));
		writeObject(item.getValue(TrainProperty2.GAUGE));
		writeObject(item.getValue(TrainProperty2.CABIN));
		writeSpeedLimit((SpeedLimit) item.getValue(TrainProperty2.SPEED_LIMIT));
		writeFeedbackOffsets((FeedbackOffsets) item.getValue(TrainProperty2.FEEDBACK_OFFSETS));
		writeBlockAccess((BlockAccess) item.getValue(TrainProperty2.PERMISSIONS));
		writeFunctions((FunctionList) item.getValue(TrainProperty2.FUNCTIONS));
		writeComposition((Consist) item.getValue(TrainProperty2.COMPOSITION));
		writeRoutes((Route2) item.getValue(TrainProperty2.ROUTES));
		writeBlockAccess((BlockAccess) item.getValue(TrainProperty2.COMBINED_PERMISSIONS));
	}

	/**
	 * A train route, as readTrainRoute reads it.
	 */
	private void writeTrainRoute(Configurable item) {
		writeHeader(item, TrainProperty.DESCRIPTION, TrainProperty.COMMENT, TrainProperty.ID, TrainProperty.OPTIONS);
		writeBoolean(item.getBoolean(TrainProperty.ACTIVE));
		writeObject(item.getValue(TrainProperty.TYPE));
		writeVarInt(item.getInt(TrainProperty.REPEAT_COUNT));
		writeVarInt(item.getInt(TrainProperty.RESERVATION_COUNT));
		writeVarInt(item.getInt(TrainProperty.RESERVED_START_COUNT));
		writeObject(item.getValue(TrainProperty.DIRECTION_CHANGE));
		writeRouteItems((TrainRouteItems) item.getValue(TrainProperty.ITEMS));
	}

	/**
	 * The count, then each step (readRouteItems).
	 */
	private void writeRouteItems(TrainRouteItems items) {
		writeVarInt(items != null ? items.size() : 0);
		if (items != null)
			for (RouteItem routeItem : items)
				writeRouteItem(routeItem);
	}

	/**
	 * A step of a train route: the code of its node (0 a block side, 1 a block group, 2 a
	 * station) and the node, then the marker, the selection, the options, the wait and the
	 * actions (readRouteItem).
	 */
	private void writeRouteItem(RouteItem item) {
		RouteElement target = item.getTargetElement();
		if (target instanceof SingleBlock) {
			writeByte(0);
			writeBlockSide(((SingleBlock) target).getBlockElement());
		} else if (target instanceof StationElement) {
			writeByte(2);
			writeRef(((StationElement) target).getStation());
		} else {
			writeByte(1);
			writeVarInt(((BlockGroup) target).size());
			for (BlockFacing block : target)
				writeBlockSide(block);
		}
		writeObject((Object) item.getMode());
		writeObject((Object) item.getOrder());
		writeOptions(item.getKey());
		writeWait(item.getSettings());
		writeRouteActions(item.getExtras());
	}

	/**
	 * A block by name and its side (readBlockSide).
	 */
	private void writeBlockSide(BlockFacing block) {
		writeRef(block.getBlock());
		writeSide(block.getSide());
	}

	/**
	 * The entry, waiting and departure actions (readRouteActions).
	 */
	private void writeRouteActions(EntryWaitingDeparture actions) {
		if (actions == null)
			actions = EntryWaitingDeparture.EMPTY_RECORD;
		writeActionItems(actions.getEntry());
		writeActionItems(actions.getCommands());
		writeActionItems(actions.getStartCommands());
	}

	/**
	 * An action with its condition and its steps, as readAction reads it.
	 */
	private void writeActionElement(Configurable item) {
		writeHeader(item, ItemProperty.DESCRIPTION, ItemProperty.COMMENT, ItemProperty.ID, ItemProperty.OPTIONS);
		writeBoolean(item.getBoolean(ItemProperty.ACTIVE));
		writeCondition((Condition2) item.getValue(ItemProperty.CONDITION));
		ActionItems items = (ActionItems) item.getValue(ItemProperty.ITEMS);
		writeActionItems(items != null ? items : ActionItems.EMPTY);
	}

	/**
	 * A condition as readCondition reads it: its type, then the fields of that type; an operator
	 * holds its conditions. No condition is written as no type, which reads back as the empty
	 * OR.
	 */
	private void writeCondition(Condition2 condition) {
		if (condition == null) {
			writeObject((Value) null);
			return;
		}
		ComponentType type = condition.getType();
		writeObject((Object) type);
		switch (type) {
		case OPERATOR: {
			ImmutableList elements = ((Combination) condition).getElements();
			writeObject((Object) ((Combination) condition).getOperator());
			writeVarInt(elements.size());
			for (Object element : elements)
				writeCondition((Condition2) element);
			break;
		}
		case RANDOM:
			writeByte(((RandomCondition) condition).getThreshold().getValue());
			break;
		case TIME: {
			DayTimestamp time = ((TimeCondition) condition).getTimer();
			writeVarInt(time.getDay().getMask());
			writeVarInt(time.getHour());
			writeVarInt(time.getMinute());
			break;
		}
		case INTERFACE:
			writeRef(conditionRef(condition));
			writeObject((Object) ((InterfaceCondition) condition).getPower());
			break;
		case BOOSTER:
			writeRef(conditionRef(condition));
			writeObject((Object) ((Booster) condition).getBoosterState());
			break;
		case FEEDBACK: {
			FeedbackCondition filter = ((FeedbackTrigger) condition).getCondition();
			writeRef(conditionRef(condition));
			writeObject((Object) filter.getOperator());
			writeByte(filter.getOperand());
			break;
		}
		case ASPECT:
		case TURNOUT:
		case SIGNAL:
		case DECOUPLER:
		case RELAY:
		case LIGHT:
		case SOUND:
		case CROSSING:
			writeRef(conditionRef(condition));
			writeState(((PathOption) condition).getState());
			break;
		case BLOCK_FREE:
		case BLOCK_WAIT:
		case LANE_FREE:
		case TRAIN:
		case TRAIN_TYPE:
		case TRAIN_ROUTE:
		case CAR:
		case CAR_ROUTE:
			writeRef(conditionRef(condition));
			break;
		case BLOCK_OCCUPIED:
			writeRef(((GroupSide) condition).getBlock());
			writeSide(((GroupSide) condition).getSide());
			break;
		case BLOCK_STATE:
			writeRef(((GroupSide) condition).getBlock());
			writeSide(((GroupSide) condition).getSide());
			writeObject((Object) ((GroupSideState) condition).getGroupState());
			break;
		case BLOCK_POSITION:
			writeRef(((GroupSide) condition).getBlock());
			writeSide(((GroupSide) condition).getSide());
			writeFloat(((OccupiedBlock2) condition).getOffset());
			break;
		case LANE_OCCUPIED:
			writeRef(conditionRef(condition));
			writeSide(((OccupiedLane) condition).getDirection());
			break;
		case LANE_STATE:
			writeRef(conditionRef(condition));
			writeSide(((CarLane) condition).getDirection());
			writeObject((Object) ((CarLane) condition).getState());
			break;
		case TRAIN_DIRECTION:
			writeRef(conditionRef(condition));
			writeDirection(((DirectedVehicle) condition).getDirection());
			break;
		case TRAIN_STATE:
		case CAR_STATE:
			writeRef(conditionRef(condition));
			writeObject((Object) ((RouteStateCondition) condition).getValue());
			break;
		case CAR_FUEL:
			writeRef(conditionRef(condition));
			writeByte(((CarFuelCondition) condition).getLimit().getValue());
			break;
		case CAR_TYPE:
			writeObject((Object) ((CarTypeCondition) condition).getCarType());
			break;
		default:
			break;
		}
	}

	/**
	 * The item a condition refers to.
	 */
	private static ResourceItem conditionRef(Condition2 condition) {
		return ((ReferencedCondition) condition).getRef();
	}

	/**
	 * The count, then each action (readActionItems).
	 */
	private void writeActionItems(ActionItems items) {
		writeVarInt(items.getCount());
		for (Action2 action : items)
			writeActionItem(action);
	}

	/**
	 * An action as readActionItem reads it: the delay in milliseconds, the kind, then the fields
	 * of that kind. A kind the reader does not know gets no fields.
	 */
	private void writeActionItem(Action2 action) {
		ActionType kind = action.getEventType();
		writeTime(action.getId());
		writeObject((Object) kind);
		switch (kind) {
		case ACCESSORY_CHANGE:
		case BLOCK_ACTUAL_TRAIN:
		case LANE_ACTUAL_CAR:
		case ACTION_EXEC:
		case ACTION_STOP:
			writeRef(refOf(action));
			break;
		case ASPECT_STATE:
		case TURNOUT_STATE:
		case SIGNAL_STATE:
		case RELAY_STATE:
		case SOUND_STATE:
		case CROSSING_STATE:
			writeRef(refOf(action));
			writeState(((RouteAction) action).getRoute());
			break;
		case DECOUPLER_STATE:
			writeDecouplerAction(action);
			break;
		case LIGHT_STATE:
			writeLightAction(action);
			break;
		case ASPECT_CHANGE: {
			ChannelAddress change = ((AspectChange) action).getAspectState();
			writeRef(refOf(action));
			writeObject((Object) change.getBlock());
			writeVarInt(change.getIndex());
			break;
		}
		case SIGNAL_HOLD:
			writeRef(refOf(action));
			writeBoolean(((HoldSignal) action).isHold());
			break;
		case TRACK_ROUTE_STATE:
			writeRef(refOf(action));
			writeObject((Object) ((TrackRouteStateAction) action).getState());
			break;
		case TRAIN_FUNCTION:
		case LOCOMOTIVE_FUNCTION:
		case WAGON_FUNCTION:
		case CAR_FUNCTION:
			writeRef(refOf(action));
			writeFunctionState(((BaseItem) action).getOwner());
			break;
		case TRAIN_SHUNT:
		case LOCOMOTIVE_SHUNT:
		case WAGON_SHUNT:
		case CAR_SHUNT: {
			EventValue shunt = ((EventBase) action).getValue();
			writeRef(refOf(action));
			writeObject((Object) shunt.getType());
			writeFloat(shunt.getReading());
			break;
		}
		case TRAIN_ROUTE:
		case CAR_ROUTE:
			writeRef(refOf(action));
			writeObject((Object) ((RouteStateAction) action).getRouteStatus());
			break;
		case TRAIN_CHANGE_TYPE:
			writeRef(refOf(action));
			writeRef(((ChangeTrainType) action).getTrainType());
			break;
		case TRAIN_CHANGE_ROUTE:
		case CAR_CHANGE_ROUTE:
			writeRef(refOf(action));
			writeRef((ResourceItem) ((NodeRoute) action).getNode());
			break;
		case TRAIN_INFO:
		case CAR_INFO:
			writeRef(refOf(action));
			writeStatusMessage(((RouteBinding) action).getBlock());
			break;
		case TRAIN_PERMISSION:
		case CAR_PERMISSION:
			writeRef(refOf(action));
			writeRef((ResourceItem) ((SidedReference) action).getSideRef());
			writeObject((Object) ((PermissionedAccessory) action).getPermission());
			break;
		case BLOCK_ROUTE_TRAIN:
		case BLOCK_SHUNT_TRAIN:
			writeTrainAction((TrainAction) action);
			break;
		case STATION_ROUTE_TRAIN:
			writeRef(refOf(action));
			writeRef(((StationRouteTrain) action).getStation());
			writeObject((Object) ((StationRouteTrain) action).getDirection());
			break;
		case BLOCK_ACTIVE:
			writeRef(refOf(action));
			writeBoolean(((ActiveBlock) action).getActivation().isTrue());
			break;
		case LANE_ACTIVE:
			writeRef(refOf(action));
			writeBoolean(((ActiveLaneRef) action).getActivation().isTrue());
			break;
		case ACTION_ACTIVE:
			writeRef(refOf(action));
			writeBoolean(((ConfigurableItem) action).isFlagSet());
			break;
		case LANE_SPEED:
			writeRef(refOf(action));
			writeFloat(((SpeedStepBase) action).getSpeedValue());
			break;
		case STATION_STATE:
			writeRef(refOf(action));
			writeObject((Object) ((StationStateAction) action).getState());
			break;
		case INTERSECTION_STATE:
			writeRef(refOf(action));
			writeObject((Object) ((IntersectionStateAction) action).getState());
			break;
		case BOOSTER_STATE:
			writeRef(refOf(action));
			writeObject((Object) ((BoosterStateCommand) action).getBoosterState());
			break;
		case INTERFACE_STATE:
			writeRef(refOf(action));
			writeObject((Object) ((InterfaceCommand) action).getState());
			break;
		case TIME:
			writeTime(((TimeStep) action).getTimer().getSeconds());
			break;
		case SYSTEM:
			writeObject((Object) ((SystemStep) action).getRoute());
			break;
		case COMMAND_LINE:
			writeString(((CommandLineAction) action).getCommandLine());
			break;
		default:
			break;
		}
	}

	/**
	 * The item an action refers to.
	 */
	private static ResourceItem refOf(Action2 action) {
		return ((ReferencedDelay<?>) action).getRef();
	}

	/**
	 * A decoupler, its state and the time it is held; a plain state action holds it for no time.
	 */
	private void writeDecouplerAction(Action2 action) {
		writeRef(refOf(action));
		if (action instanceof Cell) {
			DecouplerTiming timing = ((Cell) action).getDelayed();
			writeState(timing.getElement());
			writeFloat(timing.getDelay());
		} else {
			writeState(((RouteAction) action).getRoute());
			writeFloat(0);
		}
	}

	/**
	 * A light, its colour and its fade time; a plain state action fades in no time.
	 */
	private void writeLightAction(Action2 action) {
		writeRef(refOf(action));
		if (action instanceof LightAction) {
			LightIntensity intensity = ((LightAction) action).getIntensity();
			writeState(intensity.getColor());
			writeFloat(intensity.getSeconds());
		} else {
			writeState(((RouteAction) action).getRoute());
			writeFloat(0);
		}
	}

	/**
	 * A function by its key, how it is switched and for how long (readFunctionState).
	 */
	private void writeFunctionState(ChannelBinding function) {
		writeString(function.getName());
		writeObject((Object) function.getKind());
		writeTime(function.getIndex());
	}

	/**
	 * A train sent to a block: the train, the block, the side, the stop position, the control
	 * mode, the route mode and the block condition.
	 */
	private void writeTrainAction(TrainAction action) {
		writeRef(refOf(action));
		writeRef((ResourceItem) action.getVehicle());
		writeSide(action.getSide());
		writeObject((Object) action.getRoute());
		writeObject((Object) action.getEntryBlock());
		writeObject((Object) action.getDirection());
		writeObject((Object) action.getCondition());
	}

	/**
	 * A block, as readBlock reads it.
	 */
	private void writeBlock(Configurable item) {
		writeHeader(item, ElementProperty.DESCRIPTION, ElementProperty.COMMENT, ElementProperty.ID, ElementProperty.OPTIONS);
		writeRef((ResourceItem) item.getValue(ElementProperty.INTERFACE));
		writeAddress((AddressList) item.getValue(ElementProperty.ADDRESS));
		writeObject(item.getValue(ElementProperty.POLARITY));
		writeBoolean(item.getBoolean(ElementProperty.ACTIVE));
		writeObject(item.getValue(ElementProperty.TYPE));
		writeObject(item.getValue(ElementProperty.DIRECTION));
		writeObject(item.getValue(ElementProperty.GAUGE));
		writeFloat(item.getFloat(ElementProperty.LENGTH));
		writeFloat(item.getFloat(ElementProperty.SHUNT_DISTANCE));
		writeFloat(item.getFloat(ElementProperty.SLOPE));
		writeRef((ResourceItem) item.getValue(ElementProperty.RELAY));
		writeRef((ResourceItem) item.getValue(ElementProperty.BOOSTER));
		writeRef((ResourceItem) item.getValue(ElementProperty.STATION));
		writeCrossing((Crossing) item.getValue(ElementProperty.CROSSING));
		writePositioned((ItemList) item.getValue(ElementProperty.DECOUPLERS));
		writePositioned((ItemList) item.getValue(ElementProperty.FEEDBACKS));
		writeBlockSideInfo((BlockSideInfo) item.getValue(ElementProperty.PREV_SIDE_INFO));
		writeBlockSideInfo((BlockSideInfo) item.getValue(ElementProperty.NEXT_SIDE_INFO));
	}

	/**
	 * The crossing by name and its position (readCrossing).
	 */
	private void writeCrossing(Crossing crossing) {
		writeRef(crossing != null ? (ResourceItem) crossing.getElement() : null);
		writeFloat(crossing != null ? crossing.getPosition() : 0);
	}

	/**
	 * A lane, as readLane reads it.
	 */
	private void writeLane(Configurable item) {
		writeHeader(item, LaneProperty.DESCRIPTION, LaneProperty.COMMENT, LaneProperty.ID, LaneProperty.OPTIONS);
		writeRef((ResourceItem) item.getValue(LaneProperty.INTERFACE));
		writeBoolean(item.getBoolean(LaneProperty.ACTIVE));
		writeObject(item.getValue(LaneProperty.TYPE));
		writeFloat(item.getFloat(LaneProperty.LENGTH));
		writeObject(item.getValue(LaneProperty.DIRECTION));
		writeVarInt(item.getInt(LaneProperty.MAX_COUNT));
		writeVarInt(item.getInt(LaneProperty.WEIGHT));
		WaitingChance wait = (WaitingChance) item.getValue(LaneProperty.WAIT);
		writeWait(wait != null ? wait : WaitingChance.EMPTY);
		writePositioned((ItemList) item.getValue(LaneProperty.FEEDBACKS));
		writeLaneSideInfo((LaneSideInfo) item.getValue(LaneProperty.PREV_SIDE_INFO));
		writeLaneSideInfo((LaneSideInfo) item.getValue(LaneProperty.NEXT_SIDE_INFO));
		writeFloat(item.getFloat(LaneProperty.DYNAMIC_SPEED));
	}

	/**
	 * A side of a lane: its three offsets, the reversed flag, the occupant, the speed points
	 * (count, then each position and speed) and the path node (readLaneSideInfo).
	 */
	private void writeLaneSideInfo(LaneSideInfo side) {
		writeFloat(side != null ? side.getSideOffset() : 0);
		writeFloat(side != null ? side.getMinOffset() : 0);
		writeFloat(side != null ? side.getMaxOffset() : 0);
		writeBoolean(side != null && side.isReversed());
		writeRef(side != null ? (ResourceItem) side.getOccupant() : null);
		ImmutableList<LanePosition> points = side != null && side.getLaneSpeeds() != null ? side.getLaneSpeeds().getPoints() : ImmutableList.empty();
		writeVarInt(points.size());
		for (LanePosition point : points) {
			writeFloat(point.getPosition());
			writeFloat(point.getMaxSpeed());
		}
		writePathNode(side != null ? side.getNode() : null);
	}

	/**
	 * The decouplers or feedbacks of a block: the count, then each item by name and its position.
	 */
	private void writePositioned(ItemList list) {
		int count = list != null ? list.count() : 0;
		writeVarInt(count);
		for (int i = 0; i < count; i++) {
			writeRef(list.get(i).getRef());
			writeFloat(list.get(i).getPosition());
		}
	}

	/**
	 * A side of a block, as readBlockSideInfo reads it.
	 */
	private void writeBlockSideInfo(BlockSideInfo side) {
		if (side == null)
			side = BlockSideInfo.EMPTY;
		writeObject(side.getMode());
		writeBoolean(side.isAutomatic());
		writeRef(side.getTrackA());
		writeRef(side.getTrackB());
		writeRef(side.getTrackC());
		writeFloat(side.getStartDistance());
		writeFloat(side.getEndDistance());
		writeFloat(side.getStopDistance());
		writeRef((ResourceItem) side.getSignalA());
		writeRef((ResourceItem) side.getSignalB());
		writeRef((ResourceItem) side.getSignalC());
		writeRef((ResourceItem) side.getSignalD());
		writeByte(side.getFlags().getBits());
		Platform platform = side.getPlatform();
		writeByte(platform.isPresent() ? 1 : 0);
		if (platform.isPresent()) {
			writeFloat(platform.getStart());
			writeFloat(platform.getLength());
			writeFloat(platform.getCenter());
			writeObject(platform.getSide());
		}
		Speeds speeds = side.getSpeeds();
		writeFloat(speeds.getMaximum());
		writeFloat(speeds.getExpectedStop());
		writeFloat(speeds.getRestricted());
		writeFloat(speeds.getBrake());
		writeFloat(speeds.getShunt());
		writePathNode(side.getNode());
	}

	/**
	 * A path node and those behind it, as readPathNode reads them: the code of its item type, then
	 * for an accessory its element type, the state of a relay or crossing before the item and the
	 * node that follows, or the item, a table's side, the offset and the child nodes; for a block
	 * or lane its name, side and choice (and a lane's turn direction); CLEAR_ALL for no node.
	 */
	private void writePathNode(Node node) {
		if (node == null) {
			writeByte(ItemType.CLEAR_ALL.ordinal());
		} else if (node instanceof BlockNode) {
			writeByte(ItemType.BLOCK.ordinal());
			writeRef(((BlockNode) node).getBlock());
			writeSide(((BlockNode) node).getSide());
			writeObject((Object) ((BlockNode) node).getChoice());
		} else if (node instanceof SwitchGroup) {
			writeByte(ItemType.LANE.ordinal());
			writeRef(((SwitchGroup) node).getLane());
			writeSide(((SwitchGroup) node).getSide());
			writeObject((Object) ((SwitchGroup) node).getChoice());
			writeObject((Object) ((SwitchGroup) node).getNh());
		} else if (node instanceof RelayLink) {
			writeByte(ItemType.ACCESSORY.ordinal());
			writeObject((Object) ElementType.RELAY);
			writeStateOfType(((RelayLink) node).getRelay());
			writeRef((ResourceItem) ((RelayLink) node).getElement());
			writePathNode(((RelayLink) node).getNext());
		} else if (node instanceof nl.gallafen.train.track.model.Crossing) {
			nl.gallafen.train.track.model.Crossing crossing = (nl.gallafen.train.track.model.Crossing) node;
			writeByte(ItemType.ACCESSORY.ordinal());
			writeObject((Object) ElementType.CROSSING);
			writeStateOfType(crossing.getState());
			writeRef((ResourceItem) crossing.getElement());
			writePathNode(crossing.getNext());
		} else if (node instanceof TurnoutTable) {
			TurnoutTable table = (TurnoutTable) node;
			ElementType kind = table.getElement().getMeasurementType() == ElementType.TURNTABLE ? ElementType.TURNTABLE : ElementType.TURNOUT;
			writeByte(ItemType.ACCESSORY.ordinal());
			writeObject((Object) kind);
			writeRef(table.getElement());
			if (kind == ElementType.TURNTABLE)
				writeSide(table.getSide());
			writeTableNodes(table);
		} else if (node instanceof nl.gallafen.train.track.model.TransferTable) {
			nl.gallafen.train.track.model.TransferTable table = (nl.gallafen.train.track.model.TransferTable) node;
			writeByte(ItemType.ACCESSORY.ordinal());
			writeObject((Object) ElementType.TRANSFER_TABLE);
			writeRef((ResourceItem) table.getNode());
			writeSide(table.getSide());
			writeTableNodes(table);
		} else {
			ShiftTable table = (ShiftTable) node;
			writeByte(ItemType.ACCESSORY.ordinal());
			writeObject((Object) ElementType.SHIFT_TABLE);
			writeRef((ResourceItem) table.getElement());
			writeTableNodes(table);
		}
	}

	/**
	 * The offset of a table node, then its child nodes with their count (readPathNodes).
	 */
	private void writeTableNodes(NodeSequence table) {
		writeVarInt(table.getOffset());
		writeVarInt(table.size());
		for (Object child : table.getNodes())
			writePathNode((Node) child);
	}

	/**
	 * A wagon, as readWagon reads it.
	 */
	private void writeWagon(Configurable item) {
		writeHeader(item, WagonProperty.DESCRIPTION, WagonProperty.COMMENT, WagonProperty.ID, WagonProperty.OPTIONS);
		writeRef((ResourceItem) item.getValue(WagonProperty.INTERFACE));
		writeAddress((AddressList) item.getValue(WagonProperty.ADDRESS));
		MotorolaVersion decoder = (MotorolaVersion) item.getValue(WagonProperty.DECODER);
		if (decoder == null)
			decoder = MotorolaVersion.NONE;
		writeObject(decoder.getProtocol());
		writeBoolean(decoder.hasDirection());
		writeBoolean(decoder.isOld());
		writeConfiguration((ParameterList) item.getValue(WagonProperty.CONFIGURATION));
		writeBoolean(item.getBoolean(WagonProperty.ACTIVE));
		writeObject(item.getValue(WagonProperty.TYPE));
		writeFloat(item.getFloat(WagonProperty.LENGTH));
		writeObject(item.getValue(WagonProperty.GAUGE));
		writeObject(item.getValue(WagonProperty.CABIN));
		writeSpeedLimit((SpeedLimit) item.getValue(WagonProperty.SPEED_LIMIT));
		writeFeedbackOffsets((FeedbackOffsets) item.getValue(WagonProperty.FEEDBACK_OFFSETS));
		writeBlockAccess((BlockAccess) item.getValue(WagonProperty.PERMISSIONS));
		writeFunctionsInfo((SparseTable) item.getValue(WagonProperty.FUNCTIONS_INFO));
		writeImage((ImageResource) item.getValue(WagonProperty.IMAGE));
		writeRef((ResourceItem) item.getValue(WagonProperty.TRAIN));
		writeDecoderId((Address2) item.getValue(WagonProperty.DECODER_ID));
	}

	/**
	 * A car, as readCar reads it.
	 */
	private void writeCar(Configurable item) {
		writeHeader(item, CarProperty.DESCRIPTION, CarProperty.COMMENT, CarProperty.ID, CarProperty.OPTIONS);
		writeRef((ResourceItem) item.getValue(CarProperty.INTERFACE));
		writeAddress((AddressList) item.getValue(CarProperty.ADDRESS));
		writeDecoder((DecoderType) item.getValue(CarProperty.DECODER));
		writeConfiguration((ParameterList) item.getValue(CarProperty.CONFIGURATION));
		writeBoolean(item.getBoolean(CarProperty.ACTIVE));
		writeObject(item.getValue(CarProperty.TYPE));
		writeFloat(item.getFloat(CarProperty.LENGTH));
		writeVarInt(item.getInt(CarProperty.PROFILE));
		writeDelay((Delay) item.getValue(CarProperty.DELAY));
		writeFeedbackOffsets((FeedbackOffsets) item.getValue(CarProperty.FEEDBACK_OFFSETS));
		writeFunctionsInfo((SparseTable) item.getValue(CarProperty.FUNCTIONS_INFO));
		writeAcceleration((MassSimulation) item.getValue(CarProperty.ACCELERATION));
		writeAcceleration((MassSimulation) item.getValue(CarProperty.DECELERATION));
		writeSpeedInfo((SpeedTable) item.getValue(CarProperty.SPEED_INFO));
		writeSpeedLimit((SpeedLimit) item.getValue(CarProperty.SPEED_LIMIT));
		writeLanePermissions((LaneSet) item.getValue(CarProperty.PERMISSIONS));
		writeMaintenance((Maintenance) item.getValue(CarProperty.MAINTENANCE));
		writeFuel((FuelSetting) item.getValue(CarProperty.FUEL));
		writeImage((ImageResource) item.getValue(CarProperty.IMAGE));
		writeRoutes((Route2) item.getValue(CarProperty.ROUTES));
		writeDecoderId((Address2) item.getValue(CarProperty.DECODER_ID));
	}

	/**
	 * The forbidden flag, the count, then each lane and its side (readLanePermissions).
	 */
	private void writeLanePermissions(LaneSet lanes) {
		writeBoolean(lanes == null || lanes.isForbidden());
		writeVarInt(lanes == null ? 0 : lanes.getEntries().size());
		for (Object o : lanes == null ? ImmutableList.empty() : lanes.getEntries()) {
			LanePermission entry = (LanePermission) o;
			writeRef((ResourceItem) entry.getLane());
			writeSide(entry.getSide());
		}
	}

	/**
	 * The seconds twice, four bytes each; readMaintenance keeps the second.
	 */
	private void writeMaintenance(Maintenance maintenance) {
		int seconds = maintenance != null ? maintenance.getSeconds() : 0;
		writeSized(seconds, 4);
		writeSized(seconds, 4);
	}

	/**
	 * The start and period in four bytes each, the target and the repeat flag (readFuel).
	 */
	private void writeFuel(FuelSetting fuel) {
		if (fuel == null)
			fuel = FuelSetting.NO_FUEL;
		writeSized(fuel.getStart(), 4);
		writeSized(fuel.getPeriod(), 4);
		writeByte(fuel.getTarget());
		writeBoolean(fuel.isRepeating());
	}

	/**
	 * The count, the routes by name, then the index of the head (readTrainRoutes, readCarRoutes).
	 */
	private void writeRoutes(Route2 routes) {
		ImmutableList nodes = routes != null ? routes.getElements() : ImmutableList.empty();
		writeVarInt(nodes.size());
		for (Object route : nodes) {
			writeRef((ResourceItem) route);
		}
		writeVarInt(routes != null ? routes.indexOfHead() : -1);
	}

	/**
	 * The forward and the backward delay (readDelay).
	 */
	private void writeDelay(Delay delay) {
		writeFloat((delay != null ? delay : Delay.DEFAULT).getForward());
		writeFloat((delay != null ? delay : Delay.DEFAULT).getBackward());
	}

	/**
	 * A locomotive, as readLocomotive reads it.
	 */
	private void writeLocomotive(DecoderLocomotive item) {
		writeHeader(item, Attribute.DESCRIPTION, Attribute.COMMENT, Attribute.ID, Attribute.OPTIONS);
		writeRef((ResourceItem) item.getValue(Attribute.INTERFACE));
		writeAddress((AddressList) item.getValue(Attribute.ADDRESS));
		writeDecoder(item.getScheme());
		writeConfiguration((ParameterList) item.getValue(Attribute.CONFIGURATION));
		writeObject(item.getValue(Attribute.POLARITY));
		writeBoolean(item.getBoolean(Attribute.ACTIVE));
		writeObject(item.getValue(Attribute.TYPE));
		writeFloat(item.getFloat(Attribute.LENGTH));
		writeObject(item.getValue(Attribute.GAUGE));
		writeObject(item.getValue(Attribute.CABIN));
		writeDelay((Delay) item.getValue(Attribute.DELAY));
		writeFeedbackOffsets((FeedbackOffsets) item.getValue(Attribute.FEEDBACK_OFFSETS));
		writeVarInt(item.getMaxStep());
		writeFunctionsInfo((SparseTable) item.getValue(Attribute.FUNCTIONS_INFO));
		writeVarInt(item.getSpeedSteps());
		writeDirection((Direction2) item.getValue(Attribute.INITIAL_DIRECTION));
		writeVarInt(item.getInt(Attribute.KICKSTART));
		writeAcceleration((MassSimulation) item.getValue(Attribute.ACCELERATION));
		writeAcceleration((MassSimulation) item.getValue(Attribute.DECELERATION));
		writeSpeedInfo((SpeedTable) item.getValue(Attribute.SPEED_INFO));
		writeSpeedInfo((SpeedTable) item.getValue(Attribute.SPEED_INFO_BACKWARDS));
		writeSpeedLimit((SpeedLimit) item.getValue(Attribute.SPEED_LIMIT));
		writeBlockAccess((BlockAccess) item.getValue(Attribute.PERMISSIONS));
		writeMaintenance((Maintenance) item.getValue(Attribute.MAINTENANCE));
		writeFuel((FuelSetting) item.getValue(Attribute.FUEL));
		writeImage((ImageResource) item.getValue(Attribute.IMAGE));
		writeRef((ResourceItem) item.getValue(Attribute.TRAIN));
		writeDecoderId((Address2) item.getValue(Attribute.DECODER_ID));
	}

	/**
	 * The protocol, the step count, the function count, a flag and the option byte that
	 * readDecoder builds the decoder type from: the Selectrix SUSI (0x01) and AD (0x02) flags, the
	 * Motorola variant's code, the long form of DCC (0x01).
	 */
	private void writeDecoder(DecoderType decoder) {
		writeObject((Object) decoder.getProtocol());
		writeVarInt(decoder.getSpeedSteps());
		writeVarInt(decoder.getFunctionCount());
		writeBoolean(decoder.isSpecial());
		int option = 0;
		if (decoder instanceof SelectrixProtocol)
			option = (((SelectrixProtocol) decoder).isSusi() ? 0x01 : 0) | (((SelectrixProtocol) decoder).isAd() ? 0x02 : 0);
		else if (decoder instanceof MotorolaProtocol)
			option = ((MotorolaProtocol) decoder).getVariant().getCode();
		else if (decoder instanceof DccProtocol)
			option = decoder.isSpecial() ? 0x01 : 0;
		writeByte(option);
	}

	/**
	 * The function channels: the count up to the last one used, then per index its key, its
	 * label, the flagged (0x01) and timed (0x02) bits and its delay; an unused index is a null
	 * key (readFunctionsInfo).
	 */
	private void writeFunctionsInfo(SparseTable functions) {
		int count = functions != null ? functions.last() + 1 : 0;
		writeVarInt(count);
		for (int i = 0; i < count; i++) {
			Channel channel = functions.get(i);
			writeString(channel != null ? channel.getKey() : null);
			writeString(channel != null ? channel.getLabel() : null);
			writeByte(channel == null ? 0 : (channel.isFlagged() ? 0x01 : 0) | (channel.isTimed() ? 0x02 : 0));
			writeVarInt(channel != null ? channel.getDelayTicks() : 0);
		}
	}

	/**
	 * Tag 1 with the mass in ms and the step count, tag 0 for no mass simulation
	 * (readAcceleration).
	 */
	private void writeAcceleration(MassSimulation simulation) {
		if (simulation != null && !simulation.isNone()) {
			writeByte(1);
			writeSized(simulation.getMass(), 4);
			writeVarInt(simulation.getSteps());
		} else {
			writeByte(0);
		}
	}

	/**
	 * The speeds: their count, then each as a float; no table is a count of 0 (readSpeedInfo).
	 */
	private void writeSpeedInfo(SpeedTable table) {
		int count = table != null ? table.length() : 0;
		writeVarInt(count);
		for (int i = 0; i < count; i++) {
			writeFloat(table.getSpeed(i));
		}
	}

	/**
	 * The image's path and name, then its data as writeChange sends it (readImage).
	 */
	private void writeImage(ImageResource image) {
		ResourceKey key = image != null ? image.getSource() : ResourceKey.NONE;
		writeFilePath(key.getFile());
		writeString(key.getName());
		writeChange(key.getName(), image != null ? image.getData() : null);
	}

	/**
	 * The id's byte count, then its value in that many bytes; no id is a count of 0
	 * (readDecoderId).
	 */
	private void writeDecoderId(Address2 id) {
		if (id == null || !id.isSet()) {
			writeByte(0);
			return;
		}
		writeByte(4);
		writeSized(id.getValue(), 4);
	}

	/**
	 * The offsets: their count, then each feedback type with its front and rear offset
	 * (readFeedbackOffsets).
	 */
	private void writeFeedbackOffsets(FeedbackOffsets offsets) {
		writeVarInt(offsets.size());
		for (Object o : offsets.getOffsets()) {
			FeedbackOffset offset = (FeedbackOffset) o;
			writeObject((Object) offset.getType());
			writeFloat(offset.getFront());
			writeFloat(offset.getRear());
		}
	}

	/**
	 * The functions: their count, then each function's key, timing and duration in ms
	 * (readTrainFunctions).
	 */
	private void writeFunctions(FunctionList functions) {
		ImmutableList entries = functions.getFunctions();
		writeVarInt(entries.size());
		for (Object o : entries) {
			FunctionEntry entry = (FunctionEntry) o;
			writeString(entry.getFunction().getKey());
			writeObject((Object) entry.getAction());
			writeSized(entry.getDuration(), 4);
		}
	}

	/**
	 * The vehicles of a train: their count, then for each its kind's code as a byte and its
	 * direction; a locomotive by name with the flag telling it is the lead, a wagon by name, any
	 * other vehicle its length, detected flag and cabin side (readComposition).
	 */
	private void writeComposition(Consist consist) {
		ImmutableList entries = consist.getEntries();
		writeVarInt(entries.size());
		for (Object o : entries) {
			if (o instanceof LocomotiveItem) {
				LocomotiveItem loc = (LocomotiveItem) o;
				writeByte(VehicleType.LOCOMOTIVE.getValue());
				writeDirection(loc.getDirection());
				writeRef(loc.getLocomotive());
				writeBoolean(loc == consist.getLeadEntry());
			} else if (o instanceof WagonPlacement) {
				WagonPlacement wagon = (WagonPlacement) o;
				writeByte(VehicleType.WAGON.getValue());
				writeDirection(wagon.getDirection());
				writeRef(wagon.getWagon());
			} else {
				TrainItem guest = (TrainItem) o;
				writeByte(VehicleType.NONE.getValue());
				writeDirection(guest.getDirection());
				writeFloat(guest.getLength());
				writeBoolean(guest.isDetected());
				writeObject((Object) guest.getSide());
			}
		}
	}

	/**
	 * The forward and the backward limit (readSpeedLimit).
	 */
	private void writeSpeedLimit(SpeedLimit limit) {
		writeFloat(limit.getForward());
		writeFloat(limit.getBackward());
	}

	/**
	 * Block permissions: the forbidden flag, the count, then each block and its side
	 * (readPermissions).
	 */
	private void writeBlockAccess(BlockAccess access) {
		writeBoolean(access.isForbidden());
		writeVarInt(access.getEntries().size());
		for (Object o : access.getEntries()) {
			DirectedBlock entry = (DirectedBlock) o;
			writeRef(entry.getBlock());
			writeSide(entry.getSide());
		}
	}

	/**
	 * A stream whose bytes go straight into the current message, for a body that is not made of
	 * fields (the compressed switchboards). Closing it ends nothing: build() still has to be
	 * called.
	 */
	public OutputStream openStream() {
		return new OutputStream() {
			@Override
			public void write(int b) {
				writeByte(b);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				ensure(len);
				System.arraycopy(b, off, buffer, size, len);
				size += len;
			}
		};
	}
}
