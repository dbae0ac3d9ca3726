package nl.gallafen.train.xml;

import java.util.logging.Logger;

import lombok.SneakyThrows;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockMode;
import nl.gallafen.train.model.BlockOption2;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.Platform;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.RouteChoice;
import nl.gallafen.train.model.Side;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.track.model.BlockNode;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlElementHandler;
import nl.gallafen.xml.parse.XmlExceptions;

import org.xml.sax.Attributes;

/**
 * Parses one side (previous or next) of a block. The side ends up in one of three modes: classic
 * feedback-based, explicit positions, or default with only speeds and side block.
 */
public final class AdjacentBlocksHandler extends ElementHandler {

    private static final Logger LOG = Logger.getLogger(BlocksParser.class.getName());

    private Direction side = Direction.NONE;
    private Block2 block;
    private float margin;

    private BlockMode mode = BlockMode.NONE;

    private boolean release;
    private RailItem entryFeedback;
    private RailItem brakeFeedback;
    private RailItem stopFeedback;
    private float brakeShift;
    private float stopShift;

    private Locomotive3 warningSignal;
    private Locomotive3 shuntSignal;
    private Locomotive3 signal;
    private Locomotive3 sideWarningSignal;

    private FlagSet permissionFlags;
    private LengthUnit positionUnit;
    private float clearance;
    private float brakePosition;
    private float stopPosition;
    private Platform platform;

    private Speeds speeds;
    private Node sideBlock;
    private String tagName;

    private final GroupNodeHandler sideBlockParser;
    private AdjacentBlocksState state = AdjacentBlocksState.NONE;

    /**
     * Side blocks are looked up by name in the given blocks, which create a block not read yet.
     * @param context The configuration context.
     * @param blocks The blocks of the blocks element being read.
     */
    public AdjacentBlocksHandler(ConfigContext context, BaseTypedFactory blocks) {
        super(context);
        this.sideBlockParser = new GroupNodeHandler("side-block", context,
                (tag, attributes) -> BlockNode.of((Block2) blocks.get(AttributeReader.readName(tag, attributes)),
                        AttributeReader.getEnum(tag, attributes, "side", Direction.NONE),
                        AttributeReader.getEnum(tag, attributes, "choice", RouteChoice.DEFAULT)));
    }

    @Override
    public String elementName() {
        return tagName;
    }

    @Override
    public void reset() {
        // The margin is kept: it is set per block by setMargin, an entry margin overrides it.
        mode = BlockMode.NONE;

        release = false;
        entryFeedback = brakeFeedback = stopFeedback = null;
        brakeShift = stopShift = 0.f;
        positionUnit = LengthUnit.defaultUnit;
        // NaN marks "not given", so an unset clearance differs from a zero one.
        clearance = brakePosition = stopPosition = Float.NaN;
        warningSignal = shuntSignal = signal = sideWarningSignal = null;
        platform = Platform.NONE;

        speeds = Speeds.NONE;
        permissionFlags = BlockSideInfo.FLAG_SET;
        sideBlock = null;

        tagName = "side";
    }

    public void setBlock(Block2 block) {
        this.block = block;
    }

    /**
     * Sets the entry margin of the block; NaN lets the clearance follow from the block type.
     * @param margin The margin in the default unit.
     */
    public void setMargin(float margin) {
        this.margin = margin;
    }

    /**
     * Returns the margin set, or the clearance of the block's type when none is set.
     */
    private float computeMargin() {
        if (Float.isNaN(margin)) {
            return TrainHelper.computeClearance(getLayout().getDecoderSettings().getSensor(), block.getType2());
        }
        return margin;
    }

    /**
     * Scales an explicit clearance, or derives one from the stop position and the block length;
     * never below zero.
     */
    private float resolveClearance(float given, float stop) {
        float distance;
        if (!Float.isNaN(given)) {
            distance = positionUnit.scale(given);
        } else {
            distance = computeMargin();
            if (stop <= 0.f) {
                distance = Math.max(distance + stop, 0.f);
            } else {
                float rest = block.getLength() - stop;
                if (rest > 0.f) {
                    distance = Math.max(distance - rest, 0.f);
                }
            }
        }
        return distance;
    }

    /**
     * Starts a side: sets the tag name used in errors and ends, clears what the last side read
     * and reads the permission options.
     * @param tag The element name.
     * @param attributes The attributes.
     * @param side Which side of the block this is.
     */
    public void start(String tag, Attributes attributes, Direction side) {
        begin();
        this.tagName = tag;
        this.state = AdjacentBlocksState.NONE;
        this.side = side;
        this.permissionFlags = readPermissionFlags(tag, attributes);
    }

    /**
     * Each lower-cased option name is read as a boolean attribute; with none true the default
     * set is used.
     */
    private static FlagSet readPermissionFlags(String tag, Attributes attributes) {
        int flags = 0;
        for (BlockOption2 option : (Iterable<BlockOption2>) BlockOption2.getLookup()) {
            if (AttributeReader.getBoolean(tag, attributes, option.name().toLowerCase(), false)) {
                flags |= FlagSet.bitOf(option);
            }
        }
        return flags != 0 ? FlagSet.fromMask(flags, BlockOption2.class) : BlockSideInfo.FLAG_SET;
    }

    public void setSpeeds(Speeds speeds) {
        this.speeds = speeds;
    }

    @Override
    @SneakyThrows
    public void onChildStart(String tag, Attributes attributes) {
        switch (state) {
            case NONE:
                // "stop-feedback", "brake-feedback", "entry-feedback": the prefix picks the slot.
                if (tag.endsWith("feedback")) {
                    state = AdjacentBlocksState.FEEDBACK;
                    String name = AttributeReader.readName(tag, attributes);

                    RailItem feedback = findFeedback(name);
                    // The first feedback makes the side classic, but never overrides positions.
                    if (feedback != null && mode.isDefault()) {
                        mode = BlockMode.CLASSIC;
                    } else if (feedback == null && !name.isEmpty()) {
                        LOG.severe("Feedback '" + name + "' does not exist.");
                        throw XmlExceptions.wrongAttributeValue(tag, "name", name);
                    }

                    if (tag.startsWith("stop")) {
                        stopFeedback = feedback;
                        stopShift = readShift(tag, attributes);
                    } else if (tag.startsWith("brake")) {
                        brakeFeedback = feedback;
                        brakeShift = readShift(tag, attributes);
                    } else if (tag.startsWith("entry")) {
                        entryFeedback = feedback;
                        release = AttributeReader.getBoolean(tag, attributes, "release", release);
                        float given = AttributeReader.getFloat(tag, attributes, "margin", Float.NaN);
                        if (!Float.isNaN(given)) {
                            margin = readLengthUnit(tag, attributes).scale(given);
                        }
                    }
                } else if (tag.endsWith("signal")) {
                    state = AdjacentBlocksState.SIGNAL;
                    String name = AttributeReader.readName(tag, attributes);

                    TrackElement element = findAccessory(name);
                    if (element instanceof Locomotive3) {
                        Locomotive3 found = (Locomotive3) element;
                        if ("warning-signal".equals(tag)) {
                            warningSignal = found;
                        } else if ("shunt-signal".equals(tag)) {
                            shuntSignal = found;
                        } else if ("side-warning-signal".equals(tag)) {
                            sideWarningSignal = found;
                        } else {
                            signal = found;
                        }
                    } else if (element != null) {
                        LOG.severe(name + "' is not a Signal.");
                        throw XmlExceptions.wrongAttributeValue(tag, "name", name);
                    } else {
                        LOG.severe("Signal '" + name + "' does not exist.");
                        throw XmlExceptions.wrongAttributeValue(tag, "name", name);
                    }
                } else if ("positions".equals(tag)) {
                    state = AdjacentBlocksState.POSITIONS;
                    // Positions drop any feedbacks read before, whatever the element order.
                    mode = BlockMode.POSITIONS;
                    positionUnit = readLengthUnit(tag, attributes);

                    float given = AttributeReader.getFloat(tag, attributes, "clearance", Float.NaN);
                    float brake = positionUnit.scale(AttributeReader.getFloat(tag, attributes, "brake", 0.0f));
                    float stop = positionUnit.scale(AttributeReader.getFloat(tag, attributes, "stop", 0.0f));

                    this.clearance = resolveClearance(given, stop);
                    this.brakePosition = brake;
                    this.stopPosition = stop;
                    this.release = AttributeReader.getBoolean(tag, attributes, "feedback-release", false);
                    this.entryFeedback = null;
                    this.brakeFeedback = null;
                    this.stopFeedback = null;
                    this.brakeShift = this.stopShift = 0.f;
                } else if ("speeds".equals(tag)) {
                    state = AdjacentBlocksState.SPEEDS;
                    SpeedUnit unit = readSpeedUnit(tag, attributes);
                    speeds = Speeds.of(unit.scale(AttributeReader.getFloat(tag, attributes, "max", 0.0f)),
                            unit.scale(AttributeReader.getFloat(tag, attributes, "expected-stop", 0.0f)),
                            unit.scale(AttributeReader.getFloat(tag, attributes, "restricted", 0.0f)),
                            unit.scale(AttributeReader.getFloat(tag, attributes, "brake", 0.0f)),
                            unit.scale(AttributeReader.getFloat(tag, attributes, "shunt", 0.0f)));
                } else if ("side-block".equals(tag)) {
                    state = AdjacentBlocksState.GROUP_NODE;
                    // Without attributes the side block is a nested tree read by its own handler.
                    if (attributes.getLength() == 0) {
                        ((ConfigContext) context).pushHandler(sideBlockParser);
                        sideBlockParser.begin(attributes, null, side);
                    } else {
                        sideBlock = sideBlockParser.parse(tag, attributes);
                    }
                } else {
                    rejectSubtag(tag);
                }
                break;
            case POSITIONS:
                // A platform is only allowed inside positions and takes its unit.
                if ("platform".equals(tag)) {
                    state = AdjacentBlocksState.PLATFORM;
                    float start = AttributeReader.getFloat(tag, attributes, "start", 0.f);
                    float length = AttributeReader.getFloat(tag, attributes, "length", 0.f);
                    float center = AttributeReader.getFloat(tag, attributes, "center", Float.NaN);

                    this.platform = Platform.createWithCenter(positionUnit.scale(start),
                            positionUnit.scale(length), positionUnit.scale(center),
                            AttributeReader.getEnum(tag, attributes, "side", Side.NONE));
                } else {
                    rejectSubtag(tag);
                }
                break;
            default:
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
            case PLATFORM:
                // back to positions, so more platforms may follow
                state = AdjacentBlocksState.POSITIONS;
                break;
            default:
                state = AdjacentBlocksState.NONE;
                break;
        }
    }

    @Override
    public void onChildEnd(XmlElementHandler child) {
        if (state == AdjacentBlocksState.GROUP_NODE) {
            if (child == sideBlockParser) {
                sideBlock = sideBlockParser.getGroup();
            }
            state = AdjacentBlocksState.NONE;
        }
        super.onChildEnd(child);
    }

    private float readShift(String tag, Attributes attributes) {
        float shift = AttributeReader.getFloat(tag, attributes, "shift", 0.f);
        // The unit is only read when a shift is given.
        if (shift != 0.f) {
            shift = readLengthUnit(tag, attributes).scale(shift);
        }
        return shift;
    }

    /**
     * Builds the side read; the mode decides which fields count.
     * @return The side.
     */
    public BlockSideInfo getConnections() {
        BlockSideInfo result;
        switch (mode) {
            case CLASSIC:
                result = BlockSideInfo.classic(release, entryFeedback, brakeFeedback, stopFeedback,
                        margin, brakeShift, stopShift, warningSignal, shuntSignal, signal,
                        sideWarningSignal, permissionFlags, speeds, sideBlock);
                break;
            case POSITIONS:
                result = BlockSideInfo.positions(release, clearance, brakePosition, stopPosition,
                        warningSignal, shuntSignal, signal, sideWarningSignal, permissionFlags,
                        platform, speeds, sideBlock);
                break;
            default:
                result = BlockSideInfo.of(speeds, sideBlock);
                break;
        }
        return result;
    }

    @Override
    public Object getResult() {
        return getConnections();
    }
}
