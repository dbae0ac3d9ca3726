/*
 * Collects route steps from a list element. Each recognised child names a track accessory, which
 * is looked up in the parser context and checked against the expected kind. Its target state and
 * delay then become one AccessoryStep, appended in document order. A name that fails the lookup or
 * kind check is logged and thrown as an invalid-attribute error, while a state that is not set is
 * logged and the child is dropped without aborting. startItems must run before the children so the
 * list and mode start fresh, and buildItems turns the list into a TrackRoute.
 */
package nl.gallafen.train.parser;

import java.util.logging.Logger;

import lombok.SneakyThrows;

import nl.gallafen.train.model.AccessoryStep;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TransferTable;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.TimeScale;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

/**
 * Parses a track-route item list.
 *
 * <p>Each item sets an accessory to a state, after an optional delay.</p>
 */
public final class ItemListHandler extends ElementParser
{
	/** Logger for element-level routing diagnostics. */
	private static final Logger log = Logger.getLogger(ItemListHandler.class.getName());
	
	/** Parsed accessory and delay entries, prior to building the route. */
	private final ObjectList items;
	/** Current child element mode while parsing one item. */
	private ItemListMode mode = ItemListMode.NONE;

	/**
	 * Holds the element name given to the last startItems call; it stays null until then, so
	 * getElementName returns null on a fresh instance.
	 */
	private String tagName;

	/**
	 * Creates a list parser bound to the parsing session context.
	 *
	 * @param context parser context providing lookup callbacks
	 */
	public ItemListHandler(final ParserContext context)
	{
		super(context);
		this.items = ObjectList.create();
	}

	@Override
	public String getElementName()
	{
		return tagName;
	}

	@Override
	public void reset()
	{
		// Only the steps are cleared; tagName and mode are set again by startItems at the next
		// list start.
		items.clear();
	}

	@Override
	public void begin(final Attributes attributes)
	{
		// The standard list element is "items"; other callers can call startItems with their own
		// tag name.
		startItems("items", attributes);
	}

	/**
	 * Initializes item collection using the optional {@code count} attribute.
	 *
	 * @param tagName name of the list element
	 * @param attributes XML attributes of the list element
	 */
	public void startItems(final String tagName, final Attributes attributes)
	{
		// count is only a capacity hint that defaults to 0 when absent; it does not limit how many
		// children are read.
		final int count = AttributeReader.readInt(tagName, attributes, "count", 0);
		this.tagName = tagName;
		this.items.resetCapacity(count);
		this.mode = ItemListMode.NONE;
	}

	@Override
	@SneakyThrows
	public void startChild(final String tag, final Attributes attributes)
	{
		// Each branch sets the mode before its checks, so a dropped child still leaves a non-NONE
		// mode that endChild resets when that child closes.
		switch (mode) {
			case NONE:
				if ("turnout".equals(tag)) {
					this.mode = ItemListMode.TURNOUT;
					final String name = AttributeReader.readName(tag, attributes);
					final TrackElement turnout = findTrackElement(name);
					// instanceof is false for a null lookup result, so this one check covers both
					// a missing name and the wrong kind of accessory.
					if (!(turnout instanceof TrainSettings)) {
						log.severe("Accessory '" + name + "' does not exist or is not a turnout.");
						throw XmlErrors.invalidAttribute(tag, "name", name);
					}
					final TurnoutState state = AttributeReader.readEnum(tag, attributes, "state", TurnoutState.NONE);
					// An unset state, such as the NONE default when the attribute is absent, only
					// logs and breaks, so no step is added but parsing continues.
					if (!state.isSet()) {
						log.severe("State '" + state + "' does not exist.");
						break;
					}
					final int delay = readDelay(tag, attributes);
					this.items.add(new AccessoryStep(turnout, state, delay));
					break;
				}
				if ("signal".equals(tag)) {
					this.mode = ItemListMode.SIGNAL;
					final String name = AttributeReader.readName(tag, attributes);
					final TrackElement signal = findTrackElement(name);
					if (!(signal instanceof Locomotive3)) {
						log.severe("Accessory '" + name + "' does not exist or is not a signal.");
						throw XmlErrors.invalidAttribute(tag, "name", name);
					}
					// The state is parsed against the signal's own state class and then cast to
					// Signal3; a parsed value of another type would throw ClassCastException here.
					final Signal3 state = (Signal3) parseAccessoryStateFor(signal.getStateClass(), tag, attributes);
					if (!state.isSet()) {
						log.severe("State '" + state + "' does not exist.");
						break;
					}
					final int delay = readDelay(tag, attributes);
					this.items.add(new AccessoryStep(signal, state, delay));
					break;
				}
				if ("relay".equals(tag)) {
					this.mode = ItemListMode.RELAY;
					final String name = AttributeReader.readName(tag, attributes);
					final TrackElement relay = findTrackElement(name);
					if (!(relay instanceof Relay)) {
						log.severe("Accessory '" + name + "' does not exist or is not a relay.");
						throw XmlErrors.invalidAttribute(tag, "name", name);
					}
					final RelayState state = parseRelayState(tag, attributes);
					final int delay = readDelay(tag, attributes);
					if (!state.isSet()) {
						log.severe("State '" + state + "' does not exist.");
						break;
					}
					this.items.add(new AccessoryStep(relay, state, delay));
					break;
				}
				if ("crossing".equals(tag)) {
					this.mode = ItemListMode.CROSSING;
					final String name = AttributeReader.readName(tag, attributes);
					final TrackElement crossing = findTrackElement(name);
					if (!(crossing instanceof TwinSwitchable)) {
						log.severe("Accessory '" + name + "' does not exist or is not a crossing.");
						throw XmlErrors.invalidAttribute(tag, "name", name);
					}
					final CrossingState state = parseCrossingState(tag, attributes);
					final int delay = readDelay(tag, attributes);
					if (!state.isSet()) {
						log.severe("State '" + state + "' does not exist.");
						break;
					}
					this.items.add(new AccessoryStep(crossing, state, delay));
					break;
				}
				if ("turntable".equals(tag)) {
					this.mode = ItemListMode.TURNTABLE;
					final String name = AttributeReader.readName(tag, attributes);
					final TrackElement turntable = findTrackElement(name);
					if (!(turntable instanceof TurnoutControl)) {
						log.severe("Accessory '" + name + "' does not exist or is not a turntable.");
						throw XmlErrors.invalidAttribute(tag, "name", name);
					}
					final TurntablePosition state = parseTurntablePosition(tag, attributes);
					final int delay = readDelay(tag, attributes);
					if (!state.isSet()) {
						log.severe("State '" + state + "' does not exist.");
						break;
					}
					this.items.add(new AccessoryStep(turntable, state, delay));
					break;
				}
				if ("transfer-table".equals(tag)) {
					this.mode = ItemListMode.TRANSFER_TABLE;
					final String name = AttributeReader.readName(tag, attributes);
					final TrackElement transfertable = findTrackElement(name);
					if (!(transfertable instanceof TrainPorts)) {
						log.severe("Accessory '" + name + "' does not exist or is not a transfer table.");
						throw XmlErrors.invalidAttribute(tag, "name", name);
					}
					final TransferTable state = parseTransferTable(tag, attributes);
					final int delay = readDelay(tag, attributes);
					if (!state.isSet()) {
						log.severe("State '" + state + "' does not exist.");
						break;
					}
					this.items.add(new AccessoryStep(transfertable, state, delay));
					break;
				}
				if ("shift-table".equals(tag)) {
					this.mode = ItemListMode.SHIFT_TABLE;
					final String name = AttributeReader.readName(tag, attributes);
					final TrackElement shifttable = findTrackElement(name);
					if (!(shifttable instanceof ShiftTableSettings)) {
						log.severe("Accessory '" + name + "' does not exist or is not a shift table.");
						throw XmlErrors.invalidAttribute(tag, "name", name);
					}
					final DirectionStep state = parseAccessoryState(tag, attributes);
					final int delay = readDelay(tag, attributes);
					if (!state.isSet()) {
						log.severe("State '" + state + "' does not exist.");
						break;
					}
					this.items.add(new AccessoryStep(shifttable, state, delay));
					break;
				}
				// Any other tag in NONE mode, and every tag met while already inside an item, is
				// skipped, so nested or unknown content is ignored.
				skipUnknown(tag);
				break;
			default:
				skipUnknown(tag);
				break;
		}
	}

	@Override
	public void endChild(final String tag, final CharSequence text)
	{
		// Closing an accessory child returns to NONE for the next item; in NONE the closing tag
		// belongs to a skipped element and is balanced by endUnknown.
		switch (mode) {
			case NONE:
				endUnknown(tag);
				break;
			case CROSSING:
			case RELAY:
			case SHIFT_TABLE:
			case SIGNAL:
			case TRANSFER_TABLE:
			case TURNOUT:
			case TURNTABLE:
					mode = ItemListMode.NONE;
			break;
			default:
				break;
		}
	}
	/**
	 * Reads the optional {@code delay} value in milliseconds.
	 *
	 * @param tag current element name for diagnostics
	 * @param attributes XML attributes
	 * @return delay in milliseconds
	 */
	private static int readDelay(final String tag, final Attributes attributes)
	{
		// The delay attribute is converted from the unit that readUnit picks, with milliseconds as
		// the default, into milliseconds and rounded to an int. A missing delay gives 0. With a
		// millisecond unit, 2.6 becomes 3, and 2.5 also becomes 3 because Math.round rounds halves
		// up.
		return Math.round(readUnit(tag, attributes, TimeScale.MS).convert(TimeScale.MS, AttributeReader.readFloat(tag, attributes, "delay", 0.0f)));
	}

	/**
	 * Builds a {@link TrackRoute} from the collected items.
	 *
	 * @return route derived from all parsed items
	 */
	public TrackRoute buildItems()
	{
		// The route receives the steps in the order their elements appeared; dropped children add
		// nothing to it.
		return TrackRoute.of(items.toList());
	}

	/**
	 * Builds a {@link TrackRoute} from the collected items.
	 *
	 * @return route derived from all parsed items
	 */
	public TrackRoute getItems()
	{
		// Each call builds from the current list again instead of returning a stored route.
		return buildItems();
	}

	@Override
	public Object getResult()
	{
		// Delegates through getItems, so the generic result matches the typed one.
		return getItems();
	}
	
}
