/*
 * Parses one route item from a "block", "blocks" or "station" element and turns it into a
 * RouteItem. startBlock resets every field through begin and looks up the start tag's named block
 * or station in the layout. onChildStart and onChildEnd then collect nested blocks, options and
 * the enter, wait and depart action lists, while state records which child is open. One
 * ActionHandler serves all three action lists, so state alone decides which list its result fills.
 * The same instance is reused for every item, so createBlock has to be called after an element
 * ends and before the next startBlock.
 */
package nl.gallafen.train.xml;

import lombok.SneakyThrows;
import nl.gallafen.train.model.ActionItems;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.EntryWaitingDeparture;
import nl.gallafen.train.model.RouteItem;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.RouteRestriction;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.model.WaitReservation;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.path.BlockGroup;
import nl.gallafen.train.path.RouteElement;
import nl.gallafen.train.path.SingleBlock;
import nl.gallafen.train.path.StationElement;
import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.train.routing.SelectionMode;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.TimeScale;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlElementHandler;
import nl.gallafen.xml.parse.XmlExceptions;

import org.xml.sax.Attributes;

/**
 * Parser for the block tag
 */
public final class BlockHandler extends ElementHandler {

    /**
     * Shared by the enter, wait and depart children; onChildEnd copies its actions into the
     * matching field before another action child can start it again.
     */
    private final ActionHandler stopHandler;
    private final OptionsHandler optionsParser;

    /**
     * Set by startBlock after begin, so elementName returns the tag that was actually opened
     * ("block", "blocks" or "station") instead of the default.
     */
    private String currentTag;
    /**
     * BlockFacing entries: the one named by a "block" start tag plus one for each nested "block"
     * child, in document order; buildBlock ignores them when a station is set.
     */
    private final ObjectList blocks;
    private StationData station;
    private BlockMarker marker;
    private SelectionMode selection;
    private FlagSet flags;
    private WaitingChance waitType;
    private ActionItems enterSet, waitSet, departSet;
    /**
     * Which child element is open; onChildStart accepts a new child only in NONE, and onChildEnd
     * uses it to tell which result to take.
     */
    private BlockState state = BlockState.NONE;

    public BlockHandler(ConfigContext context) {
        super(context);
        this.stopHandler = new ActionHandler(context, null);
        this.optionsParser = new OptionsHandler(context, RouteRestriction.class);
        this.blocks = ObjectList.empty();
    }

    @Override
    public String getTagName() {
        return "block";
    }

    @Override
    public String elementName() {
        return currentTag;
    }

    @Override
    public void begin() {
        currentTag = getTagName();
        blocks.clear();
        station = null;
        marker = BlockMarker.NONE;
        selection = SelectionMode.ORDER;
        // Starting flag set; a critical or shunt attribute adds to it, while an ended options
        // child replaces it as a whole.
        flags = RouteItem.LOGGER;
        waitType = WaitingChance.EMPTY;
        enterSet = ActionItems.EMPTY;
        waitSet = ActionItems.EMPTY;
        departSet = ActionItems.EMPTY;
    }

    @Override
    public void onStart(Attributes atts) {
        startBlock(getTagName(), atts);
    }

    /**
     * Start block with specified tag name.
     * 
     * @param tag   Tag name.
     * @param atts  Atributes.
     */
    @SneakyThrows
    public void startBlock(String tag, Attributes atts) {
        // begin has to run first so that fields left from the previous item do not carry into this
        // one when the handler is reused.
        begin();
        currentTag = tag;
        // A "block" or "station" start tag must name an existing layout object, and an unknown
        // name ends in an exception; any other tag is refused through noSubHandler.
        if ("block".equals(tag)) {
            final String name = AttributeReader.readRequiredName(tag, atts);
            final Block2 block = (Block2) getLayout().getBlockEditor().get(name);
            if (block != null) {
                final Direction side = resolveSide(block, tag, atts);
                blocks.add(BlockFacing.forBlockDirection(block, side));
            } else {
                throw XmlExceptions.wrongAttributeValueIn(tag, name);
            }
        } else if ("blocks".equals(tag)) {
            // The count only presizes the list and defaults to 0; the entries themselves come from
            // nested "block" children.
            final int count = AttributeReader.getInt(tag, atts, "count", 0);
            blocks.resetCapacity(count);
            selection = AttributeReader.getEnum(tag, atts, "selection", selection);
        } else if ("station".equals(tag)) {
            final String name = AttributeReader.readRequiredName(tag, atts);
            station = (StationData) getLayout().getStationFactory().get(name);
            if (station == null) {
                throw XmlExceptions.wrongAttributeValueIn(tag, name);
            }
            // Without a "selection" attribute the ORDER value set in begin stays.
            selection = AttributeReader.getEnum(tag, atts, "selection", selection);
        } else {
            throw XmlExceptions.noSubHandler(tag);
        }

        // Read marker and flags.
        marker = AttributeReader.getEnum(tag, atts, "marker", marker);
        // At most one of the two flags is added: with critical="true" and shunt="true" only
        // CRITICAL is set.
        if (AttributeReader.getBoolean(tag, atts, "critical", false)) {
            flags = flags.addFlag(RouteRestriction.CRITICAL);
        } else if (AttributeReader.getBoolean(tag, atts, "shunt", false)) {
            flags = flags.addFlag(RouteRestriction.SHUNT);
        }
        state = BlockState.NONE;
    }

    @Override
    @SneakyThrows
    public void onChildStart(String tag, Attributes atts) {
        switch (state) {
            case NONE:
                // Nested blocks accumulate: a "blocks" element with children A and B yields two
                // entries and later a BlockGroup of two.
                if ("block".equals(tag)) {
                    state = BlockState.BLOCK;
                    final String name = AttributeReader.readRequiredName(tag, atts);
                    final Block2 block = (Block2) getLayout().getBlockEditor().get(name);
                    if (block != null) {
                        final Direction side = resolveSide(block, tag, atts);
                        blocks.add(BlockFacing.forBlockDirection(block, side));
                    } else {
                        throw XmlExceptions.wrongAttributeValue(tag, "name", name);
                    }
                } else if ("options".equals(tag)) {
                    state = BlockState.OPTIONS;
                    enterChild(optionsParser, atts);
                } else if ("enter".equals(tag)) {
                    state = BlockState.ENTER;
                    // Pushed before startActions so that the action element's own events reach it;
                    // onChildEnd later picks the list to fill from state.
                    context.pushHandler(stopHandler);
                    stopHandler.startActions(tag, atts);
                } else if ("wait".equals(tag)) {
                    state = BlockState.WAIT;
                    // The wait timing is read here because these attributes belong to the "wait"
                    // tag and not to the action handler.
                    waitType = readWaitType(tag, atts);
                    context.pushHandler(stopHandler);
                    stopHandler.startActions(tag, atts);
                } else if ("depart".equals(tag) || "leave".equals(tag)) {
                    state = BlockState.DEPART;
                    context.pushHandler(stopHandler);
                    stopHandler.startActions(tag, atts);
                } else
                    rejectSubtag(tag);
                break;
            default:
                // A new child while another one is still open is rejected.
                rejectSubtag(tag);
                break;
        }
    }

    @Override
    public void onChildText(String tag, CharSequence text) {
        switch (state) {
            case NONE:
                unexpectedText(tag);
                break;
            default:
                // do nothing with the text but remove current state.
                state = BlockState.NONE;
                break;
        }
    }

    @Override
    public void onChildEnd(XmlElementHandler child) {
        switch (state) {
            case OPTIONS:
                // The identity check keeps results of other handlers out; the options' flags
                // replace the whole set, including any CRITICAL or SHUNT taken from the start tag.
                if (child == optionsParser) {
                    // Set the specified block flags.
                    flags = optionsParser.getFlags();
                }
                state = BlockState.NONE;
                break;
            case ENTER:
                if (child == stopHandler)
                    enterSet = stopHandler.getActions();
                state = BlockState.NONE;
                break;
            case WAIT:
                if (child == stopHandler)
                    waitSet = stopHandler.getActions();
                state = BlockState.NONE;
                break;
            case DEPART:
                if (child == stopHandler)
                    departSet = stopHandler.getActions();
                state = BlockState.NONE;
                break;
        }
        // The base handler runs only after the child's result has been copied into this handler.
        super.onChildEnd(child);
    }

    private static Direction resolveSide(Block2 block, String tag, Attributes atts) {
        // Determines the side to use; an unset side means both sides.
        Direction side = AttributeReader.getEnum(tag, atts, "side", Direction.NONE);
        if (!side.isSet()) {
            side = Direction.BOTH;
        }
        return side;
    }

    /**
     * Reads the waiting of a "wait" element: a chance (default 100) of waiting between "min" and
     * "max", both defaulting to "duration" (default 0), in the "unit" attribute's unit (default
     * seconds) and converted to seconds, with a position and a reservation.
     */
    private WaitingChance readWaitType(String tag, Attributes atts) {
        final TimeScale unit = readUnit(tag, atts, TimeScale.S);
        final float duration = AttributeReader.getFloat(tag, atts, "duration", 0f);
        // Example: duration="30" with no min, max or unit gives min = max = 30 seconds and the
        // default chance of 100.
        final float min = unit.convert(TimeScale.S, AttributeReader.getFloat(tag, atts, "min", duration));
        final float max = unit.convert(TimeScale.S, AttributeReader.getFloat(tag, atts, "max", duration));
        final int chance = AttributeReader.getInt(tag, atts, "chance", 100);
        final WaitPosition position = AttributeReader.getEnum(tag, atts, "position", WaitPosition.DEFAULT);
        final WaitReservation reservation = AttributeReader.getEnum(tag, atts, "reservation", WaitReservation.NONE);
        return WaitingChance.of(chance, min, max, position, reservation);
    }

    public RouteElement buildBlock() {
        // A station takes precedence over any collected blocks; exactly one block gives a
        // SingleBlock, and zero or several give a BlockGroup.
        if (station != null) {
            return new StationElement(station);
        } else {
            if (blocks.size() == 1) {
                return new SingleBlock((BlockFacing) blocks.first());
            } else {
                return BlockGroup.ofBlocks(blocks.toImmutable());
            }
        }
    }

    public RouteItem createBlock() {
        // Reads the current fields without resetting them, so the item reflects whatever the last
        // startBlock and its children set.
        final EntryWaitingDeparture actions = EntryWaitingDeparture.of(enterSet, waitSet, departSet);
        return RouteItem.of(buildBlock(), marker, selection, flags, waitType, actions);
    }

    /**
     * Returns created block.
     */
    public RouteItem getBlock() {
        // Builds a new RouteItem on every call through createBlock.
        return createBlock();
    }

    @Override
    public Object getResult() {
        return getBlock();
    }
}
