/*
 * Base for SAX element handlers that read layout configuration elements into the train context
 * held by a ParserContext. Static helpers turn attribute strings into units, speed limits, timing,
 * accessory states, signal aspects and decoder protocols, mapping older spellings onto current
 * enum names first. Instance helpers resolve id references against the context's registries, pick
 * a Controller for a TrainHolder, resolve file names against the project and its configured
 * folders, and push child handlers onto the context's handler stack. The only mutable per-element
 * state is the address buffer: startInterface clears it, readAddress calls for child elements
 * append to it, and buildInterface reads it, so these calls must come in that order within one
 * element.
 */
package nl.gallafen.train.parser;

import java.util.Arrays;
import java.util.logging.Logger;

import lombok.SneakyThrows;

import nl.gallafen.util.Gauge;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.SafeParsers;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.util.TimeScale;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.BaseElementHandler;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.util.xml.XmlHandler;
import nl.gallafen.file.FileLocation;
import nl.gallafen.io.FileType;
import nl.gallafen.file.ResourceKey;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.AspectState;
import nl.gallafen.train.model.AspectType;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.CarLayout;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.DecoderSettings;
import nl.gallafen.train.model.DecouplerOutput;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.HeadState;
import nl.gallafen.train.model.ImageResource;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.MassSimulation;
import nl.gallafen.train.model.NameLookup;
import nl.gallafen.train.model.NamedList;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SignalState2;
import nl.gallafen.train.model.SignalSystemA;
import nl.gallafen.train.model.SignalSystemB;
import nl.gallafen.train.model.SignalSystemC;
import nl.gallafen.train.model.SignalSystemD;
import nl.gallafen.train.model.SoundState;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.TransferTable;
import nl.gallafen.train.model.TransitionHelper;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.model.WaitReservation;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.control.protocol.AnalogProtocol;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.train.control.protocol.GenericProtocol;
import nl.gallafen.train.control.protocol.FmzProtocol;
import nl.gallafen.train.control.protocol.MccProtocol;
import nl.gallafen.train.control.protocol.MfxProtocol;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.train.control.protocol.MotorolaVariant;
import nl.gallafen.train.control.protocol.MultiProtocol;
import nl.gallafen.train.control.protocol.Selectrix2Protocol;
import nl.gallafen.train.control.protocol.SelectrixProtocol;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Abstract, so each concrete parser supplies its own element handling; the NameLookup lookups are
 * met by the overriding find methods below, and the static helpers touch no instance state.
 */
public abstract class ElementParser extends BaseElementHandler implements NameLookup {

	/**
	 * Shared by every parser; findTrackElementOfType and parseEnumOrDefault report misses through
	 * it instead of failing the parse.
	 */
	private static final Logger logger = Logger.getLogger(ElementParser.class.getName());

	/** The addresses of the interface element being read; only the first addressCount count. */
	private int[] addresses = new int[2];
	/**
	 * Number of valid entries at the front of addresses; entries past it are left over from
	 * earlier elements and are never read. startInterface and reset set it back to 0.
	 */
	private int addressCount;

	/** The nesting level of the elements this parser handles; 0 when none is given. */
	private int level;

	/**
	 * Leaves level at 0, the value getLevel then reports.
	 */
	public ElementParser(ParserContext context) {
		super(context);
	}

	/**
	 * The level is stored as given, with no range check.
	 */
	public ElementParser(ParserContext context, int level) {
		super(context);
		this.level = level;
	}

	public final int getLevel() {
		return level;
	}

	/**
	 * super.reset runs first, then the address count is cleared; the buffer keeps the size it grew
	 * to and is reused by the next element.
	 */
	@Override
	public void reset() {
		super.reset();
		addressCount = 0;
	}

	/**
	 * The cast holds because both constructors hand a ParserContext to the superclass; every
	 * context accessor in this class depends on it.
	 */
	public final TrainContext getContext2() {
		return ((ParserContext) context).getDocument();
	}

	/**
	 * The train context the document is read into; the same as {@link #getContext2()}.
	 * @return the train context of the parser context
	 */
	public final TrainContext getContext() {
		return getContext2();
	}

	/**
	 * Null comes back both when the options skip images and when the element has no 'file'
	 * attribute, so callers cannot tell the two apart. A given file goes through resolveFile with
	 * the image type, so a "!/" name uses the configured image folder.
	 */
	protected final ImageResource loadImage(Attributes attributes) {
		if (!((ParserContext) context).getOptions().skipImages()) {
			final String fileValue = attributes.getValue("file");
			if (fileValue != null)
				return ImageResource.of(resolveFile(FileType.IMAGE, fileValue));
		}
		return null;
	}

	/**
	 * When the context carries a status ConfigResult, that result takes the child instead: the
	 * given handler is then neither pushed nor begun. The result receives the element name, while
	 * the handler only gets the attributes. The two-argument handleChild below skips this check.
	 */
	protected final void handleChild(final XmlHandler handler, final String name, final Attributes attributes) {
		final ConfigResult result = ((ParserContext) context).getStatus();
		if (result != null) {
			((ParserContext) context).pushHandler(result);
			result.beginElement(name, attributes);
		} else {
			((ParserContext) context).pushHandler(handler);
			handler.begin( attributes);
		}
	}

	/**
	 * The name of the element this parser reads when it is not given another one; the other names
	 * below are used by the parsers for the same value.
	 * @return the element name
	 */
	public String defaultTagName() {
		// Returns getElementName unless a subclass overrides it; defaultElementName and
		// getDefaultTagName both route through here, so one override changes all three.
		return getElementName();
	}

	/**
	 * The name of the element being read, as error reports give it; the element name unless a
	 * parser reads elements of several names.
	 * @return the name of the element being read
	 */
	public String getName() {
		return getElementName();
	}

	/**
	 * Same value as defaultTagName, including any override of it.
	 */
	public String defaultElementName() {
		return defaultTagName();
	}

	public String getDefaultTagName() {
		return defaultTagName();
	}

	/**
	 * @return the value read from the last element, the same as {@link #getResult()}
	 */
	public Object getResultValue() {
		return getResult();
	}

	/**
	 * Taken from the train context on each call, so it reflects whatever settings object the
	 * document holds at that moment.
	 */
	public final DecoderSettings getSchedule() {
	    return getContext2().getDecoderSettings();
	}

	/**
	 * The referenced name is read from the element's attributes and looked up in the given
	 * collection; a missing entry is always an error. SneakyThrows lets the checked exception from
	 * XmlErrors leave the method without being declared.
	 */
	@SneakyThrows
	public ResourceItem resolveRequired(final String parentName, final Attributes attributes, final NamedList collection) {
		final String refId = AttributeReader.readName(parentName, attributes);
		final ResourceItem item = collection.get(refId);
		if (item == null)
			throw XmlErrors.invalidAttribute(parentName, "name", refId);
		return item;
	}

	/**
	 * Unlike resolveRequired, a missing entry is only an error when the context has no status;
	 * with a status the method returns null and the caller must handle it.
	 */
	@SneakyThrows
	public ResourceItem resolveOptional(final String parentName, final Attributes attributes, final NamedList collection) {
		final String refId = AttributeReader.readName(parentName, attributes);
		final ResourceItem item = collection.get(refId);
		if (item == null && ((ParserContext) context).getStatus() == null)
			throw XmlErrors.invalidAttribute(parentName, "name", refId);
		return item;
	}

	/**
	 * Looks the id up in the device registry; an entry of a type other than Controller makes the
	 * cast throw ClassCastException.
	 */
	public final Controller findBlock( final String id) {
		// All the find methods below treat an empty id as "no reference" and return null without
		// searching. A non-empty id that matches nothing also returns null, because get
		// gives nothing to cast. A null id throws a NullPointerException.
		return id.isEmpty() ? null : (Controller) getContext2().getDeviceRegistry().get(id);
	}

	/**
	 * Same pattern as findBlock, over the action factory.
	 */
	public final ActionElement findTurnout(final String id) {
		return id.isEmpty() ? null : (ActionElement) getContext2().getActionFactory().get(id);
	}

	/**
	 * Same pattern, over the accessory factory.
	 */
	public final Accessory findSignal( final String id) {
		return id.isEmpty() ? null : (Accessory) getContext2().getAccessoryFactory().get(id);
	}

	@Override
	public final DecoderLocomotive findLocomotive2(final String id) {
		// Same pattern, over the locomotive factory; this one serves NameLookup.
		return id.isEmpty() ? null : (DecoderLocomotive) getContext2().getLocomotiveFactory().get(id);
	}

	public final TrainVehicle findSignalBox(final String id) {
		// Same pattern, over the wagon factory.
		return id.isEmpty() ? null : (TrainVehicle) getContext2().getWagonFactory().get(id);
	}

	@Override
	public final TrackElement findTrackElement(final String id) {
		// Reads the second accessory factory, not the one findSignal uses.
		return id.isEmpty() ? null : (TrackElement) getContext2().getAccessoryFactory2().get(id);
	}

	/**
	 * The only lookup that checks the entry's type: a missing id and an entry of the wrong class
	 * both log the same warning and return null. An empty id returns null with no warning.
	 */
	@Override
	public final TrackElement findTrackElementOfType(final String id, final Class type) {
		if (id.isEmpty())
			return null;
		// This cast runs before the isInstance check, so an entry that is not a TrackElement at
		// all still throws ClassCastException.
		final TrackElement accessory = (TrackElement) getContext2().getAccessoryFactory2().get(id);
		if (accessory != null && type.isInstance(accessory))
			return (TrackElement) type.cast(accessory);
		logger.warning("Accessory '" + id + "' does not exist");
		return null;
	}

	@Override
	public final RailItem findRailItem(final String id) {
		// Same pattern, over the feedback manager.
		return id.isEmpty() ? null : (RailItem) getContext2().getFeedbackManager().get(id);
	}

	public final Turnout findLocomotive(final String id) {
		// Same pattern, over the lane visitor, cast to Turnout.
		return id.isEmpty() ? null : (Turnout) getContext2().getLaneVisitor().get(id);
	}

	public final InterfaceConfig findSensor(final String id) {
		// Same pattern, over the control collection.
		return id.isEmpty() ? null : (InterfaceConfig) getContext2().getControlCollection().get(id);
	}

	@Override
	public final Block2 findBlock2(final String id) {
		// Same pattern, over the block editor.
		return id.isEmpty() ? null : (Block2) getContext2().getBlockEditor().get(id);
	}

	public final StationData findPlatform(final String id) {
		// Same pattern, over the station factory.
		return id.isEmpty() ? null : (StationData) getContext2().getStationFactory().get(id);
	}

	@Override
	public final SwitchingRoute findRouteItem(final String id) {
		// Same pattern, over the route factory.
		return id.isEmpty() ? null : (SwitchingRoute) getContext2().getRouteFactory().get(id);
	}

	@Override
	public final Train2 findTrain2(final String id) {
		// Same pattern, over the train registry.
		return id.isEmpty() ? null : (Train2) getContext2().getTrainRegistry().get(id);
	}

	public final TrainType2 findLocoDecoder(final String id) {
		// Same pattern, over the train type factory.
		return id.isEmpty() ? null : (TrainType2) getContext2().getTrainTypeFactory().get(id);
	}

	@Override
	public final Train findTrainByName(final String id) {
		// Same pattern, over the train factory.
		return id.isEmpty() ? null : (Train) getContext2().getTrainFactory().get(id);
	}

	public final ControlledVehicle findBlockSection(final String id) {
		// Same pattern, over the car factory.
		return id.isEmpty() ? null : (ControlledVehicle) getContext2().getCarFactory().get(id);
	}

	public final CarRoute findRoute(final String id) {
		// Same pattern, over the car route factory.
		return id.isEmpty() ? null : (CarRoute) getContext2().getCarRouteFactory().get(id);
	}

	// Train routines

	protected final void assignTrain(final TrainHolder holder) {
		if (holder.getTrain() == null) { // no train assigned yet: take the first one supporting the control type
			// Registry iteration order decides which controller wins; when none supports the
			// holder's control type the holder keeps a null train.
			final DeviceRegistry trains = getContext2().getDeviceRegistry();
			final ControlType type = holder.getControl();

			// find first operational train
			for (final Controller train : (Iterable<Controller>) trains)
				if (train.supports(type)) {
					holder.setTrain(train);
					break;
				}
		}
	}

	/**
	 * The controller assigned to the holder takes the holder on; a holder without one stays
	 * unattached.
	 */
	protected final void attachVehicle(final TrainHolder holder) {
		// Only the controller learns of the holder here; the holder's own reference was set by
		// assignTrain or findTrain.
		final Controller train = holder.getTrain();
		if (train != null)
			train.attachTrain(holder);
	}

	/**
	 * Find train from attributes. Use the reference and optional 'slot' attributes to find train.
	 * If no train could be found yet and machine is set, use the first operational train.
	 */
	protected final Controller findTrain(final String nodeName, final Attributes attributes, final TrainHolder holder, final boolean machine) {

		// Three ways are tried in order: the named reference, then the 'slot' number, then, when
		// machine is set, the first supporting controller. Each match is stored in the holder
		// before it is returned. When nothing matches, null is returned and the holder is left as
		// it was.
		final DeviceRegistry trains = getContext2().getDeviceRegistry();
		final ControlType type = holder.getControl();

		// first try finding train by reference
		final String trainId = AttributeReader.readNameOrEmpty(nodeName, attributes);
		// An empty id means the element names no controller. A name that matches a controller not
		// supporting the control type falls through to the slot step and is not reported.
		if (trainId.length() > 0) {
			final Controller train = (Controller) trains.get(trainId);
			if (train != null && train.supports(type)) {
				holder.setTrain(train);
				return train;
			}
		}

		// then try finding train by slot
		final int slot = AttributeReader.readInt(nodeName, attributes, "slot", 0);
		// Slot 0, the default, and negative slots skip this step.
		if (slot > 0) {
			// Slots count only supporting controllers, from 1. With a registry of A (unsupported),
			// B and C (both supported), slot 2 picks C; slot 3 finds nothing and goes on to the
			// machine step.
			int i = 1;
			for (final Controller train : (Iterable<Controller>) trains)
				if (train.supports(type)) {
					if (i == slot) { // matching slot: choose train
						holder.setTrain(train);
						return train;
					}
					++i;
				}
		}

		// use first active train
		if (machine) {
			// Same choice as assignTrain, except that it replaces a train the holder already has.
			for (final Controller train : (Iterable<Controller>) trains) // find first operational train
				if (train.supports(type)) {
					holder.setTrain(train);
					return train;
				}
		} // if machine

		// Reached when no step matched or machine is false, with no warning.
		return null;
	}

	// Interface addresses

	/**
	 * Starts the address list of an interface element: the 'address' attribute, when given, is the
	 * first address; the address children add the others.
	 */
	protected final void startInterface(final String nodeName, final Attributes attributes) {
		// Clearing first keeps the previous element's addresses out of this element's list.
		addressCount = 0;
		readAddress(nodeName, attributes);
	}

	/**
	 * Adds the 'address' attribute, when given, to the addresses read since the element started.
	 */
	protected final void readAddress(final String nodeName, final Attributes attributes) {
		// An absent attribute reads as 0, which addAddress drops.
		addAddress(AttributeReader.readInt(nodeName, attributes, "address", 0));
	}

	/**
	 * Adds the address in the text of an address element to the interface's list.
	 */
	protected final void readAddress(final String nodeName, final CharSequence text) {
		// Text parsing to 0 is dropped just like an absent attribute.
		addAddress(AttributeReader.parseInt(nodeName, text));
	}

	/**
	 * @return the addresses read since the interface element started, in document order
	 */
	protected final AddressList buildInterface() {
		// Only the first addressCount entries are passed; calling this before startInterface would
		// return whatever the last element left.
		return AddressList.fromArray(addresses, addressCount);
	}

	/**
	 * Entries are kept in the order they were read.
	 */
	private void addAddress(final int address) {
		// An address of 0 (absent) is not added.
		if (address == 0)
			return;
		// The buffer doubles when full: starting from 2 entries, the third address grows it to 4
		// and the fifth to 8. It never shrinks, and reset only clears the count.
		if (addressCount == addresses.length)
			addresses = Arrays.copyOf(addresses, addressCount * 2);
		addresses[addressCount++] = address;
	}

	/**
	 * Resolve file, based on optional prefix.
	 * @param directory the directory type
	 * @param name the file name
	 * @return the resource reference
	 */
	public ResourceKey resolveFile(final FileType directory, final String name) {

		// The prefix checks run in order, so a name matching several forms takes the first: "!/"
		// before "~", then absolute or backslash paths, then plain names.
		if (name.startsWith("!/")) { // reference into the folder configured for the directory type
			final FileLocation location = getContext2().getProjectStore().getConfig().getLocation(directory);
			final String newName = name.substring(2);
			// If no location is configured for the directory type, the path falls back to the
			// root. For example, "!/img/a.png" resolves to "img/a.png" under the image folder
			// root, or under ROOT when there is none.
			return ResourceKey.of(FileLocation.resolve(location != null ? location : FileLocation.ROOT, newName));
		}

		// Only this branch turns backslashes into slashes. "~\img\a.png" becomes "~/img/a.png",
		// then "img/a.png", resolved under ROOT. A "~" name with no following slash keeps its "~"
		// in the resolved path.
		if (name.startsWith("~")) { // local reference
			String local = name.replace('\\', '/');
			if (local.startsWith("~/"))
				local = local.substring(2);
			return ResourceKey.of(FileLocation.resolve(FileLocation.ROOT, local));
		}

		// A name inside the project directory is made relative to it. With project path "/proj"
		// and name "/proj/img/a.png", "/img/a.png" is resolved under ROOT. The comparison is on
		// raw strings, so a backslash name matches only if the project path is spelled the same
		// way.
		if (name.startsWith("/") || name.contains("\\")) {
			final String projectUrl = getContext2().getProjectStore().getFile().getPath(); // path inside the project directory: make it local
			if (name.startsWith(projectUrl)) {
				final String local = name.substring(projectUrl.length());
				return ResourceKey.of(FileLocation.resolve(FileLocation.ROOT, local));
			}
			// full reference
			return ResourceKey.fromPath(name);
		}

		// local reference
		return ResourceKey.of(FileLocation.resolve(FileLocation.ROOT, name));
	}

	protected static MassSimulation parseSimulation(final String nodeName, final Attributes attributes) {
		// The delay is read as a float in the element's unit (S60 when 'unit' is absent),
		// converted to milliseconds and truncated by the int cast. Any converted value under 1 ms
		// becomes 0, and 'step' is then never read.
		final int delay = (int) parseTimeUnit(nodeName, attributes, TimeScale.S60).convert(TimeScale.MS, AttributeReader.readFloat(nodeName, attributes, "delay", 0f));
		if (delay == 0)
			return MassSimulation.NONE;
		// The step count defaults to 1 and is passed on without checks.
		final int steps = AttributeReader.readInt(nodeName, attributes, "step", 1);
		return MassSimulation.of( delay, steps);
	}

	/**
	 * Every unit reader uses the same 'unit' attribute, so an element's single unit applies to
	 * whichever reader its parser calls.
	 */
	protected static SpeedUnit parseSpeedUnit(final String nodeName, final Attributes attributes) {
		return parseSpeedUnit(nodeName, attributes, SpeedUnit.DEFAULT);
	}

	protected static SpeedUnit parseSpeedUnit(final String nodeName, final Attributes attributes, final SpeedUnit defaultValue) {
		// An absent attribute gives the default; other error handling is up to
		// AttributeReader.readEnum.
		return AttributeReader.readEnum(nodeName, attributes, "unit", defaultValue);
	}

	protected static LengthUnit parseDistanceUnit(final String nodeName, final Attributes attributes) {
		// Uses the shared default length unit.
		return parseDistanceUnit(nodeName, attributes, LengthUnit.defaultUnit);
	}

	protected static LengthUnit parseDistanceUnit(final String nodeName, final Attributes attributes, final LengthUnit defaultValue) {
		// Same 'unit' attribute as the speed and time readers.
		return AttributeReader.readEnum(nodeName, attributes, "unit", defaultValue);
	}

	protected static TimeScale parseTimeUnit(final String nodeName, final Attributes attributes, final TimeScale defaultValue) {
		// Callers choose their own default: parseSimulation uses S60, parseRandomTiming uses S.
		return AttributeReader.readEnum(nodeName, attributes, "unit", defaultValue);
	}

	/**
	 * All three typed overloads below funnel here. Float.parseFloat accepts surrounding whitespace
	 * and forms such as "NaN" or "2.5f"; other text is rethrown as an invalid number naming the
	 * element. A null value throws NullPointerException at toString.
	 */
	@SneakyThrows
	protected static float parseConverted(final String nodeName, final CharSequence value, final Gauge converter) {
		final String number = value.toString();
		try {
			final float valueNumber = Float.parseFloat(number);
			return converter.scale( valueNumber);
		} catch (final NumberFormatException e) {
			throw XmlErrors.invalidNumber(nodeName, number);
		}
	}

	/**
	 * A positive 'value' wins and gives the same limit both ways; a zero, negative or absent value
	 * falls through to 'forward' and 'backward'. With value absent, forward=5 and backward absent,
	 * the result is of(scale(5), scale(0)). All readings are scaled by the element's length unit.
	 */
	protected static SpeedLimit parseSpeedLimit(final String nodeName, final Attributes attributes) {
		final LengthUnit unit = parseDistanceUnit(nodeName, attributes);
		float limit = AttributeReader.readFloat(nodeName, attributes, "value", 0f);
		if (limit > 0f)
			return SpeedLimit.symmetric(unit.scale(limit));
		limit = AttributeReader.readFloat(nodeName, attributes, "forward", 0f);
		float limitReverse = AttributeReader.readFloat(nodeName, attributes, "backward", 0f);
		return SpeedLimit.of(unit.scale(limit), unit.scale(limitReverse));
	}

	/**
	 * The overloads only pick the Gauge by static type, so callers can pass any unit enum without
	 * casting.
	 */
	protected static float parseConverted(final String nodeName, final CharSequence value, final SpeedUnit unit) {
		return parseConverted(nodeName, value, (Gauge) unit);
	}

	protected static float parseConverted(final String nodeName, final CharSequence value, final LengthUnit unit) {
		return parseConverted(nodeName, value, (Gauge) unit);
	}

	protected static float parseConverted(final String nodeName, final CharSequence value, final TimeScale unit) {
		return parseConverted(nodeName, value, (Gauge) unit);
	}

	// Accessory states

	@SneakyThrows
	protected static final State parseAccessoryStateFor(final Class accessoryType, final String nodeName, final Attributes attributes) {
		// Block, turnout, relay, light, sound, crossing, decoupler, turntable and transfer table
		// types must match exactly. Any Signal3 subtype goes to the signal parser. Every branch
		// reads the 'state' attribute, and an unlisted type throws SAXException, passed on
		// undeclared through SneakyThrows.
		final State accessoryState;

		if (accessoryType == Block.class)
			accessoryState = parseBlockState(nodeName, attributes);
		else if (accessoryType == TurnoutState.class)
			accessoryState = parseTypeState(nodeName, attributes);
		else if (accessoryType == RelayState.class)
			accessoryState = parseRelayState(nodeName, attributes);
		else if (accessoryType == LightColor.class)
			accessoryState = parseLightColor(nodeName, attributes);
		else if (accessoryType == SoundState.class)
			accessoryState = parseSoundState(nodeName, attributes);
		else if (Signal3.class.isAssignableFrom(accessoryType))
			accessoryState = parseSignalStateFor((Class<? extends Signal3>) accessoryType, nodeName, attributes);
		else if (accessoryType == CrossingState.class)
			accessoryState = parseLevelState(nodeName, attributes);
		else if (accessoryType == DecouplerOutput.class)
			accessoryState = parsePowerState(nodeName, attributes);
		else if (accessoryType == TurntablePosition.class)
			accessoryState = parseTurntablePosition(nodeName, attributes);
		else if (accessoryType == TransferTable.class)
			accessoryState = parseTransferTable(nodeName, attributes);
		else
			throw new SAXException("Unknown accessory type found in parsing accessory state");

		// For DecouplerOutput the default here is INACTIVE, from parsePowerState, not the NONE
		// that parseDecouplerMode gives.
		return accessoryState;
	}

	protected static final DecouplerOutput parsePowerState(final String nodeName, final Attributes attributes) {
		// The default is INACTIVE, unlike parseDecouplerMode below, which reads the same attribute
		// with NONE as default.
		return parsePowerState(nodeName, attributes, "state", DecouplerOutput.INACTIVE);
	}

	protected static final DecouplerOutput parsePowerState(final String nodeName, final Attributes attributes, final String stateName, final DecouplerOutput defaultValue) {
		return AttributeReader.readEnum(nodeName, attributes, stateName, defaultValue);
	}

	protected static final RelayState parseRelayState(final String nodeName, final Attributes attributes) {
		// An absent 'state' gives RelayState.NONE.
		return parseRelayState(nodeName, attributes, "state", RelayState.NONE);
	}

	protected static final RelayState parseRelayState(final String nodeName, final Attributes attributes, final String stateName, final RelayState defaultValue) {
		return AttributeReader.readEnum(nodeName, attributes, stateName, defaultValue);
	}

	protected static final CrossingState parseCrossingState(final String nodeName, final Attributes attributes) {
		// Reads exactly as parseLevelState with no arguments.
		return AttributeReader.readEnum(nodeName, attributes, "state", CrossingState.NONE);
	}

	protected static final LightColor parseLightColor(final String nodeName, final Attributes attributes) {
		return parseLightColor(nodeName, attributes, "state", LightColor.OFF);
	}

	@SneakyThrows
	protected static final LightColor parseLightColor(final String nodeName, final Attributes attributes, final String stateName, final LightColor defaultValue) {
		// An absent attribute gives the default. "#" introduces hex and anything else is read as
		// decimal, both with -1 passed as the default. Text that does not parse therefore reaches
		// fromValue as -1 and is not refused.
		final String color = attributes.getValue(stateName);
		if (color == null)
			return defaultValue;
		int number;
		if (color.startsWith("#")) {
			// The long is cut to its low 32 bits. "#FF0000" gives 16711680, and "#80000000" gives
			// -2147483648, which the range check then refuses.
			number = (int) SafeParsers.parseHexLong(color.substring(1), -1);
		} else {
			number = SafeParsers.parseInt(color, -1);
		}
		// Only values below -1 fail, such as a decimal "-5"; -1 itself passes.
		if (number < -1)
			throw XmlErrors.invalidAttribute(nodeName, stateName, color);
		return LightColor.fromValue(number);
	}

	protected static final SoundState parseSoundState(final String nodeName, final Attributes attributes) {
		// An absent attribute passes the empty string to SoundState.parse.
		final String state = AttributeReader.readString(nodeName, attributes, "state", "");
		return SoundState.parse(state);
	}

	protected static final DecouplerOutput parseDecouplerMode(final String nodeName, final Attributes attributes) {
		// Same attribute as parsePowerState but with NONE as default.
		return AttributeReader.readEnum(nodeName, attributes, "state", DecouplerOutput.NONE);
	}

	protected static final CrossingState parseLevelState(final String nodeName, final Attributes attributes) {
		return AttributeReader.readEnum(nodeName, attributes, "state", CrossingState.NONE);
	}

	protected static final CrossingState parseLevelState(final String nodeName, final Attributes attributes, final String stateName, final CrossingState defaultValue) {
		return AttributeReader.readEnum(nodeName, attributes, stateName, defaultValue);
	}

	protected static final TurntablePosition parseTurntablePosition(final String nodeName, final Attributes attributes) {
		return parseTurntablePosition(nodeName, attributes, "state", TurntablePosition.NONE);
	}

	protected static final TurntablePosition parseTurntablePosition(final String nodeName, final Attributes attributes, final String stateName, final TurntablePosition defaultValue) {
		// The angle goes to fromIndex with its sign, unlike the transfer table and direction
		// readers, which drop it.
		final int angle = AttributeReader.readInt(nodeName, attributes, stateName, 0);
		// An angle of 0 or an absent attribute gives the default and never calls fromIndex.
		if (angle == 0)
			return defaultValue;
		return TurntablePosition.fromIndex( angle);
	}

	protected static final TransferTable parseTransferTable(final String nodeName, final Attributes attributes) {
		return parseTransferTable(nodeName, attributes, "state", TransferTable.NONE);
	}

	protected static final TransferTable parseTransferTable(final String nodeName, final Attributes attributes, final String stateName, final TransferTable defaultValue) {
		// A position of 0 means absent or unset.
		final int position = AttributeReader.readInt(nodeName, attributes, stateName, 0);
		if (position == 0)
			return defaultValue;
		// The sign is dropped, so -3 and 3 give the same code.
		return TransferTable.fromCode(Math.abs(position));
	}

	protected static final DirectionStep parseAccessoryState(final String nodeName, final Attributes attributes) {
		return parseAccessoryState(nodeName, attributes, "state", DirectionStep.NONE);
	}

	protected static final DirectionStep parseAccessoryState(final String nodeName, final Attributes attributes, final String stateName, final DirectionStep defaultValue) {
		// Zero or absent gives the default; the sign is dropped as for transfer tables.
		final int number = AttributeReader.readInt(nodeName, attributes, stateName, 0);
		if (number == 0)
			return defaultValue;
		return DirectionStep.fromInt(Math.abs(number));
	}

	protected static final Block parseBlockState(final String nodeName, final Attributes attributes) {
		// Reads 'state' with Block.DEFAULT as default.
		return parseAccessoryStateAll(nodeName, attributes, "state", Block.DEFAULT);
	}

	protected static final Block parseAccessoryStateAll(final String nodeName, final Attributes attributes, final String stateName, final Block defaultValue) {
		// "all" is checked before the 'a' prefix is stripped; in the other order it would become
		// "ll". "a3" and "3" both give fromValue(3). Text that is not a number reaches fromValue
		// as -1.
		String stateValue = attributes.getValue(stateName);
		if (stateValue == null)
			return defaultValue;
		if ("all".equals(stateValue))
			return Block.ALL;
		if (stateValue.startsWith("a")) // optional 'a' prefix before the number
			stateValue = stateValue.substring(1);
		return Block.fromValue(SafeParsers.parseInt(stateValue, -1));
	}

	// The read names below are used by the parsers for the same readings as the parse methods.

	protected static float parseLength(final String nodeName, final CharSequence value, final LengthUnit unit) {
		// Same conversion as parseConverted with a length unit.
		return parseConverted(nodeName, value, unit);
	}

	protected static LengthUnit readLengthUnit(final String nodeName, final Attributes attributes) {
		// Alias of parseDistanceUnit with the shared default.
		return parseDistanceUnit(nodeName, attributes);
	}

	protected static LengthUnit readUnit(final String nodeName, final Attributes attributes, final LengthUnit defaultValue) {
		return parseDistanceUnit(nodeName, attributes, defaultValue);
	}

	protected static TimeScale readUnit(final String nodeName, final Attributes attributes, final TimeScale defaultValue) {
		return parseTimeUnit(nodeName, attributes, defaultValue);
	}

	protected static SpeedUnit readSpeedUnit(final String nodeName, final Attributes attributes) {
		return parseSpeedUnit(nodeName, attributes);
	}

	protected static SpeedLimit readSpeedLimit(final String nodeName, final Attributes attributes) {
		return parseSpeedLimit(nodeName, attributes);
	}

	protected static MassSimulation parseMassSimulation(final String nodeName, final Attributes attributes) {
		return parseSimulation(nodeName, attributes);
	}

	protected static final TurnoutState readTurnoutState(final String nodeName, final Attributes attributes) {
		return parseTypeState(nodeName, attributes);
	}

	protected static final RelayState readRelayState(final String nodeName, final Attributes attributes) {
		return parseRelayState(nodeName, attributes);
	}

	protected static final LightColor readLightColor(final String nodeName, final Attributes attributes) {
		return parseLightColor(nodeName, attributes);
	}

	protected static final TurntablePosition readTurntablePosition(final String nodeName, final Attributes attributes) {
		return parseTurntablePosition(nodeName, attributes);
	}

	protected static final TransferTable readTransferTable(final String nodeName, final Attributes attributes) {
		return parseTransferTable(nodeName, attributes);
	}

	/**
	 * Reads a state of the same type as the given one.
	 */
	protected static final State readState(final State type, final String nodeName, final Attributes attributes) {
		// An enum constant with its own body is an anonymous subclass, so getClass would miss the
		// exact class checks in parseAccessoryStateFor; getDeclaringClass gives the enum type
		// those checks compare against.
		return parseAccessoryStateFor(type instanceof Enum ? ((Enum) type).getDeclaringClass() : type.getClass(), nodeName, attributes);
	}

	protected static final Block readBlock(final String nodeName, final Attributes attributes) {
		return parseBlockState(nodeName, attributes);
	}

	protected static final CrossingState readCrossingState(final String nodeName, final Attributes attributes) {
		return parseLevelState(nodeName, attributes);
	}

	protected static final Signal3 readSignalType(final Class systemClass, final String nodeName, final Attributes attributes) {
		// Reads 'state' with no fallback value.
		return parseSignalStateFor(systemClass, nodeName, attributes);
	}

	protected static final Signal3 readSignalState(final Class systemClass, final String nodeName, final Attributes attributes, final String stateName, final Signal3 defaultValue) {
		// A NONE result falls back to defaultValue when one is given.
		return parseSignalStateFor(systemClass, nodeName, attributes, stateName, defaultValue);
	}

	protected static final SymbolKind readSignalContext(final String nodeName, final Attributes attributes) {
		// Reads the 'type' attribute, not 'state'.
		return parseSignalState(nodeName, attributes);
	}

	protected static final SymbolKind readSignalContext(final String nodeName, final Attributes attributes, final String stateName, final SymbolKind defaultValue) {
		return parseSignalState(nodeName, attributes, stateName, defaultValue);
	}

	protected static final Block readState(final String nodeName, final Attributes attributes, final String stateName, final Block defaultValue) {
		// Keeps the "all" and 'a' prefix handling of parseAccessoryStateAll.
		return parseAccessoryStateAll(nodeName, attributes, stateName, defaultValue);
	}

	protected static final TurnoutState readState(final String nodeName, final Attributes attributes, final String stateName, final TurnoutState defaultValue) {
		return parseTypeState(nodeName, attributes, stateName, defaultValue);
	}

	protected static final RelayState readState(final String nodeName, final Attributes attributes, final String stateName, final RelayState defaultValue) {
		return parseRelayState(nodeName, attributes, stateName, defaultValue);
	}

	protected static final LightColor readState(final String nodeName, final Attributes attributes, final String stateName, final LightColor defaultValue) {
		return parseLightColor(nodeName, attributes, stateName, defaultValue);
	}

	protected static final CrossingState readState(final String nodeName, final Attributes attributes, final String stateName, final CrossingState defaultValue) {
		return parseLevelState(nodeName, attributes, stateName, defaultValue);
	}

	protected static final TurntablePosition readState(final String nodeName, final Attributes attributes, final String stateName, final TurntablePosition defaultValue) {
		return parseTurntablePosition(nodeName, attributes, stateName, defaultValue);
	}

	protected static final TransferTable readState(final String nodeName, final Attributes attributes, final String stateName, final TransferTable defaultValue) {
		return parseTransferTable(nodeName, attributes, stateName, defaultValue);
	}

	protected static final DirectionStep readState(final String nodeName, final Attributes attributes, final String stateName, final DirectionStep defaultValue) {
		return parseAccessoryState(nodeName, attributes, stateName, defaultValue);
	}

	protected static final TurnoutState parseTypeState(final String nodeName, final Attributes attributes) {
		// Reads 'state' with TurnoutState.NONE as default.
		return parseTypeState(nodeName, attributes, "state", TurnoutState.NONE);
	}

	protected static final TurnoutState parseTypeState(final String nodeName, final Attributes attributes, final String stateName, final TurnoutState defaultValue) {
		return AttributeReader.readEnum(nodeName, attributes, stateName, defaultValue);
	}

	protected static final Signal3 parseSignalStateFor(final Class systemClass, final String nodeName, final Attributes attributes) {
		// A null fallback means the NONE constant of the system is returned as it is.
		return parseSignalStateFor(systemClass, nodeName, attributes, "state", null);
	}

	@SneakyThrows
	protected static final Signal3 parseSignalStateFor(final Class systemClass, final String nodeName, final Attributes attributes, final String stateName, final Signal3 accessoryValue) {
		// A null value leads parseEnumOrDefault to the system's NONE. Older spellings are
		// rewritten before the lookup, so only the current names must exist in each enum.
		String stateValue = attributes.getValue(stateName);
		Signal3 signalAspect;
		if (systemClass == AspectState.class) {
			if ("expect_stop_restricted".equals(stateValue))
				stateValue = "restricted_expect_stop"; // legacy value
			signalAspect = (Signal3) parseEnumOrDefault(stateValue, AspectState.NONE);
		} else if (systemClass == HeadState.class) {
			signalAspect = (Signal3) parseEnumOrDefault(stateValue, HeadState.NONE);
		} else if (systemClass == AspectType.class) {
			signalAspect = (Signal3) parseEnumOrDefault(stateValue, AspectType.NONE);
		} else if (systemClass == AccessoryState.class) {
			signalAspect = (Signal3) parseEnumOrDefault(stateValue, AccessoryState.NONE);
		} else if (systemClass == SignalSystemA.class) {
			if ("s215b".equals(stateValue))
				stateValue = "s725b"; // legacy value
			signalAspect = (Signal3) parseEnumOrDefault(stateValue, SignalSystemA.NONE);
		} else if (systemClass == TransitionHelper.class) {
			if ("ggvw".equals(stateValue)) // legacy value
				stateValue = "gg";
			signalAspect = (Signal3) parseEnumOrDefault(stateValue, TransitionHelper.NONE);
		} else if (systemClass == CarLayout.class) { // legacy values
			if ("rrac".equals(stateValue))
				stateValue = "rrca";
			else if ("ra".equals(stateValue))
				stateValue = "ac";
			else if ("rca".equals(stateValue))
				stateValue = "rcac";
			signalAspect = (Signal3) parseEnumOrDefault(stateValue, CarLayout.NONE);
		} else if (systemClass == SignalSystemB.class) {
			signalAspect = (Signal3) parseEnumOrDefault(stateValue, SignalSystemB.NONE);
		} else if (systemClass == SignalSystemC.class) {
			signalAspect = (Signal3) parseEnumOrDefault(stateValue, SignalSystemC.NONE);
		} else if (systemClass == SignalSystemD.class) {
			signalAspect = (Signal3) parseEnumOrDefault(stateValue, SignalSystemD.NONE);
		} else if (systemClass == SignalState2.class) {
			signalAspect = (Signal3) parseEnumOrDefault(stateValue, SignalState2.NONE);
		} else
			throw new SAXException("Unknown signal system found in parsing signal state");
		// The fallback also replaces values that failed to parse, since parseEnumOrDefault turns
		// them into NONE after logging a warning.
		if (accessoryValue != null && signalAspect.isNone())
			return accessoryValue;
		return signalAspect;
	}

	/**
	 * The enum class comes from the default, so the default must not be null. Unlike
	 * parseSignalState, an unknown value is only logged and never thrown.
	 */
	private static Enum parseEnumOrDefault(final String value, final Enum defaultValue) {
		if (value != null) {
			final Class defaultClass = defaultValue.getDeclaringClass();
			// The attribute text is turned into a constant name before valueOf; a value that does
			// not map to a constant lands in the catch below.
			final String identifier = AttributeReader.toEnumConstantName(value);
			try {
				return Enum.valueOf(defaultClass, identifier);
			} catch (final IllegalArgumentException e) {
				logger.warning("Illegal value '" + value + "' for enum " + defaultClass.getName());
			}
		}
		return defaultValue;
	}

	protected static final SymbolKind parseSignalState(final String nodeName, final Attributes attributes) {
		return parseSignalState(nodeName, attributes, "type", SymbolKind.NONE);
	}

	@SneakyThrows
	protected static final SymbolKind parseSignalState(final String nodeName, final Attributes attributes, final String stateName, final SymbolKind defaultValue) {
		// Reads the element's symbol kind, rewriting older spellings before the lookup. An unknown
		// value is an attribute error here, while an absent attribute gives the default.
		SymbolKind state;
		String stateValue = attributes.getValue(stateName);
		if (stateValue != null) {
			// some backward compatibility
			if ("de_hl".equals(stateValue))
				stateValue = "de_hl_m";
			else if (stateValue.startsWith("nl_")) {
				// Only "nl_" values ending in "warning" or "home" are rewritten; other "nl_"
				// values pass through unchanged.
				if (stateValue.endsWith("warning"))
					stateValue = "nl_v";
				else if (stateValue.endsWith("home"))
					stateValue = "nl_hc";
			} else if (stateValue.startsWith("hp0") || stateValue.startsWith("vr0") || stateValue.startsWith("sh0"))
				stateValue = "de_" + stateValue;
			else if ("fr_a2".equals(stateValue))
				stateValue = "fr_i";
			else if ("fr_a2a".equals(stateValue))
				stateValue = "fr_a";
			else if ("fr_m".equals(stateValue))
				stateValue = "fr_mb";
			else if ("fr_di".equals(stateValue))
				stateValue = "fr_rd";
			// The branches are exclusive, so at most one rewrite applies. "hp0_x" becomes
			// "de_hp0_x" before being turned into a constant name.
			final String identifier = AttributeReader.toEnumConstantName(stateValue);
			try {
				state = Enum.valueOf(SymbolKind.class, identifier);
			} catch (final IllegalArgumentException e) {
				throw XmlErrors.invalidAttribute(nodeName, stateName, stateValue);
			}
		} else // not defined: use the default value
			state = defaultValue;
		return state;
	}

	/**
	 * Parse device identifier.
	 */
	protected static final Address2 parseId(final String elementName, final Attributes attributes) {
		// An absent 'id' passes null to Address2.parse.
		final String protocolValue = attributes.getValue("id");
		return Address2.parse(protocolValue);
	}

	/**
	 * Parses the protocol type with its needed attributes only.
	 */
	@SneakyThrows
	protected static final DecoderType parseProtocol(final String nodeName, final Attributes attributes) {
		// The literal "default" is checked before the enum lookup and gives the same generic
		// instance as the NONE constant. Each protocol reads only the attributes it needs, some
		// required and some with defaults taken from that protocol's own constants.
		DecoderType decoderType;
		final String protocolValue = attributes.getValue("protocol");
		if ("default".equals(protocolValue)) {
			decoderType = GenericProtocol.DEFAULT_INSTANCE;
		} else {
			final ProtocolType decoderValue = (ProtocolType) AttributeReader.parseEnumValue(ProtocolType.class, nodeName, "protocol", protocolValue);
			// Constants not listed below reach the default branch and fail with "Protocol not
			// supported".
			switch (decoderValue) {
				case ANALOG:
					decoderType = AnalogProtocol.INSTANCE;
					break;
				case DCC:
					// DCC needs 'steps'; 'extended' defaults to false.
					final int steps = AttributeReader.readRequiredInt(nodeName, attributes, "steps");
					final boolean needsAddresses = AttributeReader.readBoolean(nodeName, attributes, "extended", false);
					decoderType = DccProtocol.forAddress(steps, needsAddresses);
					break;
				case FMZ:
					decoderType = FmzProtocol.INSTANCE;
					break;
				case MCC:
					// When 'steps' is absent, MCC uses ADDRESS_30's own value.
					final int mccSteps = AttributeReader.readInt(nodeName, attributes, "steps", MccProtocol.ADDRESS_30.getAddress());
					decoderType = MccProtocol.forAddress(mccSteps);
					break;
				case MFX:
					// MFX reads 'functions', defaulting to the bit width of its DEFAULT.
					final int functions = AttributeReader.readInt(nodeName, attributes, "functions", MfxProtocol.DEFAULT.getBitWidth());
					decoderType = MfxProtocol.forBitWidth(functions);
					break;
				case MOTOROLA:
					// Motorola needs the 'type' attribute as a variant.
					final MotorolaVariant motorolaType = AttributeReader.readRequiredEnum(MotorolaVariant.class, nodeName, attributes, "type");
					decoderType = MotorolaProtocol.forVariant(motorolaType);
					break;
				case MULTI:
					// The multi protocol needs 'steps'.
					final int maxSteps = AttributeReader.readRequiredInt(nodeName, attributes, "steps");
					decoderType = MultiProtocol.forAddress(maxSteps);
					break;
				case NONE:
					decoderType = GenericProtocol.DEFAULT_INSTANCE;
					break;
				case SELECTRIX:
					// Both Selectrix flags default to false; 'dynamic' feeds the second flag.
					final boolean susi = AttributeReader.readBoolean(nodeName, attributes, "susi", false);
					final boolean absolute = AttributeReader.readBoolean(nodeName, attributes, "dynamic", false);
					decoderType = SelectrixProtocol.forFlags(susi, absolute);
					break;
				case SELECTRIX2:
					// When 'steps' is absent, Selectrix 2 uses its DEFAULT's value.
					final int maxSteps2 = AttributeReader.readInt(nodeName, attributes, "steps", Selectrix2Protocol.DEFAULT.getAddress());
					decoderType = Selectrix2Protocol.forAddress(maxSteps2);
					break;
				default:
					throw XmlErrors.error(nodeName, "Protocol not supported");
			}
		}
		return decoderType;
	}

	/**
	 * Reads a waiting chance with its minimum and maximum duration in seconds.
	 * @param nodeName the node name
	 * @param attributes the attributes
	 * @return the waiting chance
	 */
	protected static final WaitingChance parseRandomTiming(final String nodeName, final Attributes attributes) {
		// The time unit defaults to seconds, so without 'unit' the readings pass unconverted.
		final TimeScale unit = parseTimeUnit(nodeName, attributes, TimeScale.S);
		// 'duration' is the shared default for 'min' and 'max' and is not converted itself; the
		// chosen value is. With duration=10 and max=30, min is 10 and max is 30.
		final float defaultDuration = AttributeReader.readFloat(nodeName, attributes, "duration", 0f);
		final float duration = unit.convert(TimeScale.S, AttributeReader.readFloat(nodeName, attributes, "min", defaultDuration));
		final float maxTime = unit.convert(TimeScale.S, AttributeReader.readFloat(nodeName, attributes, "max", defaultDuration));
		// An absent chance defaults to 100, with no range check.
		final int chance = AttributeReader.readInt(nodeName, attributes, "chance", 100);
		final WaitPosition position = AttributeReader.readEnum(nodeName, attributes,
			"position",
			WaitPosition.DEFAULT);
		final WaitReservation waitReservation = AttributeReader.readEnum(nodeName, attributes,
			"reservation",
			WaitReservation.NONE
		);
		// Position and reservation default to DEFAULT and NONE when absent.
		return WaitingChance.of( chance, duration, maxTime, position, waitReservation);
	}

	/**
	 * Refuses a child element this parser does not know; the names below are used by the parsers
	 * for the same check.
	 * @param childName the name of the child element
	 */
	protected final void unknownElement(final String childName) {
		// Every alias in this group ends in the same unexpectedElement call.
		unexpectedElement(childName);
	}

	protected final void unexpectedChild(final String childName) {
		unexpectedElement(childName);
	}

	protected final void unknownChild(final String childName) {
		unexpectedElement(childName);
	}

	protected final void handleUnknown(final String childName) {
		unexpectedElement(childName);
	}

	protected final void skipChild(final String childName) {
		// The child and everything nested in it go to a handler that reads none of it and hands
		// back to this parser at the child's end.
		final ConfigResult skipped = new ConfigResult((ParserContext) context);
		// The handler is pushed before it begins, the same order beginChild uses.
		context.pushHandler(skipped);
		skipped.beginItem(childName, null);
	}

	protected final void passThrough(final String childName) {
		unexpectedElement(childName);
	}

	protected final void unhandledChild(final String childName) {
		unexpectedElement(childName);
	}

	protected final void skipUnknown(final String childName) {
		unexpectedElement(childName);
	}

	/**
	 * Text ended outside a known child: the end of this parser's own element ends it, text in
	 * any other element is refused. The other names below are used by the parsers for the same
	 * step.
	 * @param name the name of the ending element
	 */
	protected final void skipText(final String name) {
		// Every alias in this group makes the same unexpectedText call.
		unexpectedText(name);
	}

	protected final void unhandledText(final String name) {
		unexpectedText(name);
	}

	protected final void passEnd(final String name) {
		unexpectedText(name);
	}

	protected final void closeElement(final String name) {
		unexpectedText(name);
	}

	protected final void unexpectedEnd(final String name) {
		unexpectedText(name);
	}

	protected final void endUnknown(final String name) {
		unexpectedText(name);
	}

	protected final void unknownText(final String name) {
		unexpectedText(name);
	}

	protected final void unexpectedEndElement(final String name) {
		unexpectedText(name);
	}

	protected final void handleUnknownEnd(final String name) {
		unexpectedText(name);
	}

	protected final void finishElement(final String name) {
		unexpectedText(name);
	}

	/**
	 * Any end tag ends this parser, whatever its name.
	 * @param name the name of the ending element
	 */
	protected final void endElement(final String name) {
		// The name is not compared with this parser's element.
		end();
	}

	/**
	 * Starts a child handler: it becomes the current handler and reads the attributes of the
	 * child element. The other names below are used by the parsers for the same step.
	 * @param child the handler of the child element
	 * @param attributes the attributes of the child element
	 */
	protected void beginChild(final XmlHandler child, final Attributes attributes) {
		((ParserContext) context).pushHandler(child);
		// Not final, so an override here changes every alias below at once; the child becomes the
		// current handler before its begin runs.
		child.begin(attributes);
	}

	protected final void handleChild(final XmlHandler child, final Attributes attributes) {
		// Always pushes the given handler, even when the context has a status; the three-argument
		// handleChild is the one that checks.
		beginChild(child, attributes);
	}

	protected final void startHandler(final XmlHandler child, final Attributes attributes) {
		beginChild(child, attributes);
	}

	protected final void startParser(final XmlHandler child, final Attributes attributes) {
		beginChild(child, attributes);
	}

	protected final void parseChild(final XmlHandler child, final Attributes attributes) {
		beginChild(child, attributes);
	}

	protected final void openChild(final XmlHandler child, final Attributes attributes) {
		beginChild(child, attributes);
	}

	protected final void delegate(final XmlHandler child, final Attributes attributes) {
		beginChild(child, attributes);
	}
}
