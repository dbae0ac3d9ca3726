/*
 * Parses an "accessories" XML section into turnouts, signals, decouplers, relays, turntables and
 * transfer tables, creating each one through the store's Layout2 factory. The state field records
 * which element is open. startElement switches on it to create an accessory or gather nested data,
 * and endElement steps back to the parent state and stores what was gathered. Addresses found on
 * the accessory tag and in interface, address and connect elements collect in pendingConnections
 * and become one RouteChain when the accessory closes. Mapping elements are parsed by a child
 * MappingHandler whose result returns through endChild. start must run first because it creates
 * the result list.
 */
package nl.gallafen.train.layout2;

import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Logger;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ItemList;
import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlEndElement;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Connection;
import nl.gallafen.train.model.TurntableSlot;
import nl.gallafen.train.model.ConnectionTable;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ItemType;
import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.NodeState;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.RelayType;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.SensorState;
import nl.gallafen.train.model.SensorStateList;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TransitionTable;
import nl.gallafen.train.model.StatefulItem;
import nl.gallafen.train.model.StepState;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.Transition;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.model.TurntableConnectionDirection;
import nl.gallafen.train.model.TurntableConnections;
import nl.gallafen.train.model.TurntableDecoder;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.model.ImageFile;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutSpeed;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.model.AccessoryKind;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.layout.RouteHelper;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AccessoryHandler extends BaseElementParser {
	/**
	 * Used to log a feedback name that cannot be found, just before parsing fails.
	 */
	private static Logger				logger							= Logger.getLogger(AccessoryHandler.class
																				.getName());

	/**
	 * Taken from the store once in the constructor; every accessory created in startElement comes
	 * from it.
	 */
	private final Layout2					factory;

	/**
	 * Result list: null until start, then filled with each finished accessory in document order.
	 */
	private Collection					accessories;
	/**
	 * Accessory being parsed; null between accessory elements. Nested-element branches dereference
	 * it, so they depend on running inside an accessory element.
	 */
	private Signal						accessory;
	/**
	 * Set only for turnouts and signals. buildMappings treats null as "use the parsed mappings as
	 * they are".
	 */
	private AccessoryKind						accessoryType;
	/**
	 * Unit for the next length element's text; set when the length element opens and used when it
	 * closes.
	 */
	private LengthUnit					length;
	/**
	 * Final and reused for every accessory; emptied by reset and by flushConnections.
	 */
	private final ItemList			pendingConnections				= ItemList.create();
	private ItemList							mappings;
	private ItemList							feedbacks;
	private ItemList					turntableConnections;
	private ItemList						transferConnections;
	/**
	 * Shared by the turntable and transfer-table connection sections and read from their required
	 * "max" attribute.
	 */
	private int							maxConnections;
	private ElementKind					state							= ElementKind.NONE;

	/**
	 * Created once and reused for every mapping element.
	 */
	private final MappingHandler		mappingHandler;

	public AccessoryHandler(ParserContext context) {
		super(context);
		mappingHandler = new MappingHandler(context);
		factory = getStore().getAccessories();
	}

	@Override
	public String getTagName() {
		return "accessories";
	}

	/**
	 * Clears the data for each accessory. The parse state is not changed here; start sets it
	 * separately.
	 */
	public void reset() {
		accessories = null;
		accessory = null;
		accessoryType = null;
		length = LengthUnit.DEFAULT;
		pendingConnections.clear();
		mappings = null;
		feedbacks = null;
		turntableConnections = null;
	}

	@Override
	public void start(Attributes attributes) {
		reset();
		// 64 is only the initial capacity; the list grows as needed.
		accessories = ItemList.withCapacity(64);
		state = ElementKind.NONE;
	}

	private AccessoryType readDevice(String element, Attributes attributes) throws SAXException {
		// A missing "device" attribute gives AccessoryType.DEFAULT, which callers take to mean
		// "leave the accessory's output device unchanged".
		return XmlAttributes.getEnum(AccessoryType.class, element, attributes, "device", AccessoryType.DEFAULT);
	}

	private DecoderProtocol readProtocol(String element, Attributes attributes) throws SAXException {
		return XmlAttributes.getEnum(DecoderProtocol.class, element, attributes, "protocol",
				DecoderProtocol.DEFAULT);
	}

	/**
	 * Devices without pulse support always get AccessoryColor.NONE, whatever the XML says; without
	 * a symbolic attribute name, pulse devices get BOTH.
	 */
	private Address readAddress(String element, Attributes attributes, AccessoryType device,
			String symbolicName) throws SAXException {
		// A missing "address" gives 0, so callers that test isZero drop it.
		int number = XmlAttributes.getInt(element, attributes, "address", 0);
		AccessoryColor enabled;
		if (device.isSingleAddress()) {
			if (symbolicName != null)
				enabled = XmlAttributes.getEnum(AccessoryColor.class, element, attributes,
						symbolicName, AccessoryColor.BOTH);
			else
				enabled = AccessoryColor.BOTH;
		} else {
			enabled = AccessoryColor.NONE;
		}
		return Address.of(number, enabled);
	}

	/**
	 * Reads the device, protocol and address written directly on an accessory tag, so accessory
	 * must already exist. Protocol is read only for standard devices, and only non-default values
	 * overwrite the accessory's settings.
	 */
	private void readConnection(String element, Attributes attributes, String symbolicName)
			throws SAXException {
		AccessoryType device = readDevice(element, attributes);
		if (!device.isDefault()) {
			accessory.setOutputDevice(device);
		}
		if (device.isStandard()) {
			DecoderProtocol decoder = readProtocol(element, attributes);
			if (!decoder.isDefault()) {
				accessory.setProtocol(decoder);
			}
		}
		Address address = readAddress(element, attributes, device, symbolicName);
		if (!address.isZero()) {
			pendingConnections.add(address);
		}
	}

	@Override
	public void startElement(String element, Attributes attributes) throws SAXException {
		// Each branch sets state to the element it opens, so endElement knows which element is
		// closing.
		switch (state) {
		case NONE:
			if ("turnout".equals(element)) {
				state = ElementKind.ACCESSORY;
				// The turnout shape comes from the "type" code and is kept as accessoryType for
				// buildMappings.
				TurnoutShape type = TurnoutShape.fromCode(attributes.getValue("type"));
				String name = XmlAttributes.getRequiredString(element, attributes, "name");
				String description = XmlAttributes.getString(element, attributes, "description", "");
				TurnoutState defaultSetting = readTurnoutState(element, attributes);
				// The default state is read first so that initial-state can fall back to it; when
				// initial-state is absent both variables hold the same object.
				TurnoutState setting = readTurnoutState(element, attributes, "initial-state", defaultSetting);
				int delay = XmlAttributes.getInt(element, attributes, "state-delay", 0);
				accessoryType = type;
				accessory = factory.addTurnout(name, description, setting, type);
				// This compares references: the default is stored separately only when
				// initial-state produced a different object.
				if (setting != defaultSetting) {
					accessory.setDefaultState(defaultSetting);
				}
				accessory.setStateDelay(delay);
				readConnection(element, attributes, null);
			} else if ("signal".equals(element)) {
				state = ElementKind.ACCESSORY;
				SymbolKind type = readSignalType(element, attributes);
				String name = XmlAttributes.getRequiredString(element, attributes, "name");
				String description = XmlAttributes.getString(element, attributes, "description", "");
				// This local variable hides the state field; it holds the rules class of the
				// signal type's country, against which both aspects are read.
				Class state = type.getCountry().getRulesClass();
				SignalRules defaultSetting = readSignalAspect(state, element, attributes);
				SignalRules setting = readSignalAspect(state, element, attributes, "initial-state", defaultSetting);
				int delay = XmlAttributes.getInt(element, attributes, "state-delay", 0);
				accessoryType = type;
				accessory = factory.addSignal(name, description, setting, type);
				if (setting != defaultSetting) {
					accessory.setDefaultState(defaultSetting);
				}
				accessory.setStateDelay(delay);
				readConnection(element, attributes, null);
			} else if ("decoupler".equals(element)) {
				state = ElementKind.ACCESSORY;
				String name = XmlAttributes.getRequiredString(element, attributes, "name");
				String description = XmlAttributes.getString(element, attributes, "description", "");
				accessory = factory.addDecoupler(name, description);
				// Only decouplers pass "connected", so that attribute controls which outputs of
				// their address are enabled.
				readConnection(element, attributes, "connected");
			} else if ("relay".equals(element)) {
				state = ElementKind.ACCESSORY;
				String name = XmlAttributes.getRequiredString(element, attributes, "name");
				String description = XmlAttributes.getString(element, attributes, "description", "");
				RelayType type = XmlAttributes.getEnum(RelayType.class, element, attributes, "type",
						RelayType.NONE);
				SignalState defaultSetting = readSignalState(element, attributes);
				SignalState setting = readSignalState(element, attributes, "initial-state", defaultSetting);
				AccessoryColor connected = XmlAttributes.getEnum(AccessoryColor.class, element,
						attributes, "connected", AccessoryColor.NONE);
				int delay = XmlAttributes.getInt(element, attributes, "state-delay", 0);
				// Infers a type when none is configured. For example, connected="BOTH" gives A_B,
				// another enabled value gives ON_OFF, no connection with a green or red initial
				// setting gives A_B, and anything else gives ON_OFF.
				if (!type.isConfigured()) {
					if (connected.isEnabled()) {
						type = (connected.isBoth()) ? RelayType.A_B : RelayType.ON_OFF;
					} else if (setting.isGreen() || setting.isRed()) {
						type = RelayType.A_B;
					} else {
						type = RelayType.ON_OFF;
					}
				}
				TrackSection relay = factory.addRelay(name, description, setting, type);
				// The connected value is stored as the direction even when it is NONE.
				relay.setDirection(connected);
				accessory = relay;
				if (setting != defaultSetting) {
					accessory.setDefaultState(defaultSetting);
				}
				accessory.setStateDelay(delay);
				readConnection(element, attributes, null);
			} else if ("turntable".equals(element)) {
				state = ElementKind.ACCESSORY;
				TurntableDecoder type = XmlAttributes.getEnum(TurntableDecoder.class, element,
						attributes, "decoder", TurntableDecoder.UNKNOWN);
				TurntablePosition defaultSetting = readTurntableState(element, attributes);
				TurntablePosition setting = readTurntableState(element, attributes, "initial-state", defaultSetting);
				// The "programmed" attribute is stored as the turntable's reversed flag.
				boolean reverseddirection = XmlAttributes
						.getBoolean(element, attributes, "programmed", false);
				// "step-delay", 1500 when absent, is passed to setAngle.
				int angle = XmlAttributes.getInt(element, attributes, "step-delay", 1500);
				String name = XmlAttributes.getRequiredString(element, attributes, "name");
				String description = XmlAttributes.getString(element, attributes, "description", "");
				TurntableDevice turntable = factory.addTurntable(name, description, setting, type);
				turntable.setAngle(angle);
				turntable.setReversed(reverseddirection);
				accessory = turntable;
				if (setting != defaultSetting) {
					accessory.setDefaultState(defaultSetting);
				}
				readConnection(element, attributes, null);
			} else if ("transfer-table".equals(element)) {
				state = ElementKind.ACCESSORY;
				StepState defaultSetting = readStepState(element, attributes);
				StepState setting = readStepState(element, attributes, "initial-state", defaultSetting);
				// Unlike relays, a transfer table without "connected" defaults to RED.
				AccessoryColor connected = XmlAttributes.getEnum(AccessoryColor.class, element,
						attributes, "connected", AccessoryColor.RED);
				String name = XmlAttributes.getRequiredString(element, attributes, "name");
				String description = XmlAttributes.getString(element, attributes, "description", "");
				NodeState transferTable = factory.addTransferTable(name, description, setting);
				transferTable.setAccessory(connected);
				accessory = transferTable;
				if (setting != defaultSetting) {
					accessory.setDefaultState(defaultSetting);
				}
				readConnection(element, attributes, null);
			} else
				unexpected(element);
			break;
		case ACCESSORY:
			if ("description".equals(element)) {
				state = ElementKind.DESCRIPTION;
			} else if ("interface".equals(element)) {
				state = ElementKind.INTERFACE;
				// The interface element selects the control slot for accessories and can also
				// override the device and protocol set on the accessory tag.
				Slot controlProfile = readControl(element, attributes,
						ControlType.ACCESSORIES);
				accessory.setInterface(controlProfile);
				AccessoryType device = readDevice(element, attributes);
				if (!device.isDefault()) {
					accessory.setOutputDevice(device);
				}
				if (device.isStandard()) {
					DecoderProtocol decoder = readProtocol(element, attributes);
					if (!decoder.isDefault()) {
						accessory.setProtocol(decoder);
					}
				}
				if (device.isNotDtc()) {
					// "switching-time" falls back to "delay", and -1 when both are absent. For
					// example, delay="200" alone gives 200, and with neither attribute the switch
					// time stays unchanged.
					int priority = XmlAttributes.getInt(element, attributes, "switching-time",
							XmlAttributes.getInt(element, attributes, "delay", -1));
					if (priority != -1) {
						accessory.setSwitchTime(priority);
					}
				}
				// Unlike readConnection for most types, this call passes "connected", so a
				// single-address device can take its enabled outputs from that attribute.
				Address address = readAddress(element, attributes, device, "connected");
				// A zero address is dropped, as in the isZero checks elsewhere.
				if (!address.isZero()) {
					pendingConnections.add(address);
				}
			} else if ("comment".equals(element)) {
				state = ElementKind.COMMENT;
			} else if ("connect".equals(element)) {
				state = ElementKind.CONNECT;
				// Uses the default device with "state" as the symbolic attribute name.
				Address address = readAddress(element, attributes, AccessoryType.DEFAULT, "state");
				if (!address.isZero()) {
					pendingConnections.add(address);
				}
			} else if ("state-mappings".equals(element) && (accessory instanceof StatefulItem)) {
				state = ElementKind.STATE_MAPPINGS;
				mappings = ItemList.create();
			} else if ("feedbacks".equals(element) && (accessory instanceof TurnoutModel)) {
				state = ElementKind.TURNOUT_STATE_FEEDBACKS;
				feedbacks = ItemList.create();
			} else if ("connections".equals(element) && (accessory instanceof TurntableDevice)) {
				state = ElementKind.TURNTABLE_CONNECTIONS;
				maxConnections = XmlAttributes.getRequiredInt(element, attributes, "max");
				turntableConnections = ItemList.create();
			} else if ("length".equals(element)) {
				state = ElementKind.LENGTH;
				// Only the unit is read here; the value in the element text is parsed in
				// endElement.
				length = readLengthUnit(element, attributes);
			} else if ("speeds".equals(element)) {
				// The state changes even for non-turnouts, so the end tag is handled by the
				// default case and returns to ACCESSORY.
				state = ElementKind.TURNOUT_SPEEDS;
				if (accessory instanceof TurnoutModel) {
					((TurnoutModel) accessory).setSpeedType(XmlAttributes.getEnum(TurnoutSpeed.class,
							element, attributes, "type", TurnoutSpeed.STANDARD));
				}
			} else if ("feedback".equals(element)) {
				String name = XmlAttributes.getRequiredString(element, attributes, "name");
				// An unknown feedback name is logged and then fails the parse with an
				// invalid-attribute error.
				Sensor feedback = findFeedback(name);
				if (feedback == null) {
					logger.severe("Feedback '" + name + "' does not exist.");
					throw XmlErrors.invalidAttribute(element, "name", name);
				}
				// For other accessory types the feedback is only checked; its end tag returns to
				// ACCESSORY.
				if (accessory instanceof TurnoutModel) {
					state = ElementKind.TURNOUT_OCCUPANCY_FEEDBACK;
					((TurnoutModel) accessory).setTrack(feedback);
				} else if (accessory instanceof TurntableDevice) {
					state = ElementKind.TURNTABLE_STATE_FEEDBACK;
					((TurntableDevice) accessory).setPosition(feedback);
				} else {
					state = ElementKind.TURNOUT_OCCUPANCY_FEEDBACK;
				}
			} else if ("image".equals(element) && (accessory instanceof TurnoutModel)) {
				state = ElementKind.IMAGE;
				String fileName = attributes.getValue("file");
				// Without a "file" attribute no image is set; a given file name is resolved
				// through LocomotiveHandler before loading.
				if (fileName != null) {
					((TurnoutModel) accessory).setImage(ImageFile.load(LocomotiveHandler.resolveImagePath(fileName)));
				}
			} else if ("blink".equals(element) && (accessory instanceof TurnoutModel)) {
				state = ElementKind.BLINK;
				((TurnoutModel) accessory).setBlinkRate(XmlAttributes.getInt(element, attributes, "rate", 0));
			} else if ("connections".equals(element) && (accessory instanceof NodeState)) {
				state = ElementKind.TRANSFER_TABLE_CONNECTIONS;
				maxConnections = XmlAttributes.getRequiredInt(element, attributes, "max");
				transferConnections = ItemList.create();
			} else {
				unexpected(element);
			}
			break;
		case INTERFACE:
			if ("address".equals(element)) {
				state = ElementKind.ADDRESS;
				// Unlike readAddress, this reads "nr", always defaults to BOTH whatever the
				// device, and adds the address even when it is zero.
				int number = XmlAttributes.getInt(element, attributes, "nr", 0);
				AccessoryColor enabled = XmlAttributes.getEnum(AccessoryColor.class, element,
						attributes, "connected", AccessoryColor.BOTH);
				pendingConnections.add(Address.of(number, enabled));
			} else
				unexpected(element);
			break;
		case STATE_MAPPINGS:
			if ("mapping".equals(element)) {
				state = ElementKind.MAPPING;
				// Parsing of the mapping is handed to the child handler; its result is collected
				// in endChild.
				Class state = ((StatefulItem) accessory).getStateClass();
				if (accessoryType instanceof SymbolKind) {
					// a signal's mapping names the states of its type's country
					state = ((SymbolKind) accessoryType).getCountry().getRulesClass();
				}
				((ParserContext) context).appendChild(mappingHandler);
				mappingHandler.setElementClass(state);
				mappingHandler.start(attributes);
			} else
				unexpected(element);
			break;
		case TURNOUT_STATE_FEEDBACKS:
			if ("feedback".equals(element)) {
				state = ElementKind.TURNOUT_STATE_FEEDBACK;
				// An empty or missing name is allowed and gives a SensorState with a null sensor;
				// "selected" defaults to true.
				String name = XmlAttributes.getString(element, attributes, "name", "");
				boolean enabled = XmlAttributes.getBoolean(element, attributes, "selected", true);
				Sensor feedback = null;
				if (name.length() > 0) {
					feedback = findFeedback(name);
					if (feedback == null) {
						logger.severe("Feedback '" + name + "' does not exist.");
						throw XmlErrors.invalidAttribute(element, "name", name);
					}
				}
				feedbacks.add(SensorState.of(feedback, enabled));
			} else
				unexpected(element);
			break;
		case TURNTABLE_CONNECTIONS:
			if ("connection".equals(element)) {
				state = ElementKind.TURNTABLE_CONNECTION;
				// "step" is required; a missing "direction" gives NONE.
				int step = XmlAttributes.getRequiredInt(element, attributes, "step");
				TurntableConnectionDirection direction = XmlAttributes.getEnum(
						TurntableConnectionDirection.class, element, attributes, "direction",
						TurntableConnectionDirection.NONE);
				turntableConnections.add(TurntableSlot.create(step, direction));
			} else
				unexpected(element);
			break;
		case TRANSFER_TABLE_CONNECTIONS:
			if ("connection".equals(element)) {
				state = ElementKind.TRANSFER_TABLE_CONNECTION;
				int location = XmlAttributes.getRequiredInt(element, attributes, "step");
				Direction orientation = XmlAttributes.getEnum(Direction.class, element, attributes,
						"side", Direction.NONE);
				// The feedback sensor is optional; only a non-empty name must match an existing
				// sensor.
				String name = XmlAttributes.getString(element, attributes, "feedback", "");
				Sensor feedback = null;
				if (name.length() > 0) {
					feedback = findFeedback(name);
					if (feedback == null) {
						logger.severe("Feedback '" + name + "' does not exist.");
						throw XmlErrors.invalidAttribute(element, "feedback", name);
					}
				}
				transferConnections.add(Connection.of(location, orientation, feedback));
			} else
				unexpected(element);
			break;
		default:
			// Leaf states such as ADDRESS or BLINK accept no children.
			unexpected(element);
			break;
		}
	}

	@Override
	public void endElement(String element, CharSequence chars) throws SAXException {
		// For example, closing <turnout><interface><address/></interface></turnout> moves the
		// state from ADDRESS to INTERFACE, then to ACCESSORY, then to NONE.
		switch (state) {
		case NONE:
			// In NONE the closing tag is the end of the section itself.
			finishSection(element);
			break;
		case ACCESSORY:
			if (accessory != null) {
				// Connections are flushed before registration so the accessory is stored with its
				// segment. It is then added to both the store and the result list, and cleared so
				// the next accessory starts fresh.
				flushConnections();
				getStore().getAccessories().addAccessory(accessory);
				accessories.add(accessory);
				accessory = null;
				accessoryType = null;
			}
			state = ElementKind.NONE;
			break;
		case INTERFACE:
			state = ElementKind.ACCESSORY;
			break;
		case STATE_MAPPINGS:
			if (accessory instanceof StatefulItem) {
				StatefulItem item = (StatefulItem) accessory;
				// Builds the table from the collected mappings, then drops them.
				TransitionTable mapping = buildMappings(item);
				item.setStateMapping(mapping);
			}
			mappings = null;
			state = ElementKind.ACCESSORY;
			break;
		case TURNOUT_STATE_FEEDBACKS:
			if (accessory instanceof TurnoutModel) {
				((TurnoutModel) accessory).setFacing(SensorStateList.ofCollection(feedbacks));
			}
			feedbacks = null;
			state = ElementKind.ACCESSORY;
			break;
		case TURNTABLE_CONNECTIONS:
			if (accessory instanceof TurntableDevice) {
				TurntableDevice turntable = (TurntableDevice) accessory;
				// The connection table is set first, then RouteHelper.updateStatus is called on
				// the turntable.
				turntable.setLock(new TurntableConnections(maxConnections, turntableConnections));
				RouteHelper.updateStatus(turntable);
			}
			turntableConnections = null;
			state = ElementKind.ACCESSORY;
			break;
		case TRANSFER_TABLE_CONNECTIONS:
			if (accessory instanceof NodeState) {
				NodeState transferTable = (NodeState) accessory;
				transferTable.setConnections(ConnectionTable.create(maxConnections, transferConnections));
			}
			transferConnections = null;
			state = ElementKind.ACCESSORY;
			break;
		case DESCRIPTION:
			// Description text goes through toText, while comment text below goes through
			// toStringValue.
			accessory.setDescription(XmlAttributes.toText(element, chars));
			state = ElementKind.ACCESSORY;
			break;
		case COMMENT:
			accessory.setComment(XmlAttributes.toStringValue(element, chars));
			state = ElementKind.ACCESSORY;
			break;
		case ADDRESS:
			state = ElementKind.INTERFACE;
			break;
		case MAPPING:
			state = ElementKind.STATE_MAPPINGS;
			break;
		case LENGTH:
			if (accessory instanceof TurnoutModel) {
				TurnoutModel turnout = (TurnoutModel) accessory;
				// The text is parsed in the unit read when the element opened; only turnouts keep
				// it, as their maximum speed.
				turnout.setMaxSpeed(parseValue(element, chars, length));
			}
			state = ElementKind.ACCESSORY;
			break;
		case TURNOUT_STATE_FEEDBACK:
			state = ElementKind.TURNOUT_STATE_FEEDBACKS;
			break;
		case TURNTABLE_CONNECTION:
			state = ElementKind.TURNTABLE_CONNECTIONS;
			break;
		case TRANSFER_TABLE_CONNECTION:
			state = ElementKind.TRANSFER_TABLE_CONNECTIONS;
			break;
		default:
			// Covers leaf states without their own case, such as speeds, image, blink and the
			// single feedback states, all of which return to ACCESSORY.
			state = ElementKind.ACCESSORY;
			break;
		}
	}

	@Override
	public void endChild(XmlEndElement child) throws LicenseException {
		// When the mapping handler ends, its built Transition is added and parsing resumes in
		// STATE_MAPPINGS; the superclass still handles the child.
		if (child == mappingHandler) {
			Transition mapping = mappingHandler.buildMapping();
			mappings.add(mapping);
			state = ElementKind.STATE_MAPPINGS;
		}
		super.endChild(child);
	}

	/**
	 * All pending addresses become one RouteChain on the accessory; when none were gathered, no
	 * segment is set.
	 */
	private void flushConnections() {
		if (!pendingConnections.isEmpty()) {
			accessory.setSegment(RouteChain.ofList(pendingConnections));
			pendingConnections.clear();
		}
	}

	public Collection getAccessories() {
		// Null before start; afterwards, the same list that getResult returns.
		return accessories;
	}

	// Without a known accessory type the parsed mappings are used as is; otherwise one mapping per standard state.
	private TransitionTable buildMappings(StatefulItem item) {
		ItemType type = item.getAspect();
		if (accessoryType == null) {
			return TransitionTable.createFromCollection(type, mappings);
		}
		// The standard transitions of the accessory type fix the order and the set of states. For
		// example, if the standard states are A and B and only B was mapped, the result is a new
		// unset Transition for A followed by the parsed B. Parsed mappings for states outside the
		// standard list are dropped.
		ImmutableList standardMappings = accessoryType.getMapping().getTransitions();
		ItemList list = ItemList.withCapacity(standardMappings.size());
		for (Iterator iter = standardMappings.iterator(); iter.hasNext();) {
			Transition addition = (Transition) iter.next();
			Transition mapping = findMapping(addition.getState());
			list.add(mapping);
		}
		return TransitionTable.createFromCollection(type, list);
	}

	/**
	 * Matches by reference and returns the first parsed mapping for the state; when none exists it
	 * returns a new Transition built with false.
	 */
	private Transition findMapping(State lookup) {
		for (Iterator iter = mappings.iterator(); iter.hasNext();) {
			Transition current = (Transition) iter.next();
			if (current.getState() == lookup) {
				return current;
			}
		}
		return new Transition(lookup, false);
	}

	@Override
	public Object getResult() {
		return getAccessories();
	}
}
