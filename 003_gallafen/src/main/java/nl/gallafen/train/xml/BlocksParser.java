/*
 * Reads a "blocks" element into Block2 objects through a state machine driven by SAX-style
 * callbacks. onChildStart moves from NONE to BLOCK on a "block" tag, then into one sub-state per
 * child tag. Each child either applies its attributes to the current block at once or hands its
 * content to the options, decouplers, feedbacks or adjacent-blocks handler. onChildText and
 * onChildEnd return the state to BLOCK, storing text or child results in per-block fields. Text
 * arriving in BLOCK state ends the block: finishBlock merges those fields into it and resetBlock
 * clears them for the next block.
 */
package nl.gallafen.train.xml;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Logger;

import lombok.SneakyThrows;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.model.Crossing;
import nl.gallafen.train.model.BlockDirection;
import nl.gallafen.train.model.BlockOption;
import nl.gallafen.train.model.BlockEditor;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.model.DecouplerValues;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Span;
import nl.gallafen.train.model.SpanList;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlElementHandler;
import nl.gallafen.xml.parse.XmlExceptions;

import org.xml.sax.Attributes;

public final class BlocksParser extends ElementHandler {
    private static final Logger LOGGER = Logger.getLogger(BlocksParser.class.getName());

    /**
     * Shared with adjacentBlocks so both look blocks up by id through one factory; the creator
     * passed in below builds a block through the layout's block editor with an empty second
     * argument.
     */
    private final BaseTypedFactory blockItems;
    private final OptionsHandler options;
    private final FeedbacksHandler feedbackList;
    private final DecouplersHandler decouplerList;
    private final AdjacentBlocksHandler adjacentBlocks;

    /**
     * Fields from here down to pendingItems hold the block being read and what has been gathered
     * for it so far; resetBlock returns them to their defaults.
     */
    private Block2 block;
    private LengthUnit lengthUnit;
    private Speeds speeds;
    private DecouplerValues decouplers;
    private SpanList feedbacks;
    private BlockSideInfo previousBlocks;
    private BlockSideInfo nextBlocks;
    /**
     * A LinkedHashSet, so a track gathered from both the next and previous sides is kept once and
     * the original order is kept when the tracks are appended to the feedbacks.
     */
    private Set pendingItems;
    private ParseState state = ParseState.NONE;

    public BlocksParser(ConfigContext context) {
        super(context);
        BlockEditor registry = getLayout().getBlockEditor();
        this.blockItems = new BaseTypedFactory(name -> registry.createBlock(name, ""));
        this.options = new OptionsHandler(context, BlockOption.class);
        this.decouplerList = new DecouplersHandler(context);
        this.feedbackList = new FeedbacksHandler(context);
        this.adjacentBlocks = new AdjacentBlocksHandler(context, blockItems);
        pendingItems = new LinkedHashSet();
    }

    /// Public API ///
    @Override
    public String elementName() {
        return "blocks";
    }

    @Override
    public void begin() {
        // Clears the factory so blocks from an earlier blocks element are not kept in the result.
        blockItems.clear();
        resetBlock();
    }

    private void resetBlock() {
        block = null;
        lengthUnit = LengthUnit.defaultUnit;
        speeds = Speeds.DEFAULT;
        decouplers = DecouplerValues.EMPTY;
        feedbacks = SpanList.EMPTY;
        previousBlocks = BlockSideInfo.EMPTY;
        nextBlocks = BlockSideInfo.EMPTY;
        pendingItems.clear();
        // NaN means no margin; only a length tag with a margin attribute replaces it.
        adjacentBlocks.setMargin(Float.NaN);
    }

    @Override
    public void onStart(Attributes attributes) {
        super.onStart(attributes);

        // Missing count gives 0; the value only sizes the factory ahead of time.
        int count = AttributeReader.getInt(elementName(), attributes, "count", 0);
        blockItems.reserve(count);

        state = ParseState.NONE;
    }

    @Override
    @SneakyThrows
    public void onChildStart(String name, Attributes attributes) {
        switch (state) {
            case NONE:
                if ("block".equals(name)) {
                    state = ParseState.BLOCK;

                    // The id is required and the direction has no default; type, active, gauge and
                    // polarity fall back to NONE, true, DEFAULT and NORMAL.
                    String id = AttributeReader.readRequiredName(name, attributes);
                    BlockType trackType = AttributeReader.getEnum(name, attributes, "type", BlockType.NONE);
                    boolean powered = AttributeReader.getBoolean(name, attributes, "active", true);
                    Gauge gauge = AttributeReader.getEnum(name, attributes, "gauge", Gauge.DEFAULT);
                    Polarity polarity = AttributeReader.getEnum(name, attributes, "polarity", Polarity.NORMAL);
                    BlockDirection direction = (BlockDirection) AttributeReader.getRequiredEnum(BlockDirection.class, name, attributes, "direction");
                    // Fetched through the factory by id rather than constructed here.
                    block = (Block2) blockItems.get(id);
                    block.setPolarity(polarity);
                    block.setActive(powered);
                    block.setGauge(gauge);
                    block.setType(trackType);
                    block.setDirection(direction);
                    // The adjacent-blocks handler must know the current block before a next or
                    // prev child is entered.
                    adjacentBlocks.setBlock(block);
                } else {
                    rejectSubtag(name);
                }
                break;

            case BLOCK:
                if ("description".equals(name)) {
                    state = ParseState.DESCRIPTION;
                } else if ("interface".equals(name)) {
                    state = ParseState.INTERFACE;

                    readInterface(name, attributes, block, false);

                    int address = AttributeReader.getInt(name, attributes, "address", 0);
                    // A missing, zero or negative address leaves the route unchanged.
                    if (address > 0) {
                        block.setRoute(AddressList.of(address));
                    }
                } else if ("length".equals(name)) {
                    state = ParseState.LENGTH;

                    // The unit is kept in a field because it is needed again when the length text
                    // arrives in LENGTH state.
                    lengthUnit = readLengthUnit(name, attributes);

                    float margin = AttributeReader.getFloat(name, attributes, "margin", Float.NaN);
                    if (!Float.isNaN(margin)) {
                        // The margin is converted to the default length unit before the
                        // adjacent-blocks handler gets it.
                        float metres = lengthUnit.toDefault(margin);
                        adjacentBlocks.setMargin(metres);
                    }
                } else if ("slope".equals(name)) {
                    state = ParseState.SLOPE;
                } else if ("options".equals(name)) {
                    state = ParseState.OPTIONS;

                    enterChild(options, attributes);
                } else if ("comment".equals(name)) {
                    state = ParseState.COMMENT;
                } else if ("id".equals(name)) {
                    state = ParseState.ID;
                } else if ("speeds".equals(name) || "speed".equals(name)) {
                    state = ParseState.SPEEDS;

                    SpeedUnit unit = readSpeedUnit(name, attributes);
                    float maxSpeed = AttributeReader.getFloat(name, attributes, "max", 0.0f);
                    float expectedStop = AttributeReader.getFloat(name, attributes, "expected-stop", 0.0f);
                    float restrictedSpeed = AttributeReader.getFloat(name, attributes, "restricted", 0.0f);
                    float brakeSpeed = AttributeReader.getFloat(name, attributes, "brake", 0.0f);
                    float shuntSpeed = AttributeReader.getFloat(name, attributes, "shunt", 0.0f);

                    // Stored rather than set on the block; next and prev receive it when they
                    // start, so a speeds tag only affects the neighbours declared after it.
                    speeds = Speeds.of(
                            unit.scale(maxSpeed),
                            unit.scale(expectedStop),
                            unit.scale(restrictedSpeed),
                            unit.scale(brakeSpeed),
                            unit.scale(shuntSpeed)
                    );

                } else if ("booster".equals(name)) {
                    state = ParseState.BOOSTER;

                    String boosterName = AttributeReader.readRequiredName(name, attributes);
                    // An unknown booster is logged and then fails the parse; SneakyThrows lets the
                    // checked exception escape without a throws clause.
                    Accessory booster = findBooster(boosterName);
                    if (booster != null) {
                        block.setBooster(booster);
                    } else {
                        LOGGER.severe("Booster '" + boosterName + "' does not exist.");
                        throw XmlExceptions.wrongAttributeValue(name, "name", boosterName);
                    }
                } else if (name.endsWith("relay")) {
                    state = ParseState.RELAY;

                    String relayName = AttributeReader.readRequiredName(name, attributes);
                    TrackElement acc = findAccessory(relayName);

                    if (acc instanceof Relay) {
                        Relay relay = (Relay) acc;
                        block.setRelay(relay);
                    } else {
                        LOGGER.severe("Relay '" + relayName + "' does not exist.");
                        throw XmlExceptions.wrongAttributeValue(name, "name", relayName);
                    }
                } else if (name.endsWith("crossing")) {
                    state = ParseState.CROSSING;

                    String accessoryName = AttributeReader.readRequiredName(name, attributes);
                    TrackElement acc = findAccessory(accessoryName);

                    if (acc instanceof TwinSwitchable) {
                        TwinSwitchable crossing = (TwinSwitchable) acc;
                        // The unit attribute is optional here and falls back to the default unit;
                        // a missing position reads as NaN.
                        LengthUnit unit = readLengthUnitOrDefault(name, attributes, LengthUnit.defaultUnit);
                        float position = AttributeReader.getFloat(name, attributes, "position", Float.NaN);
                        float position_m = unit.toDefault(position);
                        block.setCrossing(Crossing.of(crossing, position_m));
                    } else {
                        LOGGER.severe("Crossing '" + accessoryName + "' does not exist.");
                        throw XmlExceptions.wrongAttributeValue(name, "name", accessoryName);
                    }

                } else if ("decouplers".equals(name)) {
                    state = ParseState.DECOUPLERS;

                    enterChild(decouplerList, attributes);
                } else if ("feedbacks".equals(name)) {
                    state = ParseState.FEEDBACKS;

                    enterChild(feedbackList, attributes);
                } else if ("next".equals(name)) {
                    state = ParseState.NEXT;

                    // One handler instance serves both sides; its connections are read in
                    // onChildEnd under NEXT or PREVIOUS.
                    context.pushHandler(adjacentBlocks);
                    adjacentBlocks.start(name, attributes, Direction.NEXT);
                    adjacentBlocks.setSpeeds(speeds);

                } else if ("prev".equals(name)) {
                    state = ParseState.PREVIOUS;

                    context.pushHandler(adjacentBlocks);
                    adjacentBlocks.start(name, attributes, Direction.PREV);
                    adjacentBlocks.setSpeeds(speeds);
                } else if ("shunt".equals(name)) {
                    state = ParseState.SHUNT;

                    // The distance is required and is stored as read, with no unit conversion.
                    float distance = AttributeReader.getRequiredFloat(name, attributes, "distance");
                    block.setShuntDistance(distance);
                } else {
                    rejectSubtag(name);
                }
                break;
            // Every sub-state rejects nested tags; only BLOCK accepts children.
            default:
                rejectSubtag(name);
                break;
        }
    }

    @Override
    public void onChildText(String name, CharSequence text) {
        switch (state) {
            case NONE:
                // Outside a block, this text event may close the blocks element itself.
                endIfMatches(name);
                break;

            case BLOCK:
                // finishBlock must run before resetBlock, which clears the fields it reads.
                finishBlock();
                resetBlock();
                state = ParseState.NONE;
                break;

            case DESCRIPTION:
                String description = AttributeReader.text(name, text);
                block.setDescription(description);
                state = ParseState.BLOCK;
                break;

            case INTERFACE:
                state = ParseState.BLOCK;
                break;

            case LENGTH:
                float length = readLength(name, text, lengthUnit);
                block.setSpeed(length);

                // Resets the unit so a later length tag without a unit does not inherit this one.
                lengthUnit = LengthUnit.defaultUnit;

                state = ParseState.BLOCK;
                break;

            case SLOPE:
                float slope = AttributeReader.parseFloat(name, text);
                block.setLength(slope);

                state = ParseState.BLOCK;
                break;

            case RELAY:
                state = ParseState.BLOCK;
                break;

            case CROSSING:
                state = ParseState.BLOCK;
                break;

            case BOOSTER:
                state = ParseState.BLOCK;
                break;

            case ID:
                block.setIdentifier(nl.gallafen.util.xml.AttributeReader.parseId(name, text));
                state = ParseState.BLOCK;
                break;

            case COMMENT:
                block.setNote(AttributeReader.asText(name, text));
                state = ParseState.BLOCK;
                break;

            // Covers SPEEDS, SHUNT and any other state whose data came from attributes, returning
            // to BLOCK.
            default:
                state = ParseState.BLOCK;
                break;
        }
    }

    @Override
    public void onChildEnd(XmlElementHandler handler) {
        switch (state) {
            case OPTIONS:
                // OPTIONS returns to BLOCK whichever handler ended. The next four states wait
                // until their own handler ends.
                if (handler == options) {
                    FlagSet flags = options.getFlags();
                    // Forces NO_DIR_CHANGE when the block type prevents direction changes or the
                    // direction is single. addFlag's result is reassigned, so the flag takes
                    // effect only through that assignment.
                    if (block.getType2().preventsDirectionChange() || block.getDirection().isSingle()) {
                        flags = flags.addFlag(BlockOption.NO_DIR_CHANGE);
                    }
                    block.setChecks(flags);
                }
                state = ParseState.BLOCK;
                break;
            case DECOUPLERS:
                if (handler == decouplerList) {
                    decouplers = decouplerList.getDecouplers();
                    state = ParseState.BLOCK;
                }
                break;
            case FEEDBACKS:
                if (handler == feedbackList) {
                    feedbacks = feedbackList.getFeedbacks();
                    state = ParseState.BLOCK;
                }
                break;
            case PREVIOUS:
                if (handler == adjacentBlocks) {
                    previousBlocks = adjacentBlocks.getConnections();
                    state = ParseState.BLOCK;
                }
                break;
            case NEXT:
                if (handler == adjacentBlocks) {
                    nextBlocks = adjacentBlocks.getConnections();
                    state = ParseState.BLOCK;
                }
                break;
        }

        // Runs after the state has been updated, so the parent handling sees BLOCK once a child
        // handler has finished.
        super.onChildEnd(handler);
    }

    /// Private Methods ///

    private void finishBlock() {
        // Gathers the tracks of both neighbour sides into pendingItems; the set drops any track
        // gathered twice.
        nextBlocks.collectTracks(pendingItems);
        previousBlocks.collectTracks(pendingItems);
        // Removes tracks already listed as feedbacks. Example: feedbacks [A] and neighbour tracks
        // A, B leave pending {B}.
        if (!feedbacks.isEmpty() && !pendingItems.isEmpty()) {
            Iterator i = pendingItems.iterator();
            while (i.hasNext()) {
                RailItem evt = (RailItem) i.next();
                if (feedbacks.contains(evt)) {
                    i.remove();
                }
            }

        }

        if (!pendingItems.isEmpty()) {
            // The remaining tracks become spans appended after the existing feedbacks; in the
            // example above, the feedbacks become [A, B].
            ImmutableList all = Span.fromCollection(pendingItems);
            feedbacks = SpanList.of(feedbacks.getItems().concat((Collection) all));
        }

        // The block receives the collected decouplers, feedbacks and side info only here, at the
        // end of the block.
        block.setDecouplers(decouplers);
        block.setFeedbacks(feedbacks);
        block.setPrevSideInfo(previousBlocks);
        block.setNextSideInfo(nextBlocks);
    }

    /// Getters ///

    public ImmutableList getBlocks() {
        // getBlocks, getBlockItems and getResult all return this same factory list.
        return blockItems.toList();
    }

    public ImmutableList getBlockItems() {
        return getBlocks();
    }

    @Override
    public Object getResult() {
        return getBlockItems();
    }

}
