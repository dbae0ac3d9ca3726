package nl.gallafen.train.decoding;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import nl.gallafen.app.Version;
import nl.gallafen.communication.iface.ServerInfo;
import nl.gallafen.file.FileLocation;
import nl.gallafen.resource.ResourceLoader;
import nl.gallafen.train.decode.ByteWriter;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.CarRef;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.CurrentInfo;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.Ordered;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TimeConfig;
import nl.gallafen.train.model.TimedState;
import nl.gallafen.train.model.TrackPosition;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.VehicleChain;
import nl.gallafen.train.model.decoding.WriterEvent;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Progress;
import nl.gallafen.util.ResourceItem;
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
 * <li>writeRef: the item's name, null for no item (readItem, readItemOf)</li>
 * <li>writeId: the value as a long, then the sub index plus one as varint (readIdentifier)</li>
 * <li>writeItemId, writeObject of an Identifier: a header byte (low nibble: the value's size, four;
 * high bit: a sub index follows), the value in four bytes, then the sub index as varint if any
 * (readItemId, which readValue uses for Identifier)</li>
 * <li>writeTimedState: the state as four bytes, then its timestamp as a long (readTimedState)</li>
 * <li>writeCarLanes: the names of the controlling lane and of the reserved lane (readCarLanes)</li>
 * <li>writeState: the element type's ordinal, then the code in four bytes (aspect, light, sound,
 * tables) or the state enum's ordinal (readState; signal states are not written: their reader
 * needs the signal system)</li>
 * <li>writeFeedbackList: the kind's ordinal, then the vehicle slots (count; index, polarity,
 * enabled each) or the car (name, origin) (readDetection)</li>
 * <li>writeTrackSide: the side's ordinal (readOccupancy)</li>
 * <li>writeCurrent: the current as a float, then the short circuit flag (readCurrentInfo)</li>
 * <li>writeProgress: the percentage as varint, then the message (readProgress)</li>
 * <li>writeSignal2: the level's ordinal, then the text (readTrackBlock)</li>
 * <li>writeListener, writeType: current, voltage and temperature as floats (readBoosterListener)</li>
 * <li>writeDirection, writeTrainLocation, writeMode2, writeBoosterState: the ordinal (readDirection,
 * readControlType)</li>
 * <li>writeTimeConfig: the clock factor as varint, then the start and end of the day range, four
 * bytes each (readCounter)</li>
 * <li>writeMessage: the status text (readText); the timeout stays with the sender</li>
 * <li>writeBitMask: the word count as varint, then each word as a long (readBitMask)</li>
 * <li>writeBlockReservation: the control block by name, the release blocks and the reserved
 * blocks each as a count and names, then the head reserved flag (readMeasurements)</li>
 * <li>writeCv: the mode's ordinal, then the value as varint (no reader yet)</li>
 * <li>writeTrackPosition: position and distance as doubles, then the time as a long
 * (readVector)</li>
 * <li>writeFileLocation: the encoded path as a string (readIdentity)</li>
 * <li>openStream: raw bytes up to the end of the message (readByteArrayStream)</li>
 * <li>writeConnection: the fields of a ServerInfo, each as a string (readNetwork)</li>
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

	public void writeFloatValue(float value) {
		writeFloat(value);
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
		} else if (value == null && !Enum.class.isAssignableFrom(c) && !Value.class.isAssignableFrom(c)) {
			throw new IllegalArgumentException("No value for " + kind.name());
		} else {
			writeObject(value);
		}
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
	 * the other types the ordinal of their state enum.
	 *
	 * @throws IllegalArgumentException for a signal state: its reader first reads the signal
	 *         system, and no class holds the signal systems yet
	 */
	public void writeState(State state) {
		ElementType type = state.getElementType();
		if (type == ElementType.SIGNAL)
			throw new IllegalArgumentException("Cannot write signal state " + state.name());
		writeVarInt(type.ordinal());
		switch (type) {
		case ASPECT:
		case LIGHT:
		case SOUND:
		case TURNTABLE:
		case TRANSFER_TABLE:
		case SHIFT_TABLE:
			writeSized(state.getCode(), 4);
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

	public void writeTrainLocation(Direction2 direction) {
		writeObject((Object) direction);
	}

	public void writeDirection(Direction2 direction) {
		writeObject((Object) direction);
	}

	public void writeMode2(ControlType2 mode) {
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
	 * Same as writeListener: a booster's type data are its diagnostics.
	 */
	public void writeType(Listener diagnostics) {
		writeListener(diagnostics);
	}

	/**
	 * A route status message: its level's ordinal, then its text.
	 */
	public void writeSignal2(StatusMessage message) {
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

	public void writeTrackPosition(TrackPosition position) {
		writeDouble(position.getPosition());
		writeDouble(position.getDistance());
		writeLong(position.getTime());
	}

	public void writeFileLocation(FileLocation location) {
		writeString(location.encode());
	}

	/**
	 * The identity a side of the connection announces: its name and version, the build, the time
	 * of the build and the platform it runs on, all as strings.
	 */
	public void writeConnection(ServerInfo info) {
		writeString(info.getName());
		writeString(info.getVersion());
		writeString(info.getIp() != null ? info.getIp().formatWith(Version.BUILD_SEPARATOR) : null);
		writeString(info.getTimestamp() != null ? info.getTimestamp().toString() : null);
		writeString(info.getOsInfo().getOsName());
		writeString(info.getOsInfo().getArchString());
		writeString(info.getOsInfo().getVersionString());
		writeString(info.getRuntimeInfo().getName());
		writeString(info.getRuntimeInfo().getVersionString());
		writeString(info.getRuntimeInfo().getVendor());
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
