package nl.gallafen.train.xml;

import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainPhase;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.util.ObjectList;
import nl.gallafen.xml.parse.AttributeReader;

import org.xml.sax.Attributes;

/**
 * Reads one block of the control state: its train list; each "train" child becomes a TrainState
 * once its element closes.
 */
public final class ControlBlockHandler extends ElementHandler {

    private enum Mode {
        NONE, TRAIN, FEEDBACK
    }

    private Block2 block;
    private final ObjectList trainSlots;

    /**
     * Holds the list index of the last train marked active.
     */
    private int count;
    private Train2 train;
    private TrainPhase trainState;
    private TrackSide direction;
    private double position;
    private RailItem feedback;
    private boolean trainActive;

    private Mode state = Mode.NONE;

    public ControlBlockHandler(ConfigContext context) {
        super(context);
        this.trainSlots = ObjectList.withCapacity(4);
    }

    @Override
    public String getTagName() {
        return "block";
    }

    @Override
    public String elementName() {
        return getTagName();
    }

    @Override
    public void begin() {
        block = null;
        count = 0;
        trainSlots.clear();
        resetTrain();
    }

    private void resetTrain() {
        train = null;
        trainState = TrainPhase.UNKNOWN;
        direction = TrackSide.NONE;
        position = Double.NaN;
        feedback = null;
        trainActive = false;
    }

    @Override
    public void onStart(Attributes atts) {
        begin();
        final String tag = getTagName();
        final int slots = AttributeReader.getInt(tag, atts, "count", 0);
        block = (Block2) createFrom(tag, atts, getLayout().getBlockEditor());
        trainSlots.resetCapacity(slots);
        state = Mode.NONE;
    }

    @Override
    public void onChildStart(String tag, Attributes atts) {
        switch (state) {
            case NONE:
                if ("train".equals(tag)) {
                    state = Mode.TRAIN;
                    train = (Train2) createFrom(tag, atts, getLayout().getTrainRegistry());
                    trainState = AttributeReader.getEnum(tag, atts, "state", TrainPhase.CONTROL);
                    direction = AttributeReader.getEnum(tag, atts, "direction", TrackSide.NONE);
                    final float rawPosition = AttributeReader.getFloat(tag, atts, "position", Float.NaN);
                    position = TrainState.adjustedPosition(train, rawPosition);
                    if (AttributeReader.getBoolean(tag, atts, "active", false)) {
                        trainActive = true;
                    }
                } else
                    rejectSubtag(tag);
                break;
            case TRAIN:
                if ("feedback".equals(tag)) {
                    state = Mode.FEEDBACK;
                    feedback = (RailItem) createFrom(tag, atts, getLayout().getFeedbackManager());
                } else
                    rejectSubtag(tag);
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
            case TRAIN:
                commitTrain();
                state = Mode.NONE;
                break;
            default:
                // Closing feedback returns to the train.
                state = Mode.TRAIN;
                break;
        }
    }

    /**
     * Only trains with an action and a specific direction are kept.
     */
    private void commitTrain() {
        if (train != null && trainState.isAction() && direction.isSpecific()) {
            trainSlots.add(TrainState.create(train, trainState, Direction.valueOf(direction.name()), position,
                    feedback, TrackRoute.EMPTY, TrackRoute.EMPTY));
            if (trainActive) {
                count = trainSlots.size() - 1;
            }
        }
        resetTrain();
    }

    public Block2 getBlock() {
        return block;
    }

    public ActiveTrainSet buildBlockState() {
        return ActiveTrainSet.ofList(count, trainSlots.toList());
    }

    @Override
    public Object getResult() {
        return buildBlockState();
    }
}
