/*
 * Declares the per-block operations of a junction controller: enabling, direction mode, speed
 * rules and limits, locking, reversing, applying actions or a transformer, and moving trains by
 * attaching, detaching, splitting and joining. Only setSignal has a body, and it builds on
 * applyAspect.
 */
package nl.gallafen.train.control4;

import java.util.function.UnaryOperator;

import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Action3;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockEditor;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.PropertyContainer;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainEndpointSet;

public interface JunctionController extends BlockEditor, PropertyContainer {
	void setEnabled(Block2 block, boolean enabled);
	void setMode(Block2 block, Direction direction);
	void setSpeedRule(Block2 block, TrainEndpointSet speedLimits);
	boolean transform(Block2 block, UnaryOperator transformer);
	void setLimit(Block2 block, ActiveTrainSet limit);
	boolean apply(Block2 block, Action3 action);
	void setReversed(Block2 block, boolean reversed);
	void setLocked(Block2 block, boolean locked);
	void attach(Block2 block, Train2 train);
	void detach(Block2 block, Train2 train);
	void splitAt(Block2 block, Train2 train, int position);
	void join(Block2 block, Train2 first, Train2 second);

	/**
	 * Applies a received aspect to one side of the block; the code is the aspect's type.
	 */
	default void setSignal(Block2 block, SignalState state, TrackSide side) {
		// The state's code is packed into an aspect first, so implementers handle only aspects
		// here and never signal states.
		applyAspect(block, PackedAspect.of(state.getCode()), side);
	}
}
