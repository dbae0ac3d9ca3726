/*
 * Listens to the block of a `NodeOwner`. Train movement, loading and type, direction or active
 * changes report the owner as removed to the node listener. A brake event on a side the owner
 * covers reports it as added. A reset or disposal unregisters the observer from the block that
 * sent it.
 */
package nl.gallafen.train.track.model;

import nl.gallafen.train.events.TrainEventAdapter;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ElementProperty;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackSide;

final class TrackObserver extends TrainEventAdapter implements NodeObserver {

	public TrackObserver(NodeOwner attach, NodeListener detach) {
		this.attach = attach;
		this.detach = detach;
	}

	@Override
	public void onAttach() {
		// The owner may have no block; then attach and detach do nothing.
		Block2 block = attach.getBlock();
		if (block != null) {
			block.addListener(this);
		}
	}

	@Override
	public void onDetach() {
		Block2 block = attach.getBlock();
		if (block != null) {
			block.removeListener(this);
		}
	}

	@Override
	public void onTrainReset(Block2 block) {
		// Only unregisters from the block; the listener is not notified.
		block.removeListener(this);
	}

	@Override
	public void onTrainMove(Block2 block, ActiveTrainSet value) {
		refresh();
	}

	@Override
	public void onTrainLoad(Block2 block, Direction value) {
		refresh();
	}

	@Override
	public void onTrainEvent(Block2 block, ElementProperty property, Object value) {
		// Changes to other properties are ignored.
		if (property == ElementProperty.TYPE || property == ElementProperty.DIRECTION || property == ElementProperty.ACTIVE)
			refresh();
	}

	@Override
	public void onTrainBrake(Block2 block, TrackSide value, PackedAspect state) {
		// The track side is mapped to a `Direction` by its enum constant name. `valueOf` throws
		// `IllegalArgumentException` if `Direction` has no constant with that name.
		if (attach.getSides().covers(Direction.valueOf(value.name()))) {
			detach.onAdded(attach);
		}
	}

	@Override
	public void valueChanged(Configurable source, StateFlags property, Object value) {
		// The casts throw `ClassCastException` for a source that is not a `Block2` or a property
		// that is not an `ElementProperty`.
		onTrainEvent((Block2)source, (ElementProperty)property, value);
	}

	@Override
	public void disposed(Configurable source) {
		onTrainReset((Block2)source);
	}

	private void refresh() {
		detach.onRemoved(attach);
	}

	private final NodeListener detach;
	final NodeOwner attach;
}
