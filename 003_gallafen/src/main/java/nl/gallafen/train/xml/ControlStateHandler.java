/*
 * Restores run-time control state from a control-state element onto the layout held by the
 * context. A mode field tracks how deep the parser is among blocks, trains, lanes, zombies and
 * locomotives; each opening child moves one level down and each close moves one level up. Trains
 * and locomotives are created through layout factories and handed to a shared TrainsHandler, which
 * also parses their nested blocks. Block and lane elements are parsed by their own sub-handlers,
 * and their results are applied when those end, while zombie blocks are marked directly.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.xml.parse.AttributeReader;
import nl.gallafen.xml.parse.XmlElementHandler;

import org.xml.sax.Attributes;

public final class ControlStateHandler extends ElementHandler {
	private final TrainsHandler trainsHandler;
	private final ControlBlockHandler blockHandler;
	private final LaneParser laneHandler;
	/**
	 * The layout taken from the context, not a new object; it is null from begin until onStart.
	 */
	private TrainContext controlState;

	private ControlStateMode state = ControlStateMode.NONE;
	/**
	 * Level that a zombies element was entered from, either NONE or TRAINS, so that closing it
	 * returns there.
	 */
	private ControlStateMode zombiesParent = ControlStateMode.NONE;

	public ControlStateHandler(final ConfigContext context) {
		super(context);
		trainsHandler = new TrainsHandler(context);
		blockHandler = new ControlBlockHandler(context);
		laneHandler = new LaneParser(context);
	}

	@Override
	public String elementName() {
		return "control-state";
	}

	@Override
	public void begin() {
		controlState = null;
	}

	@Override
	public void onStart(final Attributes atts) {
		// The sound-muted attribute, default false, is written to the layout as soon as the
		// element starts.
		final boolean sound = AttributeReader.getBoolean(elementName(), atts, "sound-muted", false);
		controlState = context.getLayout();
		controlState.setMuted(sound);
		state = ControlStateMode.NONE;
	}

	@Override
	public void onChildStart(final String name, final Attributes atts) {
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
				rejectSubtag(name);
			}
			break;
		case BLOCKS:
			if ("block".equals(name)) {
				state = ControlStateMode.BLOCK;
				enterChild(blockHandler, atts);
			} else {
				rejectSubtag(name);
			}
			break;
		case TRAINS:
			if ("train".equals(name)) {
				state = ControlStateMode.TRAIN;
				// Each train is created from its attributes through the layout's train registry
				// and registered with trainsHandler before its blocks child is parsed, since that
				// child is delegated to the same handler.
				final Train2 train = (Train2) createFrom(name, atts, this.getLayout().getTrainRegistry());
				trainsHandler.add(train);
			} else if ("zombies".equals(name)) {
				state = ControlStateMode.ZOMBIES;
				zombiesParent = ControlStateMode.TRAINS;
			} else {
				rejectSubtag(name);
			}
			break;
		case TRAIN:
			if ("blocks".equals(name)) {
				state = ControlStateMode.TRAIN_BLOCKS;
				enterChild(trainsHandler, atts);
			} else {
				rejectSubtag(name);
			}
			break;
		case LANES:
			if ("lane".equals(name)) {
				state = ControlStateMode.LANE;
				enterChild(laneHandler, atts);
			} else {
				rejectSubtag(name);
			}
			break;
		case ZOMBIES:
			if ("blocks".equals(name)) {
				state = ControlStateMode.ZOMBIE_BLOCKS;
			} else {
				rejectSubtag(name);
			}
			break;
		case ZOMBIE_BLOCKS:
			if ("block".equals(name)) {
				state = ControlStateMode.ZOMBIE_BLOCK;
				final Block2 block = (Block2) createFrom(name, atts, getLayout().getBlockEditor());
				// Zombie blocks are marked zombie straight away; nothing further is collected for
				// them here.
				block.setTrainBag(ActiveTrainSet.ZOMBIE);
			} else {
				rejectSubtag(name);
			}
			break;
		case LOCS:
			if ("locomotive".equals(name)) {
				state = ControlStateMode.LOC;
				final DecoderLocomotive loc = (DecoderLocomotive) createFrom(name, atts, getLayout().getLocomotiveFactory());
				// A locomotive contributes its train, not itself, to trainsHandler, so locomotive
				// blocks are parsed the same way as train blocks.
				final Train2 train = loc.getTrain3();
				trainsHandler.add(train);
			} else {
				rejectSubtag(name);
			}
			break;
		case LOC:
			if ("blocks".equals(name)) {
				state = ControlStateMode.LOC_BLOCKS;
				enterChild(trainsHandler, atts);
			} else {
				rejectSubtag(name);
			}
			break;
		default:
			rejectSubtag(name);
			break;
		}
	}

	@Override
	public void onChildText(final String name, final CharSequence value) {
		// Each close steps one level up; for example closing a train returns to TRAINS, and
		// closing trains returns to NONE.
		switch (state) {
		case NONE:
			unexpectedText(name);
			break;
		case BLOCKS:
			state = ControlStateMode.NONE;
			break;
		case TRAINS:
			state = ControlStateMode.NONE;
			break;
		case TRAIN:
			state = ControlStateMode.TRAINS;
			break;
		case LANES:
			state = ControlStateMode.NONE;
			break;
		case ZOMBIES:
			// Leaving zombies returns to the level it was entered from.
			state = zombiesParent;
			break;
		case ZOMBIE_BLOCKS:
			state = ControlStateMode.ZOMBIES;
			break;
		case LOCS:
			state = ControlStateMode.NONE;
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
	public void onChildEnd(final XmlElementHandler end) {
		switch (state) {
		// The block parsed by blockHandler receives the state built by it, but only when the state
		// is still BLOCK at the child's end.
		case BLOCK:
			blockHandler.getBlock().setTrainBag(blockHandler.buildBlockState());
			state = ControlStateMode.BLOCKS;
			break;
		case TRAIN_BLOCKS:
			state = ControlStateMode.TRAIN;
			break;
		case LANE:
			// Likewise the lane parsed by laneHandler receives the lane state that handler built.
			laneHandler.getLane().setState(laneHandler.buildLanes());
			state = ControlStateMode.LANES;
			break;
		case LOC_BLOCKS:
			state = ControlStateMode.LOC;
			break;
		default:
			break;
		}
		super.onChildEnd(end);
	}

	public TrainContext getControlState() {
		return controlState;
	}

	@Override
	public Object getResult() {
		return getControlState();
	}
}
