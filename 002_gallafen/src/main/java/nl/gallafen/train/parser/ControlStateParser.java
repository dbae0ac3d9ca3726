package nl.gallafen.train.parser;

import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;

import org.xml.sax.Attributes;

/**
 * Reads the {@code control-state} section into the layout being loaded: the trains of the blocks,
 * the cars on the lanes, the blocks left by trains that are gone and the blocks of the
 * locomotives. Each state names the element the parser is in; the end of a child steps back out
 * one level.
 */
public final class ControlStateParser extends ElementParser {

    private final BlockListHandler trainBlocks;
    private final BlockHandler blockHandler;
    private final LaneParser laneHandler;
    private TrainContext controlState;

    private ControlStateMode state = ControlStateMode.NONE;
    private ControlStateMode zombiesParent = ControlStateMode.NONE;

    public ControlStateParser(final ParserContext context) {
        super(context);
        trainBlocks = new BlockListHandler(context);
        blockHandler = new BlockHandler(context);
        laneHandler = new LaneParser(context);
    }

    @Override
    public String getElementName() {
        return "control-state";
    }

    @Override
    public void reset() {
        // Cleared so getControlState returns null when no control-state element was read.
        controlState = null;
    }

    @Override
    public void begin(final Attributes attributes) {
        final boolean muted = AttributeReader.readBoolean(getElementName(), attributes, "sound-muted", false);
        // The layout being loaded is updated in place, so the sound setting and the block states
        // land on it.
        controlState = getContext();
        controlState.setMuted(muted);
        state = ControlStateMode.NONE;
    }

    @Override
    public void startChild(final String name, final Attributes attributes) {
        switch (state) {
            case NONE:
                if ("blocks".equals(name)) {
                    state = ControlStateMode.BLOCKS;
                } else if ("trains".equals(name)) {
                    state = ControlStateMode.TRAINS;
                } else if ("lanes".equals(name)) {
                    state = ControlStateMode.LANES;
                } else if ("zombies".equals(name)) {
                    state = ControlStateMode.ZOMBIES;
                    zombiesParent = ControlStateMode.NONE;
                } else if ("locomotives".equals(name)) {
                    state = ControlStateMode.LOCS;
                } else {
                    unhandledChild(name);
                }
                break;
            case BLOCKS:
                if ("block".equals(name)) {
                    state = ControlStateMode.BLOCK;
                    beginChild(blockHandler, attributes);
                } else {
                    unhandledChild(name);
                }
                break;
            case TRAINS:
                if ("train".equals(name)) {
                    state = ControlStateMode.TRAIN;
                    // The train is looked up before its blocks element, so the blocks are read
                    // for this train.
                    final Train2 train = (Train2) resolveRequired(name, attributes, getContext().getTrainRegistry());
                    trainBlocks.setLayout(train);
                } else if ("zombies".equals(name)) {
                    state = ControlStateMode.ZOMBIES;
                    zombiesParent = ControlStateMode.TRAINS;
                } else {
                    unhandledChild(name);
                }
                break;
            case TRAIN:
                if ("blocks".equals(name)) {
                    state = ControlStateMode.TRAIN_BLOCKS;
                    beginChild(trainBlocks, attributes);
                } else {
                    unhandledChild(name);
                }
                break;
            case LANES:
                if ("lane".equals(name)) {
                    state = ControlStateMode.LANE;
                    beginChild(laneHandler, attributes);
                } else {
                    unhandledChild(name);
                }
                break;
            case ZOMBIES:
                if ("blocks".equals(name)) {
                    state = ControlStateMode.ZOMBIE_BLOCKS;
                } else {
                    unhandledChild(name);
                }
                break;
            case ZOMBIE_BLOCKS:
                if ("block".equals(name)) {
                    state = ControlStateMode.ZOMBIE_BLOCK;
                    final Block2 block = (Block2) resolveRequired(name, attributes, getContext().getBlockEditor());
                    // A block left by a train that is gone holds a zombie.
                    block.setTrainBag(ActiveTrainSet.ZOMBIE);
                } else {
                    unhandledChild(name);
                }
                break;
            case LOCS:
                if ("locomotive".equals(name)) {
                    state = ControlStateMode.LOC;
                    final DecoderLocomotive loc = (DecoderLocomotive) resolveRequired(name, attributes, getContext().getLocomotiveFactory());
                    // The blocks of a locomotive are read for the train it runs as.
                    trainBlocks.setLayout(loc.getTrain3());
                } else {
                    unhandledChild(name);
                }
                break;
            case LOC:
                if ("blocks".equals(name)) {
                    state = ControlStateMode.LOC_BLOCKS;
                    beginChild(trainBlocks, attributes);
                } else {
                    unhandledChild(name);
                }
                break;
            default:
                unhandledChild(name);
                break;
        }
    }

    @Override
    public void endChild(final String name, final CharSequence text) {
        switch (state) {
            case NONE:
                unhandledText(name);
                break;
            case BLOCKS:
            case TRAINS:
            case LANES:
            case LOCS:
                state = ControlStateMode.NONE;
                break;
            case TRAIN:
                state = ControlStateMode.TRAINS;
                break;
            case ZOMBIES:
                state = zombiesParent;
                break;
            case ZOMBIE_BLOCKS:
                state = ControlStateMode.ZOMBIES;
                break;
            case LOC:
                state = ControlStateMode.LOCS;
                break;
            case BLOCK:
                state = ControlStateMode.BLOCKS;
                break;
            case TRAIN_BLOCKS:
                state = ControlStateMode.TRAIN;
                break;
            case ZOMBIE_BLOCK:
                state = ControlStateMode.ZOMBIE_BLOCKS;
                break;
            case LANE:
                state = ControlStateMode.LANES;
                break;
            case LOC_BLOCKS:
                state = ControlStateMode.LOC;
                break;
            default:
                break;
        }
    }

    @Override
    public void endChild(final XmlHandler child) {
        switch (state) {
            case BLOCK:
                // The block takes the trains read for it before the state leaves BLOCK.
                blockHandler.getBlock().setTrainBag(blockHandler.buildBlockState());
                state = ControlStateMode.BLOCKS;
                break;
            case TRAIN_BLOCKS:
                state = ControlStateMode.TRAIN;
                break;
            case LANE:
                laneHandler.getLane().setState(laneHandler.getLaneCars());
                state = ControlStateMode.LANES;
                break;
            case LOC_BLOCKS:
                state = ControlStateMode.LOC;
                break;
            default:
                break;
        }
        super.endChild(child);
    }

    public TrainContext getControlState() {
        return controlState;
    }

    @Override
    public Object getResult() {
        return getControlState();
    }
}
