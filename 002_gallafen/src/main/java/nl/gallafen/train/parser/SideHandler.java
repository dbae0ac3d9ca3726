/*
 * Parses one side of a block into a BlockSideInfo whose shape follows mode. A feedback child with
 * an existing item switches mode to CLASSIC, which is feedback-driven braking and stopping. A
 * positions child switches it to POSITIONS, with fixed brake and stop positions and an optional
 * nested platform. With neither, the result carries only speeds and the side-block node. The
 * side-block child is either a single node read from its attributes or, when it has none, a nested
 * tree handled by a pushed TrackLayoutHandler whose root is collected on its end. setBlock must
 * come before a positions child without clearance, because resolveDistance then reads the block.
 */
package nl.gallafen.train.parser;

import java.util.logging.Logger;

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
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.track.model.BlockNode;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.SpeedUnit;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;

public final class SideHandler extends ElementParser
{
    private TrackSide side = TrackSide.NONE;
    private Block2 block;
    /**
     * Either set by setDistance or by an entry feedback's margin; NaN makes computeDistance derive
     * a clearance from the block instead.
     */
    private float distance;

    /**
     * Stays NONE until a feedback or positions child picks the side's shape.
     */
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
    private LengthUnit positionScale;
    private float clearance;
    private float brakePosition;
    private float stopPosition;
    private Platform platform;

    private Speeds speeds;
    private Node sideBlock;
    /**
     * The name reported by getElementName; reset restores the default "side", and startSide
     * replaces it with the caller's tag.
     */
    private String tagName;

    /**
     * Built once per handler; its item factory resolves the block by name through the group cache,
     * converts side to a Direction by constant name and defaults choice to DEFAULT.
     */
    private final TrackLayoutHandler sideBlockParser;
    private SideState state = SideState.NONE;

    private static final Logger logger = Logger.getLogger(BlockParser.class.getName());

    public SideHandler(ParserContext pc, ItemCache group)
    {
        super(pc);
        sideBlockParser = new TrackLayoutHandler("side-block", pc, (name,
                attributes) -> BlockNode.of((Block2) group.lookup(
                        attributes.getValue("name")),
                        Direction.valueOf(AttributeReader.readEnum(name, attributes, "side",
                                TrackSide.NONE).name()),
                        AttributeReader.readEnum(name, attributes, "choice",
                                RouteChoice.DEFAULT)));
    }

    @Override
    public String defaultTagName()
    {
        return "side";
    }

    @Override
    public String getElementName()
    {
        return tagName;
    }

    public TrackSide getSide()
    {
        return side;
    }

    @Override
    public void reset()
    {
        // Side, block and distance are not touched here; they come from startSide and the setters.
        mode = BlockMode.NONE;

        release = false;
        entryFeedback = brakeFeedback = stopFeedback = null;
        brakeShift = stopShift = 0.f;
        positionScale = LengthUnit.defaultUnit;
        // NaN marks these as unset until a positions child supplies them.
        clearance = brakePosition = stopPosition = Float.NaN;
        warningSignal = shuntSignal = signal = sideWarningSignal = null;
        platform = Platform.NONE;

        speeds = Speeds.NONE;
        permissionFlags = BlockSideInfo.FLAG_SET;
        sideBlock = null;

        tagName = defaultTagName();
    }

    public void setBlock(Block2 block)
    {
        this.block = block;
    }

    public void setDistance(float distance)
    {
        this.distance = distance;
    }

    /**
     * Returns the configured distance, or a clearance derived from the block when none is set.
     */
    public float computeDistance()
    {
        if (Float.isNaN(distance)) {
            return TrainHelper.computeClearance(getSchedule().getSensor(),
                    block.getType2());
        }
        return distance;
    }

    /**
     * Scales an explicit clearance, or derives one from the stop position relative to the block
     * length.
     */
    public float resolveDistance(float clearanceRaw, float stop)
    {
        float distance;
        if (!Float.isNaN(clearanceRaw)) {
            // An explicit clearance is only scaled, and the stop position is ignored.
            distance = positionScale.scale(clearanceRaw);
        }
        else {
            distance = computeDistance();
            if (stop <= 0.f) {
                // Example: a derived distance of 5 and a stop of -2 give 3; a stop of -8 gives 0
                // instead of a negative value.
                distance = Math.max(distance + stop, 0.f);
            }
            else {
                // Example: block length 100 and stop 90 leave rlen 10, so a derived distance of 15
                // becomes 5; a stop at or beyond the block length leaves the distance unchanged.
                float rlen = block.getLength() - stop;
                if (rlen > 0.f) {
                    distance = Math.max(distance - rlen, 0.f);
                }
            }
        }
        return distance;
    }

    @Override
    public void begin(Attributes attributes)
    {
        // Uses the default tag and TrackSide.NONE; callers that know the side call startSide
        // directly.
        startSide(defaultTagName(), attributes, TrackSide.NONE);
    }

    public void startSide(String tag, Attributes attributes, TrackSide side)
    {
        super.begin(attributes);
        this.tagName = tag;
        this.state = SideState.NONE;
        this.side = side;
        this.permissionFlags = parsePermissionFlags(tag, attributes);
    }

    private static FlagSet parsePermissionFlags(String tag, Attributes attributes)
    {
        int flags = 0;
        // Each option is read as a boolean attribute named after its lower-cased constant name and
        // adds its bit when true.
        for (BlockOption2 option : (Iterable<BlockOption2>) BlockOption2.getLookup()) {
            if (AttributeReader.readBoolean(tag, attributes,
                    option.name().toLowerCase(), false)) {
                flags |= FlagSet.bitOf(option);
            }
        }
        // When no option is set, the shared default FLAG_SET is returned instead of an empty mask.
        return flags != 0 ? FlagSet.fromMask(flags, BlockOption2.class) : BlockSideInfo.FLAG_SET;
    }

    public void setSpeeds(Speeds speeds)
    {
        this.speeds = speeds;
    }

    @Override
    public void startChild(String tag, Attributes attributes)
    {
        try {
            switch (state) {
                case NONE:
                    // Matched by suffix, then routed below by prefix to the stop, brake or entry
                    // slot; any other prefix only affects mode.
                    if (tag.endsWith("feedback")) {
                        state = SideState.FEEDBACK;
                        // An empty name is allowed: the lookup gives null, no error is raised,
                        // mode is unchanged and the chosen slot is set to null.
                        String name = AttributeReader.readNameOrEmpty(tag, attributes);

                        RailItem feedback = findRailItem(name);
                        // Only an existing feedback switches mode, and only while mode reports
                        // default, so an earlier positions child keeps POSITIONS.
                        if (feedback != null && mode.isDefault()) {
                            mode = BlockMode.CLASSIC;
                        }
                        else if (feedback == null && !name.isEmpty()) {
                            logger.severe("Feedback '" + name + "' does not exist.");
                            throw XmlErrors.invalidAttribute(tag, "name", name);
                        }

                        if (tag.startsWith("stop")) {
                            stopFeedback = feedback;
                            stopShift = readShift(tag, attributes);
                        }
                        else if (tag.startsWith("brake")) {
                            brakeFeedback = feedback;
                            brakeShift = readShift(tag, attributes);
                        }
                        else if (tag.startsWith("entry")) {
                            entryFeedback = feedback;
                            // Without a release attribute the current value is kept.
                            release = AttributeReader.readBoolean(tag, attributes, "release",
                                    release);
                            float margin = AttributeReader.readFloat(tag, attributes, "margin",
                                    Float.NaN);
                            // A margin overrides the distance, scaled by the element's own length
                            // unit; otherwise the distance from setDistance is kept.
                            if (!Float.isNaN(margin)) {
                                LengthUnit scale = readLengthUnit(tag, attributes);
                                distance = scale.scale(margin);
                            }
                        }
                    }
                    else if (tag.endsWith("signal")) {
                        state = SideState.SIGNAL;
                        String name = AttributeReader.readName(tag, attributes);

                        TrackElement element = findTrackElement(name);
                        // The name must resolve to a Locomotive3; an unknown name or another
                        // element type throws. The exact tag picks the slot, and any other tag
                        // ending in signal fills the plain signal.
                        if (element instanceof Locomotive3) {
                            Locomotive3 signal1 = (Locomotive3) element;
                            if ("warning-signal".equals(tag)) {
                                warningSignal = signal1;
                            }
                            else if ("shunt-signal".equals(tag)) {
                                shuntSignal = signal1;
                            }
                            else if ("side-warning-signal".equals(tag)) {
                                sideWarningSignal = signal1;
                            }
                            else {
                                signal = signal1;
                            }
                        }
                        else if (element != null) {
                            logger.severe(name + "' is not a Signal.");
                            throw XmlErrors.invalidAttribute(tag, "name", name);
                        }
                        else {
                            logger.severe("Signal '" + name + "' does not exist.");
                            throw XmlErrors.invalidAttribute(tag, "name", name);
                        }
                    }
                    else if ("positions".equals(tag)) {
                        state = SideState.POSITIONS;
                        // A positions child clears every feedback field read before it, so only
                        // the position values describe braking and stopping.
                        mode = BlockMode.POSITIONS;
                        positionScale = readLengthUnit(tag, attributes);

                        float clearance = AttributeReader.readFloat(tag, attributes,
                                "clearance", Float.NaN);
                        // Brake and stop default to 0 before scaling, while clearance stays raw
                        // because resolveDistance scales it itself; stop is already scaled when
                        // passed on.
                        float brake = positionScale
                                .scale(AttributeReader.readFloat(tag, attributes, "brake", 0.0f));
                        float stop = positionScale
                                .scale(AttributeReader.readFloat(tag, attributes, "stop", 0.0f));
                        // The feedback-release attribute defaults to false and overwrites any
                        // release read from an entry feedback.
                        boolean release = AttributeReader.readBoolean(tag, attributes,
                                "feedback-release", false);

                        this.clearance = resolveDistance(clearance, stop);
                        this.brakePosition = brake;
                        this.stopPosition = stop;
                        this.release = release;
                        this.entryFeedback = null;
                        this.brakeFeedback = null;
                        this.stopFeedback = null;
                        this.brakeShift = this.stopShift = 0.f;
                    }
                    else if ("speeds".equals(tag)) {
                        state = SideState.SPEEDS;
                        // All five speeds are scaled by the same unit, and any missing one reads
                        // as 0.
                        SpeedUnit scale = readSpeedUnit(tag, attributes);
                        float rawmax = AttributeReader.readFloat(tag, attributes, "max", 0.0f);
                        float rawstop = AttributeReader.readFloat(tag, attributes, "expected-stop",
                                0.0f);
                        float rawrestr = AttributeReader.readFloat(tag, attributes, "restricted",
                                0.0f);
                        float rawbrake = AttributeReader.readFloat(tag, attributes, "brake", 0.0f);
                        float rawshunt = AttributeReader.readFloat(tag, attributes, "shunt", 0.0f);

                        speeds = Speeds.of(scale.scale(rawmax), scale.scale(rawstop),
                                scale.scale(rawrestr), scale.scale(rawbrake), scale.scale(rawshunt));
                    }
                    else if ("side-block".equals(tag)) {
                        state = SideState.GROUP_NODE;
                        // without attributes the side block is a nested tree handled by its own parser
                        if (attributes.getLength() == 0) {
                            context.pushHandler(sideBlockParser);
                            sideBlockParser.begin(attributes, null, side);
                        }
                        else {
                            // The inline node still leaves the state at GROUP_NODE, so its own end
                            // tag returns the state to NONE through endChild(String).
                            sideBlock = sideBlockParser.parseItem(tag, attributes);
                        }
                    }
                    else {
                        unexpectedChild(tag);
                    }
                    break;
                // Only a platform may sit inside positions, and it uses the unit that positions
                // read.
                case POSITIONS: {
                    if ("platform".equals(tag)) {
                        state = SideState.PLATFORM;
                        float start = AttributeReader.readFloat(tag, attributes, "start", 0.f);
                        float plat_len = AttributeReader.readFloat(tag, attributes, "length", 0.f);
                        // A missing center reads as NaN before being scaled and passed to
                        // createWithCenter.
                        float center = AttributeReader.readFloat(tag, attributes, "center",
                                Float.NaN);

                        this.platform = Platform.createWithCenter(positionScale.scale(start),
                                positionScale.scale(plat_len), positionScale.scale(center),
                                AttributeReader.readEnum(tag, attributes, "side", Side.NONE));
                    }
                    else {
                        unexpectedChild(tag);
                    }
                    break;
                }
                default:
                    unexpectedChild(tag);
                    break;
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void endChild(String tag, CharSequence data)
    {
        switch (state) {
            case NONE:
                unexpectedEnd(tag);
                break;
            case PLATFORM: {
                // The platform's end returns to POSITIONS, so the following positions end tag
                // returns the state to NONE.
                state = SideState.POSITIONS;
                break;
            }
            default:
                state = SideState.NONE;
                break;
        }
    }

    @Override
    public void endChild(XmlHandler child)
    {
        switch (state) {
            case GROUP_NODE: {
                // The root is taken only when the finishing handler is the nested side-block
                // parser; the state returns to NONE either way.
                if (child == sideBlockParser) {
                    sideBlock = sideBlockParser.getRoot();
                }
                state = SideState.NONE;
                break;
            }
        }
        super.endChild(child);
    }

    private static float readShift(String tag, Attributes attributes)
    {
        float shift = AttributeReader.readFloat(tag, attributes, "shift", 0.f);
        // The unit attribute is read only when a non-zero shift needs scaling.
        if (shift != 0.f) {
            LengthUnit scale = readLengthUnit(tag, attributes);
            shift = scale.scale(shift);
        }
        return shift;
    }

    public BlockSideInfo createSide()
    {
        BlockSideInfo result;
        // CLASSIC passes the distance field as stored, not computeDistance; POSITIONS uses the
        // clearance resolved when positions was read. The default case keeps only speeds and the
        // side block, so signals and flags read in that mode are not part of the result.
        switch (mode) {
            case CLASSIC: {
                result = BlockSideInfo.classic(release, entryFeedback, brakeFeedback, stopFeedback,
                        distance, brakeShift, stopShift, warningSignal, shuntSignal, signal,
                        sideWarningSignal, permissionFlags, speeds, sideBlock);
                break;
            }
            case POSITIONS: {
                result = BlockSideInfo.positions(release, clearance, brakePosition, stopPosition,
                        warningSignal, shuntSignal, signal, sideWarningSignal, permissionFlags,
                        platform, speeds, sideBlock);
                break;
            }
            default: {
                result = BlockSideInfo.of(speeds, sideBlock);
                break;
            }
        }

        return result;
    }

    @Override
    public Object getResult()
    {
        return createSide();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
