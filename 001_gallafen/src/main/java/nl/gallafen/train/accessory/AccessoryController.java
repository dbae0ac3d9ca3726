/*
 * Drives an accessory controller over a request/response client. On start and on refresh it
 * queries the handlers, the operators on buses 1 and 2, and the accessory table, then turns them
 * into display nodes and a published device group. State changes for SC accessories arrive through
 * handleEvent and become SET_ASPECT, SET_ASPECTD or SET_LED commands, while other parts go to the
 * superclass. While attached, a clock listener resends the model clock's time and rate whenever it
 * changes. The current accessory set lives in a volatile field, and loadConfiguration replaces it
 * only after the new set is fully built.
 */
package nl.gallafen.train.accessory;

import java.util.Map;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.SwitchStateHelper;
import nl.gallafen.train.device.DeviceGroup;
import nl.gallafen.train.device.DeviceInfo;
import nl.gallafen.train.device.NodeList;
import nl.gallafen.train.listener2.ViewportListener;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.LightPart;
import nl.gallafen.train.model.SpeedClock;
import nl.gallafen.train.model.Node;
import nl.gallafen.train.model.NodeKind;
import nl.gallafen.train.model.OutputState;
import nl.gallafen.train.model.LightLampColor;
import nl.gallafen.train.model.SignalAspectType;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.protocol.operator.Opcode;
import nl.gallafen.train.protocol.operator.OperatorType;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ListBuilder;
import nl.gallafen.util.MapFactory;

public final class AccessoryController extends AbstractDevice {

	private static final Logger log = Logger.getLogger(AccessoryController.class.getName());

	/**
	 * Or'd with an accessory's index to form its node address, so index 5 becomes 0xC005.
	 */
	private static final int ADDRESS_BASE = 0xC000;

	private final SpeedClock clock;
	/**
	 * Kept as a field so onDetach removes the same instance that onAttach registered.
	 */
	private final ViewportListener clockListener;
	/**
	 * Starts as the empty set so handleEvent can look up operators before the first load;
	 * loadConfiguration replaces it whole.
	 */
	private volatile OptionSet accessories;

	public AccessoryController(final Connection connection, final AccessoryDefinition definition) {
		super(connection, definition, ControllerType.SC, 250, definition.getConfiguration());
		this.accessories = OptionSet.EMPTY;
		this.clock = this.getModel().getSchedule().getClock();
		this.clockListener = new ClockListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.loadConfiguration();
	}

	@Override
	protected void onStop() {
		// Do nothing
	}

	@Override
	protected void onAttach() {
		super.onAttach();
		this.clock.addTimeListener(this.clockListener);
		// Pushes the current time at once, so the device does not have to wait for the next clock
		// change to get in step.
		this.sendClockTime();
	}

	@Override
	protected void onDetach() {
		// Unregistered before the superclass detach runs, which reverses the order used in
		// onAttach.
		this.clock.removeTimeListener(this.clockListener);
		super.onDetach();
	}

	@Override
	public void refresh() {
		this.loadConfiguration();
	}

	/**
	 * Sends the current clock time and rate to the device.
	 */
	void sendClockTime() {
		// A stopped clock is sent with rate 0, and a running one with the factor of its source
		// state.
		this.sendSetTime(this.clock.getTime(), this.clock.isRunning() ? this.clock.getSourceState().getFactor() : 0);
	}

	private void sendSetTime(final int time, final int factor) {
		// The time goes out as two bytes holding bits 9-16 and bits 1-8, so bit 0 is dropped; for
		// time 1000 this gives 1 and 244.
		this.sendChecked(Opcode.SET_TIME,
				(time >> 9) & 0xFF,
				(time >> 1) & 0xFF,
				factor);
	}

	@Override
	public void onReset() {
	}

	private void loadConfiguration() {
		// Handlers and operators are loaded first because loadAccessories links each accessory to
		// one of each.
		final HandlerList handlers = this.loadHandlers();
		final OperatorList operators = this.loadOperators();
		final OptionSet accessories = this.loadAccessories(handlers, operators);
		this.setNodes(NodeList.of(
				accessories.map((Function<Accessory, Node>) this::describeAccessory)));
		// Published after loadAccessories, so the labels it caches on LED operators appear in the
		// device group.
		this.publishOperators(operators);
		// Assigned last, so handleEvent keeps using the previous set until the new one is
		// complete.
		this.accessories = accessories;
	}

	private OperatorList loadOperators() {
		log.config("Request operators");
		final ListBuilder list = ListBuilder.create();
		// Bus 1 and then bus 2; a bus contributes nothing if its request fails or lists no
		// operators.
		this.addBusOperators(1, list);
		this.addBusOperators(2, list);
		return OperatorList.of(list.build());
	}

	private void addBusOperators(final int bus, final ListBuilder list) {

		final ImmutableList operatorTypes = this.fetchOperators(bus);
		if (operatorTypes.isEmpty()) {
			return;
		}

		int idx = 0;
		// Accessory numbering starts at 0 for bus 1 and at 100 for bus 2, then advances by each
		// operator's size; two operators of sizes 4 and 8 on bus 2 get offsets 100 and 104.
		int offset = (bus - 1) * 100;
		for (final OperatorType type : (Iterable<OperatorType>) operatorTypes) {
			final String fetched = this.fetchOperatorName(bus, idx);
			// Each operator costs one extra request, and a failed request gives the name ???.
			final String name = fetched != null ? fetched : "???";
			list.add(new Operator(bus, idx++, type, offset, name));
			offset += type.getSize();
		}
	}

	private ImmutableList fetchOperators(final int bus) {
		final Packet response = this.client.sendRequest(Opcode.GET_DEVICES, bus);
		if (response == null) {
			return ImmutableList.empty();
		}

		final int base = response.getDataOffset();
		// The count is a byte count, not an operator count, because one operator's type code can
		// span several bytes.
		final int count = response.getUnsigned(base);
		final ListBuilder list = ListBuilder.create(count);
		int index = base + 1;
		int size = 0;
		for (int i = 0; i < count; i++) {
			final int code = response.getUnsigned(index++);
			size++;
			// the high bit marks the last byte of an operator
			if ((code & 0x80) != 0) {
				// typeOf gets the run length and the final byte, so the bytes 0x01, 0x85 yield one
				// operator built from size 2 and code 0x85; bytes after the last high-bit byte are
				// dropped.
				list.add(OperatorList.typeOf(size, code));
				size = 0;
			}
		}

		if (log.isLoggable(Level.CONFIG)) {
			log.config("Bus " + bus + ", operators=" + list.count());
		}
		return list.build();
	}

	private String fetchOperatorName(final int bus, final int idx) {
		final Packet response = this.client.sendRequest(Opcode.GET_OPERATOR_NAME, bus, idx);
		if (response != null) {
			return response.getArgString(0);
		}
		return null;
	}

	private Version resolveLedColor(final OperatorType type, final int accessoryIndex) {
		// Only C_LED_4 operators are queried; any other type yields null and leaves the operator's
		// label unset.
		switch (type) {
			case C_LED_4:
				return this.readLedColor(accessoryIndex);
			default:
				return null;
		}
	}

	private HandlerList loadHandlers() {
		log.config("Request handlers");
		final Packet response = this.client.sendRequest(Opcode.GET_HANDLER_LIST);
		if (response == null) {
			return HandlerList.EMPTY;
		}

		final int base = response.getDataOffset();
		// Each handler entry is four bytes: its index, a code, an aspect count and a kind code.
		final int count = response.getUnsigned(base);
		final ListBuilder list = ListBuilder.create(count);
		int index = base + 1;
		for (int i = 0; i < count; i++) {
			final int handlerIndex = response.getUnsigned(index++);
			final int code = response.getUnsigned(index++);
			final int aspects = response.getUnsigned(index++);
			final HandlerKind meaning = HandlerKind.fromCode(response.getUnsigned(index++));
			// Issues one name request per handler inside the parsing loop.
			final String fetched = this.fetchHandlerName(handlerIndex);
			final String name = fetched != null ? fetched : "???";
			list.add(new HandlerInfo(handlerIndex, code, aspects, meaning, name));
		}

		if (log.isLoggable(Level.CONFIG)) {
			log.config("Handler count=" + count);
		}
		return HandlerList.of(list.build());
	}

	private String fetchHandlerName(final int handler) {
		final Packet response = this.client.sendRequest(Opcode.GET_HANDLER_NAME, handler);
		if (response != null) {
			final String name = response.getArgString(0);
			// Keeps only the text before the first '|', so "Signal|x" becomes "Signal".
			final int position = name.indexOf('|');
			return position < 0 ? name : name.substring(0, position);
		}
		return null;
	}

	private OptionSet loadAccessories(final HandlerList handlers, final OperatorList operators) {
		log.config("Request accessories");
		final Packet response = this.client.sendRequest(Opcode.GET_ACCESSORIES);
		if (response == null) {
			return OptionSet.EMPTY;
		}

		final int base = response.getDataOffset();
		int index = base;
		// The header holds the table type, then the entry count, then two bytes that are not read.
		final int type = response.getUnsigned(index++);
		final int count = response.getUnsigned(index++);
		// Skips two header bytes; the entries start at base + 4.
		index += 2;

		// four bytes per accessory entry; entries with a zero flag byte are skipped
		final int[] indices = new int[count];
		int num = 0;
		int idx;
		for (idx = 0; idx < count; idx++) {
			// The flag tested is the first byte of each entry, at base + 4 + 4 * idx.
			if (response.getUnsigned(index + (idx << 2)) > 0) {
				indices[num++] = idx;
			}
		}

		// indices now holds, in order, the original entry numbers of the num kept entries.
		final ListBuilder list = ListBuilder.create(num);
		int offset = 0;
		int size = Math.min(num, 32);
		String[] names = null;
		for (idx = 0; idx < num; idx++) {
			index = indices[idx];
			// Entries are addressed by their original number, so the stored accessory index
			// matches the device table even when earlier entries were skipped.
			final int ptr = base + 4 + (index << 2);
			// Entry layout: a two-byte big-endian address, then the handler position, then the
			// code.
			final int addr = (response.getUnsigned(ptr) << 8) | response.getUnsigned(ptr + 1);
			final int pos = response.getUnsigned(ptr + 2);
			final int code = response.getUnsigned(ptr + 3);
			final int itemIndex = idx % 32;
			// Names are fetched at the start of each batch of up to 32; with 70 kept entries the
			// batches are 32, 32 and 6, and offset always points at the next kept entry without a
			// name.
			if (itemIndex == 0) {
				names = this.fetchAccessoryNames(indices, offset, size);
				offset += size;
				size = Math.min(num - offset, 32);
			}

			final HandlerInfo handler = handlers.byIndex(pos);
			final Operator operator = operators.findByAddress(addr);
			// A failed batch or a short reply leaves the affected accessories named ???.
			final String name = names != null && itemIndex < names.length ? names[itemIndex] : "???";
			list.add(new Accessory(index, addr, code, handler, operator, name));

			if (operator != null) {
				// The result is cached on the shared Operator, so a later non-null read for an
				// accessory on the same operator replaces an earlier one.
				final Version version = this.resolveLedColor(operator.getType(), index);
				if (version != null) {
					operator.setCachedLabel(version);
				}
			}
		}

		if (log.isLoggable(Level.CONFIG)) {
			log.config("Accessory count=" + count);
		}
		return OptionSet.of(type, list.build());
	}

	private String[] fetchAccessoryNames(final int[] indices, final int offset, final int size) {
		// A zero-sized batch sends no request.
		if (size <= 0) {
			return null;
		}

		// Request arguments are the batch size followed by the original entry numbers; offset 32
		// with size 6 sends 6 and then indices[32] to indices[37].
		final int[] args = new int[1 + size];
		args[0] = size;
		for (int i = 0; i < size; i++) {
			args[1 + i] = indices[offset + i];
		}

		final Packet response = this.client.sendRequest(Opcode.GET_ACCESSORY_NAMES, args);
		return response != null ? response.getArgStrings(0) : null;
	}

	private void requestAspects() {
		final Packet response = this.client.sendRequest(Opcode.GET_ASPECTS);
		if (response != null) {
			printAspects(response);
		}
	}

	@Override
	public final void handleEvent(final TrackPart part, final State state, final int speed) {
		// Only SC accessories are handled here; all other parts fall through to the superclass.
		if (part.getAccessoryType() == AccessoryType.SC_ACCESSORY) {
			boolean success = true;

			// prepareState runs before any command is sent.
			this.prepareState(part, state);

			// Stays -1 when the part has no index; then no command is sent, success stays true,
			// and the state can still be applied below.
			int address = -1;
			final DeviceAddress deviceAddress = part.getDeviceAddress();
			if (deviceAddress.hasIndex()) {
				address = deviceAddress.getIndex(0);
				if (part instanceof LightPart) {
					final LightPart light = (LightPart) part;
					final SignalAspectType aspectType = light.getAspectType();
					final SignalState lightState = (SignalState) state;
					// On/off lights send aspect 1 or 0; other light aspect types go through the
					// LED commands.
					if (aspectType.isOnOff()) {
						final int aspect = lightState.isActive() ? 1 : 0;
						final Packet response = this.client.sendRequest(Opcode.SET_ASPECT, 1, address, aspect);
						if (response == null) {
							success = false;
						} else if (response.getArgCount() > 0) {
							final int code = response.getArgAt(0);
							if (code != 0 && log.isLoggable(Level.CONFIG)) {
								log.config("Light for index " + address + " aspect " + aspect + " = " + code);
							}
						}
					} else {
						success = this.applyLedAspect(address, light, aspectType, lightState);
					}

				} else {
					// Each output value from the helper is sent as its own aspect; the first
					// request without a reply stops the loop and marks the event failed.
					final ImmutableList items = SwitchStateHelper.findValue(part, state, 8);
					for (final OutputState item : (Iterable<OutputState>) items) {
						final int aspect = item.getValue();
						final Packet response = this.client.sendRequest(Opcode.SET_ASPECT, 1, address, aspect);
						if (response == null) {
							success = false;
							break;
						} else if (response.getArgCount() > 0) {
							final int code = response.getArgAt(0);
							if (code != 0 && log.isLoggable(Level.CONFIG)) {
								log.config("Result for index " + address + " aspect " + aspect + " = " + code);
							}
						}
					}
				}
			}

			// The state is applied only when every send got a reply and the part is not already in
			// that state.
			if (success && !part.isInState(state)) {
				this.publishOperators(this.accessories.operatorsFor(address));
				this.applyState(part, state);
			}

		} else {
			super.handleEvent(part, state, speed);
		}
	}

	private boolean applyLedAspect(final int address, final LightPart part, final SignalAspectType aspectType, final SignalState signalState) {
		if (aspectType.isRgb()) {
			// Levels are requested with argument 10. Each channel's bits from 8 upward fill two
			// bits of highBits: red at 7-6, green at 5-4, blue at 3-2 and white at 1-0.
			final int red = aspectType.getLevel(0, signalState, 10);
			final int green = aspectType.getLevel(1, signalState, 10);
			final int blue = aspectType.getLevel(2, signalState, 10);
			// White is the bitwise AND of the three levels, so red 1023, green 1023 and blue 512
			// give white 512.
			final int white = red & green & blue;
			final int highBits =
					((red >>> 8) << 6) |
					((green >>> 8) << 4) |
					((blue >>> 8) << 2) |
					(white >>> 8);
			// With all three levels at 1023, highBits is 0xC0 | 0x30 | 0x0C | 0x03 = 0xFF.
			return this.sendChecked(Opcode.SET_LED, address, 129, highBits, red, green, blue, white);
		} else {
			final LightLampColor signalAspect = part.getColor();
			// On/off aspects use 1023 for active and 0 for inactive; other types use the level of
			// channel 0.
			final int color = aspectType.isOnOff() ?
					(signalState.isActive() ? 1023 : 0) :
					aspectType.getLevel(0, signalState, 10);
			// The lamp colour flag fills the upper nibble and the level's bits from 8 upward fill
			// the low bits; an active green on/off lamp gives 0x40 | 3 = 0x43.
			final int highBits =
					colorToBits(signalAspect) |
					(color >>> 8);
			return this.sendChecked(Opcode.SET_LED, address, 134, highBits, color);
		}
	}

	/**
	 * Maps a lamp colour to a single upper-nibble bit; any other colour sets all four bits.
	 */
	private static int colorToBits(final LightLampColor aspect) {
		switch (aspect) {
			case RED: return 0x80;
			case GREEN: return 0x40;
			case BLUE: return 0x20;
			case WHITE: return 0x10;
			default: return 0xF0;
		}
	}

	private Version readLedColor(final int address) {
		// Queried with SET_LED and argument 255; a reply of at least four arguments whose first is
		// 0xFF yields a Version of the next three, and anything else yields null.
		final Packet response = this.client.sendRequest(Opcode.SET_LED, address, 255);
		if (response != null && response.getArgCount() > 3) {
			final int code = response.getArgAt(0);
			if (code == 0xFF) {
				return Version.of(response.getArgAt(1), response.getArgAt(2), response.getArgAt(3));
			}
		}
		return null;
	}

	@Override
	protected boolean sendAspect(final TrackPart part, final int address, final int state) {
		// The switch time is divided by 10. A time of 500 gives 50 and uses SET_ASPECTD with that
		// value, while 3000 gives 300, which does not fit a byte, and falls back to SET_ASPECT
		// without it.
		final int speed = part.getSwitchTime() / 10;
		// The caller's address is one-based and the device index is zero-based.
		final int index = address - 1;
		return speed < 256 ?
				this.sendChecked(Opcode.SET_ASPECTD, 1, index, state, speed) :
				this.sendChecked(Opcode.SET_ASPECT, 1, index, state);
	}


	@Override
	protected void handleResponse(final Packet response) {
	}

	/**
	 * Reply layout: a count byte followed by one aspect byte per accessory, all printed to
	 * standard output.
	 */
	private static void printAspects(final Packet response) {
		final int base = response.getDataOffset();
		int index = base;
		final int count = response.getUnsigned(index++);
		System.out.println("Accessory count=" + count);
		for (int i = 0; i < count; i++) {
			final int aspect = response.getUnsigned(index++);
			System.out.println(i + " : Aspect=" + aspect);
		}
	}

	private void publishOperators(final OperatorList operators) {
		final ImmutableList devices = operators.map((Function<Operator, DeviceInfo>) operator -> {
			// The bus goes in the upper 16 bits and the operator index in the lower 16, so bus 2
			// index 3 becomes 0x20003.
			final DeviceAddress address = DeviceAddress.of((operator.getBus() << 16) | operator.getIndex());
			final Map map = MapFactory.newHashMapWithCapacity(5);
			map.put("bus", operator.getBus());
			// The module number is shown one-based.
			map.put("module", operator.getIndex() + 1);
			map.put("type", operator.getType());
			map.put("name", operator.getName());
			map.put("version", operator.getCachedLabel());
			return DeviceInfo.create(address, map);
		});
		final StringBuilder builder = new StringBuilder();
		final Version version = this.getVersion();
		// Without a version, the group name starts with ", Ops=".
		if (version != null) {
			version.appendTo(builder, "");
		}
		builder.append(", Ops=");
		builder.append(operators.summary());
		this.setDeviceGroup(DeviceGroup.ofNameAndList(builder.toString(), devices));
	}

	private Node describeAccessory(final Accessory accessory) {
		final int accessoryIndex = accessory.getIndex();
		final DeviceAddress address = DeviceAddress.of(ADDRESS_BASE | accessoryIndex);
		final Operator operator = accessory.getOperator();
		final HandlerInfo handler = accessory.getHandler();
		final StringBuilder builder = new StringBuilder();
		// Labels are one-based, so index 5 starts with "6 : ".
		builder.append(accessoryIndex + 1);
		builder.append(" : ");

		int operatorIndex = accessory.getAddress();
		if (operator != null) {
			builder.append(operator.getType().getLabel());
			if (operator.hasName()) {
				builder.append(" \"");
				builder.append(operator.getName());
				builder.append('"');
			}
			// Makes the number relative to the operator's first accessory; without an operator the
			// absolute address is used.
			operatorIndex -= operator.getOffset();
		}

		if (handler.isKnown()) {
			if (handler.getKind().isSimple()) {
				builder.append(" = ");
			} else {
				// For relative address 5 and a handler with 2 aspects the label reads " (6-7) = "
				// followed by the handler name; with one aspect it reads " (6) = ".
				final int aspectCount = handler.getAspectCount();
				builder.append(" (");
				builder.append(operatorIndex + 1);
				if (aspectCount > 1) {
					builder.append('-');
					builder.append(operatorIndex + aspectCount);
				}
				builder.append(") = ");
			}
			builder.append(handler.getName());

			// The accessory name is shown only for a known handler.
			if (accessory.hasName()) {
				builder.append(" \"");
				builder.append(accessory.getName());
				builder.append('"');
			}

		} else {
			// An unknown handler gets the open range " (6-?" with no handler or accessory name in
			// the label, though the node still receives the handler's name.
			builder.append(" (");
			builder.append(operatorIndex + 1);
			builder.append("-?");
		}

		return new Node(NodeKind.ACCESSORY, address, builder.toString(), handler.getName());
	}
}
