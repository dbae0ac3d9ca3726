/*
 * Parses one block element into the set of trains standing in that block. begin resets the
 * handler, reads the expected slot count and resolves the block. Each train child opens a
 * per-train phase that collects a feedback item and two route lists; the route lists are delegated
 * to a shared ItemListHandler pushed onto the context. The train's end tag commits it. Committed
 * trains pile up in trainSlots, and buildBlockState packages them with the index of the active
 * one. The state field decides which children are accepted: NONE takes only train, and TRAIN takes
 * feedback, items and head-items.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainPhase;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;

import org.xml.sax.Attributes;

public final class BlockHandler extends ElementParser
{
    private Block2 block;
    /**
     * Train states committed so far for the current block, in document order; reset clears them
     * and begin presizes the list from the count attribute.
     */
    private final ObjectList trainSlots;

    /**
     * Holds the list index of the last committed train marked active. It is set when that train is
     * added, so it always points at its slot.
     */
    private int count;
    /**
     * The fields from here to trainActive describe the train being parsed; resetTrain restores
     * their defaults after every commit, so values from one train never carry into the next.
     */
    private Train2 train;
    private TrainPhase trainState;
    private TrackSide direction;
    private double position;
    private RailItem feedback;
    private TrackRoute backRoute;
    private TrackRoute headRoute;
    private boolean trainActive;

    private BlockParseState state = BlockParseState.NONE;
    /**
     * One handler is reused for both route lists; the state at the time its child ends decides
     * whether the built route becomes the back route or the head route.
     */
    private final ItemListHandler routeItems;

    public BlockHandler(ParserContext parserContext)
    {
        super(parserContext);
        this.routeItems = new ItemListHandler(parserContext);
        trainSlots = ObjectList.withCapacity(4);
    }

    @Override
    public String getElementName()
    {
        return "block";
    }

    @Override
    public void reset()
    {
        this.block = null;
        count = 0;
        trainSlots.clear();
        resetTrain();
    }

    private void resetTrain()
    {
        this.train = null;
        this.trainState = TrainPhase.UNKNOWN;
        this.direction = TrackSide.NONE;
        // NaN marks the position as absent until a train element supplies one.
        this.position = Double.NaN;
        this.feedback = null;
        this.backRoute = TrackRoute.EMPTY;
        this.headRoute = TrackRoute.EMPTY;
        this.trainActive = false;
    }

    @Override
    public void begin(Attributes attributes)
    {
        // Resetting first lets the same handler instance parse block after block without leftover
        // trains.
        reset();
        final String tag = getElementName();
        // The count attribute is only a capacity hint; a missing attribute gives 0.
        int capacity = AttributeReader.readInt(tag, attributes, "count", 0);
        this.block = (Block2) resolveRequired(tag, attributes, getContext().getBlockEditor());
        trainSlots.resetCapacity(capacity);
    }

    @Override
    public void startChild(String tag, Attributes attributes)
    {
        switch (state) {
            case NONE:
                if ("train".equals(tag)) {
                    state = BlockParseState.TRAIN;
                    this.train = (Train2) resolveRequired(tag, attributes, getContext().getTrainRegistry());
                    this.trainState = AttributeReader.readEnum(tag, attributes,
                            "state", TrainPhase.CONTROL);
                    this.direction = AttributeReader.readEnum(tag, attributes,
                            "direction", TrackSide.NONE);
                    // A missing position reads as NaN and is passed to TrainState for adjustment
                    // against the resolved train.
                    float rawPosition = AttributeReader.readFloat(tag, attributes, "position",
                            Float.NaN);
                    position = TrainState.adjustedPosition(train, rawPosition);
                    boolean active = AttributeReader.readBoolean(tag, attributes, "active",
                            false);
                    // The flag can only be raised here; an inactive train keeps the false value
                    // set by resetTrain.
                    if (active) {
                        this.trainActive = true;
                    }
                }
                else {
                    unexpectedChild(tag);
                }
                break;
            case TRAIN:
                if ("feedback".equals(tag)) {
                    state = BlockParseState.FEEDBACK;
                    feedback = (RailItem) resolveRequired(tag, attributes,
                            getContext().getFeedbackManager());
                }
                else if ("items".equals(tag)) {
                    state = BlockParseState.BACK_ROUTE_ITEMS;
                    // While pushed, the item handler receives the nested elements; control returns
                    // through endChild(XmlHandler), which stores the route.
                    context.pushHandler(routeItems);
                    routeItems.startItems(tag, attributes);
                }
                else if ("head-items".equals(tag)) {
                    state = BlockParseState.HEAD_ROUTE_ITEMS;
                    context.pushHandler(routeItems);
                    routeItems.startItems(tag, attributes);
                }
                else {
                    unexpectedChild(tag);
                }
                break;
            default:
                unexpectedChild(tag);
                break;
        }
    }

    @Override
    public void endChild(String tag, CharSequence data)
    {
        switch (state) {
            case NONE:
                unexpectedEnd(tag);
                break;
            // An end tag while in TRAIN is the train element's own end, so the collected fields
            // are committed.
            case TRAIN:
                commitTrain();
                state = BlockParseState.NONE;
                break;
            // Any other state here is a leaf child such as feedback closing, which returns to the
            // train level.
            default:
                state = BlockParseState.TRAIN;
                break;
        }
    }

    @Override
    public void endChild(XmlHandler childHandler)
    {
        switch (state) {
            case BACK_ROUTE_ITEMS: {
                // The route is built when the pushed handler finishes, before the base class
                // handles the child's end.
                backRoute = routeItems.buildItems();
                state = BlockParseState.TRAIN;
                break;
            }
            case HEAD_ROUTE_ITEMS: {
                headRoute = routeItems.buildItems();
                state = BlockParseState.TRAIN;
                break;
            }
        }
        super.endChild(childHandler);
    }

    private void commitTrain()
    {
        // only commit trains with an active action and a specific direction
        if (train != null && trainState.isAction() && direction.isSpecific()) {
            // Direction.valueOf throws IllegalArgumentException unless Direction has a constant
            // with the same name as the TrackSide value.
            TrainState entry = TrainState.create(train, trainState, Direction.valueOf(direction.name()), position,
                    feedback, backRoute, headRoute);
            trainSlots.add(entry);
            if (trainActive) {
                // Example: when the second committed train is active, size is 2 and count becomes
                // 1; when several trains are marked active, the last one wins.
                this.count = trainSlots.size() - 1;
            }
        }
        resetTrain();
    }

    public Block2 getBlock()
    {
        return block;
    }

    public ActiveTrainSet buildBlockState()
    {
        // A new set is built on every call; count stays 0 when no train was marked active.
        return ActiveTrainSet.ofList(count, trainSlots.toList());
    }

    public ActiveTrainSet buildResult()
    {
        return buildBlockState();
    }

    @Override
    public Object getResult()
    {
        return buildResult();
    }
}
