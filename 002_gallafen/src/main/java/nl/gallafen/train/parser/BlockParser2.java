/*
 * Reads one route item from a block, blocks or station element into a RouteItem. beginElement
 * resets every field, checks the element name and its attributes, and resolves the named block or
 * station through the context. startChild then adds nested blocks, or hands options and the enter,
 * wait and depart command lists to child handlers. The endChild overloads collect those child
 * results and return the state to NONE. buildBlock combines the collected place, marker,
 * selection, flags, waiting chance and command lists into a new RouteItem, so it belongs after the
 * element has ended.
 */
package nl.gallafen.train.parser;

import lombok.SneakyThrows;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.ActionItems;
import nl.gallafen.train.model.EntryWaitingDeparture;
import nl.gallafen.train.model.RouteItem;
import nl.gallafen.train.model.RouteRestriction;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.path.BlockGroup;
import nl.gallafen.train.route.BlockMarker;
import nl.gallafen.train.path.RouteElement;
import nl.gallafen.train.routing.SelectionMode;
import nl.gallafen.train.path.SingleBlock;
import nl.gallafen.train.path.StationElement;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

/**
 * Parser for the route item elements {@code block}, {@code blocks} and {@code station}.
 */
public final class BlockParser2 extends ElementParser {

    /**
     * One command handler serves the enter, wait and depart children. Its list is taken in
     * endChild before the next of these children starts it again.
     */
    private final LayoutHandler commandsParser;
    /**
     * Reads the options child into RouteRestriction flags. Its result replaces the flags field as
     * a whole.
     */
    private final ClassHandler optionsParser;
    private String blockName;
    /**
     * Holds the BlockFacing entries from the element itself and from nested block children.
     * getPlace turns it into a single block or a group.
     */
    private final ObjectList blockList;
    /**
     * Set only by a station element. When non-null it takes precedence over blockList in getPlace.
     */
    private StationData station;
    private BlockMarker marker;
    private SelectionMode selection;
    private FlagSet flags;
    private WaitingChance waitingChance;
    private ActionItems enterCommands;
    private ActionItems waitCommands;
    private ActionItems departCommands;

    /**
     * Tracks which child element is open. Children are accepted only while it is NONE.
     */
    private BlockState state = BlockState.NONE;

    /**
     * Creates a parser that is bound to the given context.
     */
    public BlockParser2(final ParserContext context) {
        super(context);

        commandsParser = new LayoutHandler(context, null);
        optionsParser = new ClassHandler(context, RouteRestriction.class);
        blockList = ObjectList.create();
    }

    /**
     * Returns the default element name, {@code block}.
     */
    @Override
    public String defaultElementName() {
        return "block";
    }

    @Override
    public String getElementName() {
        return blockName;
    }

    /**
     * Restores every item field to its default so that one parser instance can read consecutive
     * items. The state field is left alone; beginElement sets it after calling this.
     */
    @Override
    public void reset() {
        blockName = defaultElementName();
        blockList.clear();
        station = null;
        marker = BlockMarker.NONE;
        selection = SelectionMode.ORDER;
        flags = RouteItem.LOGGER;
        waitingChance = WaitingChance.EMPTY;
        enterCommands = ActionItems.EMPTY;
        waitCommands = ActionItems.EMPTY;
        departCommands = ActionItems.EMPTY;
    }

    /**
     * Starts the {@code block} element and reads the block attributes.
     */
    @Override
    public void begin(final Attributes attributes) {
        beginElement(defaultElementName(), attributes);
    }

    /**
     * Starts a {@code block}, {@code blocks} or {@code station} element and reads its attributes.
     */
    @SneakyThrows
    public void beginElement(final String elementName, final Attributes attributes) {
        // Reset has to run before blockName is assigned, because reset overwrites blockName with
        // the default name.
        reset();
        blockName = elementName;

        // A block element names one block and adds it at once, so any nested block children turn
        // the place into a group.
        if ("block".equals(elementName)) {
            final String name = AttributeReader.readName(elementName, attributes);
            // A name that resolves to nothing is reported as an unknown reference.
            final Block2 block = (Block2)getContext().getBlockEditor().get(name);
            if (null == block) {
                throw XmlErrors.unknownReference(elementName, "name", name);
            }
            final TrackSide side = readSide(block, elementName, attributes);
            blockList.add(BlockFacing.forBlockDirection(block, side));

        } else if ("blocks".equals(elementName)) {
            // count is only a capacity hint for the nested block children and is 0 when absent.
            // selection keeps ORDER unless the attribute names another mode.
            final int count = AttributeReader.readInt(elementName, attributes, "count", 0);
            blockList.resetCapacity(count);
            selection = AttributeReader.readEnum(elementName, attributes, "selection",
                    selection);

        } else if ("station".equals(elementName)) {
            // A station is resolved through the station factory. When it is set, getPlace ignores
            // blockList and builds a StationElement.
            final String name = AttributeReader.readName(elementName, attributes);
            station = (StationData)getContext().getStationFactory().get(name);
            if (null == station) {
                throw XmlErrors.unknownReference(elementName, "name", name);
            }
            selection = AttributeReader.readEnum(elementName, attributes, "selection",
                    selection);

        } else {
            // Any other element name is rejected before the shared attributes are read.
            throw XmlErrors.unknownTag(elementName);
        }

        // marker, critical and shunt are read for all three element kinds.
        marker = AttributeReader.readEnum(elementName, attributes, "marker", marker);

        // critical wins over shunt. When both are true only CRITICAL is added, because shunt is
        // checked only when critical is false or absent.
        if (AttributeReader.readBoolean(elementName, attributes, "critical", false)) {
            flags = flags.withFlag(RouteRestriction.CRITICAL);

        } else if (AttributeReader.readBoolean(elementName, attributes, "shunt", false)) {
            flags = flags.withFlag(RouteRestriction.SHUNT);
        }
        state = BlockState.NONE;
    }

    /**
     * Starts a block child element and prepares reading of its content.
     */
    @Override
    @SneakyThrows
    public void startChild(final String elementName, final Attributes attributes) {
        // Only a child opened from the NONE state is handled. A child nested inside an already
        // open one is reported as unhandled.
        switch (state) {
            case NONE:
                if ("block".equals(elementName)) {
                    state = BlockState.BLOCK;

                    // A nested block is resolved like the element's own block, but a missing one
                    // is reported as an invalid attribute rather than an unknown reference.
                    final String name = AttributeReader.readName(elementName, attributes);
                    final Block2 block = (Block2)getContext().getBlockEditor().get(name);
                    if (null == block) {
                        throw XmlErrors.invalidAttribute(elementName, "name", name);
                    }
                    final TrackSide side = readSide(block, elementName, attributes);
                    blockList.add(BlockFacing.forBlockDirection(block, side));

                } else if ("options".equals(elementName)) {
                    state = BlockState.OPTIONS;
                    handleChild(optionsParser, attributes);

                } else if ("enter".equals(elementName)) {
                    state = BlockState.ENTER;

                    ((ParserContext)context).pushHandler(commandsParser);
                    // The handler is pushed before startItems so that the following command
                    // elements reach it. Its list is collected in endChild(XmlHandler).
                    commandsParser.startItems(elementName, attributes);

                } else if ("wait".equals(elementName)) {
                    state = BlockState.WAIT;
                    // The wait element's attributes also supply the waiting chance. It is read
                    // before the command handler takes over.
                    waitingChance = parseRandomTiming(elementName, attributes);

                    ((ParserContext)context).pushHandler(commandsParser);
                    commandsParser.startItems(elementName, attributes);

                } else if ("depart".equals(elementName) || "leave".equals(elementName)) {
                    // leave is accepted as a second name for depart.
                    state = BlockState.DEPART;

                    ((ParserContext)context).pushHandler(commandsParser);
                    commandsParser.startItems(elementName, attributes);

                } else {
                    unhandledChild(elementName);
                }
                break;

            default:
                unhandledChild(elementName);
        }
    }

    /**
     * Handles text content for elements inside {@code block}.
     */
    @Override
    public void endChild(final String elementName, final CharSequence sequence) {
        // Text directly inside the item element is unhandled. For any other open child, the end
        // returns the state to NONE, which closes leaf children such as a nested block.
        switch (state) {
            case NONE:
                unhandledText(elementName);
                break;

            default:
                state = BlockState.NONE;
                break;
        }
    }

    /**
     * Consumes a completed child and stores the resulting object.
     */
    @Override
    public void endChild(final XmlHandler child) {
        // Each result is stored only when the finished handler is the one the state expects. The
        // state returns to NONE either way, so the next sibling is accepted. An options child
        // overwrites flags, discarding any critical or shunt flag read from the attributes.
        switch (state) {
            case OPTIONS:
                if (child == optionsParser) {
                    flags = optionsParser.getFlags();
                }
                state = BlockState.NONE;
                break;

            case ENTER:
                if (child == commandsParser) {
                    enterCommands = commandsParser.createCommandList();
                }
                state = BlockState.NONE;
                break;

            case WAIT:
                if (child == commandsParser) {
                    waitCommands = commandsParser.createCommandList();
                }
                state = BlockState.NONE;
                break;

            case DEPART:
                if (child == commandsParser) {
                    departCommands = commandsParser.createCommandList();
                }
                state = BlockState.NONE;
                break;

            default:
                break;
        }

        super.endChild(child);
    }

    // Sides that are not specific are treated as both sides.
    private static TrackSide readSide(final Block2 block, final String elementName,
            final Attributes attributes) {
        // An absent side attribute defaults to NONE and goes through the same check.
        final TrackSide side = AttributeReader.readEnum(elementName, attributes, "side",
                TrackSide.NONE);
        return side.isSpecific() ? side : TrackSide.BOTH;
    }

    /**
     * A station takes precedence when one was read. Exactly one collected block gives a
     * SingleBlock. Any other count gives a BlockGroup of all collected blocks, including zero, for
     * example an empty blocks element.
     */
    public RouteElement getPlace() {
        if (null != station) {
            return new StationElement(station);
        }

        if (blockList.size() == 1) {
            return new SingleBlock((BlockFacing)blockList.first());
        }
        return BlockGroup.ofBlocks(blockList.toList());
    }

    /**
     * Builds a new RouteItem from the current fields on every call.
     */
    public RouteItem buildBlock() {
        final EntryWaitingDeparture extras = EntryWaitingDeparture.of(enterCommands,
                waitCommands, departCommands);
        return RouteItem.of(getPlace(), marker, selection, flags, waitingChance, extras);
    }

    /**
     * getBlock and getResult only delegate, so each call builds a fresh RouteItem.
     */
    public RouteItem getBlock() {
        return buildBlock();
    }

    @Override
    public Object getResult() {
        return getBlock();
    }
}
