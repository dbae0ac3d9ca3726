/*
 * Builds block objects from a "blocks" XML element, driven by SAX-style start and end callbacks
 * and a ParseState machine. A "block" child moves the state from NONE to BLOCK and creates or
 * fetches the block by name. Each child of a block then moves to its own state. Text-only children
 * go back to BLOCK in endChild(String, CharSequence), and nested parsers go back in
 * endChild(XmlHandler). Values such as speeds, decouplers, feedbacks and side links are kept in
 * fields while a block is open. They are applied and cleared when the block element ends. Finished
 * blocks are read from the shared item cache through getResult.
 */
package nl.gallafen.train.parser;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockDirection;
import nl.gallafen.train.model.BlockEditor;
import nl.gallafen.train.model.BlockOption;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Crossing;
import nl.gallafen.train.model.DecouplerValues;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Polarity;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.Span;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.model.SpanList;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.util.FlagSet;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.util.xml.XmlHandler;

import org.xml.sax.Attributes;

/**
 * Parses block definitions from XML.
 *
 */
public final class BlockParser extends ElementParser {
    private static final Logger log = Logger.getLogger(BlockParser.class.getName());

    /**
     * Name-to-block cache shared with the side handler, so a block and any link to its name
     * resolve through the same lookup. It survives between blocks and is emptied only by reset.
     */
    private final ItemCache blockFactory;
    private final ClassHandler optionsParser;
    private final FeedbacksParser feedbackParser;
    private final DecouplersParser decouplerParser;
    /**
     * Nested handler for "next" and "prev" children; it holds the current block, the margin
     * distance and the speeds while one side is parsed.
     */
    private final SideHandler neighbours;
    /**
     * The block element being parsed, or null between blocks; every BLOCK-level branch depends on
     * it being set.
     */
    private Block2 currentBlock;
    /**
     * Unit from the current "length" element, used to scale its text and then put back to the
     * default.
     */
    private LengthUnit lengthUnit;
    /**
     * Speeds read from the last speeds element of the current block. They are handed to the side
     * handler when a side starts, so a speeds element only affects sides that come after it.
     */
    private Speeds speeds;
    private DecouplerValues decouplers;
    private SpanList feedbacks;
    private BlockSideInfo prevLinks;
    private BlockSideInfo nextLinks;
    /**
     * Track items gathered from both sides at commit; insertion order is kept and duplicates are
     * dropped, and it is cleared for each new block.
     */
    private Set<ResourceItem> pending;
    /**
     * Position in the element tree, which decides how the next start or end callback is read.
     */
    private ParseState state;

    public BlockParser(ParserContext context) {
        super(context);
        this.state = ParseState.NONE;

        BlockEditor editor = getContext().getBlockEditor();
        // Each new name becomes a block created by the editor with an empty second argument.
        this.blockFactory = new ItemCache((Function<String, Block2>) name -> editor.createBlock(name, ""));
        this.optionsParser = new ClassHandler(context, BlockOption.class);
        this.decouplerParser = new DecouplersParser(context);
        this.feedbackParser = new FeedbacksParser(context);
        this.neighbours = new SideHandler(context, blockFactory);
        this.pending = new LinkedHashSet<>();
    }

    @Override
    public String getElementName() {
        return "blocks";
    }

    @Override
    public void reset() {
        // Drops every cached block as well as the per-block state, so blocks from a previous parse
        // are not returned again.
        blockFactory.clear();
        resetState();
    }

    /**
     * Puts every per-block accumulator back to its empty value so that nothing leaks from one
     * block element into the next.
     */
    private void resetState() {
        this.currentBlock = null;
        this.lengthUnit = LengthUnit.defaultUnit;
        this.speeds = Speeds.NONE;
        this.decouplers = DecouplerValues.EMPTY;
        this.feedbacks = SpanList.EMPTY;
        this.prevLinks = BlockSideInfo.EMPTY;
        this.nextLinks = BlockSideInfo.EMPTY;
        this.pending.clear();
        // NaN tells the side handler that no margin was given, until a "length" element with a
        // margin sets one.
        this.neighbours.setDistance(Float.NaN);
    }

    @Override
    public void begin(Attributes attributes) {
        super.begin(attributes);
        // Optional "count" attribute used as a capacity hint for the cache; it is 0 when absent.
        int capacity = AttributeReader.readInt(getElementName(), attributes, "count", 0);
        blockFactory.reserve(capacity);

        this.state = ParseState.NONE;
    }

    @Override
    @SneakyThrows
    public void startChild(final String childName, final Attributes attributes) {
        switch (state) {
        case NONE -> {
            if ("block".equals(childName)) {
                state = ParseState.BLOCK;
                final String name = AttributeReader.readName(childName, attributes);
                final BlockType type = AttributeReader.readEnum(childName, attributes, "type", BlockType.NONE);
                final boolean active = AttributeReader.readBoolean(childName, attributes, "active", true);
                final Gauge gauge = AttributeReader.readEnum(childName, attributes, "gauge", Gauge.DEFAULT);
                final Polarity polarity = AttributeReader.readEnum(childName, attributes, "polarity", Polarity.NORMAL);
                // Only the direction is required; a missing type, active flag, gauge or polarity
                // falls back to the defaults given here.
                final BlockDirection direction = AttributeReader.readRequiredEnum(BlockDirection.class, childName, attributes, "direction");

                // Resolves the name through the shared cache, then copies the attributes read
                // above onto the block.
                currentBlock = (Block2) blockFactory.getOrCreate(name);
                currentBlock.setPolarity(polarity);
                currentBlock.setActive(active);
                currentBlock.setGauge(gauge);
                currentBlock.setType(type);
                currentBlock.setDirection(direction);

                // The side handler must know the owning block before any "next" or "prev" child is
                // started.
                neighbours.setBlock(currentBlock);
            }
            else {
                unknownChild(childName);
            }
        }
        case BLOCK -> {
            if ("description".equals(childName)) {
                state = ParseState.DESCRIPTION;
            }
            else if ("interface".equals(childName)) {
                state = ParseState.INTERFACE;
                findTrain(childName, attributes, (TrainHolder) currentBlock, false);
                final int address = AttributeReader.readInt(childName, attributes, "address", 0);
                // A route is set only for a positive address; an address of 0 (also the default)
                // or a negative one leaves the route as it was.
                if (address > 0) {
                    currentBlock.setRoute(AddressList.of(address));
                }
            }
            else if ("length".equals(childName)) {
                state = ParseState.LENGTH;
                lengthUnit = readLengthUnit(childName, attributes);
                // The margin is scaled to the default unit through the element's own unit before
                // the side handler gets it; when it is absent, the distance stays NaN.
                final float distance = AttributeReader.readFloat(childName, attributes, "margin", Float.NaN);
                if (!Float.isNaN(distance)) {
                    final float value = lengthUnit.scale(distance);
                    neighbours.setDistance(value);
                }
            }
            else if ("slope".equals(childName)) {
                state = ParseState.SLOPE;
            }
            else if ("options".equals(childName)) {
                state = ParseState.OPTIONS;
                startParser(optionsParser, attributes);
            }
            else if ("comment".equals(childName)) {
                state = ParseState.COMMENT;
            }
            else if ("image".equals(childName)) {
                // Written with a block by the other start for its switchboard; this layout's
                // blocks have no image of their own.
                state = ParseState.IMAGE;
            }
            else if ("id".equals(childName)) {
                state = ParseState.ID;
            }
            else if ("speeds".equals(childName) || "speed".equals(childName)) {
                state = ParseState.SPEEDS;

                final SpeedUnit units = readSpeedUnit(childName, attributes);
                // Each absent speed attribute counts as 0. All five values are scaled by the
                // element's speed unit before they are stored, for example a max of 80 in the
                // given unit becomes units.scale(80).
                final float maxSpeed = AttributeReader.readFloat(childName, attributes, "max", 0f);
                final float expectedStop = AttributeReader.readFloat(childName, attributes, "expected-stop", 0f);
                final float restricted = AttributeReader.readFloat(childName, attributes, "restricted", 0f);
                final float brake = AttributeReader.readFloat(childName, attributes, "brake", 0f);
                final float shunt = AttributeReader.readFloat(childName, attributes, "shunt", 0f);

                speeds = Speeds.of(units.scale(maxSpeed), units.scale(expectedStop), units.scale(restricted), units.scale(brake), units.scale(shunt));
            }
            else if ("booster".equals(childName)) {
                state = ParseState.BOOSTER;
                final String name = AttributeReader.readName(childName, attributes);
                final Accessory booster = findSignal(name);
                // A name that findSignal cannot resolve is logged and rejected as an invalid
                // "name" attribute, which stops the parse.
                if (booster != null) {
                    currentBlock.setBooster(booster);
                }
                else {
                    log.severe("Booster '" + name + "' does not exist.");
                    throw XmlErrors.invalidAttribute(childName, "name", name);
                }
            }
            else if (childName.endsWith("relay")) {
                state = ParseState.RELAY;
                final String name = AttributeReader.readName(childName, attributes);
                final TrackElement element = findTrackElement(name);
                // The instanceof check also rejects a null lookup, so an unknown name and a name
                // of another element kind both raise the same error.
                if (element instanceof Relay) {
                    Relay relay = (Relay) element;
                    currentBlock.setRelay(relay);
                }
                else {
                    log.severe("Relay '" + name + "' does not exist.");
                    throw XmlErrors.invalidAttribute(childName, "name", name);
                }
            }
            else if (childName.endsWith("crossing")) {
                state = ParseState.CROSSING;
                final String name = AttributeReader.readName(childName, attributes);
                final TrackElement element = findTrackElement(name);
                if (element instanceof TwinSwitchable) {
                    final TwinSwitchable twin = (TwinSwitchable) element;
                    // An absent "position" gives NaN, which scaling leaves as NaN, so the crossing
                    // is built without a known distance.
                    final float distance = readUnit(childName, attributes, LengthUnit.defaultUnit).scale(AttributeReader.readFloat(childName, attributes, "position", Float.NaN));
                    final Crossing crossing = Crossing.of(twin, distance);
                    currentBlock.setCrossing(crossing);
                }
                else {
                    log.severe("Crossing '" + name + "' does not exist.");
                    throw XmlErrors.invalidAttribute(childName, "name", name);
                }
            }
            else if ("decouplers".equals(childName)) {
                state = ParseState.DECOUPLERS;
                startParser(decouplerParser, attributes);
            }
            else if ("feedbacks".equals(childName)) {
                state = ParseState.FEEDBACKS;
                startParser(feedbackParser, attributes);
            }
            else if ("next".equals(childName)) {
                state = ParseState.NEXT;
                ((ParserContext) context).pushHandler(neighbours);
                neighbours.startSide(childName, attributes, TrackSide.NEXT);
                // Hands over the speeds read so far, which is Speeds.NONE if no speeds element
                // came before this side.
                neighbours.setSpeeds(speeds);
            }
            else if ("prev".equals(childName)) {
                state = ParseState.PREVIOUS;
                ((ParserContext) context).pushHandler(neighbours);
                neighbours.startSide(childName, attributes, TrackSide.PREV);
                neighbours.setSpeeds(speeds);
            }
            else if ("shunt".equals(childName)) {
                state = ParseState.SHUNT;
                // Given as a raw float with no unit scaling, and required.
                final float distance = AttributeReader.readRequiredFloat(childName, attributes, "distance");
                currentBlock.setShuntDistance(distance);
            }
            else {
                unknownChild(childName);
            }
        }
        // Any start tag that arrives while a child state is open is reported as unknown, because
        // only NONE and BLOCK accept child elements.
        default -> unknownChild(childName);
        }
    }

    @Override
    public void endChild(final String elementName, final CharSequence sequence) {
        switch (state) {
            case NONE -> unknownText(elementName);
            case BLOCK -> {
                // The commit must run before resetState, because resetState clears the accumulated
                // feedbacks, links and pending set that commitBlock reads.
                commitBlock();
                resetState();
                state = ParseState.NONE;
            }
            case DESCRIPTION -> {
                final String text = AttributeReader.toText(elementName, sequence);
                currentBlock.setDescription(text);
                state = ParseState.BLOCK;
            }
            case INTERFACE -> {
                state = ParseState.BLOCK;
            }
            case LENGTH -> {
                final float length = parseLength(elementName, sequence, lengthUnit);
                currentBlock.setSpeed(length);
                // The unit applies only to this one length element; the next one without a unit
                // attribute starts from the default again.
                lengthUnit = LengthUnit.defaultUnit;
                state = ParseState.BLOCK;
            }
            case SLOPE -> {
                final float slope = AttributeReader.parseFloat(elementName, sequence);
                currentBlock.setLength(slope);
                state = ParseState.BLOCK;
            }
            case RELAY -> {
                state = ParseState.BLOCK;
            }
            case CROSSING -> {
                state = ParseState.BLOCK;
            }
            case BOOSTER -> {
                state = ParseState.BLOCK;
            }
            case IMAGE -> state = ParseState.BLOCK;
            case ID -> {
                final Identifier id = AttributeReader.parseId(elementName, sequence);
                currentBlock.setIdentifier(id);
                state = ParseState.BLOCK;
            }
            case COMMENT -> {
                String text = AttributeReader.asText(elementName, sequence);
                currentBlock.setNote(text);
                state = ParseState.BLOCK;
            }
            // States whose work was done at the start tag, and any others, simply go back to
            // BLOCK.
            default -> state = ParseState.BLOCK;
        }
    }

    @Override
    public void endChild(final XmlHandler event) {
        switch (state) {
            case OPTIONS -> {
                // Unlike the other nested states, OPTIONS goes back to BLOCK even when the event
                // is from another handler.
                if (event == optionsParser) {
                    FlagSet flags = optionsParser.getFlags();
                    // NO_DIR_CHANGE is forced when the direction is single or the block type
                    // forbids a change of direction, whatever the options element said.
                    if (currentBlock.getDirection().isSingle() || currentBlock.getType2().preventsDirectionChange()) {
                        flags = flags.withFlag(BlockOption.NO_DIR_CHANGE);
                    }
                    currentBlock.setChecks(flags);
                }
                state = ParseState.BLOCK;
            }
            case DECOUPLERS -> {
                if (event == decouplerParser) {
                    decouplers = decouplerParser.getDecouplers();
                    state = ParseState.BLOCK;
                }
            }
            case FEEDBACKS -> {
                if (event == feedbackParser) {
                    feedbacks = feedbackParser.getFeedbacks();
                    state = ParseState.BLOCK;
                }
            }
            case PREVIOUS -> {
                if (event == neighbours) {
                    prevLinks = neighbours.createSide();
                    state = ParseState.BLOCK;
                }
            }
            case NEXT -> {
                if (event == neighbours) {
                    nextLinks = neighbours.createSide();
                    state = ParseState.BLOCK;
                }
            }
            default -> {
                // ignore
            }
        }

        // The base class is told about every nested end event, including the ones ignored above.
        super.endChild(event);
    }

    /**
     * Applies the values gathered for the closing block. Track items referenced by either side,
     * but not already in the feedback list, are appended to it as spans. For example, with next
     * tracks {A, B}, prev tracks {C} and feedbacks [B], pending ends up as {A, C}, and those two
     * are added after B.
     */
    private void commitBlock() {
        nextLinks.collectTracks(pending);
        prevLinks.collectTracks(pending);

        if (!feedbacks.isEmpty() && !pending.isEmpty()) {
            Iterator<ResourceItem> iter = pending.iterator();
            while (iter.hasNext()) {
                if (feedbacks.contains(iter.next())) {
                    iter.remove();
                }
            }
        }
        // Only the items that remain after the feedback filter are turned into spans and joined
        // after the existing feedback items.
        if (!pending.isEmpty()) {
            // convert to span list
            final ImmutableList spans = Span.fromCollection(pending);

            // add spans to feedbacks
            feedbacks = SpanList.of(feedbacks.getItems().concat((Collection) spans));
        }

        currentBlock.setDecouplers(decouplers);
        currentBlock.setFeedbacks(feedbacks);
        currentBlock.setNextSideInfo(prevLinks);
        currentBlock.setPrevSideInfo(nextLinks);
    }

    /**
     * Lists every block in the shared cache, including blocks from earlier block elements of this
     * parse.
     */
    public ImmutableList getBlocks() {
        return blockFactory.toList();
    }

    public ImmutableList getAllBlocks() {
        return getBlocks();
    }

    @Override
    public Object getResult() {
        return getAllBlocks();
    }
}
